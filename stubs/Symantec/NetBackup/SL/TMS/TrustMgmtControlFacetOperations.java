// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.TMS.TrustMgmtControlFacetOperations: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.TMS;

public interface TrustMgmtControlFacetOperations {
    void removeTrust(String trustedMasterServerName) throws Symantec.NetBackup.SL.NBSLOpException;
}
