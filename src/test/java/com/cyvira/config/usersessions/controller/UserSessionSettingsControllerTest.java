/*
 * Sends a PATCH body for the global user session settings that breaks off right after the data
 * key, so it cannot parse as JSON, and expects the running webapp to answer 400.
 */
package com.cyvira.config.usersessions.controller;

import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The jobs of /config/user-session-settings: a body that is no document. */
public class UserSessionSettingsControllerTest {

    private static final String PATH = "/config/user-session-settings";

    /**
     * Wraps raw attribute text, which must already be valid JSON members, in an idleSessionConfig
     * document whose id is global.
     */
    private static String settings(String attributes) {
        return "{\"data\":{\"type\":\"idleSessionConfig\",\"id\":\"global\",\"attributes\":{" + attributes + "}}}";
    }

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    @Test
    public void aBodyThatIsNoDocumentIsRefused() throws Exception {
        Answer saved = call("PATCH", PATH + "/global", "{\"data\":");
        assertEquals(saved.toString(), 400, saved.status);
    }
}
