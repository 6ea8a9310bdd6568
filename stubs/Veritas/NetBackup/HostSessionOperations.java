// Stand-in for the backup server's CORBA interface type Veritas.NetBackup.HostSessionOperations (IDL-generated code not available); members as the callers use them.
package Veritas.NetBackup;

public interface HostSessionOperations {
    void ping();
    Symantec.NetBackup.SL.ApplianceMgmt.ApplianceManager getApplianceManager();
    Symantec.NetBackup.SL.ClientMgmt.ClientManager getClientManager();
    Symantec.NetBackup.SL.CloudMgmt.CloudManager getCloudManager();
    Symantec.NetBackup.SL.DeviceMgmt.DeviceManager getDeviceManager();
    Symantec.NetBackup.SL.RecoveryMgmt.DBRestoreManager getDBRestoreManager() throws Symantec.NetBackup.SL.NBSLOpException;
    Symantec.NetBackup.SL.DiskServiceMgmt.DiskServiceManager getDiskServiceManager();
    Symantec.NetBackup.SL.HPMgmt.HPManager getHPManager();
    Symantec.NetBackup.SL.InterDomainMgmt.InterDomainManager getInterDomainManager();
    Symantec.NetBackup.SL.JobMgmt.JobManager getJobManager();
    Symantec.NetBackup.SL.KMS.KeyMgmtSvcManager getKMSManager();
    Symantec.NetBackup.SL.LicMgmt.LicenseManager getLicenseManager();
    Symantec.NetBackup.SL.NCFMgmt.NCFManager getNCFManager();
    Symantec.NetBackup.SL.PolicyMgmt.PolicyManager getPolicyManager();
    Symantec.NetBackup.SL.PwdEncMgmt.PwdEncManager getPwdEncManager();
    Symantec.NetBackup.SL.ServiceManagerEx getServiceManagerEx();
    Symantec.NetBackup.SL.StorageServiceMgmt.StorageServiceManager getStorageServiceManager();
    Symantec.NetBackup.SL.STUMgmt.StorageUnitManager getStorageUnitManager();
    Symantec.NetBackup.SL.TMS.TrustMgmtMgr getTrustManager();
}
