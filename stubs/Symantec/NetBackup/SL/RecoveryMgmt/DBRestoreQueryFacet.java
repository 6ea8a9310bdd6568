// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.RecoveryMgmt.DBRestoreQueryFacet: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.RecoveryMgmt;

public interface DBRestoreQueryFacet extends DBRestoreQueryFacetOperations, Symantec.NetBackup.SL.QueryableFacet, org.omg.CORBA.portable.IDLEntity {
}
