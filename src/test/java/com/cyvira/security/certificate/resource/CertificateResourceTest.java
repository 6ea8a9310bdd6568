package com.cyvira.security.certificate.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/**
 * The jobs of /security that hosts call before they have a certificate (CertificateResource: ping, server time,
 * the CA certificate, the certificate request) and the external certificates of the hosts (ExternalCertResource).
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
