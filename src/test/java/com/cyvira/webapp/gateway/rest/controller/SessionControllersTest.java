package com.cyvira.webapp.gateway.rest.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/**
 * The jobs of a signed-in session: its authorization context (AuthorizationContextController), the sessions
 * (UserSessionsController), the logout (LogoutController), the removal of expired tokens
 * (DeleteExpiredJWTsController) and the locked users (UserLoginManagementController).
 */
public class SessionControllersTest {

    private static final String JSON = RunningWebapp.VERSIONED_JSON;

    @Test
    public void theAuthorizationContextNamesTheTestUserAnAdministrator() throws Exception {
        Answer answer = RunningWebapp.call("GET", "/authorization-context", null, RunningWebapp.token(), JSON);

        assertEquals(answer.toString(), 200, answer.status);
        assertTrue(answer.body, answer.body.contains("\"subject\":\"localhost:" + RunningWebapp.USER + ":unixpwd\""));
        assertTrue(answer.body, answer.body.contains("\"isAdmin\":true"));
    }

    @Test
    public void theAuthorizationContextNeedsASignIn() throws Exception {
        Answer answer = RunningWebapp.call("GET", "/authorization-context", null, null, JSON);

        assertEquals(answer.toString(), 401, answer.status);
        assertTrue(answer.body, answer.body.contains("\"errorCode\":117"));
    }

    @Test
    public void noUserIsLockedAndAnUnlockNeedsItsUsers() throws Exception {
        String token = RunningWebapp.token();
        Answer locked = RunningWebapp.call("GET", "/users/locked-users", null, token, JSON);
        Answer unlock = RunningWebapp.call("POST", "/users/unlock", "{\"data\":{\"type\":\"unlockUsers\",\"id\":\"1\",\"attributes\":{\"unlockUserInfoList\":[]}}}", token,
                JSON);

        assertEquals(locked.toString(), 200, locked.status);
        assertTrue(locked.body, locked.body.startsWith("["));
        assertEquals(unlock.toString(), 400, unlock.status);
    }

    @Test
    public void aBulkExpiryWithoutSessionIdsIsAnInvalidRequest() throws Exception {
        Answer answer = RunningWebapp.call("POST", "/user-sessions-bulk-expire",
                "{\"data\":{\"type\":\"userSessionIds\",\"attributes\":{}}}", RunningWebapp.token(), JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }

    @Test
    public void expiredTokensAreRemovedAndTheJobTakesJsonOnly() throws Exception {
        String token = RunningWebapp.token();

        assertEquals(200, RunningWebapp.call("POST", "/componentTest/deleteexpiredtokens", "{}", token, JSON).status);
        assertEquals(415,
                RunningWebapp.call("POST", "/componentTest/deleteexpiredtokens", "x", token, "text/plain").status);
    }

    @Test
    public void aSignedOutTokenIsRefused() throws Exception {
        String session = RunningWebapp.signIn();

        assertEquals(200, RunningWebapp.call("POST", "/logout", null, session, JSON).status);
        assertEquals(401, RunningWebapp.call("GET", "/authorization-context", null, session, JSON).status);
    }
}
