package com.cyvira.admin.hosts.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/**
 * The job of /admin/hosts/{uuid}/processes: the primary server's processes (by name too), a filter it does not take,
 * an unknown host.
 */
public class ProcessControllerTest {

    /** The primary server's host entry (NBDB.sql). */
    static final String PRIMARY = "cbd9b858-58d9-416d-a6dd-aea95424fb53";

    private static Answer get(String path) throws Exception {
        return RunningWebapp.call("GET", path, null, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    @Test
    public void thePrimaryServersProcessesAreListed() throws Exception {
        Answer all = get("/admin/hosts/" + PRIMARY + "/processes");
        // The filter is URL-encoded, with each space written as %20.
        Answer java = get("/admin/hosts/" + PRIMARY + "/processes?filter=processName%20eq%20'java'");
        Answer none = get("/admin/hosts/" + PRIMARY + "/processes?filter=processName%20eq%20'no-such-process'");

        assertEquals(all.toString(), 200, all.status);
        // The test's own pid must appear, so the list reflects live processes on this machine.
        assertTrue(all.body, all.body.contains("\"pid\":" + ProcessHandle.current().pid()));
        assertEquals(java.toString(), 200, java.status);
        assertTrue(java.body, java.body.contains("\"processName\":\"java\""));
        assertEquals(none.toString(), 200, none.status);
        // A filter matching nothing still answers 200, just with no entries.
        assertTrue(none.body, !none.body.contains("\"pid\""));
    }

    @Test
    public void aFilterOnAnotherFieldIsRefusedAndAnUnknownHostNotFound() throws Exception {
        // Filtering on pid is refused with 400, because only processName is understood.
        Answer filtered = get("/admin/hosts/" + PRIMARY + "/processes?filter=pid%20eq%201");
        Answer unknown = get("/admin/hosts/00000000-0000-0000-0000-000000000000/processes");

        assertEquals(filtered.toString(), 400, filtered.status);
        assertEquals(unknown.toString(), 404, unknown.status);
    }
}
