// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.DiskServiceMgmt.DiskServiceControlFacet: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.DiskServiceMgmt;

public interface DiskServiceControlFacet extends DiskServiceControlFacetOperations, Symantec.NetBackup.SL.ControlFacet, org.omg.CORBA.portable.IDLEntity {
}
