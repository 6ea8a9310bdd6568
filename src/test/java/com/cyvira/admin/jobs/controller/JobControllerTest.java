package com.cyvira.admin.jobs.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The jobs of /admin/jobs: the mistakes the code checks before it reaches the job daemon, which has no stand-in. */
public class JobControllerTest {

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    @Test
    public void jobRequestWithoutDataIsRefusedBeforeTheJobDaemon() throws Exception {
        Answer created = call("POST", "/admin/jobs", "{\"data\":{\"type\":\"jobRequest\",\"attributes\":{}}}");
        assertEquals(created.toString(), 400, created.status);
        assertTrue(created.body, created.body.contains("admin.error.InvalidJobRequest"));
    }

    @Test
    public void descendantsOfUnknownJobAreNotFound() throws Exception {
        Answer descendants = call("GET", "/admin/jobs/987654/descendants", null);
        assertEquals(descendants.toString(), 404, descendants.status);
        assertTrue(descendants.body, descendants.body.contains("227"));
    }

    private static void assertNoRecord(Answer answer) {
        assertEquals(answer.toString(), 404, answer.status);
        assertTrue(answer.body, answer.body.contains("821"));
    }

    @Test
    public void fileListOfUnknownJobIsNotFound() throws Exception {
        assertNoRecord(call("GET", "/admin/jobs/987654/file-lists", null));
    }

    @Test
    public void tryLogsOfUnknownJobAreNotFound() throws Exception {
        assertNoRecord(call("GET", "/admin/jobs/987654/try-logs", null));
    }

    @Test
    public void cancelOfUnknownJobIsNotFound() throws Exception {
        assertNoRecord(call("POST", "/admin/jobs/987654/cancel", "{}"));
    }

    @Test
    public void deletionOfUnknownJobIsNotFound() throws Exception {
        assertNoRecord(call("DELETE", "/admin/jobs/987654", "{}"));
    }
}
