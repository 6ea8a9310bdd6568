/* Stand-in for the outside sign-in SDK (no registry serves it): the local broker behind Authenticator. */
package vrts.vss.sdk.at.lib.core;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigInteger;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.util.io.pem.PemObject;

import vrts.vss.sdk.at.comm.struct.AtDomainInfo;
import vrts.vss.sdk.at.comm.struct.AtUserInfo;
import vrts.vss.sdk.at.exception.VRTSAtException;

/**
 * The broker a handle talks to, kept in the library's home folder (AtProfile's first argument,
 * which the project takes from the system property vrtsat.home):
 * <ul>
 * <li>{@code users.conf}: who may sign in, one line each:
 * {@code domainType:domainName:userName:sha256hex(password):group1,group2}. The domain name may be
 * empty (e.g. {@code unixpwd::root:<hex>:}). A password field of {@code *} marks a host or service
 * principal: it never signs in with a password, but gets its credential issued into the local
 * store (as the web service's own {@code vx:NBU_HOSTS:nbwebsvc:*:}). Lines starting with # are
 * comments. The file is read on every call, so edits take effect at once.</li>
 * <li>{@code ca/ca.pem}, {@code ca/ca.key}: the broker's CA, made on first use (RSA 2048).</li>
 * <li>CA migration: {@code ca/new.pem}, {@code ca/new.key}: the CA a migration made, pending (trusted, not yet
 * signing) until it is activated; then it is {@code ca/ca.*} and the CA before it {@code ca/old.*}, still trusted
 * until the migration is completed (the program then abandons it) and kept until it is deregistered, and
 * {@code ca/activated} marks the migration activated until it is completed.</li>
 * </ul>
 * The LDAP domains it is given are kept in memory, as given (no directory server is reached).
 * A credential is the PEM of an X.509 certificate this CA issued (subject CN=user, OU=domain type,
 * O=domain name) followed by the PEM of its private key.
 */
final class LocalBroker {

    static final int BASE = 6 << 12;
    static final int ERR_UNABLE_TO_CONNECT = BASE + 6;
    static final int ERR_INVALID_CREDENTIAL = BASE + 10;
    static final int ERR_AUTHENTICATION_FAILED = BASE + 11;
    static final int ERR_FAILED = BASE + 16;
    static final int ERR_NO_CREDENTIALS = BASE + 22;

    private static final Map<String, LocalBroker> BROKERS = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private final File home;
    private X509Certificate caCert;
    private PrivateKey caKey;
    /** The LDAP domains by lower-case name, as given (JSON). */
    final Map<String, String> ldapDomains = new java.util.LinkedHashMap<>();

    private LocalBroker(File home) {
        this.home = home;
    }

    static synchronized LocalBroker forHome(String homeDir) throws VRTSAtException {
        File dir = homeDir == null ? null : new File(homeDir);
        if (dir == null || !dir.isDirectory()) {
            throw new VRTSAtException(ERR_FAILED, "library home folder not found: " + homeDir);
        }
        String key = dir.getAbsolutePath();
        LocalBroker broker = BROKERS.get(key);
        if (broker == null) {
            broker = new LocalBroker(dir);
            BROKERS.put(key, broker);
        }
        return broker;
    }

    /** One line of users.conf. */
    static final class User {
        final String domainType;
        final String domainName;
        final String userName;
        final String passwordHash;
        final List<String> groups;

        User(String domainType, String domainName, String userName, String passwordHash, List<String> groups) {
            this.domainType = domainType;
            this.domainName = domainName;
            this.userName = userName;
            this.passwordHash = passwordHash;
            this.groups = groups;
        }

        boolean isServicePrincipal() {
            return "*".equals(passwordHash);
        }

        boolean passwordMatches(String password) {
            if (isServicePrincipal() || password == null) {
                return false;
            }
            byte[] given = sha256Hex(password).getBytes(StandardCharsets.US_ASCII);
            return MessageDigest.isEqual(given, passwordHash.toLowerCase().getBytes(StandardCharsets.US_ASCII));
        }

