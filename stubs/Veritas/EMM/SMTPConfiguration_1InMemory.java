// Stand-in for the media and device database server's SMTPConfiguration interface: keeps the mail
// server settings it is given in EmmDatabase (the password decrypted with the server's key) and hands
// them back, the password encrypted (hex) for the public key of the caller.
package Veritas.EMM;

import java.nio.charset.StandardCharsets;

final class SMTPConfiguration_1InMemory extends Symantec.NetBackup.SL.InMemoryObject implements SMTPConfiguration_1 {
    public int createSMTPConfiguration_secure(String signature, boolean updateCredentials, SMTPConfiguration_Record_1 record) {
        byte[] password = null;
        if (updateCredentials && record.Password.length > 0) {
            password = EmmDatabase.unwrap(record.Password);
            if (password == null) {
                return EmmDatabase.INVALID_ARGUMENTS;
            }
        }
        synchronized (EmmDatabase.class) {
            EmmDatabase.smtpConfiguration = new SMTPConfiguration_Record_1(record.ConfigId, record.ServerName, record.ServerPort,
                    record.UserName, new byte[0], record.SenderEmailId, record.SenderDisplayName, record.RecipientEmailIds, record.IsEnabled);
            if (updateCredentials) {
                EmmDatabase.smtpPassword = password;
            }
        }
        return EmmDatabase.OK;
    }

    /** The kept settings; blank ones while none were given. */
    public int fetchSMTPConfiguration_secure(String sessionToken, String publicKey, SMTPConfiguration_Record_1Holder record) {
        SMTPConfiguration_Record_1 kept;
        byte[] password;
        synchronized (EmmDatabase.class) {
            kept = EmmDatabase.smtpConfiguration == null ? new SMTPConfiguration_Record_1() : EmmDatabase.smtpConfiguration;
            password = EmmDatabase.smtpPassword;
        }
        byte[] encrypted = new byte[0];
        if (password != null) {
            byte[] wrapped = EmmDatabase.wrapFor(publicKey, password);
            if (wrapped == null) {
                return EmmDatabase.INVALID_ARGUMENTS;
            }
            encrypted = EmmDatabase.hex(wrapped).getBytes(StandardCharsets.UTF_8);
        }
        record.value = new SMTPConfiguration_Record_1(kept.ConfigId, kept.ServerName, kept.ServerPort, kept.UserName, encrypted,
                kept.SenderEmailId, kept.SenderDisplayName, kept.RecipientEmailIds, kept.IsEnabled);
        return EmmDatabase.OK;
    }
}
