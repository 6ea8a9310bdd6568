package com.cyvira.security.certificateauthorities.resource;

import static org.junit.Assert.assertEquals;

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
}
