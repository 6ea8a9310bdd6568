/*
 * Integration tests of the single sign-on endpoints of a running web application, called over HTTP
 * with a token from RunningWebapp. They cover listing and paging identity providers, refusing
 * malformed requests, and the life cycle of the SAML key pair in two forms. One form is generated
 * from the certificate authority; the other is taken from certificate and key files that the test
 * makes with Bouncy Castle. The key pair tests also look for the key store file under the
 * directory in the VAR_GLOBAL system property, so the server must write to a file system the test
 * can read.
 */
package com.cyvira.security.sso.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.StringWriter;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.util.io.pem.PemObject;
import org.junit.Test;

/**
 * The single sign-on set-up: the identity providers (IdpConfigResource), the SAML key pair made from the CA's
 * (SamlCertConfigResource) or an external one (SamlECACertConfigResource).
 */
public class SingleSignOnConfigResourcesTest {

    private static final String JSON = RunningWebapp.VERSIONED_JSON;

    @Test
    public void theIdentityProvidersAreListedAndAnUnknownOneIsNotFound() throws Exception {
        String token = RunningWebapp.token();
        Answer list = RunningWebapp.call("GET", "/security/identity-providers", null, token, JSON);
        Answer unknown = RunningWebapp.call("GET", "/security/identity-providers/no-such-idp", null, token, JSON);

        assertEquals(list.toString(), 200, list.status);
        // This only checks that a data member exists; the list of providers may be empty.
        assertTrue(list.body, list.body.contains("\"data\""));
        assertEquals(unknown.toString(), 404, unknown.status);
    }

    @Test
    public void aPageOfIdentityProvidersCountsThemAllAndLeadsToTheNextPage() throws Exception {
        String token = RunningWebapp.token();
        // %s takes the provider id, which the POSTs fill in and the DELETEs in finally name again.
        String idp = "{\"data\":{\"type\":\"idpConfiguration\",\"id\":\"%s\",\"attributes\":{\"idpMetadata\":\"bWV0YWRhdGE=\","
                + "\"enable\":false}}}";
        // The deletes in finally run even when an assertion fails, so a rerun can create the same
        // ids. Their statuses are not checked, so they also pass when creation failed.
        try {
            assertEquals(201, RunningWebapp.call("POST", "/security/identity-providers", String.format(idp, "pagedidp1"),
                    token, JSON).status);
            assertEquals(201, RunningWebapp.call("POST", "/security/identity-providers", String.format(idp, "pagedidp2"),
                    token, JSON).status);
            // page[limit]=1 with the brackets percent-encoded, so one provider per page.
            Answer page = RunningWebapp.call("GET", "/security/identity-providers?page%5Blimit%5D=1", null, token, JSON);

            assertEquals(page.toString(), 200, page.status);
            JsonNode pagination = new ObjectMapper().readTree(page.body).at("/meta/pagination");
            // count is the total of all providers, not of the page, so it is at least the two made
            // here. With one item per page the following page starts at 1.
            assertTrue(page.body, pagination.get("count").asLong() >= 2);
            assertEquals(page.body, 1, pagination.get("next").asLong());
        } finally {
            RunningWebapp.call("DELETE", "/security/identity-providers/pagedidp1", null, token, JSON);
            RunningWebapp.call("DELETE", "/security/identity-providers/pagedidp2", null, token, JSON);
        }
    }

