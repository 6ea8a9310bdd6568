// Stand-in for the media and device database server's Ndmp interface: keeps the NDMP filer (and
// storage server) credentials it is given in EmmDatabase and hands the passwords back encrypted for
// the public key of the caller that asks.
package Veritas.EMM;

import java.util.ArrayList;
import java.util.List;

final class Ndmp_1InMemory extends Symantec.NetBackup.SL.InMemoryObject implements Ndmp_1 {
    public int createNdmpCredentialsSecure(String signature, int credentialType, String masterServer, String mediaServer,
            String filerName, String userName, Input_SecurityCredentials_Record_1 password) {
        EmmDatabase.SecureValue value = EmmDatabase.secure(password.CredValueAsym, password.CredValueSym, password.iv);
        if (value == null) {
            return EmmDatabase.INVALID_ARGUMENTS;
        }
        synchronized (EmmDatabase.class) {
            if (find(credentialType, filerName, mediaServer) != null) {
                return EmmDatabase.ALREADY_EXISTS;
            }
            EmmDatabase.NdmpEntry entry = new EmmDatabase.NdmpEntry();
            entry.credentialType = credentialType;
            entry.mediaServer = mediaServer;
            entry.filerName = filerName;
            entry.userName = userName;
            entry.password = value;
            entry.lastModified = System.currentTimeMillis() / 1000;
            EmmDatabase.NDMP.add(entry);
        }
        return EmmDatabase.OK;
    }

    public int updateNdmpCredentialsSecure(String signature, int credentialType, String masterServer, String mediaServer,
            String filerName, String userName, Input_SecurityCredentials_Record_1 password) {
        EmmDatabase.SecureValue value = EmmDatabase.secure(password.CredValueAsym, password.CredValueSym, password.iv);
        if (value == null) {
            return EmmDatabase.INVALID_ARGUMENTS;
        }
        synchronized (EmmDatabase.class) {
            EmmDatabase.NdmpEntry entry = find(credentialType, filerName, mediaServer);
            if (entry == null) {
                return EmmDatabase.CREDENTIALS_NOT_FOUND;
            }
            entry.userName = userName;
            entry.password = value;
            entry.lastModified = System.currentTimeMillis() / 1000;
        }
        return EmmDatabase.OK;
    }

    public int deleteNdmpCredentials(String signature, int credentialType, String masterServer, String mediaServer, String filerName) {
        synchronized (EmmDatabase.class) {
            EmmDatabase.NdmpEntry entry = find(credentialType, filerName, mediaServer);
            if (entry == null) {
                return EmmDatabase.CREDENTIALS_NOT_FOUND;
            }
            EmmDatabase.NDMP.remove(entry);
        }
        return EmmDatabase.OK;
    }

    public int queryNdmpCredentialsEncrypted(String signature, int credentialType, String filerName, String publicKey,
            org.omg.CORBA.StringHolder userName, org.omg.CORBA.StringHolder password) {
        EmmDatabase.NdmpEntry entry;
        synchronized (EmmDatabase.class) {
            entry = find(credentialType, filerName, null);
        }
        if (entry == null) {
            return EmmDatabase.CREDENTIALS_NOT_FOUND;
        }
        byte[] plain = EmmDatabase.plain(entry.password);
        byte[] encrypted = plain == null ? null : EmmDatabase.wrapFor(publicKey, plain);
        if (encrypted == null) {
            return EmmDatabase.INVALID_ARGUMENTS;
        }
        userName.value = entry.userName;
        password.value = EmmDatabase.hex(encrypted);
        return EmmDatabase.OK;
    }

    public int queryNdmpCredentialsSecure(String signature, int credentialType, String filerName, String mediaServer, String publicKey,
            org.omg.CORBA.StringHolder userName, Output_SecurityCredentials_Record_1Holder password) {
        EmmDatabase.NdmpEntry entry;
        synchronized (EmmDatabase.class) {
            entry = find(credentialType, filerName, mediaServer);
        }
        if (entry == null) {
            return EmmDatabase.CREDENTIALS_NOT_FOUND;
        }
        Output_SecurityCredentials_Record_1 out = EmmDatabase.output(entry.userName, entry.password, publicKey);
        if (out == null) {
            return EmmDatabase.INVALID_ARGUMENTS;
        }
        userName.value = entry.userName;
        password.value = out;
        return EmmDatabase.OK;
    }

    /** The filers known to the media server given (all when it is blank). */
    public int queryNdmpFilerInfo(String signature, String mediaServer, int flags, NdmpResultSet_1Holder resultSet) {
        List<EmmDatabase.NdmpEntry> found = new ArrayList<>();
        synchronized (EmmDatabase.class) {
            for (EmmDatabase.NdmpEntry entry : EmmDatabase.NDMP) {
                if (mediaServer.isEmpty() || EmmDatabase.same(entry.mediaServer, mediaServer)) {
                    found.add(entry);
                }
            }
        }
        resultSet.value = new NdmpResultSet_1InMemory(found);
        return EmmDatabase.OK;
    }

    /** The entry of the type and filer given, on the media server given (any when null). */
    private static EmmDatabase.NdmpEntry find(int credentialType, String filerName, String mediaServer) {
        for (EmmDatabase.NdmpEntry entry : EmmDatabase.NDMP) {
            if (entry.credentialType == credentialType && EmmDatabase.same(entry.filerName, filerName)
                    && (mediaServer == null || EmmDatabase.same(entry.mediaServer, mediaServer))) {
                return entry;
            }
        }
        return null;
    }
}
