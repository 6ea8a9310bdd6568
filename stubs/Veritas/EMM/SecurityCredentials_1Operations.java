// Stand-in for the backup server's CORBA interface type Veritas.EMM.SecurityCredentials_1Operations (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public interface SecurityCredentials_1Operations {
    int updateSecurityCredentials_2secure(String signature, Input_SecurityCredentials_Record_1 record);
    int updateSecurityCredentialsDB_2secure(String signature, Input_SecurityCredentials_Record_1 record, boolean isSsiEncrypted);
    int querySecurityCredentialsDB(String signature, String publicKey, Output_SecurityCredentials_Record_1Holder record);
    int isSecurityCredentialConfigured(String signature, String credName, org.omg.CORBA.BooleanHolder exists);
    int deleteSecurityCredentials(String signature, String credName);
    int deleteSecurityCredentialsDB(String signature, String credName);
}
