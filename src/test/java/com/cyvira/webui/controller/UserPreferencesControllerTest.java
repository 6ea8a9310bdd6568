/*
 * Checks the test user's preferences: create and read back, a conflict on a second create, refusal
 * of another user's id, delete, and a patch of one attribute. Before each test the user's
 * preferences are deleted, so every test starts from none. These calls use the four-argument
 * RunningWebapp.call, with no media type given.
 */
package com.cyvira.webui.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Before;
import org.junit.Test;

/** The jobs of /wui/preferences, for the signed-in test user. */
public class UserPreferencesControllerTest {

    /**
     * Two attributes, both sent as strings, including pageSize.
     */
    private static final String PREFERENCES = "{\"data\":{\"type\":\"preference\",\"attributes\":"
            + "{\"theme\":\"dark\",\"pageSize\":\"50\"}}}";

    private String token;

    @Before
    public void startFromNoPreferences() throws Exception {
        token = RunningWebapp.token();
        // The status is not checked, because on the first run there may be nothing to delete.
        RunningWebapp.call("DELETE", "/wui/preferences", null, token);
    }

    @Test
    public void createdPreferencesAreReadBack() throws Exception {
        Answer created = RunningWebapp.call("POST", "/wui/preferences", PREFERENCES, token);
        assertEquals(created.toString(), 201, created.status);

        Answer read = RunningWebapp.call("GET", "/wui/preferences", null, token);
        assertEquals(read.toString(), 200, read.status);
        assertTrue(read.body, read.body.contains("\"theme\":\"dark\"") && read.body.contains("\"pageSize\":\"50\""));
    }

    @Test
    public void secondCreateConflicts() throws Exception {
        assertEquals(201, RunningWebapp.call("POST", "/wui/preferences", PREFERENCES, token).status);

        Answer again = RunningWebapp.call("POST", "/wui/preferences", PREFERENCES, token);
        // Once a user has preferences, a second POST conflicts rather than replacing them.
        assertEquals(again.toString(), 409, again.status);
    }

    @Test
    public void anotherUsersPreferencesAreRefused() throws Exception {
        // An id naming another user is refused outright.
        Answer read = RunningWebapp.call("GET", "/wui/preferences/someoneelse@elsewhere", null, token);
        assertEquals(read.toString(), 400, read.status);
        assertTrue(read.body, read.body.contains("\"errorCode\":8961"));
    }

    @Test
    public void deletedPreferencesAreGone() throws Exception {
        assertEquals(201, RunningWebapp.call("POST", "/wui/preferences", PREFERENCES, token).status);

        Answer deleted = RunningWebapp.call("DELETE", "/wui/preferences", null, token);
        // Either 200 or 204 counts as a successful delete.
        assertTrue(deleted.toString(), deleted.status == 200 || deleted.status == 204);
        Answer read = RunningWebapp.call("GET", "/wui/preferences", null, token);
        // Only the absence of the theme is checked, not the status of the read.
        assertTrue(read.body, !read.body.contains("\"theme\""));
    }

    @Test
    public void patchedPreferenceIsReadBack() throws Exception {
        assertEquals(201, RunningWebapp.call("POST", "/wui/preferences", PREFERENCES, token).status);
        // The user's own id has the form <user>@localhost, as the PATCH and GET paths expect.
        String self = RunningWebapp.USER + "@localhost";

        Answer patched = RunningWebapp.call("PATCH", "/wui/preferences/" + self, "{\"data\":{\"type\":\"preference\","
                + "\"id\":\"" + self + "\",\"attributes\":{\"theme\":\"light\"}}}", token);
        assertEquals(patched.toString(), 200, patched.status);
        Answer read = RunningWebapp.call("GET", "/wui/preferences/" + self, null, token);
        assertEquals(read.toString(), 200, read.status);
        // pageSize is still 50 after a PATCH that sent only theme, so a patch merges attributes
        // rather than replacing them.
        assertTrue(read.body, read.body.contains("\"theme\":\"light\"") && read.body.contains("\"pageSize\":\"50\""));
    }
}
