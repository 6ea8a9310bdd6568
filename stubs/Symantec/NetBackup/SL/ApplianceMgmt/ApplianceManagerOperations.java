// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.ApplianceMgmt.ApplianceManagerOperations: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.ApplianceMgmt;

public interface ApplianceManagerOperations {
    Symantec.NetBackup.SL.ControlFacet acontrolFacet() throws Symantec.NetBackup.SL.NBSLOpException;
}
