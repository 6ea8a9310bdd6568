// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.KMS.KeyMgmtSvcControlFacetOperations: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.KMS;

public interface KeyMgmtSvcControlFacetOperations {
    String getHMKId() throws Symantec.NetBackup.SL.NBSLOpException;
    String getKPKId() throws Symantec.NetBackup.SL.NBSLOpException;
}
