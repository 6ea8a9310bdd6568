/*
 * Signs in once to the running webapp, then sends an authenticated GET for the cloud cipher list
 * and expects status 200 with a body that is not empty.
 */
package com.cyvira.cloud.authrequest.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The cloud cipher list and a media server's legacy request status (/storage/cloud/cipherlist, /reqlegacy/{name}).
 */
public class CloudAuthRequestControllerTest {

    /**
     * Vendor plain-text media type at version 6.0, sent as the request's content type.
     */
    private static final String TEXT = "text/vnd.cyvira+plain;version=6.0";

    private static String token;

    @BeforeClass
    public static void signIn() throws Exception {
        // Runs once before any test, so a single sign-in serves every test in the class.
        token = RunningWebapp.token();
    }

    @Test
    public void cipherListIsAnswered() throws Exception {
        Answer answer = RunningWebapp.call("GET", "/storage/cloud/cipherlist", null, token, TEXT);

        // Using answer.toString() as the message puts the whole response into the failure text.
        assertEquals(answer.toString(), 200, answer.status);
        assertFalse(answer.toString(), answer.body.isEmpty());
    }
}
