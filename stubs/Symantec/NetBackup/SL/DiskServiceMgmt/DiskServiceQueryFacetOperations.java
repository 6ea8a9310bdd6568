// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.DiskServiceMgmt.DiskServiceQueryFacetOperations: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.DiskServiceMgmt;

public interface DiskServiceQueryFacetOperations {
    Symantec.NetBackup.DL.DiskService.StorageServerInfo[] getOpenStorageServersList() throws Symantec.NetBackup.SL.NBSLOpException;
    Symantec.NetBackup.DL.DiskService.StorageServerConfigItem[] getStorageServerConfig(Symantec.NetBackup.DL.DiskService.StorageServer storageServer) throws Symantec.NetBackup.SL.NBSLOpException;
    Symantec.NetBackup.DL.DiskService.DiskGroupInfo[] getAllNBDiskGroupInfoList() throws Symantec.NetBackup.SL.NBSLOpException;
    Symantec.NetBackup.DL.DiskService.DiskGroupInfo getNBDiskGroupInfo(Symantec.NetBackup.DL.DiskService.DiskGroup diskGroup) throws Symantec.NetBackup.SL.NBSLOpException;
    Symantec.NetBackup.DL.DiskService.DiskVolume[] getDiskVolumeListBySTServers(Symantec.NetBackup.DL.DiskService.StorageServer[] storageServers) throws Symantec.NetBackup.SL.NBSLOpException;
    String[] getReplicationTargetInfoForSpecificDiskVolumeFromDB(Symantec.NetBackup.DL.DiskService.DiskVolume diskVolume, Symantec.NetBackup.DL.DiskService.DiskGroup diskGroup) throws Symantec.NetBackup.SL.NBSLOpException;
}
