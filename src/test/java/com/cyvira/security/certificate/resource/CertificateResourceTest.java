package com.cyvira.security.certificate.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.junit.Test;

/**
 * The jobs of /security that hosts call before they have a certificate (CertificateResource: ping, server time,
 * the CA certificate, the certificate request), the signing of a user's certificate by the sign-in stand-in's CA
 * (the web server's certificate under nbwmc), the client certificate the HTTPS connector asks for, and the external
 * certificates of the hosts (ExternalCertResource).
 */
public class CertificateResourceTest {

    private static final String JSON = RunningWebapp.VERSIONED_JSON;

    @Test
    public void pingAndServerTimeAnswerWithoutSignIn() throws Exception {
        Answer ping = RunningWebapp.call("GET", "/security/ping", null, null, "text/plain");
        Answer time = RunningWebapp.call("GET", "/security/servertime", null, null, JSON);

        assertEquals(ping.toString(), 200, ping.status);
        assertEquals(time.toString(), 200, time.status);
        assertTrue(time.body, time.body.matches("(?s).*\\d{4}.*"));
    }

    @Test
    public void aCertificateRequestWithoutItsFieldsIsRefused() throws Exception {
        Answer answer = RunningWebapp.call("POST", "/security/certificates", "{}", null, "application/json");

        assertEquals(answer.toString(), 400, answer.status);
    }

    private static final char[] PASSWORD = "key".toCharArray();

    /** A key store holding KEYS' private key with CERTIFICATE. */
    private static KeyStore keyStore(KeyPair keys, X509Certificate certificate) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setKeyEntry("user", keys.getPrivate(), PASSWORD, new Certificate[] {certificate});
        return store;
    }

    /** The certificate the sign-user-certificate job signs for the request of KEYS (a CSR), or fails. */
    private static X509Certificate signedUserCertificate(KeyPair keys) throws Exception {
        StringWriter csr = new StringWriter();
        try (JcaPEMWriter writer = new JcaPEMWriter(csr)) {
            writer.writeObject(new JcaPKCS10CertificationRequestBuilder(new X500Name("CN=" + RunningWebapp.USER),
                    keys.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
        }
        String body = new ObjectMapper().createObjectNode().set("data", new ObjectMapper().createObjectNode()
                .put("type", "userCertificateSigningRequest").set("attributes",
                        new ObjectMapper().createObjectNode().put("csr", csr.toString()))).toString();
        Answer signed = RunningWebapp.call("POST", "/security/sign-user-certificate", body, RunningWebapp.token(),
                "application/vnd.cyvira+json;version=5.0");
        assertEquals(signed.toString(), 200, signed.status);
        String pem = new ObjectMapper().readTree(signed.body).at("/data/attributes/certificate").asText();
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(pem.getBytes(StandardCharsets.UTF_8)));
    }

    private static KeyPair keyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    @Test
    public void userCertificatesAreSignedByTheSignInCa() throws Exception {
        X509Certificate first = signedUserCertificate(keyPair());
        X509Certificate second = signedUserCertificate(keyPair());

        assertTrue(first.getSubjectX500Principal().getName(), first.getSubjectX500Principal().getName()
                .contains("CN=" + RunningWebapp.USER));
        assertTrue(second.getSerialNumber() + "", !first.getSerialNumber().equals(second.getSerialNumber()));
        assertEquals(first.getIssuerX500Principal(), second.getIssuerX500Principal());
    }

    @Test
    public void aUserCertificateRequestWithoutItsCsrIsRefused() throws Exception {
        Answer signed = RunningWebapp.call("POST", "/security/sign-user-certificate",
                "{\"data\":{\"type\":\"userCertificateSigningRequest\",\"attributes\":{\"csr\":\"\"}}}",
                RunningWebapp.token(), "application/vnd.cyvira+json;version=5.0");
        assertEquals(signed.toString(), 400, signed.status);
    }

    @Test
    public void theConnectorTakesClientCertificatesOfTheSignInCaOnly() throws Exception {
        Answer without = RunningWebapp.callWithCertificate("POST", "/loginwithcert", null, null,
                RunningWebapp.VERSIONED_JSON, null, null);
        assertEquals(without.toString(), 401, without.status);

        // a certificate of the sign-in CA reaches the sign-in, which knows no host of it
        KeyPair keys = keyPair();
        X509Certificate signed = signedUserCertificate(keys);
        Answer user = RunningWebapp.callWithCertificate("POST", "/loginwithcert", null, null,
                RunningWebapp.VERSIONED_JSON, keyStore(keys, signed), PASSWORD);
        assertEquals(user.toString(), 401, user.status);

        // one that only names the sign-in CA as its issuer is refused when the connection is made
        Date now = new Date();
        X509Certificate foreign = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                X500Name.getInstance(signed.getIssuerX500Principal().getEncoded()), BigInteger.ONE, now,
                new Date(now.getTime() + 60000), new X500Name("CN=" + RunningWebapp.USER), keys.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
        try {
            RunningWebapp.callWithCertificate("POST", "/loginwithcert", null, null, RunningWebapp.VERSIONED_JSON,
                    keyStore(keys, foreign), PASSWORD);
            fail("a certificate of another CA was taken");
        } catch (IOException refused) {
            // the TLS handshake fails
        }
    }

    @Test
    public void aHostCertificateForAnAddressNotTheHostsIsRefused() throws Exception {
        StringWriter csr = new StringWriter();
        KeyPair keys = keyPair();
        try (JcaPEMWriter writer = new JcaPEMWriter(csr)) {
            writer.writeObject(new JcaPKCS10CertificationRequestBuilder(new X500Name("CN=host1.example.test"),
                    keys.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
        }
        String body = new ObjectMapper().createObjectNode().set("hostInfo", new ObjectMapper().createObjectNode()
                .put("hostName", "host1.example.test").put("csr", csr.toString())
                .set("hostAlias", new ObjectMapper().createArrayNode().add("host1.example.test"))).toString();
        Answer answer = RunningWebapp.call("POST", "/security/certificates", body, RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 400, answer.status);
        assertTrue(answer.body, answer.body.contains("PeerIpMisMatch"));
    }

    @Test
    public void anExternalCertificateSubjectOfAWrongFormatIsAnInvalidRequest() throws Exception {
        Answer answer = RunningWebapp.call("GET", "/security/external-certificates/no-such-host", null,
                RunningWebapp.token(), JSON);

        assertEquals(answer.toString(), 400, answer.status);
        assertTrue(answer.body, answer.body.contains("\"errorCode\":8731"));
    }

    @Test
    public void anAdministratorMayNotEnrollAHostCertificate() throws Exception {
        Answer answer = RunningWebapp.call("POST", "/security/external-certificates/enroll",
                "{\"data\":{\"type\":\"certificateEnrollmentRequest\",\"attributes\":{}}}", RunningWebapp.token(), JSON);

        assertEquals(answer.toString(), 401, answer.status);
        assertTrue(answer.body, answer.body.contains("\"errorCode\":160"));
    }
}
