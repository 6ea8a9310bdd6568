/*
 * Posts an empty JSON object to the certificate renewal endpoint twice in a row with a sign-in
 * token, expecting 200 both times. It posts once more without a token and expects 401.
 */
package com.cyvira.security.test.resource;

import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/**
 * The job of /security/componentTest/renewtomcatcert: the renewal of the web server's certificate (its credentials
 * named in ${VAR_GLOBAL}/vxss/tomcatcreds/credentials), again and again.
 */
public class TestResourceTest {

    @Test
    public void theWebServerCertificateIsRenewed() throws Exception {
        Answer renewed = RunningWebapp.call("POST", "/security/componentTest/renewtomcatcert", "{}",
                RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
        // The second renewal runs right after the first with its own token, so renewing must work
        // on a certificate that was itself just renewed.
        Answer again = RunningWebapp.call("POST", "/security/componentTest/renewtomcatcert", "{}",
                RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);

        assertEquals(renewed.toString(), 200, renewed.status);
        assertEquals(again.toString(), 200, again.status);
    }

    @Test
    public void theRenewalNeedsASignIn() throws Exception {
        Answer answer = RunningWebapp.call("POST", "/security/componentTest/renewtomcatcert", "{}", null,
                RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 401, answer.status);
    }

}
