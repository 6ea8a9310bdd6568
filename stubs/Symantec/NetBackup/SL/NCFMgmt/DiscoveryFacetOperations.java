// Stand-in for the service layer's CORBA interface operations of DiscoveryFacet: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.NCFMgmt;

public interface DiscoveryFacetOperations {
    long performDiscovery(DiscoveryInput input) throws Symantec.NetBackup.SL.NBSLOpException;
    boolean isDiscoveryDone(int requestId, DiscoveredDataSeqHolder discoveredData) throws Symantec.NetBackup.SL.NBSLOpException;
    void cancelDiscovery(int requestId) throws Symantec.NetBackup.SL.NBSLOpException;
}
