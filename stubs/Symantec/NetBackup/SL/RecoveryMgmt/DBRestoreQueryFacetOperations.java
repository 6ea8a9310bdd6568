// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.RecoveryMgmt.DBRestoreQueryFacetOperations: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.RecoveryMgmt;

public interface DBRestoreQueryFacetOperations {
    FileDetail[] getAllFilesInfoInDir(String hostName, String pathName) throws Symantec.NetBackup.SL.NBSLOpException;
}
