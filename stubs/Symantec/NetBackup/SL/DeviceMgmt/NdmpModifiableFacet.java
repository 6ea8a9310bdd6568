// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.DeviceMgmt.NdmpModifiableFacet: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.DeviceMgmt;

public interface NdmpModifiableFacet extends NdmpModifiableFacetOperations, Symantec.NetBackup.SL.ModifiableFacet, org.omg.CORBA.portable.IDLEntity {
}
