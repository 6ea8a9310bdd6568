// Stand-in for the service layer's CORBA interface operations of ServiceManagerEx: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL;

public interface ServiceManagerExOperations {
    ServiceProcessInfov1[] getAllServicesInfo() throws Veritas.NetBackup.ActionFailedException;
    void startServices(String[] serviceIds) throws Veritas.NetBackup.ActionFailedException;
    void getMediaServerVersion(String mediaServerName, org.omg.CORBA.LongHolder version) throws NBSLOpException;
    String[] getMediaServersAtVersion(ComparisionOperatorType opType, int version) throws NBSLOpException;
    String[] getCloudMediaServers() throws NBSLOpException;
}
