package com.cyvira.config.policies.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The mistakes /config/policies checks before it calls the backup server's database daemon, which has no stand-in. */
public class PolicyControllerTest {

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    private static void assertRefused(Answer answer, int status, String code) {
        assertEquals(answer.toString(), status, answer.status);
        assertTrue(answer.body, answer.body.contains("\"errorCode\":" + code));
    }

    @Test
    public void aPolicyCreateWithoutDataIsRefusedBeforeTheServer() throws Exception {
        assertRefused(call("POST", "/config/policies", "{}"), 400, "9926");
    }

    @Test
    public void aPolicyUpdateWithoutDataIsRefusedBeforeTheServer() throws Exception {
        assertRefused(call("PUT", "/config/policies/p1", "{}"), 400, "9926");
    }

    @Test
    public void aPolicyPatchWithoutDataIsRefusedBeforeTheServer() throws Exception {
        assertRefused(call("PATCH", "/config/policies/p1", "{}"), 400, "9926");
    }

    @Test
    public void aPolicyCopyWithoutDataIsRefusedBeforeTheServer() throws Exception {
        assertRefused(call("POST", "/config/policies/p1/copy", "{}"), 400, "9926");
    }

    @Test
    public void backupSelectionsWithoutDataAreRefusedBeforeTheServer() throws Exception {
        assertRefused(call("PUT", "/config/policies/p1/backupselections", "{}"), 400, "9926");
    }

    @Test
    public void aClientWithoutDataIsRefusedBeforeTheServer() throws Exception {
        assertRefused(call("PUT", "/config/policies/p1/clients/c1", "{}"), 400, "9926");
    }

    @Test
    public void aScheduleWithoutDataIsRefusedBeforeTheServer() throws Exception {
        assertRefused(call("PUT", "/config/policies/p1/schedules/s1", "{}"), 400, "9926");
    }

    @Test
    public void aSnapshotValidationWithoutDataIsRefusedBeforeTheServer() throws Exception {
        assertRefused(call("POST", "/config/policies/p1//validate-snapshot-configuration", "{}"), 400, "9926");
    }
}
