// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.TMS.TrustMgmtModifiableFacetOperations: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.TMS;

public interface TrustMgmtModifiableFacetOperations {
    void addTrust(Symantec.NetBackup.TMS.TrustMgmtInfo trustInfo) throws Symantec.NetBackup.SL.NBSLOpException;
    void updateTrust(Symantec.NetBackup.TMS.TrustMgmtInfo trustInfo) throws Symantec.NetBackup.SL.NBSLOpException;
}
