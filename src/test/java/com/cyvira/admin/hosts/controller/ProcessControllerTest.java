/*
 * Checks the process list of the primary server's host entry over HTTP, including the processName
 * filter, a refused filter and an unknown host. It also feeds one pipe-separated Unix process line
 * straight to ProcessService's private parser through reflection.
 */
package com.cyvira.admin.hosts.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.admin.hosts.dto.ProcessDto;
import com.cyvira.admin.hosts.service.ProcessService;
import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The job of /admin/hosts/{uuid}/processes: the primary server's processes (by name too), a filter it does not take,
 * an unknown host, a process line with blank fields.
 */
public class ProcessControllerTest {

    /** The primary server's host entry (NBDB.sql). */
    static final String PRIMARY = "cbd9b858-58d9-416d-a6dd-aea95424fb53";

    /**
     * Every call sends the token and the VERSIONED_JSON media type.
     */
    private static Answer get(String path) throws Exception {
        return RunningWebapp.call("GET", path, null, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    @Test
    public void thePrimaryServersProcessesAreListed() throws Exception {
        Answer all = get("/admin/hosts/" + PRIMARY + "/processes");
        Answer java = get("/admin/hosts/" + PRIMARY + "/processes?filter=processName%20eq%20'java'");
        Answer none = get("/admin/hosts/" + PRIMARY + "/processes?filter=processName%20eq%20'no-such-process'");

        assertEquals(all.toString(), 200, all.status);
        // The list must include the test JVM's own pid, so the primary host is listed with the
        // processes of the machine running these tests.
        assertTrue(all.body, all.body.contains("\"pid\":" + ProcessHandle.current().pid()));
        assertEquals(java.toString(), 200, java.status);
        assertTrue(java.body, java.body.contains("\"processName\":\"java\""));
        assertEquals(none.toString(), 200, none.status);
        // No "pid" key in the body means the filter left no process at all.
        assertTrue(none.body, !none.body.contains("\"pid\""));
    }

    @Test
    public void aFilterOnAnotherFieldIsRefusedAndAnUnknownHostNotFound() throws Exception {
        // Only processName is taken in a filter; a filter on pid is refused with 400.
        Answer filtered = get("/admin/hosts/" + PRIMARY + "/processes?filter=pid%20eq%201");
        Answer unknown = get("/admin/hosts/00000000-0000-0000-0000-000000000000/processes");

        assertEquals(filtered.toString(), 400, filtered.status);
        assertEquals(unknown.toString(), 404, unknown.status);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aUnixLineWithBlankUnusedFieldsKeepsItsFieldsInPlace() throws Exception {
        // The parser is private, so it is looked up by its name and parameter types and opened
        // with setAccessible before invoke.
        Method response = ProcessService.class.getDeclaredMethod("getProcessListResponse", String.class, Map.class);
        response.setAccessible(true);

        // The pipe-separated fields include empty ones ("||"). The parser must still count them,
        // so that 4242 is read as pid, 1 as ppid, and the name "java" is the last part of
        // /usr/bin/java.
        List<ProcessDto> processes = (List<ProcessDto>) response.invoke(new ProcessService(),
                "root|4242|1|0|1048576|0||5||/usr/bin/java\n", Collections.emptyMap());

        assertEquals(1, processes.size());
        assertEquals(Integer.valueOf(4242), processes.get(0).getPid());
        assertEquals(Integer.valueOf(1), processes.get(0).getPpid());
        assertEquals("java", processes.get(0).getProcessName());
    }
}
