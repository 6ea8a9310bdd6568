// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.DiskServiceMgmt.DiskServiceControlFacetOperations: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.DiskServiceMgmt;

public interface DiskServiceControlFacetOperations {
    void upDiskGroup(Symantec.NetBackup.DL.DiskService.DiskGroup diskGroup) throws Symantec.NetBackup.SL.NBSLOpException;
    void downDiskGroup(Symantec.NetBackup.DL.DiskService.DiskGroup diskGroup) throws Symantec.NetBackup.SL.NBSLOpException;
}
