// Stand-in for the backup server's CORBA interface type Veritas.EMM.AppCredentials_2Operations (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public interface AppCredentials_2Operations {
    int createCredentials_2(String signature, AppCredentials_CommRecord_2 record);
    int createCredentials_2secure(String signature, byte[] encryptedPassword, AppCredentials_CommRecord_2 record);
    int updateCredentials_2secure(String signature, byte[] encryptedPassword, AppCredentials_CommRecord_2 record);
    int deleteCredentials_2secure(String signature, AppCredentials_CommRecord_2 record);
    int queryCredentials_2(String signature, AppCredentials_CommRecord_2 condition, AppCredentialsResultSet_2Holder resultSet);
    int releaseResultSet_2(String signature, AppCredentialsResultSet_2 resultSet);
}