    @Test
    public void anIdentityProviderWithoutNameIsRefused() throws Exception {
        // The body has attributes but no id, and the request is refused with 400.
        Answer answer = RunningWebapp.call("POST", "/security/identity-providers",
                "{\"data\":{\"type\":\"idpConfiguration\",\"attributes\":{\"idpType\":\"SAML\"}}}",
                RunningWebapp.token(), JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }

    @Test
    public void anExternalSamlKeyPairOfAnUnknownTypeIsRefused() throws Exception {
        // An unknown resource type is refused with 400, and the body carries error code 8657.
        Answer answer = RunningWebapp.call("POST", "/security/saml-external-certificates",
                "{\"data\":{\"type\":\"noSuchSamlCertificate\",\"attributes\":{}}}", RunningWebapp.token(), JSON);

        assertEquals(answer.toString(), 400, answer.status);
        assertTrue(answer.body, answer.body.contains("\"errorCode\":8657"));
    }

    @Test
    public void theSamlKeyPairJobsNeedASignIn() throws Exception {
        // A null token means no sign-in, and both deletes answer 401.
        assertEquals(401, RunningWebapp.call("DELETE", "/security/saml-certificates", null, null, JSON).status);
        assertEquals(401, RunningWebapp.call("DELETE", "/security/saml-external-certificates", null, null, JSON).status);
    }

    @Test
    public void theSamlKeyPairIsMadeFromTheCaOnceThenOnlyByForceAndRenewedAndDeleted() throws Exception {
        String token = RunningWebapp.token();
        String body = "{\"data\":{\"type\":\"NBCAConfiguredSamlCertificate\",\"attributes\":{\"force\":%s}}}";
        File keyStore = new File(System.getProperty("VAR_GLOBAL"), "wsl/credentials/nbwebsaml.bcfks");
        // Deleting first means the non-forced create below starts from no key pair, whatever
        // earlier runs left. Its status is not checked.
        RunningWebapp.call("DELETE", "/security/saml-certificates", null, token, JSON);
        Answer made = RunningWebapp.call("POST", "/security/saml-certificates", String.format(body, false), token, JSON);
        // Both files are checked right after the create, before later calls can change them. The
        // result is kept and asserted only after every call has run.
        boolean written = keyStore.isFile() && new File(System.getProperty("VAR_GLOBAL"), "samljkskey").isFile();
        // A second non-forced create must give 409, while force true replaces the key pair with
        // 204.
        Answer again = RunningWebapp.call("POST", "/security/saml-certificates", String.format(body, false), token, JSON);
        Answer forced = RunningWebapp.call("POST", "/security/saml-certificates", String.format(body, true), token, JSON);
        Answer renewed = RunningWebapp.call("POST", "/security/saml-certificates/renew", null, token, JSON);
        Answer deleted = RunningWebapp.call("DELETE", "/security/saml-certificates", null, token, JSON);

        assertEquals(made.toString(), 204, made.status);
        assertTrue(written);
        assertEquals(again.toString(), 409, again.status);
        assertEquals(forced.toString(), 204, forced.status);
        assertEquals(renewed.toString(), 204, renewed.status);
        assertEquals(deleted.toString(), 204, deleted.status);
        // Deletion is the last step, so the key store file must be gone afterwards.
        assertTrue(!keyStore.exists());
    }

    /**
     * Closing the writer in try-with-resources flushes it, so the PEM text is complete before the
     * StringWriter is read.
     */
    private static String pem(Object object) throws Exception {
        StringWriter out = new StringWriter();
        try (JcaPEMWriter writer = new JcaPEMWriter(out)) {
            writer.writeObject(object);
        }
        return out.toString();
    }

    @Test
    public void anExternalSamlKeyPairIsTakenOnceThenOnlyByForceAndDeleted() throws Exception {
        String token = RunningWebapp.token();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A fresh 2048-bit RSA pair is made on every run.
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        // The certificate is self-signed: the same name is issuer and subject, and the pair's own
        // private key signs it.
        X500Name name = new X500Name("CN=saml.example.invalid");
        Date now = new Date();
        Path folder = Files.createTempDirectory("saml-external");
        // Serial number 10, valid from now for 86,400,000 ms, which is one day.
        Path certificate = Files.writeString(folder.resolve("cert.pem"), pem(new JcaX509v3CertificateBuilder(name,
                BigInteger.TEN, now, new Date(now.getTime() + 86_400_000L), name, keys.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate()))));
        // The key's raw encoded bytes are written under the "PRIVATE KEY" label.
        Path key = Files.writeString(folder.resolve("key.pem"), pem(new PemObject("PRIVATE KEY", keys.getPrivate().getEncoded())));
        // The two files are referred to by the path strings of the temporary folder; %s takes the
        // force flag.
        String body = "{\"data\":{\"type\":\"externalSamlCertificate\",\"attributes\":{\"certChainFilePath\":\"" + certificate
                + "\",\"privateKeyFilePath\":\"" + key + "\",\"force\":%s}}}";
        // The external key store is kept in its own samlecacreds folder, apart from the CA-made
        // one.
        File keyStore = new File(System.getProperty("VAR_GLOBAL"), "wsl/credentials/samlecacreds/nbwebsaml.bcfks");
        try {
            Answer taken = RunningWebapp.call("POST", "/security/saml-external-certificates", String.format(body, false), token, JSON);
            boolean written = keyStore.isFile();
            Answer again = RunningWebapp.call("POST", "/security/saml-external-certificates", String.format(body, false), token, JSON);
            Answer forced = RunningWebapp.call("POST", "/security/saml-external-certificates", String.format(body, true), token, JSON);

            assertEquals(taken.toString(), 204, taken.status);
            assertTrue(written);
            assertEquals(again.toString(), 409, again.status);
            assertEquals(forced.toString(), 204, forced.status);
        } finally {
            // This runs even when an assertion above fails. An exception thrown here replaces the
            // one from the try block.
            Answer deleted = RunningWebapp.call("DELETE", "/security/saml-external-certificates", null, token, JSON);
            assertEquals(deleted.toString(), 204, deleted.status);
            assertTrue(!keyStore.exists());
        }
    }
}
