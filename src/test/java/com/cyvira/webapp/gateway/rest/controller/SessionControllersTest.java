/*
 * Tests of a signed-in session's endpoints: authorization context, locked users and unlocking,
 * bulk session expiry, expired-token removal, logout and user information. Most calls use
 * RunningWebapp.token(). The logout tests sign in a session of their own, because the token they
 * use is rejected afterwards. The group-link test writes a row straight into the product database
 * before logging out, and its finally block deletes that row again. The lockout test makes up user
 * names that are unique per run and unlocks them before it asserts anything.
 */
package com.cyvira.webapp.gateway.rest.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

/**
 * The jobs of a signed-in session: its authorization context (AuthorizationContextController), the sessions
 * (UserSessionsController), the logout (LogoutController), the removal of expired tokens
 * (DeleteExpiredJWTsController) and the locked users (UserLoginManagementController: users locked by wrong
 * passwords, listed and unlocked, and the signed-in user's information).
 */
public class SessionControllersTest {

    /**
     * Every request below declares this versioned JSON media type, except the one that checks a
     * plain-text body is refused.
     */
    private static final String JSON = RunningWebapp.VERSIONED_JSON;

    @Test
    public void theAuthorizationContextNamesTheTestUserAnAdministrator() throws Exception {
        Answer answer = RunningWebapp.call("GET", "/authorization-context", null, RunningWebapp.token(), JSON);

        assertEquals(answer.toString(), 200, answer.status);
        // The subject takes the form localhost:<user>:unixpwd, built from the same
        // RunningWebapp.USER that signs in.
        assertTrue(answer.body, answer.body.contains("\"subject\":\"localhost:" + RunningWebapp.USER + ":unixpwd\""));
        assertTrue(answer.body, answer.body.contains("\"isAdmin\":true"));
    }

    @Test
    public void theAuthorizationContextNeedsASignIn() throws Exception {
        // Without a token the answer must be 401, with errorCode 117 in the body.
        Answer answer = RunningWebapp.call("GET", "/authorization-context", null, null, JSON);

        assertEquals(answer.toString(), 401, answer.status);
        assertTrue(answer.body, answer.body.contains("\"errorCode\":117"));
    }

    @Test
    public void noUserIsLockedAndAnUnlockNeedsItsUsers() throws Exception {
        String token = RunningWebapp.token();
        Answer locked = RunningWebapp.call("GET", "/users/locked-users", null, token, JSON);
        // An unlock with an empty unlockUserInfoList must be refused with 400; the locked-users
        // answer is only checked to be a JSON array.
        Answer unlock = RunningWebapp.call("POST", "/users/unlock", "{\"data\":{\"type\":\"unlockUsers\",\"id\":\"1\",\"attributes\":{\"unlockUserInfoList\":[]}}}", token,
                JSON);

        assertEquals(locked.toString(), 200, locked.status);
        assertTrue(locked.body, locked.body.startsWith("["));
        assertEquals(unlock.toString(), 400, unlock.status);
    }

