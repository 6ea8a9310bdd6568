// Stand-in for the backup server's CORBA interface type Veritas.EMM.SMTPConfiguration_1Operations (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public interface SMTPConfiguration_1Operations {
    int createSMTPConfiguration_secure(String signature, boolean updateCredentials, SMTPConfiguration_Record_1 record);
    int fetchSMTPConfiguration_secure(String sessionToken, String publicKey, SMTPConfiguration_Record_1Holder record);
}
