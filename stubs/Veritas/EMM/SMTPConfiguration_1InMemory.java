// Stand-in for the media and device database server's SMTPConfiguration interface: keeps the mail
// server settings it is given in the media database's row NBWEBSVC.SMTP_Server_Config of NBDB (through
// the program's NBDB connection pool), where the program reads them, and the password (decrypted with
// the server's key) in EmmDatabase; hands them back, the password encrypted (hex) for the public key of
// the caller.
package Veritas.EMM;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.cyvira.dbconnpool.config.NBDBC3P0PostProcessingDataSource;
import com.cyvira.dbconnpool.exception.C3P0Exception;

final class SMTPConfiguration_1InMemory extends Symantec.NetBackup.SL.InMemoryObject implements SMTPConfiguration_1 {
    private static final String WRITE = "MERGE INTO NBWEBSVC.SMTP_Server_Config (ConfigId, IsEnabled, ServerPort, RecipientEmail,"
            + " SenderDisplayName, SenderEmail, ServerName, UserName) KEY (ConfigId) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
    private static final String READ = "SELECT ConfigId, IsEnabled, ServerPort, RecipientEmail, SenderDisplayName, SenderEmail,"
            + " ServerName, UserName FROM NBWEBSVC.SMTP_Server_Config ORDER BY ConfigId";
    /** Status of a failed database operation (no caller tells it apart from other failures). */
    private static final int DB_ERROR = 2000001;

    public int createSMTPConfiguration_secure(String signature, boolean updateCredentials, SMTPConfiguration_Record_1 record) {
        byte[] password = null;
        if (updateCredentials && record.Password.length > 0) {
            password = EmmDatabase.unwrap(record.Password);
            if (password == null) {
                return EmmDatabase.INVALID_ARGUMENTS;
            }
        }
        synchronized (EmmDatabase.class) {
            try (Connection connection = NBDBC3P0PostProcessingDataSource.getInstance().getConnection();
                    PreparedStatement write = connection.prepareStatement(WRITE)) {
                write.setInt(1, record.ConfigId);
                write.setBoolean(2, record.IsEnabled != 0);
                write.setInt(3, record.ServerPort);
                write.setString(4, record.RecipientEmailIds);
                write.setString(5, record.SenderDisplayName);
                write.setString(6, record.SenderEmailId);
                write.setString(7, record.ServerName);
                write.setString(8, record.UserName);
                write.executeUpdate();
            } catch (SQLException | C3P0Exception e) {
                return DB_ERROR;
            }
            if (updateCredentials) {
                EmmDatabase.smtpPassword = password;
            }
        }
        return EmmDatabase.OK;
    }

    /** The kept settings; blank ones while none were given. */
    public int fetchSMTPConfiguration_secure(String sessionToken, String publicKey, SMTPConfiguration_Record_1Holder record) {
        SMTPConfiguration_Record_1 kept = new SMTPConfiguration_Record_1();
        byte[] password;
        synchronized (EmmDatabase.class) {
            try (Connection connection = NBDBC3P0PostProcessingDataSource.getInstance().getConnection();
                    PreparedStatement read = connection.prepareStatement(READ);
                    ResultSet row = read.executeQuery()) {
                if (row.next()) {
                    kept = new SMTPConfiguration_Record_1((short) row.getInt(1), text(row, 7), row.getInt(3), text(row, 8), new byte[0],
                            text(row, 6), text(row, 5), text(row, 4), (short) (row.getBoolean(2) ? 1 : 0));
                }
            } catch (SQLException | C3P0Exception e) {
                return DB_ERROR;
            }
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

    private static String text(ResultSet row, int column) throws SQLException {
        String value = row.getString(column);
        return value == null ? "" : value;
    }
}
