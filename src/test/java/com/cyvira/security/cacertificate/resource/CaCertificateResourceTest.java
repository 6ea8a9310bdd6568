package com.cyvira.security.cacertificate.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The jobs of /security/external-cacerts: the external CA certificates of the web service's trust store. */
public class CaCertificateResourceTest {

    private static final String JSON = RunningWebapp.VERSIONED_JSON;

    @Test
    public void theTrustedCaCertificatesAreListedAndAnUnknownOneIsNotFound() throws Exception {
        String token = RunningWebapp.token();
        Answer list = RunningWebapp.call("GET", "/security/external-cacerts", null, token, JSON);
        Answer unknown = RunningWebapp.call("GET", "/security/external-cacerts/no-such-alias", null, token, JSON);

        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.startsWith("{") || list.body.startsWith("["));
        assertEquals(unknown.toString(), 404, unknown.status);
    }
}
