// Stand-in for the service layer's CORBA interface operations of InterDomainManager: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.InterDomainMgmt;

public interface InterDomainManagerOperations {
    Symantec.NetBackup.SL.QueryableFacet aqueryFacet() throws Symantec.NetBackup.SL.NBSLOpException;
}
