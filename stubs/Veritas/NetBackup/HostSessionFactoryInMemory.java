// Stand-in for the service layer server's session factory (Veritas.NetBackup.HostSessionFactory): hands
// out one in-memory session, knows this host's name and the default administrators (root, Administrator
// and the Administrators group), reads the configuration entries of ${NB_INSTALL_DIR}/cyvira/bp.conf, and
// keeps no session tokens, so it reports those as not found (no network). The SAML certificate it makes through the
// sign-in SDK stand-in's CA.
package Veritas.NetBackup;

import Symantec.NetBackup.SL.NBSLOpException;
import Symantec.NetBackup.SL.OpErrors;
import Symantec.NetBackup.SL.UserMgmt.UserInfo;

import com.cyvira.common.util.NBSystemProperties;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vrts.vss.sdk.at.comm.struct.AtBrokerInfo;
import vrts.vss.sdk.at.comm.struct.AtDomainInfo;
import vrts.vss.sdk.at.comm.struct.AtProfile;
import vrts.vss.sdk.at.comm.struct.AtUserInfo;
import vrts.vss.sdk.at.comm.struct.AtVersionInfo;
import vrts.vss.sdk.at.exception.VRTSAtException;
import vrts.vss.sdk.at.lib.core.Authenticator;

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

    /**
     * The certificate tool's SAML options. -s -saml_cert_api [-f] [-renewkeypair]: a SAML key pair and certificate
     * from the sign-in SDK stand-in's CA, for the service principal vx:NBU_HOSTS:nbwebsvc, in the credential store the
     * program reads (${VAR_GLOBAL}/vxss/samlcreds: the identity under credentials/, named after this host, the key pair
     * under nbwebsvc/); refused (226) when it is there already and -f is not given; -f issues it again on its key,
     * -renewkeypair on a new one. -keystorePath "file" puts the key store the program made as
     * wsl/credentials/nbwebsaml.bcfks (with -saml_eca_cert_api, "folder" holds nbwebsaml.bcfks and samljkskey for
     * wsl/credentials/samlecacreds/). -dc deletes them.
     */
    public void generateSamlCertificate(String options) throws NBSLOpException {
        File varGlobal = new File(NBSystemProperties.getVarGlobalPath());
        File credentials = new File(varGlobal, "wsl" + File.separator + "credentials");
        File samlCreds = new File(varGlobal, "vxss" + File.separator + "samlcreds");
        Matcher path = Pattern.compile("-keystorePath\\s+\"([^\"]*)\"").matcher(options);
        List<String> flags = Arrays.asList(options.replaceAll("-keystorePath\\s+\"[^\"]*\"", "").trim().split("\\s+"));
        boolean eca = flags.contains("-saml_eca_cert_api");
        try {
            if (flags.contains("-dc")) {
                delete(eca ? new File(credentials, "samlecacreds") : new File(credentials, "nbwebsaml.bcfks"));
                if (!eca) {
                    delete(samlCreds);
                }
            } else if (path.find()) {
                Path from = Paths.get(path.group(1));
                if (eca) {
                    Path to = Files.createDirectories(credentials.toPath().resolve("samlecacreds"));
                    Files.copy(from.resolve("nbwebsaml.bcfks"), to.resolve("nbwebsaml.bcfks"), StandardCopyOption.REPLACE_EXISTING);
                    Files.copy(from.resolve("samljkskey"), to.resolve("samljkskey"), StandardCopyOption.REPLACE_EXISTING);
                } else {
                    Files.createDirectories(credentials.toPath());
                    Files.copy(from, credentials.toPath().resolve("nbwebsaml.bcfks"), StandardCopyOption.REPLACE_EXISTING);
                }
            } else if (flags.contains("-s") && !eca) {
                samlCredential(samlCreds, flags.contains("-f"), flags.contains("-renewkeypair"));
            } else {
                throw OpErrors.error(OpErrors.EC_INVALID_INPUT, "unknown options: " + options);
            }
        } catch (IOException e) {
            throw OpErrors.error(OpErrors.EC_INVALID_INPUT, e.toString());
        }
    }

    private static void samlCredential(File samlCreds, boolean force, boolean newKeyPair) throws NBSLOpException, IOException {
        String host = System.getProperty("NB_HOSTNAME", "").trim();
        if (host.isEmpty()) {
            host = InetAddress.getLocalHost().getCanonicalHostName();
        }
        File identity = new File(samlCreds, "credentials" + File.separator + host);
        if (identity.isFile() && !force) {
            throw OpErrors.error(226, "the SAML certificate exists already");
        }
        File dataDir = new File(samlCreds, "nbwebsvc");
        AtUserInfo user = new AtUserInfo(new AtDomainInfo("NBU_HOSTS", "vx"), "nbwebsvc", "");
        AtBrokerInfo broker = new AtBrokerInfo(host, 1556);
        Authenticator authenticator = Authenticator.getAuthenticator();
        try {
            long handle = authenticator.vrtsAtInit(new AtVersionInfo(6, 2), new AtProfile(System.getProperty("vrtsat.home"),
                    dataDir.getPath(), null, null, 1, 1, 0, 0, null));
            try {
                if (newKeyPair) {
                    delete(new File(dataDir, "creds"));
                }
                if (force && !newKeyPair && new File(dataDir, "creds").isDirectory()) {
                    authenticator.vrtsAtCredentialRenew(handle, user, broker);
                } else {
                    authenticator.vrtsAtGetCredentials(handle, user, broker);
                }
            } finally {
                authenticator.vrtsAtTerminate(handle);
            }
        } catch (VRTSAtException e) {
            throw OpErrors.error(e.getErrorId(), "no SAML certificate from the certificate authority: " + e.getMessage());
        }
        Files.createDirectories(identity.getParentFile().toPath());
        Files.write(identity.toPath(), ("-----IDENTITY BEGIN-----\n" + host + ":1556:vx:NBU_HOSTS:nbwebsvc\n"
                + "-----IDENTITY END-----\n").getBytes(StandardCharsets.UTF_8));
    }

    private static void delete(File file) throws IOException {
        if (file.isDirectory()) {
            for (File f : file.listFiles()) {
                delete(f);
            }
        }
        Files.deleteIfExists(file.toPath());
    }
}
