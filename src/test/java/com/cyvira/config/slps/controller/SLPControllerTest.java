package com.cyvira.config.slps.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The jobs of /config/slps, answered from the database daemon's stand-in, and the mistakes they check. */
public class SLPControllerTest {

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    private static void assertRefused(Answer answer, int status, String code) {
        assertEquals(answer.toString(), status, answer.status);
        assertTrue(answer.body, answer.body.contains("\"errorCode\":" + code));
    }

    @Test
    public void anSlpCreateWithoutDataIsRefusedBeforeTheServer() throws Exception {
        assertRefused(call("POST", "/config/slps", "{}"), 400, "9926");
    }

    @Test
    public void anSlpPatchWithoutDataIsRefusedBeforeTheServer() throws Exception {
        assertRefused(call("PATCH", "/config/slps/noslp", "{}"), 400, "9926");
    }

    @Test
    public void anSlpReplaceWithoutDataIsRefusedBeforeTheServer() throws Exception {
        assertRefused(call("PUT", "/config/slps/noslp", "{}"), 400, "9926");
    }

    @Test
    public void aConflictCheckWithoutDataIsRefusedBeforeTheServer() throws Exception {
        assertRefused(call("POST", "/config/slps/noslp/check-conflicts", "{}"), 400, "9926");
    }

    @Test
    public void theDaemonsSlpsAreListedAndItsNotFoundIsAnswered() throws Exception {
        Answer list = call("GET", "/config/slps", null);
        assertEquals(list.toString(), 200, list.status);
        assertEquals(404, call("GET", "/config/slps/no-such-slp", null).status);
        assertEquals(404, call("GET", "/config/slps/no-such-slp/versions/0", null).status);
        assertEquals(404, call("DELETE", "/config/slps/no-such-slp", null).status);
    }
}
