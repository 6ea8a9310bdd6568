// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.TMS.TrustMgmtQueryFacet: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.TMS;

public interface TrustMgmtQueryFacet extends TrustMgmtQueryFacetOperations, Symantec.NetBackup.SL.QueryableFacet, org.omg.CORBA.portable.IDLEntity {
}
