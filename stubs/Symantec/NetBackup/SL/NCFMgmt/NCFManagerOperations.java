// Stand-in for the service layer's CORBA interface operations of NCFManager: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.NCFMgmt;

public interface NCFManagerOperations {
    DiscoveryFacet getDiscoveryFacet() throws Symantec.NetBackup.SL.NBSLOpException;
    URIFacet getURIFacet() throws Symantec.NetBackup.SL.NBSLOpException;
}
