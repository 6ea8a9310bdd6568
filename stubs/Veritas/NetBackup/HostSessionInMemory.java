// Stand-in for a session of the service layer server (Veritas.NetBackup.HostSession): hands out the
// shared in-memory stand-ins of the service layer's managers (no network).
package Veritas.NetBackup;

final class HostSessionInMemory extends Symantec.NetBackup.SL.InMemoryObject implements HostSession {
    private static final long serialVersionUID = 1L;

    /**
     * ping does nothing here, so it always succeeds with no server involved; a call on a real
     * CORBA object reference goes to the remote server and can fail there with a CORBA system
     * exception.
     */
    public void ping() {
    }

    public Symantec.NetBackup.SL.ApplianceMgmt.ApplianceManager getApplianceManager() {
        return Symantec.NetBackup.SL.ApplianceMgmt.ApplianceManagerInMemory.shared();
    }

    public Symantec.NetBackup.SL.ClientMgmt.ClientManager getClientManager() {
        return Symantec.NetBackup.SL.ClientMgmt.ClientManagerInMemory.shared();
    }

    public Symantec.NetBackup.SL.CloudMgmt.CloudManager getCloudManager() {
        return Symantec.NetBackup.SL.CloudMgmt.CloudManagerInMemory.shared();
    }

    public Symantec.NetBackup.SL.DeviceMgmt.DeviceManager getDeviceManager() {
        return Symantec.NetBackup.SL.DeviceMgmt.DeviceManagerInMemory.shared();
    }

    public Symantec.NetBackup.SL.RecoveryMgmt.DBRestoreManager getDBRestoreManager() {
        return Symantec.NetBackup.SL.RecoveryMgmt.DBRestoreManagerInMemory.shared();
    }

    public Symantec.NetBackup.SL.HPMgmt.HPManager getHPManager() {
        return Symantec.NetBackup.SL.HPMgmt.HPMgmtInMemory.shared();
    }

    public Symantec.NetBackup.SL.DiskServiceMgmt.DiskServiceManager getDiskServiceManager() {
        return Symantec.NetBackup.SL.DiskServiceMgmt.DiskServiceManagerInMemory.shared();
    }

    public Symantec.NetBackup.SL.InterDomainMgmt.InterDomainManager getInterDomainManager() {
        return Symantec.NetBackup.SL.InterDomainMgmt.InterDomainMgmtInMemory.shared();
    }

    public Symantec.NetBackup.SL.JobMgmt.JobManager getJobManager() {
        return Symantec.NetBackup.SL.JobMgmt.JobManagerInMemory.shared();
    }

    public Symantec.NetBackup.SL.KMS.KeyMgmtSvcManager getKMSManager() {
        return Symantec.NetBackup.SL.KMS.KeyMgmtSvcManagerInMemory.shared();
    }

    public Symantec.NetBackup.SL.LicMgmt.LicenseManager getLicenseManager() {
        return Symantec.NetBackup.SL.LicMgmt.LicenseManagerInMemory.shared();
    }

    public Symantec.NetBackup.SL.NCFMgmt.NCFManager getNCFManager() {
        return Symantec.NetBackup.SL.NCFMgmt.NCFMgmtInMemory.shared();
    }

    public Symantec.NetBackup.SL.PolicyMgmt.PolicyManager getPolicyManager() {
        return Symantec.NetBackup.SL.PolicyMgmt.PolicyMgmtInMemory.shared();
    }

    public Symantec.NetBackup.SL.PwdEncMgmt.PwdEncManager getPwdEncManager() {
        return Symantec.NetBackup.SL.PwdEncMgmt.PwdEncManagerInMemory.shared();
    }

    public Symantec.NetBackup.SL.ServiceManagerEx getServiceManagerEx() {
        return Symantec.NetBackup.SL.ServiceManagerExInMemory.shared();
    }

    public Symantec.NetBackup.SL.StorageServiceMgmt.StorageServiceManager getStorageServiceManager() {
        return Symantec.NetBackup.SL.StorageServiceMgmt.StorageServiceManagerInMemory.shared();
    }

    public Symantec.NetBackup.SL.STUMgmt.StorageUnitManager getStorageUnitManager() {
        return Symantec.NetBackup.SL.STUMgmt.STUMgmtInMemory.shared();
    }

    public Symantec.NetBackup.SL.TMS.TrustMgmtMgr getTrustManager() {
        return Symantec.NetBackup.SL.TMS.TrustMgmtMgrInMemory.shared();
    }
}
