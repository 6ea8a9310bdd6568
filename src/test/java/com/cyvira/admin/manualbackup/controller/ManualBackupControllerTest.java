/*
 * Posts two backup requests that fail at different stages. One has no policy name and is refused
 * as a bad request. The other names a policy the daemon lacks and comes back as a server error.
 */
package com.cyvira.admin.manualbackup.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The job of /admin/manual-backup: a request without a policy name is refused. */
public class ManualBackupControllerTest {

    @Test
    public void backupWithoutPolicyNameIsRefused() throws Exception {
        Answer backup = RunningWebapp.call("POST", "/admin/manual-backup",
                "{\"data\":{\"type\":\"backupRequest\",\"attributes\":{}}}", RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON);
        assertEquals(backup.toString(), 400, backup.status);
        // The error message names the missing field.
        assertTrue(backup.body, backup.body.contains("policyName"));
    }

    @Test
    public void backupOfAPolicyTheDaemonLacksIsRefused() throws Exception {
        Answer backup = RunningWebapp.call("POST", "/admin/manual-backup",
                "{\"data\":{\"type\":\"backupRequest\",\"attributes\":{\"policyName\":\"no-such-policy\",\"scheduleName\":\"full\"}}}",
                RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
        assertEquals(backup.toString(), 500, backup.status);
        // The error code in the body is what sets this failure apart from other server errors.
        assertTrue(backup.body, backup.body.contains("\"errorCode\":230"));
    }
}
