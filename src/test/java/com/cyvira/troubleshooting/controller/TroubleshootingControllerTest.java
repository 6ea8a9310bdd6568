package com.cyvira.troubleshooting.controller;

import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/**
 * The job of /status-codes/{statusCode}: a code that is no number, or a negative one, is refused; no message bundle
 * ships, so a valid code is not found.
 */
public class TroubleshootingControllerTest {

    @Test
    public void codeThatIsNoNumberIsRefused() throws Exception {
        // The segment is not a number, so the request is refused before any lookup.
        Answer answer = RunningWebapp.call("GET", "/status-codes/abc", null, RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON);
        assertEquals(answer.toString(), 400, answer.status);
    }

    @Test
    public void negativeCodeIsRefused() throws Exception {
        // "-5" parses as a number, so this is refused for its sign, not its format.
        Answer answer = RunningWebapp.call("GET", "/status-codes/-5", null, RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON);
        assertEquals(answer.toString(), 400, answer.status);
    }

    @Test
    public void codeWithoutMessageBundleIsNotFound() throws Exception {
        // A well-formed code gets 404, not 400, so it passes the format and sign checks before the
        // lookup fails.
        Answer answer = RunningWebapp.call("GET", "/status-codes/150", null, RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON);
        assertEquals(answer.toString(), 404, answer.status);
    }
}
