package com.cyvira.security.certificateauthorities.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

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
        Answer answer = RunningWebapp.call("GET", "/security/certificate-authorities/00:11", null,
                RunningWebapp.token(), JSON);

        assertEquals(answer.toString(), 404, answer.status);
    }

    @Test
    public void aMigrationIsInitiatedWithANewCaAndAgainWithAnotherAndAKeySizeIsNeeded() throws Exception {
        String token = RunningWebapp.token();
        String body = "{\"data\":{\"type\":\"initiateCAMigrationRequest\",\"attributes\":{\"keySize\":2048}}}";
        Answer first = RunningWebapp.call("POST", "/security/certificate-authorities/initiate-migration", body, token, JSON);
        Answer second = RunningWebapp.call("POST", "/security/certificate-authorities/initiate-migration", body, token, JSON);
        Answer list = RunningWebapp.call("GET", "/security/certificate-authorities", null, token, JSON);
        Answer noKeySize = RunningWebapp.call("POST", "/security/certificate-authorities/initiate-migration",
                "{\"data\":{\"type\":\"initiateCAMigrationRequest\",\"attributes\":{}}}", token, JSON);

        assertEquals(first.toString(), 201, first.status);
        assertEquals(second.toString(), 201, second.status);
        String fingerprint = first.body.replaceAll("(?s).*\"fingerprint\":\"([^\"]+)\".*", "$1");
        assertTrue(first.body + list.body, list.body.contains(fingerprint));
        assertTrue(second.body, !second.body.contains(fingerprint));
        assertEquals(noKeySize.toString(), 400, noKeySize.status);
    }
}
