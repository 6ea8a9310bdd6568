package com.cyvira.diagnostics.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The jobs of /diagnostics that leave no large file: a thread dump and a garbage collection request. */
public class DiagnosticsControllerTest {

    @Test
    public void threadDumpIsWritten() throws Exception {
        Answer answer = RunningWebapp.call("POST", "/diagnostics/thread-dump", null, RunningWebapp.token(),
                "text/vnd.cyvira+plain;version=6.0");
        assertEquals(answer.toString(), 201, answer.status);
        assertTrue(answer.body, !answer.body.isEmpty());
    }

    @Test
    public void garbageCollectionIsAccepted() throws Exception {
        Answer answer = RunningWebapp.call("POST", "/diagnostics/garbage-collection", null, RunningWebapp.token());
        assertEquals(answer.toString(), 202, answer.status);
    }
}
