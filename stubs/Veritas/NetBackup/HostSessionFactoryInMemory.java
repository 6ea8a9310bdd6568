// Stand-in for the service layer server's session factory (Veritas.NetBackup.HostSessionFactory): hands
// out one in-memory session, knows this host's name and the default administrators (root, Administrator
// and the Administrators group), reads the configuration entries of ${NB_INSTALL_DIR}/cyvira/bp.conf, and
// keeps no session tokens or certificate authority, so it reports those as not found (no network).
package Veritas.NetBackup;

import Symantec.NetBackup.SL.NBSLOpException;
import Symantec.NetBackup.SL.OpErrors;
import Symantec.NetBackup.SL.UserMgmt.UserInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

final class HostSessionFactoryInMemory extends Symantec.NetBackup.SL.InMemoryObject implements HostSessionFactory {
    private static final long serialVersionUID = 1L;
    private static final HostSession SESSION = new HostSessionInMemory();

    public HostSession getHostSession(String sessionName, String locale) {
        return SESSION;
    }

    public boolean isUserAdmin(UserInfo user, String[] groups) {
        String name = user.userName.substring(user.userName.lastIndexOf('\\') + 1);
        if (name.equalsIgnoreCase("root") || name.equalsIgnoreCase("Administrator")) {
            return true;
        }
        for (String group : groups) {
            if (group.equalsIgnoreCase("Administrators") || group.equalsIgnoreCase("root")) {
                return true;
            }
        }
        return false;
    }

    public boolean isUserAdminForJavaAdminConsole(UserInfo user, String[] groups) {
        return isUserAdmin(user, groups);
    }

    /** No host is set up for resilient connections here. */
    public int getResilentNetworkStatus(String hostName) {
        return 0;
    }

    public UserInfo validateBpjavaSessionToken(String sessionToken, org.omg.CORBA.BooleanHolder isUserAdmin) throws NBSLOpException {
        throw OpErrors.notFound("session token");
    }

    /** Splits DOMAIN\\user or user@domain; a name without a domain gets an empty one. */
    public void splitAndSanitizeUserDomainName(String userNameWithDomainName, org.omg.CORBA.StringHolder userName,
            org.omg.CORBA.StringHolder domainName, short getActualDomainNameFlag) {
        String name = userNameWithDomainName.trim();
        int slash = name.lastIndexOf('\\');
        int at = name.lastIndexOf('@');
        if (slash >= 0) {
            domainName.value = name.substring(0, slash).replace("\\", "");
            userName.value = name.substring(slash + 1);
        } else if (at >= 0) {
            userName.value = name.substring(0, at);
            domainName.value = name.substring(at + 1);
        } else {
            userName.value = name;
            domainName.value = "";
        }
    }

    public void getClusterOrHostName(org.omg.CORBA.StringHolder hostName) throws NBSLOpException {
        try {
            hostName.value = InetAddress.getLocalHost().getCanonicalHostName();
        } catch (UnknownHostException e) {
            throw OpErrors.notFound("host name");
        }
    }

    public void getBPConfString(String name, org.omg.CORBA.StringHolder value) throws NBSLOpException {
        value.value = entries(name)[0];
    }

    public void getBPConfStringEntries(String name, org.omg.CORBA.StringSeqHolder values) throws NBSLOpException {
        values.value = entries(name);
    }

    /**
     * The values of NAME in ${NB_INSTALL_DIR}/cyvira/bp.conf (lines NAME = VALUE, a name may repeat; # starts a
     * comment), read on each call; not found when there is none.
     */
    private static String[] entries(String name) throws NBSLOpException {
        Path file = Paths.get(System.getProperty("NB_INSTALL_DIR", "/usr/openv"), "cyvira", "bp.conf");
        List<String> values = new ArrayList<>();
        try {
            for (String line : Files.isReadable(file) ? Files.readAllLines(file, StandardCharsets.UTF_8)
                    : new ArrayList<String>()) {
                int equals = line.indexOf('=');
                if (!line.trim().startsWith("#") && equals > 0 && line.substring(0, equals).trim().equals(name)) {
                    values.add(line.substring(equals + 1).trim());
                }
            }
        } catch (IOException e) {
            throw OpErrors.notFound(name);
        }
        if (values.isEmpty()) {
            throw OpErrors.notFound(name);
        }
        return values.toArray(new String[0]);
    }

    public void generateSamlCertificate(String options) throws NBSLOpException {
        throw OpErrors.notFound("certificate authority");
    }
}
