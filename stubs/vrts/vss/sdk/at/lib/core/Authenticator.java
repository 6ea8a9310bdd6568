/*
 * Stand-in for the outside sign-in SDK's library entry point (no registry serves it): only the
 * calls the project makes. It signs users in against the local broker's users.conf, issues and checks
 * credentials with the broker's own CA (see LocalBroker for the files and their format), migrates that
 * CA to a new key pair (pending until activated), keeps the LDAP domains it is given (it reaches no
 * directory server, so testing one fails), and refuses secure connections to other processes.
 */
package vrts.vss.sdk.at.lib.core;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.Socket;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;

import vrts.vss.sdk.at.comm.struct.AtAttribute;
import vrts.vss.sdk.at.comm.struct.AtBrokerInfo;
import vrts.vss.sdk.at.comm.struct.AtCRL;
import vrts.vss.sdk.at.comm.struct.AtCRLRequestData;
import vrts.vss.sdk.at.comm.struct.AtCertificateRequestData;
import vrts.vss.sdk.at.comm.struct.AtConnectionInfo;
import vrts.vss.sdk.at.comm.struct.AtCredKeypairPathStatus;
import vrts.vss.sdk.at.comm.struct.AtCredential;
import vrts.vss.sdk.at.comm.struct.AtGroupDetails;
import vrts.vss.sdk.at.comm.struct.AtGroupId;
import vrts.vss.sdk.at.comm.struct.AtGroupInfo;
import vrts.vss.sdk.at.comm.struct.AtKeyPairStatus;
import vrts.vss.sdk.at.comm.struct.AtMigrationStatus;
import vrts.vss.sdk.at.comm.struct.AtPrincipalDetails;
import vrts.vss.sdk.at.comm.struct.AtProfile;
import vrts.vss.sdk.at.comm.struct.AtRevocation;
import vrts.vss.sdk.at.comm.struct.AtRootTrustHandlingInfo;
import vrts.vss.sdk.at.comm.struct.AtUserId;
import vrts.vss.sdk.at.comm.struct.AtUserInfo;
import vrts.vss.sdk.at.comm.struct.AtVersionInfo;
import vrts.vss.sdk.at.exception.VRTSAtException;
import vrts.vss.sdk.at.lib.core.LocalBroker.User;
import vrts.vss.sdk.at.lib.core.logging.IAtLogger;

public class Authenticator {

    private static final Authenticator INSTANCE = new Authenticator();
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    private static final long SIGN_IN_VALIDITY_MS = DAY_MS;
    private static final long STORED_VALIDITY_MS = 365 * DAY_MS;
    private static final int STRING_ID = 2;
    private static final int LDAP_DOMAIN_EXISTS = LocalBroker.BASE + 184;
    private static final int LDAP_DOMAIN_NOT_FOUND = LocalBroker.BASE + 185;

    /** An open handle: its broker, its credential store and its log callback. */
    private static final class Session {
        final LocalBroker broker;
        final File store;
        volatile IAtLogger logger;
        volatile int logLevel;
        volatile KeyPair pendingKeyPair;

        Session(LocalBroker broker, File store) {
            this.broker = broker;
            this.store = store;
        }
    }

    private final Map<Long, Session> sessions = new ConcurrentHashMap<>();
    private final AtomicLong nextHandle = new AtomicLong(1);

    public static Authenticator getAuthenticator() {
        return INSTANCE;
    }

    public long vrtsAtInit(AtVersionInfo version, AtProfile profile) throws VRTSAtException {
        LocalBroker broker = LocalBroker.forHome(profile.getEatHomeDir());
        if (profile.getEatDataDir() == null) {
            throw new VRTSAtException(LocalBroker.ERR_FAILED, "no data folder given");
        }
        long handle = nextHandle.getAndIncrement();
        sessions.put(handle, new Session(broker, new File(profile.getEatDataDir(), "creds")));
        return handle;
    }

    public void vrtsAtTerminate(long handle) throws VRTSAtException {
        if (sessions.remove(handle) == null) {
            throw invalidHandle(handle);
        }
    }

