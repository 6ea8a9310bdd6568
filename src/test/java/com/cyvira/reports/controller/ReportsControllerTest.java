package com.cyvira.reports.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The job of /reports/{reportId}: an unknown report id is refused. */
public class ReportsControllerTest {

    @Test
    public void unknownReportIsRefused() throws Exception {
        Answer answer = RunningWebapp.call("GET", "/reports/no-such-report", null, RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON);
        assertEquals(answer.toString(), 400, answer.status);
        assertTrue(answer.body, answer.body.contains("9053"));
    }
}
