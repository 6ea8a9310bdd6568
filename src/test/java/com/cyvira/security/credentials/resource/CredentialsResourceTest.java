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
        assertEquals("false", answer.body.trim());
    }

    @Test
    public void aCredentialWithoutNameIsRefused() throws Exception {
        Answer answer = RunningWebapp.call("PUT", "/security/credentials", "{\"credValue\":\"Secret#1234\"}",
                RunningWebapp.token(), JSON);

        assertEquals(answer.toString(), 400, answer.status);
        assertEquals(true, answer.body.contains("\"errorCode\":8961"));
    }
}
