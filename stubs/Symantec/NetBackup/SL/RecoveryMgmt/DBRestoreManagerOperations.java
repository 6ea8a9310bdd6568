// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.RecoveryMgmt.DBRestoreManagerOperations: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.RecoveryMgmt;

public interface DBRestoreManagerOperations {
    Symantec.NetBackup.SL.QueryableFacet aqueryFacet(int facetType) throws Symantec.NetBackup.SL.NBSLOpException;
}
