/*
 * Drives the universal-share instant-access mount endpoints of the running webapp over HTTP and
 * checks the status and error codes that come back. A token is obtained once before any test and
 * kept in a static field. Every request passes that token to RunningWebapp.call with the versioned
 * JSON media type. The tests cover a mount body with empty attributes, the empty list along with
 * reads and deletes of an unknown id, and mounts naming backed-up or unknown images.
 */
package com.cyvira.recovery.instantaccess.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.catalog.images.controller.TestBackups;
import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The universal share instant access mounts (/recovery/workloads/universal-share/instant-access-mounts).
 */
public class UniversalShareControllerTest {

    private static final String MOUNTS = "/recovery/workloads/universal-share/instant-access-mounts";

    /**
     * Set by signIn before the first test runs; the tests read it and never change it.
     */
    private static String token;

    @BeforeClass
    public static void signIn() throws Exception {
        token = RunningWebapp.token();
    }

    @Test
    public void mountWithoutItsRequiredFieldsIsRefused() throws Exception {
        // The attributes map is empty, so a 400 here shows that required fields are checked before
        // any mount is attempted.
        Answer answer = RunningWebapp.call("POST", MOUNTS,
                "{\"data\":{\"type\":\"instantAccessUniversalShareMount\","
                + "\"attributes\":{}}}", token, RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }

    @Test
    public void withoutMountsTheListIsEmptyAndAnUnknownMountNotFound() throws Exception {
        Answer list = RunningWebapp.call("GET", MOUNTS, null, token, RunningWebapp.VERSIONED_JSON);
        assertEquals(list.toString(), 200, list.status);
        // The list must be empty, so this test relies on no mount existing. The body check matches
        // the compact form "data":[] with no spaces.
        assertTrue(list.body, list.body.contains("\"data\":[]"));
        Answer one = RunningWebapp.call("GET", MOUNTS + "/no-such-mount", null, token, RunningWebapp.VERSIONED_JSON);
        assertEquals(one.toString(), 404, one.status);
        // A DELETE of an unknown id answers 404, the same as a GET.
        Answer removed = RunningWebapp.call("DELETE", MOUNTS + "/no-such-mount", null, token, RunningWebapp.VERSIONED_JSON);
        assertEquals(removed.toString(), 404, removed.status);
    }

    /** Past the request's conversion the image is checked: a Universal-Share image here has no instant access copy. */
    @Test
    public void mountsOfUniversalShareImagesGetTheImageCheckAndAnUnknownImageIsRefused() throws Exception {
        // Template filled by String.format: %s takes the backup id and %d an index. Each request
        // therefore carries its own displayName: mount0 and mount1 in the loop, and mount3 for the
        // unknown image.
        String mount = "{\"data\":{\"type\":\"instantAccessUniversalShareMount\",\"attributes\":{\"fullBackupIds\":[\"%s\"],"
                + "\"targetServer\":\"localhost\",\"displayName\":\"mount%d\"}}}";
        for (int i = 0; i < 2; i++) {
            // Each pass makes a fresh Universal-Share backup under /ushare and takes its id from
            // the "id" field of the returned JSON.
            String backupId = TestBackups.backUp("Universal-Share", "/ushare").get("id").asText();
            Answer answer = RunningWebapp.call("POST", MOUNTS, String.format(mount, backupId, i), token, RunningWebapp.VERSIONED_JSON);
            assertEquals(answer.toString(), 400, answer.status);
            assertTrue(answer.body, answer.body.contains("\"errorCode\":4026"));
        }
        // An id that no backup produced is also refused with 400, but the body must hold error
        // code 227 rather than 4026.
        Answer unknown = RunningWebapp.call("POST", MOUNTS, String.format(mount, "nosuchclient_1", 3), token,
                RunningWebapp.VERSIONED_JSON);
        assertEquals(unknown.toString(), 400, unknown.status);
        assertTrue(unknown.body, unknown.body.contains("\"errorCode\":227"));
    }
}
