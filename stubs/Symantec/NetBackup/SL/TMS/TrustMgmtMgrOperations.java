// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.TMS.TrustMgmtMgrOperations: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.TMS;

public interface TrustMgmtMgrOperations {
    Symantec.NetBackup.SL.QueryableFacet aqueryFacet() throws Symantec.NetBackup.SL.NBSLOpException;
    Symantec.NetBackup.SL.ModifiableFacet amodifyFacet() throws Symantec.NetBackup.SL.NBSLOpException;
    Symantec.NetBackup.SL.ControlFacet acontrolFacet() throws Symantec.NetBackup.SL.NBSLOpException;
}
