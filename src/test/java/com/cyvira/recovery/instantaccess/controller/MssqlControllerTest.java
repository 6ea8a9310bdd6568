/*
 * Checks the SQL Server instant access endpoints of the running webapp without creating any mount.
 * Incomplete mount, attach and detach requests are refused with 400. With no mounts, the list is
 * empty and reading or deleting an unknown mount gives 404. One token, fetched before the tests,
 * is shared by all requests.
 */
package com.cyvira.recovery.instantaccess.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The SQL Server instant access mounts (/recovery/workloads/mssql/instant-access-mounts).
 */
public class MssqlControllerTest {

    private static final String MOUNTS = "/recovery/workloads/mssql/instant-access-mounts";

    /**
     * Set once in signIn and reused, so every test depends on that sign-in succeeding.
     */
    private static String token;

    @BeforeClass
    public static void signIn() throws Exception {
        token = RunningWebapp.token();
    }

    @Test
    public void mountWithoutItsRequiredFieldsIsRefused() throws Exception {
        // An empty attributes object under type instantAccessMssqlMount is expected to be refused
        // with 400.
        Answer answer = RunningWebapp.call("POST", MOUNTS,
                "{\"data\":{\"type\":\"instantAccessMssqlMount\","
                + "\"attributes\":{}}}", token, RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }

    @Test
    public void attachWithoutATargetServerIsRefused() throws Exception {
        // The attach body carries only a recovery point, with no target server.
        Answer answer = RunningWebapp.call("POST", "/recovery/workloads/mssql/instant-access-databases",
                "{\"data\":{\"type\":\"instantAccessMssqlDatabase\",\"attributes\":{\"recoveryPoint\":\"rp-1\"}}}",
                token, RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }

    @Test
    public void detachWithoutCredentialsIsRefused() throws Exception {
        // The mount id does not exist, yet the test expects 400 with 9900 in the body rather than
        // 404, so the missing credentials are reported before the mount is looked up.
        Answer answer = RunningWebapp.call("POST", "/recovery/workloads/mssql/instant-access-databases/no-such-mount/delete",
                "{\"data\":{\"type\":\"instantAccessMssqlDatabaseDetach\",\"attributes\":{}}}", token,
                RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 400, answer.status);
        assertThat(answer.body, containsString("9900"));
    }

    @Test
    public void withoutMountsTheListIsEmptyAndAnUnknownMountNotFound() throws Exception {
        Answer list = RunningWebapp.call("GET", MOUNTS, null, token, RunningWebapp.VERSIONED_JSON);
        assertEquals(list.toString(), 200, list.status);
        // Only the exact text "data":[] is accepted, so no mount may exist when this runs.
        assertTrue(list.body, list.body.contains("\"data\":[]"));
        Answer one = RunningWebapp.call("GET", MOUNTS + "/no-such-mount", null, token, RunningWebapp.VERSIONED_JSON);
        assertEquals(one.toString(), 404, one.status);
        // DELETE of an unknown mount is expected to answer 404, like the read.
        Answer removed = RunningWebapp.call("DELETE", MOUNTS + "/no-such-mount", null, token, RunningWebapp.VERSIONED_JSON);
        assertEquals(removed.toString(), 404, removed.status);
    }
}
