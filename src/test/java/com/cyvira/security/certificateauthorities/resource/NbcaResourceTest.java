/*
 * Tests the certificate-authority jobs against the running webapp: listing without sign-in, lookup
 * of an unknown fingerprint, and CA migration. A migration goes through initiate, activate with
 * force, and migration-complete with force, and may end with decommissioning the earlier CA by id.
 * The migration tests change the server's CAs and trust versions. A later test therefore starts
 * from whatever CA an earlier one left active, which is why the last test reads the current CA id
 * before it migrates. Host sign-in is checked against the latest trust version and against the
 * decommissioned CA.
 */
package com.cyvira.security.certificateauthorities.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyvira.security.certificate.resource.HostCertificate;
import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.junit.Test;

/** The jobs of /security/certificate-authorities: the certificate authorities and their migration. */
public class NbcaResourceTest {

    private static final String JSON = RunningWebapp.VERSIONED_JSON;

    @Test
    public void theCertificateAuthoritiesAreListedWithoutSignIn() throws Exception {
        Answer answer = RunningWebapp.call("GET", "/security/certificate-authorities", null, null, JSON);

        assertEquals(answer.toString(), 200, answer.status);
    }

    @Test
    public void anUnknownFingerprintIsNotFound() throws Exception {
        // "00:11" is a colon-separated fingerprint too short to match any CA.
        Answer answer = RunningWebapp.call("GET", "/security/certificate-authorities/00:11", null,
                RunningWebapp.token(), JSON);

        assertEquals(answer.toString(), 404, answer.status);
    }

    @Test
    public void aMigrationIsInitiatedWithANewCaAndAgainWithAnotherAndAKeySizeIsNeeded() throws Exception {
        String token = RunningWebapp.token();
        String body = "{\"data\":{\"type\":\"initiateCAMigrationRequest\",\"attributes\":{\"keySize\":2048}}}";
        // Two initiates in a row both answer 201. The second answer must lack the first's
        // fingerprint while the list still holds it.
        Answer first = RunningWebapp.call("POST", "/security/certificate-authorities/initiate-migration", body, token, JSON);
        Answer second = RunningWebapp.call("POST", "/security/certificate-authorities/initiate-migration", body, token, JSON);
        Answer list = RunningWebapp.call("GET", "/security/certificate-authorities", null, token, JSON);
        Answer noKeySize = RunningWebapp.call("POST", "/security/certificate-authorities/initiate-migration",
                "{\"data\":{\"type\":\"initiateCAMigrationRequest\",\"attributes\":{}}}", token, JSON);

        assertEquals(first.toString(), 201, first.status);
        assertEquals(second.toString(), 201, second.status);
        // Because the leading ".*" is greedy under (?s), this captures the last "fingerprint"
        // value in the body. If there is no match, the whole body comes back unchanged.
        String fingerprint = first.body.replaceAll("(?s).*\"fingerprint\":\"([^\"]+)\".*", "$1");
        assertTrue(first.body + list.body, list.body.contains(fingerprint));
        assertTrue(second.body, !second.body.contains(fingerprint));
        assertEquals(noKeySize.toString(), 400, noKeySize.status);
    }

    @Test
    public void aMigrationForcedThroughActivationAndCompletionGivesHostsItsTrustVersion() throws Exception {
        String token = RunningWebapp.token();
        Answer initiated = RunningWebapp.call("POST", "/security/certificate-authorities/initiate-migration",
                "{\"data\":{\"type\":\"initiateCAMigrationRequest\",\"attributes\":{\"keySize\":2048}}}", token, JSON);
        assertEquals(initiated.toString(), 201, initiated.status);
        String force = "{\"data\":{\"type\":\"%s\",\"attributes\":{\"force\":true}}}";
        // Forced activation and completion each answer 204. Activating again with no new initiate
        // gives 400 with code 6813.
        Answer activated = RunningWebapp.call("POST", "/security/certificate-authorities/activate",
                String.format(force, "nbcaMigrationActivateRequest"), token, JSON);
        assertEquals(activated.toString(), 204, activated.status);
        Answer completed = RunningWebapp.call("POST", "/security/certificate-authorities/migration-complete",
                String.format(force, "nbcaMigrationCompleteRequest"), token, JSON);
        assertEquals(completed.toString(), 204, completed.status);
        Answer again = RunningWebapp.call("POST", "/security/certificate-authorities/activate",
                String.format(force, "nbcaMigrationActivateRequest"), token, JSON);
        assertEquals(again.toString(), 400, again.status);
        assertTrue(again.body, again.body.contains("\"errorCode\":6813"));

        // The first element of /data is taken as the latest trust version, and its operation must
        // be MIGRATION_COMPLETE.
        JsonNode latest = new ObjectMapper().readTree(RunningWebapp.call("GET", "/security/trust-versions", null,
                token, JSON).body).at("/data/0");
        assertEquals(latest.toString(), "MIGRATION_COMPLETE", latest.at("/attributes/operation").asText());
        // A host issued after completion must sign in with the trustVersion equal to that entry's
        // id.
        Answer signedIn = HostCertificate.issue("migrated.example.test").signIn();
        assertEquals(signedIn.toString(), latest.get("id").asText(),
                new ObjectMapper().readTree(signedIn.body).get("trustVersion").asText());
    }

    @Test
    public void aHostSignsInWithACertificateOfThePreviousCaUntilItIsDecommissioned() throws Exception {
        String token = RunningWebapp.token();
        // The host is issued before migrating, so its certificate comes from the CA active now.
        HostCertificate host = HostCertificate.issue("previous-ca.example.test");
        // migration-summary is read before the initiate; its /data/id is used later in the
        // decommission path.
        String previous = new ObjectMapper().readTree(RunningWebapp.call("GET",
                "/security/certificate-authorities/migration-summary", null, token, JSON).body).at("/data/id").asText();
        String force = "{\"data\":{\"type\":\"%s\",\"attributes\":{\"force\":true}}}";
        // The answers of these steps go unchecked; their statuses are covered by the previous
        // test.
        RunningWebapp.call("POST", "/security/certificate-authorities/initiate-migration",
                "{\"data\":{\"type\":\"initiateCAMigrationRequest\",\"attributes\":{\"keySize\":2048}}}", token, JSON);
        RunningWebapp.call("POST", "/security/certificate-authorities/activate",
                String.format(force, "nbcaMigrationActivateRequest"), token, JSON);
        // After activation, the certificate from the earlier CA must still sign in with 200.
        Answer signedIn = host.signIn();
        assertEquals(signedIn.toString(), 200, signedIn.status);

        RunningWebapp.call("POST", "/security/certificate-authorities/migration-complete",
                String.format(force, "nbcaMigrationCompleteRequest"), token, JSON);
        // Decommission takes no body and answers 204. Only after that does a sign-in with the old
        // certificate fail at the handshake.
        Answer decommissioned = RunningWebapp.call("POST",
                "/security/certificate-authorities/" + previous + "/decommission", null, token, JSON);
        assertEquals(decommissioned.toString(), 204, decommissioned.status);
        try {
            host.signIn();
            fail("a certificate of the decommissioned CA was taken");
        } catch (IOException refused) {
            // the TLS handshake fails
        }
    }
}
