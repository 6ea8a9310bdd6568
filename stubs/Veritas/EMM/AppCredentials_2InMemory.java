// Stand-in for the media and device database server's AppCredentials interface: keeps the application
// server credentials it is given (attributes by index, the password decrypted with the server's key) in
// EmmDatabase and answers queries with result sets read from them.
package Veritas.EMM;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.omg.CORBA.Any;
import org.omg.CORBA.TCKind;

final class AppCredentials_2InMemory extends Symantec.NetBackup.SL.InMemoryObject implements AppCredentials_2 {
    // attribute indexes: media server name, application server name and type, credential type
    private static final int[] IDENTITY = {2, 4, 5, 12};
    private static final int PASSWORD = 10;

    public int createCredentials_2(String signature, AppCredentials_CommRecord_2 record) {
        return create(record, null);
    }

    public int createCredentials_2secure(String signature, byte[] encryptedPassword, AppCredentials_CommRecord_2 record) {
        byte[] password = EmmDatabase.unwrap(encryptedPassword);
        if (password == null) {
            return EmmDatabase.INVALID_ARGUMENTS;
        }
        return create(record, password);
    }

    private static int create(AppCredentials_CommRecord_2 record, byte[] password) {
        Map<Integer, Any> attributes = attributes(record);
        synchronized (EmmDatabase.class) {
            if (find(attributes) >= 0) {
                return EmmDatabase.ALREADY_EXISTS;
            }
            EmmDatabase.APP_CREDENTIALS.add(attributes);
            EmmDatabase.APP_PASSWORDS.add(password);
        }
        return EmmDatabase.OK;
    }

    public int updateCredentials_2secure(String signature, byte[] encryptedPassword, AppCredentials_CommRecord_2 record) {
        byte[] password = EmmDatabase.unwrap(encryptedPassword);
        if (password == null) {
            return EmmDatabase.INVALID_ARGUMENTS;
        }
        Map<Integer, Any> attributes = attributes(record);
        synchronized (EmmDatabase.class) {
            int index = find(attributes);
            if (index < 0) {
                return EmmDatabase.CREDENTIALS_NOT_FOUND;
            }
            EmmDatabase.APP_CREDENTIALS.get(index).putAll(attributes);
            EmmDatabase.APP_PASSWORDS.set(index, password);
        }
        return EmmDatabase.OK;
    }

    public int deleteCredentials_2secure(String signature, AppCredentials_CommRecord_2 record) {
        synchronized (EmmDatabase.class) {
            boolean removed = false;
            for (int i = EmmDatabase.APP_CREDENTIALS.size() - 1; i >= 0; i--) {
                if (matches(EmmDatabase.APP_CREDENTIALS.get(i), record.nvpSeq)) {
                    EmmDatabase.APP_CREDENTIALS.remove(i);
                    EmmDatabase.APP_PASSWORDS.remove(i);
                    removed = true;
                }
            }
            return removed ? EmmDatabase.OK : EmmDatabase.CREDENTIALS_NOT_FOUND;
        }
    }

    public int queryCredentials_2(String signature, AppCredentials_CommRecord_2 condition, AppCredentialsResultSet_2Holder resultSet) {
        List<Map<Integer, Any>> found = new ArrayList<>();
        List<byte[]> passwords = new ArrayList<>();
        synchronized (EmmDatabase.class) {
            for (int i = 0; i < EmmDatabase.APP_CREDENTIALS.size(); i++) {
                if (matches(EmmDatabase.APP_CREDENTIALS.get(i), condition.nvpSeq)) {
                    found.add(new LinkedHashMap<>(EmmDatabase.APP_CREDENTIALS.get(i)));
                    passwords.add(EmmDatabase.APP_PASSWORDS.get(i));
                }
            }
        }
        if (found.isEmpty()) {
            return EmmDatabase.APP_CREDENTIALS_NOT_FOUND;
        }
        resultSet.value = new AppCredentialsResultSet_2InMemory(found, passwords);
        return EmmDatabase.OK;
    }

    public int releaseResultSet_2(String signature, AppCredentialsResultSet_2 resultSet) {
        return EmmDatabase.OK;
    }

    private static Map<Integer, Any> attributes(AppCredentials_CommRecord_2 record) {
        Map<Integer, Any> attributes = new LinkedHashMap<>();
        for (INDX_VALUE_PAIR pair : record.nvpSeq) {
            if (pair.Indx != PASSWORD) {
                attributes.put(pair.Indx, pair.Value);
            }
        }
        return attributes;
    }

    /** The kept record with the same identifying attributes, or -1. */
    private static int find(Map<Integer, Any> attributes) {
        for (int i = 0; i < EmmDatabase.APP_CREDENTIALS.size(); i++) {
            Map<Integer, Any> kept = EmmDatabase.APP_CREDENTIALS.get(i);
            boolean same = true;
            for (int index : IDENTITY) {
                if (attributes.containsKey(index) && !(kept.containsKey(index) && equal(kept.get(index), attributes.get(index)))) {
                    same = false;
                }
            }
            if (same) {
                return i;
            }
        }
        return -1;
    }

    private static boolean matches(Map<Integer, Any> kept, INDX_VALUE_PAIR[] condition) {
        for (INDX_VALUE_PAIR pair : condition) {
            if (!kept.containsKey(pair.Indx) || !equal(kept.get(pair.Indx), pair.Value)) {
                return false;
            }
        }
        return true;
    }

    private static boolean equal(Any a, Any b) {
        TCKind kind = a.type().kind();
        if (kind != b.type().kind()) {
            return false;
        }
        if (kind == TCKind.tk_long) {
            return a.extract_long() == b.extract_long();
        }
        if (kind == TCKind.tk_string) {
            return a.extract_string().trim().equalsIgnoreCase(b.extract_string().trim());
        }
        return a.equal(b);
    }
}