        String id() {
            return idOf(userName, domainName);
        }
    }

    List<User> readUsers() throws VRTSAtException {
        File file = new File(home, "users.conf");
        List<User> users = new ArrayList<>();
        if (!file.isFile()) {
            return users;
        }
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split(":", 5);
                if (f.length < 4) {
                    continue;
                }
                List<String> groups = f.length == 5 && !f[4].trim().isEmpty()
                        ? Arrays.asList(f[4].trim().split("\\s*,\\s*")) : Collections.emptyList();
                users.add(new User(f[0].trim(), f[1].trim(), f[2].trim(), f[3].trim(), groups));
            }
        } catch (IOException e) {
            throw new VRTSAtException(ERR_FAILED, "cannot read " + file + ": " + e.getMessage());
        }
        return users;
    }

    User findUser(String domainType, String domainName, String userName) throws VRTSAtException {
        for (User u : readUsers()) {
            if (u.domainType.equalsIgnoreCase(nz(domainType)) && u.domainName.equalsIgnoreCase(nz(domainName))
                    && u.userName.equals(userName)) {
                return u;
            }
        }
        return null;
    }

    /** Members of the group, or an empty list when nobody in that domain is in it. */
    List<User> findGroupMembers(String domainType, String domainName, String groupName) throws VRTSAtException {
        List<User> members = new ArrayList<>();
        for (User u : readUsers()) {
            if (u.domainType.equalsIgnoreCase(nz(domainType)) && u.domainName.equalsIgnoreCase(nz(domainName))
                    && u.groups.contains(groupName)) {
                members.add(u);
            }
        }
        return members;
    }

    // ---------------------------------------------------------------- CA

    synchronized X509Certificate caCert() throws VRTSAtException {
        if (caCert == null) {
            File dir = new File(home, "ca");
            File certFile = new File(dir, "ca.pem");
            File keyFile = new File(dir, "ca.key");
            try {
                if (certFile.isFile() && keyFile.isFile()) {
                    caCert = parseCertificate(read(certFile));
                    caKey = parsePrivateKey(read(keyFile));
                } else {
                    caCert = newCa(2048, "ca");
                    caKey = parsePrivateKey(read(keyFile));
                }
            } catch (VRTSAtException e) {
                throw e;
            } catch (Exception e) {
                throw new VRTSAtException(ERR_FAILED, "local CA not available: " + e);
            }
        }
        return caCert;
    }

    /** Makes a self-signed CA on a new key pair of that size and writes it as ca/NAME.pem and ca/NAME.key. */
    private X509Certificate newCa(int keySize, String name) throws Exception {
        KeyPair kp = generateKeyPair("RSA", keySize);
        X500Name subject = new X500NameBuilder(BCStyle.INSTANCE).addRDN(BCStyle.CN, "broker")
                .addRDN(BCStyle.OU, "root@" + InetAddress.getLocalHost().getCanonicalHostName())
                .addRDN(BCStyle.O, "vx").build();
        Date now = new Date();
        X509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(subject, serial(), now,
                new Date(now.getTime() + 20 * 365 * DAY_MS), subject, kp.getPublic());
        b.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
        b.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign));
        X509Certificate cert = toX509(b.build(signer(kp.getPrivate())));
        File dir = new File(home, "ca");
        dir.mkdirs();
        write(new File(dir, name + ".key"), pem(new PemObject("PRIVATE KEY", kp.getPrivate().getEncoded())));
        write(new File(dir, name + ".pem"), pem(cert));
        return cert;
    }

    String caPem() throws VRTSAtException {
        return pem(caCert());
    }

    /** The CAs this broker trusts: the active one, then a pending one or the former one of an activated migration. */
    synchronized List<X509Certificate> trustedCas() throws VRTSAtException {
        List<X509Certificate> cas = new ArrayList<>();
        cas.add(caCert());
        for (String name : new String[] { "new", "old" }) {
            File file = new File(new File(home, "ca"), name + ".pem");
            if (file.isFile() && ("new".equals(name) || migrationState() == 2)) {
                try {
                    cas.add(parseCertificate(read(file)));
                } catch (Exception e) {
                    throw new VRTSAtException(ERR_FAILED, "cannot read " + file + ": " + e);
                }
            }
        }
        return cas;
    }

    String[] trustedCaPems() throws VRTSAtException {
        List<String> pems = new ArrayList<>();
        for (X509Certificate ca : trustedCas()) {
            pems.add(pem(ca));
        }
        return pems.toArray(new String[0]);
    }

    /** 0 no migration, 1 a new CA pending, 2 the new CA activated and the migration not completed. */
    synchronized int migrationState() {
        File dir = new File(home, "ca");
        return new File(dir, "new.pem").isFile() ? 1 : new File(dir, "activated").isFile() ? 2 : 0;
    }

    /** A new CA on a new key pair of that size, pending (it replaces one pending already); its certificate. */
    synchronized String initiateMigration(int keySize) throws VRTSAtException {
        caCert();
        if (migrationState() == 2) {
            throw new VRTSAtException(ERR_FAILED, "a migration is activated and not completed");
        }
        try {
            return pem(newCa(keySize, "new"));
        } catch (Exception e) {
            throw new VRTSAtException(ERR_FAILED, "cannot make a CA of key size " + keySize + ": " + e.getMessage());
        }
    }

    /** The pending CA signs from now on; the one before it stays trusted. */
    synchronized void activateMigration() throws VRTSAtException {
        if (migrationState() != 1) {
            throw new VRTSAtException(ERR_FAILED, "no migration is initiated");
        }
        File dir = new File(home, "ca");
        try {
            caCert();
            Files.move(new File(dir, "ca.pem").toPath(), new File(dir, "old.pem").toPath(),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            Files.move(new File(dir, "ca.key").toPath(), new File(dir, "old.key").toPath(),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            write(new File(dir, "activated"), "");
            Files.move(new File(dir, "new.key").toPath(), new File(dir, "ca.key").toPath());
            Files.move(new File(dir, "new.pem").toPath(), new File(dir, "ca.pem").toPath());
        } catch (IOException e) {
            throw new VRTSAtException(ERR_FAILED, "cannot activate the new CA: " + e.getMessage());
        }
        caCert = null;
        caKey = null;
    }

    synchronized void completeMigration() throws VRTSAtException {
        if (migrationState() != 2) {
            throw new VRTSAtException(ERR_FAILED, "no migration is activated");
        }
        new File(new File(home, "ca"), "activated").delete();
    }

    /** Stops trusting a former CA (the active one cannot be deregistered). */
    synchronized void deregisterCa(String caPem) throws VRTSAtException {
        File dir = new File(home, "ca");
        try {
            X509Certificate ca = parseCertificate(caPem);
            File old = new File(dir, "old.pem");
            if (ca == null || !old.isFile() || !ca.equals(parseCertificate(read(old)))) {
                throw new VRTSAtException(ERR_FAILED, "not a former CA of this broker");
            }
            old.delete();
            new File(dir, "old.key").delete();
        } catch (VRTSAtException e) {
            throw e;
        } catch (Exception e) {
            throw new VRTSAtException(ERR_FAILED, "cannot deregister the CA: " + e.getMessage());
        }
    }

    /** Issues a certificate for the identity on the given key; sans/crlDps may be null. */
    X509Certificate issue(AtUserInfo identity, PublicKey key, long validityMs, GeneralNames sans, String[] crlDps)
            throws VRTSAtException {
        X509Certificate ca = caCert();
        try {
            Date now = new Date();
            X509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(ca, serial(), now,
                    new Date(now.getTime() + validityMs), subjectOf(identity), key);
            b.addExtension(Extension.basicConstraints, true, new BasicConstraints(false));
            b.addExtension(Extension.keyUsage, true,
                    new KeyUsage(KeyUsage.digitalSignature | KeyUsage.keyEncipherment));
            b.addExtension(Extension.extendedKeyUsage, false, new ExtendedKeyUsage(
                    new KeyPurposeId[] { KeyPurposeId.id_kp_serverAuth, KeyPurposeId.id_kp_clientAuth }));
            if (sans != null) {
                b.addExtension(Extension.subjectAlternativeName, false, sans);
            }
            if (crlDps != null && crlDps.length > 0) {
                DistributionPoint[] points = new DistributionPoint[crlDps.length];
                for (int i = 0; i < crlDps.length; i++) {
                    points[i] = new DistributionPoint(new DistributionPointName(
                            new GeneralNames(new GeneralName(GeneralName.uniformResourceIdentifier, crlDps[i]))),
                            null, null);
                }
                b.addExtension(Extension.cRLDistributionPoints, false, new CRLDistPoint(points));
            }
            return toX509(b.build(signer(caKey)));
        } catch (Exception e) {
            throw new VRTSAtException(ERR_FAILED, "failed to issue certificate: " + e);
        }
    }

    byte[] crl(Map<BigInteger, Object[]> revoked, long validityMs) throws VRTSAtException {
        X509Certificate ca = caCert();
        try {
            Date now = new Date();
            X509v2CRLBuilder b = new X509v2CRLBuilder(X500Name.getInstance(ca.getSubjectX500Principal().getEncoded()),
                    now);
            b.setNextUpdate(new Date(now.getTime() + validityMs));
            for (Map.Entry<BigInteger, Object[]> e : revoked.entrySet()) {
                b.addCRLEntry(e.getKey(), (Date) e.getValue()[0], (Integer) e.getValue()[1]);
            }
            b.addExtension(Extension.cRLNumber, false,
                    new org.bouncycastle.asn1.x509.CRLNumber(BigInteger.valueOf(now.getTime())));
            return b.build(signer(caKey)).getEncoded();
        } catch (Exception e) {
            throw new VRTSAtException(ERR_FAILED, "failed to generate CRL: " + e);
        }
    }

    /**
     * Reads a credential (certificate + private key). It must be issued by this CA and hold the key
     * of its certificate; current=true also refuses one outside its validity.
     */
    Object[] parseCredential(String credential, boolean current) throws VRTSAtException {
        X509Certificate cert;
        PrivateKey key;
        try {
            cert = parseCertificate(credential);
            key = parsePrivateKey(credential);
        } catch (Exception e) {
            throw new VRTSAtException(ERR_INVALID_CREDENTIAL, "invalid credential: " + e.getMessage());
        }
        if (cert == null || key == null || !issuedHere(cert) || !holdsKey(key, cert.getPublicKey())) {
            throw new VRTSAtException(ERR_INVALID_CREDENTIAL, "invalid credential");
        }
        if (current) {
            try {
                cert.checkValidity();
            } catch (Exception e) {
                throw new VRTSAtException(ERR_INVALID_CREDENTIAL, "credential expired or not yet valid");
            }
        }
        return new Object[] { cert, key };
    }

    boolean issuedHere(X509Certificate cert) throws VRTSAtException {
        for (X509Certificate ca : trustedCas()) {
            try {
                cert.verify(ca.getPublicKey());
                return true;
            } catch (Exception e) {
                // not this one
            }
        }
        return false;
    }

    static boolean holdsKey(PrivateKey key, PublicKey pub) {
        try {
            String alg = "RSA".equals(key.getAlgorithm()) ? "SHA256withRSA" : "SHA256withECDSA";
            byte[] challenge = new byte[32];
            RANDOM.nextBytes(challenge);
            Signature s = Signature.getInstance(alg);
            s.initSign(key);
            s.update(challenge);
            byte[] sig = s.sign();
            Signature v = Signature.getInstance(alg);
            v.initVerify(pub);
            v.update(challenge);
            return v.verify(sig);
        } catch (Exception e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- identity <-> subject

    static X500Name subjectOf(AtUserInfo identity) {
        X500NameBuilder b = new X500NameBuilder(BCStyle.INSTANCE).addRDN(BCStyle.CN, identity.getUserName())
                .addRDN(BCStyle.OU, nz(identity.getDomainInfo().getDomainType()));
        if (!nz(identity.getDomainInfo().getDomainName()).isEmpty()) {
            b.addRDN(BCStyle.O, identity.getDomainInfo().getDomainName());
        }
        return b.build();
    }

    static AtUserInfo identityOf(X509Certificate cert) {
        X500Name name = X500Name.getInstance(cert.getSubjectX500Principal().getEncoded());
        return new AtUserInfo(new AtDomainInfo(rdn(name, BCStyle.O), rdn(name, BCStyle.OU)), rdn(name, BCStyle.CN), "");
    }

    private static String rdn(X500Name name, org.bouncycastle.asn1.ASN1ObjectIdentifier type) {
        org.bouncycastle.asn1.x500.RDN[] rdns = name.getRDNs(type);
        return rdns.length == 0 ? "" : IETFUtils.valueToString(rdns[0].getFirst().getValue());
    }

    // ---------------------------------------------------------------- PEM / keys

    static KeyPair generateKeyPair(String algorithm, int size) {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance(algorithm);
            g.initialize(size, RANDOM);
            return g.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static int keySize(PublicKey key) {
        if (key instanceof RSAPublicKey) {
            return ((RSAPublicKey) key).getModulus().bitLength();
        }
        if (key instanceof ECPublicKey) {
            return ((ECPublicKey) key).getParams().getCurve().getField().getFieldSize();
        }
        return -1;
    }

    static String pem(Object... objects) {
        StringWriter out = new StringWriter();
        try (JcaPEMWriter w = new JcaPEMWriter(out)) {
            for (Object o : objects) {
                w.writeObject(o);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toString();
    }

    static String credential(X509Certificate cert, PrivateKey key) {
        return pem(cert, new PemObject("PRIVATE KEY", key.getEncoded()));
    }

    /** The first certificate in the PEM text, or null. */
    static X509Certificate parseCertificate(String pemText) throws Exception {
        for (Object o : readPem(pemText)) {
            if (o instanceof X509CertificateHolder) {
                return toX509((X509CertificateHolder) o);
            }
        }
        return null;
    }

    /** The first private key in the PEM text, or null. */
    static PrivateKey parsePrivateKey(String pemText) throws Exception {
        JcaPEMKeyConverter conv = new JcaPEMKeyConverter();
        for (Object o : readPem(pemText)) {
            if (o instanceof PrivateKeyInfo) {
                return conv.getPrivateKey((PrivateKeyInfo) o);
            }
            if (o instanceof PEMKeyPair) {
                return conv.getKeyPair((PEMKeyPair) o).getPrivate();
            }
        }
        return null;
    }

    static List<Object> readPem(String pemText) throws IOException {
        List<Object> objects = new ArrayList<>();
        if (pemText == null) {
            return objects;
        }
        try (PEMParser p = new PEMParser(new StringReader(pemText))) {
            for (Object o = p.readObject(); o != null; o = p.readObject()) {
                objects.add(o);
            }
        }
        return objects;
    }

    static String sha256Hex(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    static void write(File f, String text) throws IOException {
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** A principal's string id: name@domain, lower case (just the name when the domain is empty). */
    static String idOf(String name, String domainName) {
        return (nz(domainName).isEmpty() ? name : name + "@" + domainName).toLowerCase();
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    private static BigInteger serial() {
        BigInteger s;
        do {
            s = new BigInteger(63, RANDOM);
        } while (s.signum() == 0);
        return s;
    }

    private static ContentSigner signer(PrivateKey key) throws Exception {
        return new JcaContentSignerBuilder("SHA256withRSA").build(key);
    }

    private static X509Certificate toX509(X509CertificateHolder holder) throws Exception {
        return new JcaX509CertificateConverter().getCertificate(holder);
    }
}
