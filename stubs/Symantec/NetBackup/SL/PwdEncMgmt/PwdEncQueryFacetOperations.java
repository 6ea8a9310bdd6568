// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.PwdEncMgmt.PwdEncQueryFacetOperations: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.PwdEncMgmt;

public interface PwdEncQueryFacetOperations {
    byte[] getPublicEncryptionKey() throws Symantec.NetBackup.SL.NBSLOpException;
}
