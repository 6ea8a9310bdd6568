// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.TMS.TrustMgmtModifiableFacet: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.TMS;

public interface TrustMgmtModifiableFacet extends TrustMgmtModifiableFacetOperations, Symantec.NetBackup.SL.ModifiableFacet, org.omg.CORBA.portable.IDLEntity {
}
