package com.cyvira.security.test.resource;

import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The job of /security/componentTest/renewtomcatcert: the renewal of the web server's certificate. */
public class TestResourceTest {

    @Test
    public void theRenewalNeedsASignIn() throws Exception {
        Answer answer = RunningWebapp.call("POST", "/security/componentTest/renewtomcatcert", "{}", null,
                RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 401, answer.status);
    }

}