    public void vrtsAtSetLogAttribsEx(long handle, AtAttribute[] attributes, IAtLogger logger)
            throws VRTSAtException {
        Session s = session(handle);
        boolean callback = false;
        for (AtAttribute a : attributes) {
            if ("SetCallBack".equals(a.getName())) {
                callback = a.getValue() == 1;
            } else if ("LogLevel".equals(a.getName())) {
                s.logLevel = a.getValue();
            }
        }
        s.logger = callback ? logger : null;
    }

    public String[] vrtsAtSetupTrustEx(long handle, AtBrokerInfo brokerInfo, int securityLevel,
            AtRootTrustHandlingInfo trustInfo) throws VRTSAtException {
        return session(handle).broker.trustedCaPems();
    }

    public String[] vrtsAtGetTrustedRootCredentials(long handle) throws VRTSAtException {
        return session(handle).broker.trustedCaPems();
    }

    /** Signs the user in with the password; returns a credential valid for a day. */
    public String vrtsAtWebAuthenticateEx(long handle, AtUserInfo userInfo, AtBrokerInfo brokerInfo)
            throws VRTSAtException {
        Session s = session(handle);
        User user = s.broker.findUser(userInfo.getDomainInfo().getDomainType(),
                userInfo.getDomainInfo().getDomainName(), userInfo.getUserName());
        if (user == null || !user.passwordMatches(userInfo.getPassword())) {
            log(s, 1, "sign-in refused for " + userInfo.getUserName());
            throw new VRTSAtException(LocalBroker.ERR_AUTHENTICATION_FAILED, "authentication failed");
        }
        KeyPair kp = LocalBroker.generateKeyPair("EC", 256);
        X509Certificate cert = s.broker.issue(userInfo, kp.getPublic(), SIGN_IN_VALIDITY_MS, null, null);
        log(s, 3, "signed in " + user.id());
        return LocalBroker.credential(cert, kp.getPrivate());
    }

    public AtCredential vrtsAtExtractCredentialInfo(long handle, String credential) throws VRTSAtException {
        Session s = session(handle);
        X509Certificate cert = (X509Certificate) s.broker.parseCredential(credential, false)[0];
        AtUserInfo identity = LocalBroker.identityOf(cert);
        User user = s.broker.findUser(identity.getDomainInfo().getDomainType(),
                identity.getDomainInfo().getDomainName(), identity.getUserName());
        String[] groups = user == null ? new String[0] : user.groups.toArray(new String[0]);
        SimpleDateFormat gmt = new SimpleDateFormat("MMM dd HH:mm:ss yyyy 'GMT'", Locale.ENGLISH);
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        return new AtCredential(identity, groups, cert.getSerialNumber().toString(),
                cert.getSubjectX500Principal().getName(), gmt.format(cert.getNotAfter()));
    }

    /**
     * The user's credential from the handle's store; when there is none, one is issued (and kept)
     * for a service principal, or for a user whose password is given and right.
     */
    public String[] vrtsAtGetCredentials(long handle, AtUserInfo userInfo, AtBrokerInfo brokerInfo)
            throws VRTSAtException {
        Session s = session(handle);
        if (userInfo == null) {
            throw new VRTSAtException(LocalBroker.ERR_NO_CREDENTIALS, "no user given");
        }
        File file = credFile(s, userInfo);
        if (file.isFile()) {
            String stored = readFile(file);
            s.broker.parseCredential(stored, false);
            return new String[] { stored };
        }
        User user = s.broker.findUser(userInfo.getDomainInfo().getDomainType(),
                userInfo.getDomainInfo().getDomainName(), userInfo.getUserName());
        if (user == null) {
            throw new VRTSAtException(LocalBroker.ERR_NO_CREDENTIALS, "no credentials found");
        }
        if (!user.isServicePrincipal() && !user.passwordMatches(userInfo.getPassword())) {
            throw new VRTSAtException(LocalBroker.ERR_AUTHENTICATION_FAILED, "authentication failed");
        }
        KeyPair kp = LocalBroker.generateKeyPair("RSA", 2048);
        X509Certificate cert = s.broker.issue(userInfo, kp.getPublic(), STORED_VALIDITY_MS, null, null);
        return new String[] { store(s, userInfo, cert, kp.getPrivate()) };
    }

