package com.cyvira.config.usersessions.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The jobs of /config/user-session-settings: settings saved and read back, a negative timeout, a broken body. */
public class UserSessionSettingsControllerTest {

    private static final String PATH = "/config/user-session-settings";

    private static String settings(String attributes) {
        return "{\"data\":{\"type\":\"idleSessionConfig\",\"id\":\"global\",\"attributes\":{" + attributes + "}}}";
    }

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    @Test
    public void settingsAreSavedAndReadBack() throws Exception {
        Answer saved = call("PATCH", PATH + "/global",
                settings("\"idleTimeoutMinutes\":45,\"accountLockoutDurationMinutes\":20"));
        assertEquals(saved.toString(), 204, saved.status);

        Answer read = call("GET", PATH, null);
        assertEquals(read.toString(), 200, read.status);
        assertTrue(read.body, read.body.contains("\"idleTimeoutMinutes\":45")
                && read.body.contains("\"accountLockoutDurationMinutes\":20"));
    }

    @Test
    public void aNegativeIdleTimeoutIsStoredAsNone() throws Exception {
        Answer saved = call("PATCH", PATH + "/global", settings("\"idleTimeoutMinutes\":-5"));
        assertEquals(saved.toString(), 204, saved.status);

        Answer read = call("GET", PATH, null);
        assertEquals(read.toString(), 200, read.status);
        assertTrue(read.body, read.body.contains("\"idleTimeoutMinutes\":0"));
    }

    @Test
    public void aBodyThatIsNoDocumentIsRefused() throws Exception {
        Answer saved = call("PATCH", PATH + "/global", "{\"data\":");
        assertEquals(saved.toString(), 400, saved.status);
    }
}
