/*
 * Calls the diagnostics jobs with the test token. Garbage collection answers 202. Thread and heap
 * dumps answer 201, and each body is the path of the file written. Both paths must be existing
 * files, and they are deleted at the end.
 */
package com.cyvira.diagnostics.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The jobs of /diagnostics: a garbage collection request, thread and heap dumps (in wmc/webserver/logs). */
public class DiagnosticsControllerTest {

    @Test
    public void garbageCollectionIsAccepted() throws Exception {
        Answer answer = RunningWebapp.call("POST", "/diagnostics/garbage-collection", null, RunningWebapp.token());
        assertEquals(answer.toString(), 202, answer.status);
    }

    @Test
    public void threadAndHeapDumpsAreWritten() throws Exception {
        // The plain text media type makes the body the bare file path, so it can go straight into
        // new File.
        Answer threads = RunningWebapp.call("POST", "/diagnostics/thread-dump", null, RunningWebapp.token(),
                "text/vnd.cyvira+plain");
        Answer heap = RunningWebapp.call("POST", "/diagnostics/heap-dump", null, RunningWebapp.token(),
                "text/vnd.cyvira+plain");

        assertEquals(threads.toString(), 201, threads.status);
        assertEquals(heap.toString(), 201, heap.status);
        assertTrue(threads.body, new File(threads.body).isFile() && new File(heap.body).isFile());
        new File(threads.body).delete();
        new File(heap.body).delete();
    }
}
