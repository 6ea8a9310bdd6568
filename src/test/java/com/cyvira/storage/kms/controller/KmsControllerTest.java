/*
 * Lists the key management services with the default versioned media type and expects 200 with
 * nbkms in the body, then asks again with version 2.0 and expects 406.
 */
package com.cyvira.storage.kms.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The key management service (/storage/key-management-services), asked of the key management stand-in.
 */
public class KmsControllerTest {

    private static final String JSON = RunningWebapp.VERSIONED_JSON;

    private static String token;

    @BeforeClass
    public static void signIn() throws Exception {
        token = RunningWebapp.token();
    }

    @Test
    public void theOwnKeyManagementServiceIsListed() throws Exception {
        Answer answer = RunningWebapp.call("GET", "/storage/key-management-services", null, token, JSON);

        assertEquals(answer.toString(), 200, answer.status);
        assertThat(answer.body, containsString("nbkms"));
    }

    @Test
    public void anOlderVersionThanTheJobIsRefused() throws Exception {
        // 406 is HTTP's Not Acceptable: this path answers nothing at version 2.0, while the same
        // path with JSON answers 200 above.
        Answer answer = RunningWebapp.call("GET", "/storage/key-management-services", null, token,
                "application/vnd.cyvira+json;version=2.0");

        assertEquals(answer.toString(), 406, answer.status);
    }
}
