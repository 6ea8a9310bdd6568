// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.LicMgmt.LicQueryFacet: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.LicMgmt;

public interface LicQueryFacet extends LicQueryFacetOperations, Symantec.NetBackup.SL.QueryableFacet, org.omg.CORBA.portable.IDLEntity {
}