    /** Issues the stored credential again, on the same key, with a new validity. */
    public String vrtsAtCredentialRenew(long handle, AtUserInfo userInfo, AtBrokerInfo brokerInfo)
            throws VRTSAtException {
        Session s = session(handle);
        File file = credFile(s, userInfo);
        if (!file.isFile()) {
            throw new VRTSAtException(LocalBroker.ERR_NO_CREDENTIALS, "no credentials found");
        }
        Object[] old = s.broker.parseCredential(readFile(file), false);
        X509Certificate cert = s.broker.issue(userInfo, ((X509Certificate) old[0]).getPublicKey(),
                STORED_VALIDITY_MS, null, null);
        return store(s, userInfo, cert, (PrivateKey) old[1]);
    }

    /**
     * Stores a certificate this CA signed for the user, with the key pair last made on this handle
     * (or the old credential's key). Returns 0, or a non-zero status when they do not belong together.
     */
    public int vrtsAtSetCredentials(long handle, AtUserInfo userInfo, AtBrokerInfo brokerInfo,
            String newCredential, String oldCredential) throws VRTSAtException {
        Session s = session(handle);
        X509Certificate cert;
        try {
            cert = LocalBroker.parseCertificate(newCredential);
        } catch (Exception e) {
            cert = null;
        }
        if (cert == null || !s.broker.issuedHere(cert)
                || !LocalBroker.identityOf(cert).getUserName().equals(userInfo.getUserName())) {
            return LocalBroker.ERR_INVALID_CREDENTIAL;
        }
        PrivateKey key = null;
        KeyPair pending = s.pendingKeyPair;
        if (pending != null && LocalBroker.holdsKey(pending.getPrivate(), cert.getPublicKey())) {
            key = pending.getPrivate();
        } else if (oldCredential != null) {
            PrivateKey oldKey = (PrivateKey) s.broker.parseCredential(oldCredential, false)[1];
            key = LocalBroker.holdsKey(oldKey, cert.getPublicKey()) ? oldKey : null;
        }
        if (key == null) {
            return LocalBroker.ERR_INVALID_CREDENTIAL;
        }
        store(s, userInfo, cert, key);
        s.pendingKeyPair = null;
        return 0;
    }

    public int vrtsAtGetCredentialKeysize(long handle, String credential) throws VRTSAtException {
        Session s = session(handle);
        return LocalBroker.keySize(((X509Certificate) s.broker.parseCredential(credential, false)[0]).getPublicKey());
    }

    public AtKeyPairStatus vrtsAtGetKeyPairExEx(long handle, int keySize, int flags) throws VRTSAtException {
        Session s = session(handle);
        KeyPair kp = LocalBroker.generateKeyPair("RSA", keySize);
        s.pendingKeyPair = kp;
        int fips = "1".equals(System.getProperty("vrtsat.fips.flag")) ? 1 : 0;
        return new AtKeyPairStatus(LocalBroker.pem(kp.getPrivate()), LocalBroker.pem(kp.getPublic()), fips);
    }

    public AtCredKeypairPathStatus vrtsAtGetCredentialKeypairPathEx(long handle, String credential)
            throws VRTSAtException {
        Session s = session(handle);
        X509Certificate cert = (X509Certificate) s.broker.parseCredential(credential, false)[0];
        File key = keyFile(credFile(s, LocalBroker.identityOf(cert)));
        if (!key.isFile()) {
            throw new VRTSAtException(LocalBroker.ERR_NO_CREDENTIALS, "credential is not in the store");
        }
        return new AtCredKeypairPathStatus(key.getAbsolutePath());
    }

