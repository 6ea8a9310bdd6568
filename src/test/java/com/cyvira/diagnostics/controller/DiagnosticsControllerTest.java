package com.cyvira.diagnostics.controller;

import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The job of /diagnostics that leaves no file: a garbage collection request. */
public class DiagnosticsControllerTest {

    @Test
    public void garbageCollectionIsAccepted() throws Exception {
        Answer answer = RunningWebapp.call("POST", "/diagnostics/garbage-collection", null, RunningWebapp.token());
        assertEquals(answer.toString(), 202, answer.status);
    }
}
