// Stand-in for the service layer's CORBA interface operations of HPQueryFacet: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.HPMgmt;

public interface HPQueryFacetOperations extends Symantec.NetBackup.SL.QueryableFacetOperations {
    String[] getAllTargetMasterServers() throws Symantec.NetBackup.SL.NBSLOpException;
    FimNode[] getAllFimParamConfigInfos() throws Symantec.NetBackup.SL.NBSLOpException;
}