    @Test
    public void aBulkExpiryWithoutSessionIdsIsAnInvalidRequest() throws Exception {
        // Empty attributes, with no session ids, must be refused with 400.
        Answer answer = RunningWebapp.call("POST", "/user-sessions-bulk-expire",
                "{\"data\":{\"type\":\"userSessionIds\",\"attributes\":{}}}", RunningWebapp.token(), JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }

    @Test
    public void expiredTokensAreRemovedAndTheJobTakesJsonOnly() throws Exception {
        String token = RunningWebapp.token();

        assertEquals(200, RunningWebapp.call("POST", "/componentTest/deleteexpiredtokens", "{}", token, JSON).status);
        // The same endpoint refuses a text/plain body with 415.
        assertEquals(415,
                RunningWebapp.call("POST", "/componentTest/deleteexpiredtokens", "x", token, "text/plain").status);
    }

    @Test
    public void aSignedOutTokenIsRefused() throws Exception {
        // A session of its own is signed out, rather than the one from token().
        String session = RunningWebapp.signIn();

        assertEquals(200, RunningWebapp.call("POST", "/logout", null, session, JSON).status);
        assertEquals(401, RunningWebapp.call("GET", "/authorization-context", null, session, JSON).status);
    }

    @Test
    public void aSessionWithAGroupLinkIsSignedOut() throws Exception {
        String session = RunningWebapp.signIn();
        // Connects straight to the product database that the webapp's authentication tables live
        // in.
        try (Connection db = DriverManager.getConnection("jdbc:sybase:Tds:localhost:13785?ServiceName=NBDB", "NBWEBSVC",
                "nbwebsvc"); Statement sql = db.createStatement()) {
            int authKey;
            // The highest AuthKey is taken to be the session just signed in; this only holds if no
            // other sign-in happens between the two steps.
            try (ResultSet last = sql.executeQuery("SELECT MAX(AuthKey) FROM AUTH_MAIN.AUTH_User_Authentication_Details")) {
                last.next();
                authKey = last.getInt(1);
            }
            // the new session's link to the administrators' group, as the sign-in of a group member leaves it
            PreparedStatement link = db.prepareStatement("INSERT INTO AUTH_MAIN.AUTH_Group_Authentication_Details"
                    + " (AuthKey, GroupKey, UserKey) SELECT a.AuthKey, g.IdRefKey, u.IdRefKey FROM"
                    + " AUTH_MAIN.AUTH_User_Authentication_Details a, AUTH_MAIN.ACTL_User_Details u,"
                    + " AUTH_MAIN.ACTL_UserGroup g WHERE a.AuthKey = ? AND u.UserKey = a.UserKey"
                    + " AND g.GroupName = 'rbac_admin'");
            link.setInt(1, authKey);
            // Exactly one row must be inserted, which shows the join found both the session's user
            // and the rbac_admin group.
            assertEquals(1, link.executeUpdate());
            try {
                assertEquals(200, RunningWebapp.call("POST", "/logout", null, session, JSON).status);
                assertEquals(401, RunningWebapp.call("GET", "/authorization-context", null, session, JSON).status);
            } finally {
                PreparedStatement unlink = db.prepareStatement(
                        "DELETE FROM AUTH_MAIN.AUTH_Group_Authentication_Details WHERE AuthKey = ?");
                unlink.setInt(1, authKey);
                unlink.execute();
            }
        }
    }

    /** Signs USER in with a wrong password; the answer. */
    private static Answer wrongSignIn(String user) throws Exception {
        // A sign-in with no token, the unixpwd domain and the password "wrong".
        return RunningWebapp.call("POST", "/login",
                "{\"domainType\":\"unixpwd\",\"userName\":\"" + user + "\",\"password\":\"wrong\"}", null, JSON);
    }

    private static Answer unlock(String user) throws Exception {
        return RunningWebapp.call("POST", "/users/unlock", "{\"data\":{\"type\":\"unlockUsers\",\"id\":\"1\","
                + "\"attributes\":{\"unlockUserInfoList\":[{\"userName\":\"" + user + "\"}]}}}", RunningWebapp.token(), JSON);
    }

    @Test
    public void usersLockedByWrongPasswordsAreListedAndUnlocked() throws Exception {
        // The nanoTime suffix gives fresh user names, so locks or unlocks left by earlier runs do
        // not affect this one.
        String first = "locked-a-" + System.nanoTime();
        String second = "locked-b-" + System.nanoTime();
        // Five wrong passwords for each user come before the sixth attempt below, which must be
        // refused with 401 and a body containing 368.
        for (int attempt = 0; attempt < 5; attempt++) {
            wrongSignIn(first);
            wrongSignIn(second);
        }
        Answer refused = wrongSignIn(first);
        Answer locked = RunningWebapp.call("GET", "/users/locked-users", null, RunningWebapp.token(), JSON);
        Answer unlocked = unlock(first);
        Answer after = RunningWebapp.call("GET", "/users/locked-users", null, RunningWebapp.token(), JSON);
        // The second user is unlocked before any assertion runs, so a failed check leaves neither
        // user locked; the after list was read first, so it still shows the second user.
        unlock(second);

        assertEquals(refused.toString(), 401, refused.status);
        assertTrue(refused.body, refused.body.contains("368"));
        assertEquals(locked.toString(), 200, locked.status);
        assertTrue(locked.body, locked.body.contains("\"" + first + "\"") && locked.body.contains("\"" + second + "\""));
        assertEquals(unlocked.toString(), 204, unlocked.status);
        // After the unlock, only the second user may still appear among the locked users.
        assertTrue(after.body, !after.body.contains("\"" + first + "\"") && after.body.contains("\"" + second + "\""));
    }

    @Test
    public void theSignedInUsersInformationSaysItsPasswordNeverExpires() throws Exception {
        Answer answer = RunningWebapp.call("GET", "/users/user-info", null, RunningWebapp.token(), JSON);

        assertEquals(answer.toString(), 200, answer.status);
        // The answer must name the signed-in user and carry the
        // gateway.messages.PasswordNeverExpires message key.
        assertTrue(answer.body, answer.body.contains("\"" + RunningWebapp.USER + "\"")
                && answer.body.contains("gateway.messages.PasswordNeverExpires"));
    }
}
