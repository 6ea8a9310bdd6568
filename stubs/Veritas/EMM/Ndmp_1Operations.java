// Stand-in for the backup server's CORBA interface type Veritas.EMM.Ndmp_1Operations (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public interface Ndmp_1Operations {
    int createNdmpCredentialsSecure(String signature, int credentialType, String masterServer, String mediaServer, String filerName, String userName, Input_SecurityCredentials_Record_1 password);
    int updateNdmpCredentialsSecure(String signature, int credentialType, String masterServer, String mediaServer, String filerName, String userName, Input_SecurityCredentials_Record_1 password);
    int deleteNdmpCredentials(String signature, int credentialType, String masterServer, String mediaServer, String filerName);
    int queryNdmpCredentialsEncrypted(String signature, int credentialType, String filerName, String publicKey, org.omg.CORBA.StringHolder userName, org.omg.CORBA.StringHolder password);
    int queryNdmpCredentialsSecure(String signature, int credentialType, String filerName, String mediaServer, String publicKey, org.omg.CORBA.StringHolder userName, Output_SecurityCredentials_Record_1Holder password);
    int queryNdmpFilerInfo(String signature, String mediaServer, int flags, NdmpResultSet_1Holder resultSet);
}
