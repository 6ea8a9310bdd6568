/*
 * Lists the test user's sessions through the running webapp and filters them by user name. A
 * class-wide setup takes the shared token and signs in once more, so the user has a second
 * session. Each test calls the list() helper, which sends the token and the version in the media
 * type. Versions 2.0 and 3.0 are checked for the colon-joined user form, and version 6.0 for a
 * JSON userName field and the eq filter.
 */
package com.cyvira.webapp.gateway.rest.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.BeforeClass;
import org.junit.Test;

/** The list of signed-in users' sessions (/user-sessions) in API versions 2 to 4 and later, and its user filter. */
public class UserSessionsControllerTest {

    /**
     * Set once in twoSessions and used by every call, so all listings run as the same signed-in
     * user.
     */
    private static String token;

    @BeforeClass
    public static void twoSessions() throws Exception {
        token = RunningWebapp.token();
        // The extra sign-in gives the user at least two sessions, which the version-6.0 count
        // below needs.
        RunningWebapp.signIn();
    }

    private static Answer list(String query, String version) throws Exception {
        // The version goes into the Accept-style media type, so one path serves every version
        // under test.
        return RunningWebapp.call("GET", "/user-sessions" + query, null, token,
                "application/vnd.cyvira+json;version=" + version);
    }

    @Test
    public void theSessionsAreListedWithTheirUserInEachVersion() throws Exception {
        for (String version : new String[] {"2.0", "3.0"}) {
            Answer sessions = list("", version);
            assertEquals(sessions.toString(), 200, sessions.status);
            // In these older versions the user appears colon-joined with its domain type, not as a
            // JSON field.
            assertTrue(sessions.body, sessions.body.contains(":" + RunningWebapp.USER + ":unixpwd"));
        }
        // The brackets are URL-encoded as %5B and %5D, and a page of 100 keeps both sessions on
        // one page.
        Answer sessions = list("?page%5Blimit%5D=100", "6.0");
        assertEquals(sessions.toString(), 200, sessions.status);
        // Splitting on the userName pattern gives one piece more than it has matches, so two
        // sessions give three pieces and length > 2 means at least two matches.
        assertTrue(sessions.body, sessions.body.split("\"userName\":\"" + RunningWebapp.USER + "\"").length > 2);
    }

    @Test
    public void theFilterFindsTheSessionsOfOneUser() throws Exception {
        // The filter is userName eq '<user>', with its spaces sent as %20.
        Answer mine = list("?filter=userName%20eq%20'" + RunningWebapp.USER + "'", "6.0");
        assertEquals(mine.toString(), 200, mine.status);
        assertTrue(mine.body, mine.body.contains("\"userName\":\"" + RunningWebapp.USER + "\""));
        Answer others = list("?filter=userName%20eq%20'nobody'", "6.0");
        assertEquals(others.toString(), 200, others.status);
        // An unknown user must give an empty list, with no userName field anywhere in the body.
        assertFalse(others.body, others.body.contains("\"userName\""));
    }
}
