// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.TMS.TrustMgmtQueryFacetOperations: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.TMS;

public interface TrustMgmtQueryFacetOperations {
    boolean isRemoteMasterPostSecureComm(String remoteMaster) throws Symantec.NetBackup.SL.NBSLOpException;
    String getCACertAPIVersion(String remoteMaster) throws Symantec.NetBackup.SL.NBSLOpException;
}
