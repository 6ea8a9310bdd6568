// Stand-in for the backup server's CORBA interface type Veritas.NetBackup.HostSessionOperations (IDL-generated code not available); members as the callers use them.
package Veritas.NetBackup;

public interface HostSessionOperations {
    void ping();
    Symantec.NetBackup.SL.ApplianceMgmt.ApplianceManager getApplianceManager() throws Symantec.NetBackup.SL.NBSLOpException;
    Symantec.NetBackup.SL.ClientMgmt.ClientManager getClientManager() throws Symantec.NetBackup.SL.NBSLOpException;
    Symantec.NetBackup.SL.CloudMgmt.CloudManager getCloudManager() throws Symantec.NetBackup.SL.NBSLOpException;
    Symantec.NetBackup.SL.DeviceMgmt.DeviceManager getDeviceManager() throws Symantec.NetBackup.SL.NBSLOpException;
    Symantec.NetBackup.SL.RecoveryMgmt.DBRestoreManager getDBRestoreManager() throws Symantec.NetBackup.SL.NBSLOpException;
    Symantec.NetBackup.SL.DiskServiceMgmt.DiskServiceManager getDiskServiceManager() throws Symantec.NetBackup.SL.NBSLOpException;
    Symantec.NetBackup.SL.HPMgmt.HPManager getHPManager() throws Symantec.NetBackup.SL.NBSLOpException;
    Symantec.NetBackup.SL.InterDomainMgmt.InterDomainManager getInterDomainManager() throws Symantec.NetBackup.SL.NBSLOpException;
    Symantec.NetBackup.SL.JobMgmt.JobManager getJobManager() throws Symantec.NetBackup.SL.NBSLOpException;
    Symantec.NetBackup.SL.KMS.KeyMgmtSvcManager getKMSManager() throws Symantec.NetBackup.SL.NBSLOpException;
    Symantec.NetBackup.SL.LicMgmt.LicenseManager getLicenseManager() throws Symantec.NetBackup.SL.NBSLOpException;
    Symantec.NetBackup.SL.NCFMgmt.NCFManager getNCFManager() throws Symantec.NetBackup.SL.NBSLOpException;
    Symantec.NetBackup.SL.PolicyMgmt.PolicyManager getPolicyManager() throws Symantec.NetBackup.SL.NBSLOpException;
    Symantec.NetBackup.SL.PwdEncMgmt.PwdEncManager getPwdEncManager() throws Symantec.NetBackup.SL.NBSLOpException;
    Symantec.NetBackup.SL.ServiceManagerEx getServiceManagerEx() throws Symantec.NetBackup.SL.NBSLOpException;
    Symantec.NetBackup.SL.StorageServiceMgmt.StorageServiceManager getStorageServiceManager() throws Symantec.NetBackup.SL.NBSLOpException;
    Symantec.NetBackup.SL.STUMgmt.StorageUnitManager getStorageUnitManager() throws Symantec.NetBackup.SL.NBSLOpException;
    Symantec.NetBackup.SL.TMS.TrustMgmtMgr getTrustManager() throws Symantec.NetBackup.SL.NBSLOpException;
}
