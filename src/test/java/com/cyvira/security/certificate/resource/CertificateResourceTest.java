/*
 * Drives the /security jobs for host certificates, user certificates, the CRL and external
 * certificates over HTTP against the running webapp. Most tests get fresh hosts from
 * HostCertificate.issue and pass the returned serial or hostId to later calls. The revoke and crl
 * helpers are shared by the tests of revocation state, CRL contents and enrolment refusal.
 * signedUserCertificate supplies certificates of the sign-in CA for the connector test. Calls that
 * present a client certificate use a PKCS12 store built from the keys; a refused TLS handshake
 * shows up as an IOException.
 */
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
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.security.KeyPair;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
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
 * the CA certificate, the certificate request), the host certificates (listed, read, renewed by the host signed in
 * with one, revoked), the signing of a user's certificate by the sign-in stand-in's CA
 * (the web server's certificate under nbwmc), the client certificate the HTTPS connector asks for, and the external
 * certificates of the hosts (ExternalCertResource).
 */
public class CertificateResourceTest {

    /**
     * The versioned media type used by most jobs. The certificate request calls below send plain
     * "application/json" instead.
     */
    private static final String JSON = RunningWebapp.VERSIONED_JSON;

    @Test
    public void pingAndServerTimeAnswerWithoutSignIn() throws Exception {
        // No token is passed to either call, and ping asks for text/plain.
        Answer ping = RunningWebapp.call("GET", "/security/ping", null, null, "text/plain");
        Answer time = RunningWebapp.call("GET", "/security/servertime", null, null, JSON);

        assertEquals(ping.toString(), 200, ping.status);
        assertEquals(time.toString(), 200, time.status);
        // (?s) lets "." match newlines, so the body passes if it holds four digits in a row
        // anywhere.
        assertTrue(time.body, time.body.matches("(?s).*\\d{4}.*"));
    }

    @Test
    public void aCertificateRequestWithoutItsFieldsIsRefused() throws Exception {
        // Sent without a token and with an empty object for a body.
        Answer answer = RunningWebapp.call("POST", "/security/certificates", "{}", null, "application/json");

        assertEquals(answer.toString(), 400, answer.status);
    }

    @Test
    public void hostCertificatesAreIssuedListedAndReadBySerial() throws Exception {
        HostCertificate first = HostCertificate.issue("issued1.example.test");
        HostCertificate second = HostCertificate.issue("issued2.example.test");

        Answer list = RunningWebapp.call("GET", "/security/certificates", null, RunningWebapp.token(), JSON);
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains(first.hostId) && list.body.contains(second.hostId));
        Answer read = RunningWebapp.call("GET", "/security/certificates/" + second.serial(), null,
                RunningWebapp.token(), JSON);
        assertEquals(read.toString(), 200, read.status);
        // A freshly issued certificate reads with state 1; after revocation the same read shows
        // state 2 (see the renew test).
        assertTrue(read.body, read.body.contains("\"hostName\":\"issued2.example.test\"")
                && read.body.contains("\"state\":1"));
    }

    @Test
    public void aHostSignsInWithItsCertificateRenewsItAndItIsRevoked() throws Exception {
        HostCertificate host = HostCertificate.issue("renewing.example.test");
        // The token in this sign-in's answer is the one the renew call uses, not the
        // administrator's.
        Answer signedIn = host.signIn();
        assertEquals(signedIn.toString(), 200, signedIn.status);

        // Renewal sends a new CSR for the same key pair to the path of the current serial.
        Answer renewed = RunningWebapp.call("POST", "/security/certificates/" + host.serial() + "/renew",
                HostCertificate.request(host.hostName, host.keys).toString(),
                new ObjectMapper().readTree(signedIn.body).get("token").asText(), "application/json");
        assertEquals(renewed.toString(), 200, renewed.status);
        // The renewed certificate has its own serial, parsed from the returned PEM. That new
        // serial is the one revoked and read, not host.serial().
        long serial = HostCertificate.certificate(new ObjectMapper().readTree(renewed.body).get("certificate").asText())
                .getSerialNumber().longValue();
        revoke(serial);
        Answer read = RunningWebapp.call("GET", "/security/certificates/" + serial, null, RunningWebapp.token(), JSON);
        assertTrue(read.body, read.body.contains("\"state\":2") && read.body.contains(host.hostId));
    }

    /** Revokes the host certificate SERIAL (key compromise), or fails. */
    private static void revoke(long serial) throws Exception {
        // The body carries both the reason code and the target state 2.
        Answer revoked = RunningWebapp.call("POST", "/security/certificates/" + serial + "/revoke",
                "{\"revocationReason\":1,\"state\":2}", RunningWebapp.token(), JSON);
        assertEquals(revoked.toString(), 200, revoked.status);
    }

    @Test
    public void issuedCertificatesAreCurrentAndARevokedOneIsInTheCrl() throws Exception {
        HostCertificate first = HostCertificate.issue("current1.example.test");
        HostCertificate second = HostCertificate.issue("current2.example.test");
        Answer current = RunningWebapp.call("GET", "/security/certificates/current", null, RunningWebapp.token(), JSON);
        assertTrue(current.body, current.body.contains(first.hostId) && current.body.contains(second.hostId));

        revoke(first.serial());
        // force_generate builds a new CRL that must list only the revoked serial. The plain read
        // that follows must then serve a CRL that also holds it.
        X509CRL generated = crl("/security/certificates/crl/force_generate");
        assertTrue(generated.toString(), generated.getRevokedCertificate(first.certificate.getSerialNumber()) != null
                && generated.getRevokedCertificate(second.certificate.getSerialNumber()) == null);
        X509CRL read = crl("/security/certificates/crl");
        assertTrue(read.toString(), read.getRevokedCertificate(first.certificate.getSerialNumber()) != null);
    }

    /** The CRL (DER) the job at PATH answers the signed-in user, or fails. */
    private static X509CRL crl(String path) throws Exception {
        // The answer is read with ofByteArray so that the DER bytes reach CertificateFactory
        // unchanged. The token goes as the Authorization header exactly as returned by token().
        HttpResponse<byte[]> answer = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(
                RunningWebapp.base() + path)).header("Authorization", RunningWebapp.token())
                .header("Accept", "application/pkix-crl").build(), BodyHandlers.ofByteArray());
        assertEquals(path, 200, answer.statusCode());
        return (X509CRL) CertificateFactory.getInstance("X.509").generateCRL(new ByteArrayInputStream(answer.body()));
    }

    @Test
    public void anUnknownSerialIsNotFound() throws Exception {
        // Serial 12345 is taken to be one that was never issued.
        Answer read = RunningWebapp.call("GET", "/security/certificates/12345", null, RunningWebapp.token(), JSON);

        assertEquals(read.toString(), 404, read.status);
        assertTrue(read.body, read.body.contains("\"errorCode\":5963"));
    }

    /** The certificate the sign-user-certificate job signs for the request of KEYS (a CSR), or fails. */
    private static X509Certificate signedUserCertificate(KeyPair keys) throws Exception {
        // The CSR subject is CN=USER, which the test below checks in the signed certificate's
        // subject.
        StringWriter csr = new StringWriter();
        try (JcaPEMWriter writer = new JcaPEMWriter(csr)) {
            writer.writeObject(new JcaPKCS10CertificationRequestBuilder(new X500Name("CN=" + RunningWebapp.USER),
                    keys.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
        }
        // Builds {"data":{"type":…,"attributes":{"csr":PEM}}}.
        String body = new ObjectMapper().createObjectNode().set("data", new ObjectMapper().createObjectNode()
                .put("type", "userCertificateSigningRequest").set("attributes",
                        new ObjectMapper().createObjectNode().put("csr", csr.toString()))).toString();
        // This job is called with version 5.0 of the media type rather than VERSIONED_JSON.
        Answer signed = RunningWebapp.call("POST", "/security/sign-user-certificate", body, RunningWebapp.token(),
                "application/vnd.cyvira+json;version=5.0");
        assertEquals(signed.toString(), 200, signed.status);
        // The JSON pointer reads data.attributes.certificate. A missing node gives "" from
        // asText(), and the certificate parse then throws.
        return HostCertificate.certificate(new ObjectMapper().readTree(signed.body).at("/data/attributes/certificate")
                .asText());
    }

    @Test
    public void userCertificatesAreSignedByTheSignInCa() throws Exception {
        // Two key pairs give two requests. Their certificates must differ in serial but share the
        // issuer.
        X509Certificate first = signedUserCertificate(HostCertificate.keyPair());
        X509Certificate second = signedUserCertificate(HostCertificate.keyPair());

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
        // A null key store and password present no client certificate. The handshake still
        // succeeds and the sign-in answers 401.
        Answer without = RunningWebapp.callWithCertificate("POST", "/loginwithcert", null, null,
                RunningWebapp.VERSIONED_JSON, null, null);
        assertEquals(without.toString(), 401, without.status);

        // a certificate of the sign-in CA reaches the sign-in, which knows no host of it
        KeyPair keys = HostCertificate.keyPair();
        X509Certificate signed = signedUserCertificate(keys);
        Answer user = RunningWebapp.callWithCertificate("POST", "/loginwithcert", null, null,
                RunningWebapp.VERSIONED_JSON, HostCertificate.keyStore(keys, signed), HostCertificate.PASSWORD);
        assertEquals(user.toString(), 401, user.status);

        // one that only names the sign-in CA as its issuer is refused when the connection is made
        Date now = new Date();
        // The issuer DN is copied byte for byte from the real certificate, the serial is 1 and the
        // validity is 60000 ms. The certificate is signed by the user's own key, so its signature
        // does not verify against the sign-in CA.
        X509Certificate foreign = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                X500Name.getInstance(signed.getIssuerX500Principal().getEncoded()), BigInteger.ONE, now,
                new Date(now.getTime() + 60000), new X500Name("CN=" + RunningWebapp.USER), keys.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
        try {
            RunningWebapp.callWithCertificate("POST", "/loginwithcert", null, null, RunningWebapp.VERSIONED_JSON,
                    HostCertificate.keyStore(keys, foreign), HostCertificate.PASSWORD);
            fail("a certificate of another CA was taken");
        } catch (IOException refused) {
            // the TLS handshake fails
        }
    }

    @Test
    public void aHostCertificateForAnAddressNotTheHostsIsRefused() throws Exception {
        // The request names host1.example.test and is sent from the test's own connection with the
        // administrator token. The refusal body must name PeerIpMisMatch.
        String body = HostCertificate.request("host1.example.test", HostCertificate.keyPair()).toString();
        Answer answer = RunningWebapp.call("POST", "/security/certificates", body, RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 400, answer.status);
        assertTrue(answer.body, answer.body.contains("PeerIpMisMatch"));
    }

    @Test
    public void anExternalCertificateSubjectOfAWrongFormatIsAnInvalidRequest() throws Exception {
        // "no-such-host" is not a DN, so the answer is 400 with the given code rather than 404.
        Answer answer = RunningWebapp.call("GET", "/security/external-certificates/no-such-host", null,
                RunningWebapp.token(), JSON);

        assertEquals(answer.toString(), 400, answer.status);
        assertTrue(answer.body, answer.body.contains("\"errorCode\":8731"));
    }

    @Test
    public void aSubjectMappedToAHostReadsBackWithItsTimes() throws Exception {
        HostCertificate host = HostCertificate.issue("mapped.example.test");
        // Maps the subject "CN=mapped.example.test,O=Test" to the issued host's id; creation
        // answers 201.
        Answer mapped = RunningWebapp.call("POST", "/security/external-certificates", "{\"data\":{\"type\":"
                + "\"externalCertificateEntryRequest\",\"attributes\":{\"hostId\":\"" + host.hostId
                + "\",\"subjectName\":\"CN=mapped.example.test,O=Test\"}}}", RunningWebapp.token(), JSON);
        assertEquals(mapped.toString(), 201, mapped.status);

        // The subject goes into the path as is, with its "=" and "," unencoded.
        Answer read = RunningWebapp.call("GET", "/security/external-certificates/CN=mapped.example.test,O=Test", null,
                RunningWebapp.token(), JSON);
        assertEquals(read.toString(), 200, read.status);
        // The fields are matched as the server spells them, createOn and updatedOn.
        assertTrue(read.body, read.body.contains(host.hostId) && read.body.contains("\"createOn\":\"")
                && read.body.contains("\"updatedOn\":\""));
    }

    /** The answer to the enrolment pre-check of HOST with its certificate, without a token. */
    private static Answer enrollmentPreCheck(HostCertificate host) throws Exception {
        // Only the client certificate authenticates this call, with no token. preCheck is true.
        return RunningWebapp.callWithCertificate("POST", "/security/external-certificates/enroll",
                "{\"data\":{\"type\":\"certificateEnrollmentRequest\",\"attributes\":{\"hostName\":\"" + host.hostName
                        + "\",\"preCheck\":true}}}", null, JSON, HostCertificate.keyStore(host.keys, host.certificate),
                HostCertificate.PASSWORD);
    }

    @Test
    public void aHostEnrollsWithItsCertificateUntilItIsRevoked() throws Exception {
        HostCertificate first = HostCertificate.issue("enrolling1.example.test");
        HostCertificate second = HostCertificate.issue("enrolling2.example.test");
        // Before revocation the pre-check gives 201, and afterwards 401 with code 8761. The second
        // host, never revoked, still gets 201, so the refusal is tied to the revoked certificate
        // alone.
        Answer before = enrollmentPreCheck(first);
        assertEquals(before.toString(), 201, before.status);

        revoke(first.serial());
        Answer after = enrollmentPreCheck(first);
        assertEquals(after.toString(), 401, after.status);
        assertTrue(after.body, after.body.contains("\"errorCode\":8761"));
        Answer other = enrollmentPreCheck(second);
        assertEquals(other.toString(), 201, other.status);
    }

    @Test
    public void anAdministratorMayNotEnrollAHostCertificate() throws Exception {
        // With the administrator's token and empty attributes, enrolment is refused with 401.
        Answer answer = RunningWebapp.call("POST", "/security/external-certificates/enroll",
                "{\"data\":{\"type\":\"certificateEnrollmentRequest\",\"attributes\":{}}}", RunningWebapp.token(), JSON);

        assertEquals(answer.toString(), 401, answer.status);
        assertTrue(answer.body, answer.body.contains("\"errorCode\":160"));
    }
}
