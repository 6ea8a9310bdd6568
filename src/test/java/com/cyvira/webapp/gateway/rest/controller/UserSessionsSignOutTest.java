/*
 * Signs in twice, signs every user out with the first token, then checks that the second token is
 * refused and that no session row is left in the database.
 */
package com.cyvira.webapp.gateway.rest.controller;

import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.Test;

/** The sign-out of all users (DELETE /user-sessions): every user's session is removed. */
public class UserSessionsSignOutTest {

    @Test
    public void allUsersAreSignedOut() throws Exception {
        String first = RunningWebapp.signIn();
        String second = RunningWebapp.signIn();
        try {
            // The first session makes the DELETE call, and the second is left alone to show that
            // other sessions go too.
            Answer out = RunningWebapp.call("DELETE", "/user-sessions", null, first, RunningWebapp.VERSIONED_JSON);
            assertEquals(out.toString(), 204, out.status);
        } finally {
            // Runs whether or not the status check passes, so RunningWebapp is told of the
            // sign-out either way.
            RunningWebapp.signedOut();
        }
        // The second token was never used for the DELETE, so a 401 here shows that sessions other
        // than the caller's were removed.
        assertEquals(401, RunningWebapp.call("GET", "/authorization-context", null, second).status);
        try (Connection db = DriverManager.getConnection("jdbc:sybase:Tds:localhost:13785?ServiceName=NBDB", "NBWEBSVC",
                "nbwebsvc");
                ResultSet sessions = db.createStatement()
                        .executeQuery("SELECT COUNT(*) FROM AUTH_MAIN.AUTH_User_Authentication_Details")) {
            sessions.next();
            // COUNT(*) runs over the whole table with no user condition, so zero means no user
            // still has a session row.
            assertEquals(0, sessions.getInt(1));
        }
    }
}
