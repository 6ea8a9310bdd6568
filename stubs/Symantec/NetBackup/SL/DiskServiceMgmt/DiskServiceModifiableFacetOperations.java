// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.DiskServiceMgmt.DiskServiceModifiableFacetOperations: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.DiskServiceMgmt;

public interface DiskServiceModifiableFacetOperations {
    Symantec.NetBackup.DL.DiskService.DiskGroupInfo updateNBDiskGroup(Symantec.NetBackup.DL.DiskService.DiskGroup diskGroup, boolean refresh) throws Symantec.NetBackup.SL.NBSLOpException;
    void addStorageServer(Symantec.NetBackup.DL.DiskService.DiskGroup diskGroup, Symantec.NetBackup.DL.DiskService.StorageServer storageServer) throws Symantec.NetBackup.SL.NBSLOpException;
    void deleteStorageServer(Symantec.NetBackup.DL.DiskService.DiskGroup diskGroup, Symantec.NetBackup.DL.DiskService.StorageServer storageServer) throws Symantec.NetBackup.SL.NBSLOpException;
    Symantec.NetBackup.DL.DiskService.DiskGroupInfo createDiskGroupWithFullDiskVolume(Symantec.NetBackup.DL.DiskService.DiskGroup diskGroup, Symantec.NetBackup.DL.DiskService.StorageServer storageServer, Symantec.NetBackup.DL.DiskService.DiskVolume[] diskVolumes) throws Symantec.NetBackup.SL.NBSLOpException;
    Symantec.NetBackup.DL.DiskService.DiskGroupInfo createDiskGroupBySTServers(Symantec.NetBackup.DL.DiskService.DiskGroup diskGroup, Symantec.NetBackup.DL.DiskService.StorageServer[] storageServers, String[] diskVolumeNames) throws Symantec.NetBackup.SL.NBSLOpException;
    Symantec.NetBackup.DL.DiskService.DiskVolume createDiskVolumeEx(DiskVolumeCreationInfo createInfo, Symantec.NetBackup.DL.DiskService.DiskVolume diskVolume) throws Symantec.NetBackup.SL.NBSLOpException;
    Symantec.NetBackup.DL.DiskService.DiskVolume createCloudBucketForSTS(String cloudBucketName, Symantec.NetBackup.DL.DiskService.StorageServer[] storageServers) throws Symantec.NetBackup.SL.NBSLOpException;
    Symantec.NetBackup.DL.DiskService.StorageServer createStorageServer(Symantec.NetBackup.DL.DiskService.StorageServer storageServer) throws Symantec.NetBackup.SL.NBSLOpException;
    Symantec.NetBackup.DL.DiskService.StorageServer updateStorageServerDBOnly(Symantec.NetBackup.DL.DiskService.StorageServer storageServer) throws Symantec.NetBackup.SL.NBSLOpException;
    void addSTSCredential(Symantec.NetBackup.DL.DiskService.StorageServer storageServer, String userID, String encryptedPassword, String key, String connectedMediaServer) throws Symantec.NetBackup.SL.NBSLOpException;
    void deleteDiskGroup(Symantec.NetBackup.DL.DiskService.DiskGroup diskGroup, Symantec.NetBackup.DL.DiskService.DbMode mode) throws Symantec.NetBackup.SL.NBSLOpException;
    Symantec.NetBackup.DL.DiskService.StorageServerConfigItem[] setStorageServerConfig(Symantec.NetBackup.DL.DiskService.StorageServer storageServer, Symantec.NetBackup.DL.DiskService.StorageServerConfigItem[] configItems) throws Symantec.NetBackup.SL.NBSLOpException;
    void removeStorageServer(Symantec.NetBackup.DL.DiskService.StorageServer storageServer) throws Symantec.NetBackup.SL.NBSLOpException;
    Symantec.NetBackup.DL.DiskService.StorageServerConfigItem[] addReplicationTarget(Symantec.NetBackup.DL.DiskService.StorageServer storageServer, Symantec.NetBackup.DL.DiskService.StorageServerConfigItem[] configItems) throws Symantec.NetBackup.SL.NBSLOpException;
    void deleteReplicationTarget(Symantec.NetBackup.DL.DiskService.StorageServer storageServer, Symantec.NetBackup.DL.DiskService.StorageServerConfigItem[] configItems) throws Symantec.NetBackup.SL.NBSLOpException;
}
