// Stand-in for the service layer's CORBA interface operations of PolicyManager: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.PolicyMgmt;

public interface PolicyManagerOperations {
    Symantec.NetBackup.SL.QueryableFacet aqueryFacet() throws Symantec.NetBackup.SL.NBSLOpException;
    Symantec.NetBackup.SL.ModifiableFacet amodifyFacet() throws Symantec.NetBackup.SL.NBSLOpException;
    Symantec.NetBackup.SL.ControlFacet acontrolFacet() throws Symantec.NetBackup.SL.NBSLOpException;
}