    /** Signs a CSR for the request's identity; the caller proves itself with a current credential. */
    public String vrtsAtSignCertificateRequest(long handle, AtCertificateRequestData request,
            AtBrokerInfo brokerInfo, String credential) throws VRTSAtException {
        Session s = session(handle);
        s.broker.parseCredential(credential, true);
        try (PEMParser parser = new PEMParser(new java.io.StringReader(request.getCsr()))) {
            Object o = parser.readObject();
            if (!(o instanceof PKCS10CertificationRequest)) {
                throw new VRTSAtException(LocalBroker.ERR_FAILED, "not a certificate request");
            }
            JcaPKCS10CertificationRequest csr = new JcaPKCS10CertificationRequest((PKCS10CertificationRequest) o);
            if (!csr.isSignatureValid(new JcaContentVerifierProviderBuilder().build(csr.getPublicKey()))) {
                throw new VRTSAtException(LocalBroker.ERR_FAILED, "certificate request signature is not valid");
            }
            X509Certificate cert = s.broker.issue(request.getUserInfo(), csr.getPublicKey(), STORED_VALIDITY_MS,
                    subjectAltNames(request.getSubjectAltNames()), request.getCrlDistributionPoints());
            log(s, 3, "signed certificate " + cert.getSerialNumber() + " for " + request.getUserInfo().getUserName());
            return LocalBroker.pem(cert);
        } catch (VRTSAtException e) {
            throw e;
        } catch (Exception e) {
            throw new VRTSAtException(LocalBroker.ERR_FAILED, "failed to sign certificate request: " + e);
        }
    }

    public AtCRL vrtsAtGenerateCrl(long handle, AtCRLRequestData request, AtBrokerInfo brokerInfo,
            String credential) throws VRTSAtException {
        Session s = session(handle);
        s.broker.parseCredential(credential, true);
        Map<BigInteger, Object[]> revoked = new LinkedHashMap<>();
        for (AtRevocation r : request.getRevocations()) {
            revoked.put(new BigInteger(r.getSerialNumber()),
                    new Object[] { new Date(r.getRevocationTime()), r.getReason() });
        }
        byte[] der = s.broker.crl(revoked, request.getNextUpdate());
        return new AtCRL(LocalBroker.pem(new org.bouncycastle.util.io.pem.PemObject("X509 CRL", der)), der);
    }

    public int vrtsAtGetBrokerKeySize(long handle, AtBrokerInfo brokerInfo) throws VRTSAtException {
        return LocalBroker.keySize(session(handle).broker.caCert().getPublicKey());
    }

    /** The migration state (0 none, 1 initiated, 2 activated) with the active CA's certificate. */
    public AtMigrationStatus vrtsAtGetMigrationStatus(long handle, AtBrokerInfo brokerInfo) throws VRTSAtException {
        LocalBroker broker = session(handle).broker;
        synchronized (broker) {
            return new AtMigrationStatus(broker.migrationState(), broker.caPem());
        }
    }

    /** Makes the new CA on a new key pair of that size, pending until activated; returns its certificate. */
    public String vrtsAtInitiateCAMigration(long handle, AtBrokerInfo brokerInfo, String credential, int keySize)
            throws VRTSAtException {
        Session s = session(handle);
        s.broker.parseCredential(credential, true);
        String ca = s.broker.initiateMigration(keySize);
        log(s, 3, "CA migration initiated, key size " + keySize);
        return ca;
    }

    public int vrtsAtActivateCAMigration(long handle, AtBrokerInfo brokerInfo, String credential)
            throws VRTSAtException {
        Session s = session(handle);
        s.broker.parseCredential(credential, true);
        s.broker.activateMigration();
        return 0;
    }

    public int vrtsAtCompleteCAMigration(long handle, AtBrokerInfo brokerInfo, String credential)
            throws VRTSAtException {
        Session s = session(handle);
        s.broker.parseCredential(credential, true);
        s.broker.completeMigration();
        return 0;
    }

    public int vrtsAtDeregisterCA(long handle, AtBrokerInfo brokerInfo, String credential, String caCertificate)
            throws VRTSAtException {
        Session s = session(handle);
        s.broker.parseCredential(credential, true);
        s.broker.deregisterCa(caCertificate);
        return 0;
    }

