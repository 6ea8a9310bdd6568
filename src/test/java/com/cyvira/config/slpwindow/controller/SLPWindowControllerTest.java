package com.cyvira.config.slpwindow.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The mistakes /config/slp-windows checks before it calls the backup server, which has no stand-in. */
public class SLPWindowControllerTest {

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    private static void assertRefused(Answer answer, int status, String code) {
        assertEquals(answer.toString(), status, answer.status);
        assertTrue(answer.body, answer.body.contains("\"errorCode\":" + code));
    }

    @Test
    public void aWindowCreateWithoutDataIsRefusedBeforeTheServer() throws Exception {
        assertRefused(call("POST", "/config/slp-windows", "{}"), 400, "9926");
    }

    @Test
    public void aWindowUpdateWithoutDataIsRefusedBeforeTheServer() throws Exception {
        assertRefused(call("PATCH", "/config/slp-windows/nowin", "{}"), 400, "9926");
    }
}
