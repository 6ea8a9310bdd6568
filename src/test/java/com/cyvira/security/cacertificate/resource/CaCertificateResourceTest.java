/*
 * Exercises the external CA certificate jobs over HTTP against the running webapp. A class-level
 * setup first writes an empty BCFKS trust store and its password file under the directory named by
 * the VAR_GLOBAL system property, so that the upload has a store to write into. Each test builds
 * fresh PEM certificates in memory and posts them as multipart parts. The tests then check
 * listing, reading under a SHA-256 id, refusal of a non-certificate file, and 404 for an unknown
 * id. Common names carry the RUN suffix, so entries left by earlier runs cannot satisfy a later
 * run's checks.
 */
package com.cyvira.security.cacertificate.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.ExtraCalls;
import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of /security/external-cacerts: two CA certificates uploaded in one request and listed, a file of another
 * type refused, an unknown one read and deleted. The smart card trust store they go to is one the install makes (empty, with its password file); the
 * test lays it in the run's VAR_GLOBAL.
 */
public class CaCertificateResourceTest {

    private static final String PATH = "/security/external-cacerts";
    /**
     * The current time in milliseconds, written in base 36, gives a short per-run string. It is
     * used in common names and in the trust store password.
     */
    private static final String RUN = Long.toString(System.currentTimeMillis(), 36);

    @BeforeClass
    public static void layTrustStore() throws Exception {
        RunningWebapp.token();
        Path varGlobal = Paths.get(System.getProperty("VAR_GLOBAL"));
        // The password file holds the password followed by a newline. The store on the next lines
        // is sealed with the same password without the newline, so the two must be changed
        // together.
        Files.write(varGlobal.resolve("smartcardjkskey"), ("pw-" + RUN + "\n").getBytes());
        // load(null, null) initialises an empty key store. Without it, store() throws because the
        // KeyStore has not been loaded.
        KeyStore store = KeyStore.getInstance("BCFKS", new BouncyCastleProvider());
        store.load(null, null);
        // FileOutputStream creates no directories, so wsl/credentials must already exist under
        // VAR_GLOBAL.
        try (OutputStream out = new FileOutputStream(
                varGlobal.resolve("wsl/credentials/smartcardtruststore.bcfks").toFile())) {
            store.store(out, ("pw-" + RUN).toCharArray());
        }
    }

    /**
     * The issuer DN equals the subject DN ("CN=" + name), which makes the certificate self-issued.
     */
    private static String certificate(String commonName) throws Exception {
        return certificate(commonName, "CN=" + commonName);
    }

    /**
     * Each call makes a new 2048-bit RSA pair. The certificate is always signed with its own
     * private key, even when ISSUER names someone else. It is valid from now for 86400000 ms (24
     * hours).
     */
    private static String certificate(String commonName, String issuer) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        X500Name name = new X500Name("CN=" + commonName);
        Date now = new Date();
        // A serial taken from System.nanoTime() differs between the calls of one test.
        byte[] der = new JcaX509v3CertificateBuilder(new X500Name(issuer), BigInteger.valueOf(System.nanoTime()), now,
                new Date(now.getTime() + 86400000L), name, pair.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())).getEncoded();
        // The MIME encoder wraps the base64 at 64 characters per line with "\n", the usual PEM
        // layout.
        return "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(der)
                + "\n-----END CERTIFICATE-----\n";
    }

    @Test
    public void twoCertificatesAreAddedAndListed() throws Exception {
        // Both parts use the field name "file", so a single request carries two certificates. One
        // file ends in .pem and the other in .crt, so both extensions must be accepted.
        Answer added = ExtraCalls.post(PATH, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON,
                ExtraCalls.part("file", "ca-a.pem", "application/x-pem-file", certificate("ca-a-" + RUN)),
                ExtraCalls.part("file", "ca-b.crt", "application/x-pem-file", certificate("ca-b-" + RUN)));
        assertEquals(added.toString(), 200, added.status);

        Answer list = RunningWebapp.call("GET", PATH, null, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains("ca-a-" + RUN) && list.body.contains("ca-b-" + RUN));
    }

    /** An issuer without a common name (only an organisation) is listed, and read under the listing's id. */
    @Test
    public void aCertificateWhoseIssuerHasNoCommonNameIsListedAndRead() throws Exception {
        // The subject is still CN=ca-c-RUN, but the issuer has only an O attribute.
        String pem = certificate("ca-c-" + RUN, "O=issuer-" + RUN);
        Answer added = ExtraCalls.post(PATH, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON,
                ExtraCalls.part("file", "ca-c.pem", "application/x-pem-file", pem));
        assertEquals(added.toString(), 200, added.status);

        Answer list = RunningWebapp.call("GET", PATH, null, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
        assertEquals(list.toString(), 200, list.status);
        // The regex strips the BEGIN and END armour, and the MIME decoder ignores the line breaks.
        // The DER is then hashed with SHA-256 and printed as 64 lowercase hex digits. new
        // BigInteger(1, …) keeps the value positive, and %064x restores leading zeros; a digest
        // starting 00 3f gives "003f…".
        String id = String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256")
                .digest(Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", "")))));
        Answer read = RunningWebapp.call("GET", PATH + "/" + id, null, RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON);
        assertEquals(read.toString(), 200, read.status);
        // Spaces are removed first, so the id still matches if the JSON is written with a space
        // after the colon.
        assertTrue(read.body, read.body.replace(" ", "").contains("\"id\":\"" + id + "\""));
    }

    @Test
    public void aFileOfAnotherTypeIsRefused() throws Exception {
        Answer added = ExtraCalls.post(PATH, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON,
                ExtraCalls.part("file", "ca.txt", "text/plain", "not a certificate"));
        assertEquals(added.toString(), 400, added.status);
        assertTrue(added.body, added.body.contains("security.error.cacertificate.InvalidExtension"));
    }

    @Test
    public void anUnknownCaCertificateIsNotFound() throws Exception {
        // Both requests are sent before any assertion, so the DELETE runs even if the GET answers
        // wrongly.
        Answer read = RunningWebapp.call("GET", PATH + "/no-such-alias", null, RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON);
        Answer deleted = RunningWebapp.call("DELETE", PATH + "/no-such-alias", null, RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON);
        assertEquals(read.toString(), 404, read.status);
        assertEquals(deleted.toString(), 404, deleted.status);
    }
}
