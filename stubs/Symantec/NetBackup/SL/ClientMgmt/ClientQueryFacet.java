// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.ClientMgmt.ClientQueryFacet: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.ClientMgmt;

public interface ClientQueryFacet extends ClientQueryFacetOperations, Symantec.NetBackup.SL.QueryableFacet, org.omg.CORBA.portable.IDLEntity {
}
