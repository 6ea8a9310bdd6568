/*
 * Lists the trust versions and reads one by the numeric id 999999, expecting 200 and 404. The
 * list's body is not inspected.
 */
package com.cyvira.security.trustversions.resource;

import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The jobs of /security/trust-versions: the trust versions of the certificate authorities. */
public class TrustVersionsResourceTest {

    private static final String JSON = RunningWebapp.VERSIONED_JSON;

    @Test
    public void theTrustVersionsAreListedAndAnUnknownOneIsNotFound() throws Exception {
        String token = RunningWebapp.token();
        Answer list = RunningWebapp.call("GET", "/security/trust-versions", null, token, JSON);
        // The 404 holds only while no trust version in the database has this id.
        Answer unknown = RunningWebapp.call("GET", "/security/trust-versions/999999", null, token, JSON);

        assertEquals(list.toString(), 200, list.status);
        assertEquals(unknown.toString(), 404, unknown.status);
    }
}
