package com.cyvira.storage.diskpool.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The disk pools (/storage/disk-pools) made of a storage server's volumes, kept by the disk service stand-in, which
 * answers its not-found status (227) for a pool it does not know; the program hands it on as a 400.
 */
public class DiskPoolControllerTest {

    private static final String JSON = RunningWebapp.VERSIONED_JSON;

    private static String token;

    @BeforeClass
    public static void signIn() throws Exception {
        token = RunningWebapp.token();
    }

    @Test
    public void updateOfAnUnknownPoolAnswersTheDiskServicesNotFoundStatus() throws Exception {
        Answer answer = RunningWebapp.call("PATCH", "/storage/disk-pools/AdvancedDisk:no-such-pool",
                "{\"data\":{\"type\":\"diskPool\",\"attributes\":{\"highWaterMark\":90}}}", token, JSON);

        assertEquals(answer.toString(), 400, answer.status);
        // The disk service's code stays in the body, though the status is 400, not 404.
        assertThat(answer.body, containsString("\"errorCode\":227"));
    }

    @Test
    public void deleteOfAnUnknownPoolAnswersTheDiskServicesNotFoundStatus() throws Exception {
        // Delete is expected to hand on the same status the same way as the update.
        Answer answer = RunningWebapp.call("DELETE", "/storage/disk-pools/AdvancedDisk:no-such-pool", null, token,
                JSON);

        assertEquals(answer.toString(), 400, answer.status);
        assertThat(answer.body, containsString("\"errorCode\":227"));
    }
}