    public AtPrincipalDetails vrtsAtValidatePrincipalEx(long handle, AtUserInfo userInfo, AtBrokerInfo brokerInfo)
            throws VRTSAtException {
        Session s = session(handle);
        User user = s.broker.findUser(userInfo.getDomainInfo().getDomainType(),
                userInfo.getDomainInfo().getDomainName(), userInfo.getUserName());
        if (user == null) {
            throw new VRTSAtException(LocalBroker.ERR_AUTHENTICATION_FAILED, "principal not found");
        }
        List<String> groupIds = new ArrayList<>();
        for (String g : user.groups) {
            groupIds.add(LocalBroker.idOf(g, user.domainName));
        }
        return new AtPrincipalDetails(user.userName, user.domainName, new AtUserId(STRING_ID, user.id()), 0,
                user.groups.toArray(new String[0]), groupIds.toArray(new String[0]), "", user.userName);
    }

    /** The local users file has no directory attributes, so the user is found by name as above. */
    public AtPrincipalDetails vrtsAtValidatePrincipalSc(long handle, AtUserInfo userInfo, AtBrokerInfo brokerInfo,
            String searchFilter) throws VRTSAtException {
        return vrtsAtValidatePrincipalEx(handle, userInfo, brokerInfo);
    }

    public AtGroupDetails vrtsAtValidateGroupEx(long handle, AtGroupInfo groupInfo, AtBrokerInfo brokerInfo)
            throws VRTSAtException {
        Session s = session(handle);
        String domainName = LocalBroker.nz(groupInfo.getDomainInfo().getDomainName());
        if (s.broker.findGroupMembers(groupInfo.getDomainInfo().getDomainType(), domainName,
                groupInfo.getGroupName()).isEmpty()) {
            throw new VRTSAtException(LocalBroker.ERR_AUTHENTICATION_FAILED, "group not found");
        }
        return new AtGroupDetails(groupInfo.getGroupName(), domainName,
                new AtGroupId(STRING_ID, LocalBroker.idOf(groupInfo.getGroupName(), domainName)), "",
                groupInfo.getGroupName());
    }

    /** Keeps the domain as given, unless one of its name is kept already. */
    public void vrtsAtAddLdapDomain(long handle, AtBrokerInfo brokerInfo, String credential, String domainJson)
            throws VRTSAtException {
        LocalBroker broker = session(handle).broker;
        broker.parseCredential(credential, true);
        String name = domainName(domainJson);
        if (name.isEmpty()) {
            throw new VRTSAtException(LocalBroker.ERR_FAILED, "no domain name given");
        }
        synchronized (broker.ldapDomains) {
            if (broker.ldapDomains.containsKey(name.toLowerCase())) {
                throw new VRTSAtException(LDAP_DOMAIN_EXISTS, "LDAP domain already exists");
            }
            broker.ldapDomains.put(name.toLowerCase(), domainJson);
        }
    }

    public void vrtsAtDeleteLdapDomain(long handle, AtBrokerInfo brokerInfo, String credential, String domainJson)
            throws VRTSAtException {
        LocalBroker broker = session(handle).broker;
        broker.parseCredential(credential, true);
        synchronized (broker.ldapDomains) {
            if (broker.ldapDomains.remove(domainName(domainJson).toLowerCase()) == null) {
                throw new VRTSAtException(LDAP_DOMAIN_NOT_FOUND, "LDAP domain not found");
            }
        }
    }

    /** All kept domains for the name *, as {"ldapDomains":[...]}; else the one of that name. */
    public String vrtsAtListLdapDomain(long handle, AtBrokerInfo brokerInfo, String credential, String queryJson)
            throws VRTSAtException {
        LocalBroker broker = session(handle).broker;
        broker.parseCredential(credential, true);
        String name = domainName(queryJson);
        synchronized (broker.ldapDomains) {
            if (name.equals("*")) {
                return "{\"ldapDomains\":[" + String.join(",", broker.ldapDomains.values()) + "]}";
            }
            String domain = broker.ldapDomains.get(name.toLowerCase());
            if (domain == null) {
                throw new VRTSAtException(LDAP_DOMAIN_NOT_FOUND, "LDAP domain not found");
            }
            return domain;
        }
    }

