/*
 * Posts to the token check endpoint with a null sign-in token. It checks that an unknown token
 * value gets 400, and that the same kind of request sent with the version 5.0 media type gets 415,
 * unsupported media type.
 */
package com.cyvira.security.nbacs.controller;

import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The job of /security/validate-nbacs-token: the check of a PAF authorization token. */
public class PafAuthControllerTest {

    @Test
    public void anUnknownTokenIsRejected() throws Exception {
        Answer answer = RunningWebapp.call("POST", "/security/validate-nbacs-token",
                "{\"data\":{\"type\":\"nbacsToken\",\"attributes\":{\"authToken\":\"no-such-token\"}}}", null,
                RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }

    @Test
    public void aRequestOfAnOlderVersionIsNotServed() throws Exception {
        // The body has the same shape as in the test above and only the media type differs, so the
        // 415 depends on the version alone.
        Answer answer = RunningWebapp.call("POST", "/security/validate-nbacs-token",
                "{\"data\":{\"type\":\"nbacsToken\",\"attributes\":{\"authToken\":\"x\"}}}", null,
                "application/vnd.cyvira+json;version=5.0");

        assertEquals(answer.toString(), 415, answer.status);
    }
}
