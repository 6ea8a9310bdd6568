/*
 * Checks the credential jobs over HTTP. isset answers a bare true or false body, a PUT without
 * credName is refused with a given code, and two credentials are set and then deleted one at a
 * time.
 */
package com.cyvira.security.credentials.resource;

import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The jobs of /security/credentials: whether a credential is set, and its update. */
public class CredentialsResourceTest {

    private static final String JSON = RunningWebapp.VERSIONED_JSON;

    @Test
    public void anUnsetCredentialIsReportedSo() throws Exception {
        Answer answer = RunningWebapp.call("GET", "/security/credentials/no-such-credential/isset", null,
                RunningWebapp.token(), JSON);

        assertEquals(answer.toString(), 200, answer.status);
        // The trimmed body is compared as the text "false", not parsed as JSON.
        assertEquals("false", answer.body.trim());
    }

    @Test
    public void aCredentialWithoutNameIsRefused() throws Exception {
        // credName is left out, and the refusal must carry code 8961.
        Answer answer = RunningWebapp.call("PUT", "/security/credentials", "{\"credValue\":\"Secret#1234\"}",
                RunningWebapp.token(), JSON);

        assertEquals(answer.toString(), 400, answer.status);
        assertEquals(true, answer.body.contains("\"errorCode\":8961"));
    }

    private static String isSet(String name, String token) throws Exception {
        return RunningWebapp.call("GET", "/security/credentials/" + name + "/isset", null, token, JSON).body.trim();
    }

    @Test
    public void credentialsAreSetAndDeletedByTheNamesTheyWereGiven() throws Exception {
        String token = RunningWebapp.token();
        // The two names differ in the case of the first letter as well as in their nanoTime.
        // Deleting the first must leave the second set.
        String first = "cred" + System.nanoTime();
        String second = "Cred" + System.nanoTime();
        for (String name : new String[] {first, second}) {
            Answer set = RunningWebapp.call("PUT", "/security/credentials",
                    "{\"credName\":\"" + name + "\",\"credValue\":\"Secret#12345Abc\"}", token, JSON);
            assertEquals(set.toString(), 200, set.status);
            assertEquals("true", isSet(name, token));
        }

        // Deletion uses POST to …/deletecred, which answers 204 with no content.
        Answer deleted = RunningWebapp.call("POST", "/security/credentials/" + first + "/deletecred", null, token, JSON);
        assertEquals(deleted.toString(), 204, deleted.status);
        assertEquals("false", isSet(first, token));
        assertEquals("true", isSet(second, token));
    }
}
