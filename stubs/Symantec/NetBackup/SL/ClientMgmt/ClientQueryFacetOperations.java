// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.ClientMgmt.ClientQueryFacetOperations: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.ClientMgmt;

public interface ClientQueryFacetOperations {
    long renewHostCertificates() throws Symantec.NetBackup.SL.NBSLOpException;
    HostType checkHostType(String hostName) throws Symantec.NetBackup.SL.NBSLOpException;
    long checkHostVersion(String hostName) throws Symantec.NetBackup.SL.NBSLOpException;
    HostType checkServerHostType(String hostName) throws Symantec.NetBackup.SL.NBSLOpException;
    boolean isHostBelongsToHostList(String hostName, String[] hostList) throws Symantec.NetBackup.SL.NBSLOpException;
    void getClusterOrClientName(org.omg.CORBA.StringHolder hostName) throws Symantec.NetBackup.SL.NBSLOpException;
    void getHostNameAliases(String hostName, org.omg.CORBA.StringSeqHolder aliases) throws Symantec.NetBackup.SL.NBSLOpException;
    ClientPingStatus isClientPingable(String clientName) throws Symantec.NetBackup.SL.NBSLOpException;
    void getClientHWOS(String clientName, org.omg.CORBA.StringHolder hardware, org.omg.CORBA.StringHolder os) throws Symantec.NetBackup.SL.NBSLOpException;
}
