/*
 * Exercises /config/slp-windows in the running web app with JSON bodies built by window(). The
 * main test creates win-a and win-b, lists them, patches win-a's start time, reads it back and
 * deletes both. The last test checks a 404 for an unknown name, a 409 for a repeated create and a
 * 404 for a repeated delete. Each test deletes every window it creates, so the next run can create
 * the same names again.
 */
package com.cyvira.config.slpwindow.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The jobs of /config/slp-windows (the SLP internal policy's windows, kept by the database daemon's stand-in). */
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

    /**
     * The name serves as both id and scheduleName. The window has one start window on dayOfWeek 2
     * lasting 3600 seconds, starting at the given startSeconds; for example, 7200 is two hours.
     */
    private static String window(String name, int start) {
        return "{\"data\":{\"type\":\"slpWindow\",\"id\":\"" + name + "\",\"attributes\":{\"scheduleName\":\"" + name
                + "\",\"startWindow\":[{\"dayOfWeek\":2,\"startSeconds\":" + start + ",\"durationSeconds\":3600}]}}}";
    }

    @Test
    public void windowsAreCreatedListedReadChangedAndDeleted() throws Exception {
        for (String name : new String[] {"win-a", "win-b"}) {
            // A window create answers 200, not the 201 that SLP creates give.
            Answer created = call("POST", "/config/slp-windows", window(name, 7200));
            assertEquals(created.toString(), 200, created.status);
        }
        Answer list = call("GET", "/config/slp-windows", null);
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains("win-a") && list.body.contains("win-b"));
        // The PATCH sends the whole window again with startSeconds 10800, and the GET below must
        // show that value.
        Answer patched = call("PATCH", "/config/slp-windows/win-a", window("win-a", 10800));
        assertEquals(patched.toString(), 200, patched.status);
        Answer got = call("GET", "/config/slp-windows/win-a", null);
        assertEquals(got.toString(), 200, got.status);
        assertTrue(got.body, got.body.contains("10800"));
        for (String name : new String[] {"win-a", "win-b"}) {
            // The delete sends "{}" as its body and expects 204 with no content.
            Answer deleted = call("DELETE", "/config/slp-windows/" + name, "{}");
            assertEquals(deleted.toString(), 204, deleted.status);
        }
    }

    @Test
    public void anUnknownOrRepeatedWindowIsRefused() throws Exception {
        assertEquals(404, call("GET", "/config/slp-windows/no-such-window", null).status);
        assertEquals(200, call("POST", "/config/slp-windows", window("win-twice", 0)).status);
        // Posting the same name a second time is refused with 409.
        assertEquals(409, call("POST", "/config/slp-windows", window("win-twice", 0)).status);
        assertEquals(204, call("DELETE", "/config/slp-windows/win-twice", "{}").status);
        // Once deleted, the window answers 404 to a second delete.
        assertEquals(404, call("DELETE", "/config/slp-windows/win-twice", "{}").status);
    }
}
