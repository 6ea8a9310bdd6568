// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.KMS.KeyMgmtSvcManagerOperations: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.KMS;

public interface KeyMgmtSvcManagerOperations {
    Symantec.NetBackup.SL.QueryableFacet aqueryFacet() throws Symantec.NetBackup.SL.NBSLOpException;
    Symantec.NetBackup.SL.ModifiableFacet amodifyFacet() throws Symantec.NetBackup.SL.NBSLOpException;
    Symantec.NetBackup.SL.ControlFacet acontrolFacet() throws Symantec.NetBackup.SL.NBSLOpException;
}
