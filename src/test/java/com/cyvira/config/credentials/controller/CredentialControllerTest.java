package com.cyvira.config.credentials.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The read jobs of /config/credentials. */
public class CredentialControllerTest {

    @Test
    public void credentialsAreListed() throws Exception {
        Answer list = RunningWebapp.call("GET", "/config/credentials", null, RunningWebapp.token());
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains("\"data\""));
    }

    @Test
    public void anUnknownCredentialIsNotFound() throws Exception {
        Answer credential = RunningWebapp.call("GET", "/config/credentials/no-such-credential", null,
                RunningWebapp.token());
        assertEquals(credential.toString(), 404, credential.status);
    }
}