    public void vrtsAtTestLdapDomain(long handle, AtBrokerInfo brokerInfo, String credential, String requestJson)
            throws VRTSAtException {
        session(handle);
        throw new VRTSAtException(LocalBroker.ERR_UNABLE_TO_CONNECT, "the local broker reaches no LDAP server");
    }

    public AtConnectionInfo vrtsAtSecConnConnectEx(long handle, Socket socket, String credential, int flags,
            String peerName) throws VRTSAtException {
        session(handle);
        throw new VRTSAtException(LocalBroker.ERR_UNABLE_TO_CONNECT,
                "secure connections to other processes are not available in the local broker");
    }

    public void vrtsAtSecConnCloseEx(long connectionHandle, int flags) throws VRTSAtException {
        throw new VRTSAtException(LocalBroker.ERR_FAILED, "no such connection: " + connectionHandle);
    }

    // ---------------------------------------------------------------- helpers

    private Session session(long handle) throws VRTSAtException {
        Session s = sessions.get(handle);
        if (s == null) {
            throw invalidHandle(handle);
        }
        return s;
    }

    private static VRTSAtException invalidHandle(long handle) {
        return new VRTSAtException(LocalBroker.ERR_FAILED, "invalid handle: " + handle);
    }

    /** The domainName of a domain's JSON; empty when it has none. */
    private static String domainName(String json) throws VRTSAtException {
        try {
            return new com.fasterxml.jackson.databind.ObjectMapper().readTree(json == null ? "{}" : json)
                    .path("domainName").asText("");
        } catch (IOException e) {
            throw new VRTSAtException(LocalBroker.ERR_FAILED, "not JSON: " + e.getMessage());
        }
    }

    private static void log(Session s, int level, String message) {
        IAtLogger logger = s.logger;
        if (logger != null && level <= s.logLevel) {
            logger.log(level, message);
        }
    }

    /** "DNS:a, DNS:b" (and IP:) as subject alternative names; null when empty. */
    private static GeneralNames subjectAltNames(String text) throws VRTSAtException {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        List<GeneralName> names = new ArrayList<>();
        for (String part : text.split(",")) {
            String p = part.trim();
            if (p.startsWith("DNS:")) {
                names.add(new GeneralName(GeneralName.dNSName, p.substring(4)));
            } else if (p.startsWith("IP:")) {
                names.add(new GeneralName(GeneralName.iPAddress, p.substring(3)));
            } else if (!p.isEmpty()) {
                throw new VRTSAtException(LocalBroker.ERR_FAILED, "unsupported subject alternative name: " + p);
            }
        }
        return names.isEmpty() ? null : new GeneralNames(names.toArray(new GeneralName[0]));
    }

    private static File credFile(Session s, AtUserInfo user) {
        String name = (LocalBroker.nz(user.getDomainInfo().getDomainType()) + "_"
                + LocalBroker.nz(user.getDomainInfo().getDomainName()) + "_" + user.getUserName())
                .replaceAll("[^A-Za-z0-9._@-]", "_");
        return new File(s.store, name + ".cred");
    }

    private static File keyFile(File credFile) {
        return new File(credFile.getPath().replaceAll("\\.cred$", ".key"));
    }

    private static String store(Session s, AtUserInfo user, X509Certificate cert, PrivateKey key)
            throws VRTSAtException {
        String credential = LocalBroker.credential(cert, key);
        File file = credFile(s, user);
        try {
            s.store.mkdirs();
            LocalBroker.write(keyFile(file),
                    LocalBroker.pem(new org.bouncycastle.util.io.pem.PemObject("PRIVATE KEY", key.getEncoded())));
            LocalBroker.write(file, credential);
        } catch (IOException e) {
            throw new VRTSAtException(LocalBroker.ERR_FAILED, "cannot store credential: " + e.getMessage());
        }
        return credential;
    }

    private static String readFile(File file) throws VRTSAtException {
        try {
            return LocalBroker.read(file);
        } catch (IOException e) {
            throw new VRTSAtException(LocalBroker.ERR_FAILED, "cannot read credential: " + e.getMessage());
        }
    }
}
