// Stand-in for the media and device database server's SecurityCredentials interface: keeps the named
// secrets it is given (key encrypted for the server, AES/GCM ciphertext, IV) in EmmDatabase and hands
// them back re-encrypted for the public key of the caller that asks.
package Veritas.EMM;

import java.util.Map;

final class SecurityCredentials_1InMemory extends Symantec.NetBackup.SL.InMemoryObject implements SecurityCredentials_1 {
    public int updateSecurityCredentials_2secure(String signature, Input_SecurityCredentials_Record_1 record) {
        return keep(EmmDatabase.SECURITY_CREDENTIALS, record);
    }

    public int updateSecurityCredentialsDB_2secure(String signature, Input_SecurityCredentials_Record_1 record, boolean isSsiEncrypted) {
        return keep(EmmDatabase.SECURITY_CREDENTIALS_DB, record);
    }

    private static int keep(Map<String, EmmDatabase.SecureValue> store, Input_SecurityCredentials_Record_1 record) {
        EmmDatabase.SecureValue value = EmmDatabase.secure(record.CredValueAsym, record.CredValueSym, record.iv);
        if (value == null || record.CredName.isEmpty()) {
            return EmmDatabase.INVALID_ARGUMENTS;
        }
        synchronized (EmmDatabase.class) {
            store.put(record.CredName, value);
        }
        return EmmDatabase.OK;
    }

    public int querySecurityCredentialsDB(String signature, String publicKey, Output_SecurityCredentials_Record_1Holder record) {
        String credName = record.value.CredName;
        EmmDatabase.SecureValue value;
        synchronized (EmmDatabase.class) {
            value = EmmDatabase.SECURITY_CREDENTIALS_DB.get(credName);
        }
        if (value == null) {
            return EmmDatabase.RECORD_NOT_FOUND;
        }
        Output_SecurityCredentials_Record_1 out = EmmDatabase.output(credName, value, publicKey);
        if (out == null) {
            return EmmDatabase.INVALID_ARGUMENTS;
        }
        record.value = out;
        return EmmDatabase.OK;
    }

    public int isSecurityCredentialConfigured(String signature, String credName, org.omg.CORBA.BooleanHolder exists) {
        synchronized (EmmDatabase.class) {
            exists.value = EmmDatabase.SECURITY_CREDENTIALS.containsKey(credName) || EmmDatabase.SECURITY_CREDENTIALS_DB.containsKey(credName);
        }
        return EmmDatabase.OK;
    }

    public int deleteSecurityCredentials(String signature, String credName) {
        synchronized (EmmDatabase.class) {
            return EmmDatabase.SECURITY_CREDENTIALS.remove(credName) == null ? EmmDatabase.RECORD_NOT_FOUND : EmmDatabase.OK;
        }
    }

    public int deleteSecurityCredentialsDB(String signature, String credName) {
        synchronized (EmmDatabase.class) {
            return EmmDatabase.SECURITY_CREDENTIALS_DB.remove(credName) == null ? EmmDatabase.RECORD_NOT_FOUND : EmmDatabase.OK;
        }
    }
}
