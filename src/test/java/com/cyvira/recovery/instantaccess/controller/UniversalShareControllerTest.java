package com.cyvira.recovery.instantaccess.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The universal share instant access mounts (/recovery/workloads/universal-share/instant-access-mounts).
 */
public class UniversalShareControllerTest {

    private static final String MOUNTS = "/recovery/workloads/universal-share/instant-access-mounts";

    private static String token;

    @BeforeClass
    public static void signIn() throws Exception {
        token = RunningWebapp.token();
    }

    @Test
    public void mountWithoutItsRequiredFieldsIsRefused() throws Exception {
        Answer answer = RunningWebapp.call("POST", MOUNTS,
                "{\"data\":{\"type\":\"instantAccessUniversalShareMount\","
                + "\"attributes\":{}}}", token, RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }

    @Test
    public void withoutMountsTheListIsEmptyAndAnUnknownMountNotFound() throws Exception {
        Answer list = RunningWebapp.call("GET", MOUNTS, null, token, RunningWebapp.VERSIONED_JSON);
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains("\"data\":[]"));
        Answer one = RunningWebapp.call("GET", MOUNTS + "/no-such-mount", null, token, RunningWebapp.VERSIONED_JSON);
        assertEquals(one.toString(), 404, one.status);
        Answer removed = RunningWebapp.call("DELETE", MOUNTS + "/no-such-mount", null, token, RunningWebapp.VERSIONED_JSON);
        assertEquals(removed.toString(), 404, removed.status);
    }
}
