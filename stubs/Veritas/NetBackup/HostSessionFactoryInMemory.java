// Stand-in for the service layer server's session factory (Veritas.NetBackup.HostSessionFactory): hands
// out one in-memory session, knows this host's name and the default administrators (root, Administrator
// and the Administrators group), and keeps no configuration entries, session tokens or certificate
// authority, so it reports those as not found (no network).
package Veritas.NetBackup;

import Symantec.NetBackup.SL.NBSLOpException;
import Symantec.NetBackup.SL.OpErrors;
import Symantec.NetBackup.SL.UserMgmt.UserInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;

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

    /**
     * Splits DOMAIN\\user or user@domain; a name without a domain gets an empty one, or, when the actual domain
     * name is asked for (flag 1), NOT_APPLICABLE, the name the callers and the request daemon give no domain.
     */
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
            domainName.value = getActualDomainNameFlag == 1 ? "NOT_APPLICABLE" : "";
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
        throw OpErrors.notFound(name);
    }

    public void getBPConfStringEntries(String name, org.omg.CORBA.StringSeqHolder values) throws NBSLOpException {
        throw OpErrors.notFound(name);
    }

    public void generateSamlCertificate(String options) throws NBSLOpException {
        throw OpErrors.notFound("certificate authority");
    }
}
