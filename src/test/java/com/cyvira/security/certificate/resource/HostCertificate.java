package com.cyvira.security.certificate.resource;

import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

/**
 * A host's certificate as a host gets it: the certificate request job (POST /security/certificates) with a token of
 * the token job and a certificate signing request of the host's key pair; the sign-in with it (/loginwithcert).
 */
public final class HostCertificate {

    /**
     * Every key store built by keyStore uses this password, and callers pass the same one to
     * callWithCertificate.
     */
    static final char[] PASSWORD = "key".toCharArray();
    private static final ObjectMapper JSON = new ObjectMapper();

    public final String hostName;
    public final KeyPair keys;
    public final X509Certificate certificate;
    public final String hostId;

    private HostCertificate(String hostName, KeyPair keys, X509Certificate certificate, String hostId) {
        this.hostName = hostName;
        this.keys = keys;
        this.certificate = certificate;
        this.hostId = hostId;
    }

    /** The certificate issued to HOSTNAME for a new key pair, with a token made for it; fails unless issued. */
    public static HostCertificate issue(String hostName) throws Exception {
        // System.nanoTime keeps token names distinct across the issues made in one run;
        // allowedCount 1 lets each token serve a single certificate request.
        Answer token = RunningWebapp.call("POST", "/security/securitytokens", "{\"tokenName\":\"tok" + System.nanoTime()
                + "\",\"allowedCount\":1,\"validFor\":3600,\"type\":0}", RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON);
        assertEquals(token.toString(), 201, token.status);
        KeyPair keys = keyPair();
        ObjectNode request = request(hostName, keys)
                .put("registrationToken", JSON.readTree(token.body).findValue("tokenValue").asText());
        // No token header is sent; the host authenticates only by the registrationToken in the
        // body.
        Answer issued = RunningWebapp.call("POST", "/security/certificates", request.toString(), null,
                "application/json");
        assertEquals(issued.toString(), 200, issued.status);
        return new HostCertificate(hostName, keys, certificate(JSON.readTree(issued.body).get("certificate").asText()),
                JSON.readTree(issued.body).get("hostId").asText());
    }

    /** The certificate request of HOSTNAME for KEYS: its host information with a CSR. */
    static ObjectNode request(String hostName, KeyPair keys) throws Exception {
        StringWriter csr = new StringWriter();
        try (JcaPEMWriter writer = new JcaPEMWriter(csr)) {
            // The CSR's CN, hostName and the single hostAlias all repeat the same host name.
            writer.writeObject(new JcaPKCS10CertificationRequestBuilder(new X500Name("CN=" + hostName),
                    keys.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
        }
        ObjectNode request = JSON.createObjectNode();
        request.set("hostInfo", JSON.createObjectNode().put("hostName", hostName).put("csr", csr.toString())
                .set("hostAlias", JSON.createArrayNode().add(hostName)));
        return request;
    }

    static X509Certificate certificate(String pem) throws Exception {
        // The PEM text is parsed directly, because CertificateFactory for X.509 reads Base64
        // between BEGIN/END lines as well as DER.
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(pem.getBytes(StandardCharsets.UTF_8)));
    }

    static KeyPair keyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    /** A key store holding KEYS' private key with CERTIFICATE (its password PASSWORD). */
    static KeyStore keyStore(KeyPair keys, X509Certificate certificate) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        // load(null, null) starts an empty store; setKeyEntry throws KeyStoreException on a store
        // that was never loaded.
        store.load(null, null);
        // The chain holds only the leaf certificate, without the CA, so the server must already
        // know the issuer.
        store.setKeyEntry("key", keys.getPrivate(), PASSWORD, new Certificate[] {certificate});
        return store;
    }

    /** The serial number the jobs take in their paths. */
    public long serial() {
        // The jobs' paths take the serial as a decimal long.
        return certificate.getSerialNumber().longValue();
    }

    /** The answer to the sign-in of the host with its certificate. */
    public Answer signIn() throws Exception {
        return RunningWebapp.callWithCertificate("POST", "/loginwithcert", null, null, RunningWebapp.VERSIONED_JSON,
                keyStore(keys, certificate), PASSWORD);
    }
}
