/*
 * Calls the running webapp over HTTP for the tape volume pool and tape server group listings,
 * reusing one sign-in token across all tests. It checks the status codes, and it checks that
 * groups registered beforehand appear in the listing body.
 */
package com.cyvira.storage.tapemedia.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;
import com.cyvira.storage.StorageStandIns;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The tape volume pools and media server groups (/storage/tape-volume-pools, /storage/tape-server-groups) of the
 * media database stand-in.
 */
public class TapeMediaControllerTest {

    private static final String JSON = RunningWebapp.VERSIONED_JSON;

    private static String token;

    @BeforeClass
    public static void signIn() throws Exception {
        token = RunningWebapp.token();
    }

    @Test
    public void volumePoolsAreListed() throws Exception {
        Answer answer = RunningWebapp.call("GET", "/storage/tape-volume-pools", null, token, JSON);

        // answer.toString() is the assertion message, so a failure prints the whole response.
        assertEquals(answer.toString(), 200, answer.status);
    }

    @Test
    public void volumePoolsWithABadFilterAreRefused() throws Exception {
        // The filter ends right after the operator with no value, so the listing is refused with
        // 400.
        Answer answer = RunningWebapp.call("GET", "/storage/tape-volume-pools?filter=x%20eq", null, token, JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }

    @Test
    public void serverGroupsOfTheMediaDatabaseAreListed() throws Exception {
        // The groups have to be registered before the GET, since the response body is only
        // searched for their names.
        StorageStandIns.addServerGroup(901, "group-sharing", 1);
        StorageStandIns.addServerGroup(902, "group-restore", 3);

        Answer answer = RunningWebapp.call("GET", "/storage/tape-server-groups", null, token, JSON);

        assertEquals(answer.toString(), 200, answer.status);
        assertThat(answer.body, containsString("group-sharing"));
        assertThat(answer.body, containsString("group-restore"));
    }
}
