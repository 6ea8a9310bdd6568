// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.DiskServiceMgmt.DiskServiceModifiableFacet: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.DiskServiceMgmt;

public interface DiskServiceModifiableFacet extends DiskServiceModifiableFacetOperations, Symantec.NetBackup.SL.ModifiableFacet, org.omg.CORBA.portable.IDLEntity {
}
