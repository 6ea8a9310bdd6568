/*
 * Checks the /reports endpoints of the running webapp over HTTP: the report list, a read of an
 * unknown report id, and generation of the jobs report and of an unknown one. Each request obtains
 * its own token through RunningWebapp.token(). Report ids come from Constants, so the tests follow
 * any change to those ids.
 */
package com.cyvira.reports.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.reports.utils.Constants;
import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The jobs of /reports: the configured reports for an administrator, the jobs report made, and an unknown report id. */
public class ReportsControllerTest {

    @Test
    public void bothReportsAreListed() throws Exception {
        // Both report ids from Constants must appear somewhere in the listing body.
        Answer answer = RunningWebapp.call("GET", "/reports", null, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
        assertEquals(answer.toString(), 200, answer.status);
        assertTrue(answer.body, answer.body.contains(Constants.JOB_WIDGET_REPORT_ID)
                && answer.body.contains(Constants.ANOMALY_WIDGET_REPORT_ID));
    }

    @Test
    public void unknownReportIsRefused() throws Exception {
        Answer answer = RunningWebapp.call("GET", "/reports/no-such-report", null, RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON);
        assertEquals(answer.toString(), 400, answer.status);
        // The test only checks that 9053 appears somewhere in the body, not which field holds it.
        assertTrue(answer.body, answer.body.contains("9053"));
    }

    @Test
    public void theJobsReportIsGeneratedAndAnUnknownOneRefused() throws Exception {
        // Empty attributes are enough for generation; the same body is sent to both report ids.
        String request = "{\"data\":{\"type\":\"reportGenerate\",\"attributes\":{}}}";
        Answer jobs = RunningWebapp.call("POST", "/reports/" + Constants.JOB_WIDGET_REPORT_ID + "/generate", request,
                RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
        assertEquals(jobs.toString(), 200, jobs.status);
        // The body is matched as compact JSON, so "jobsTryCount":0 must appear with no space after
        // the colon.
        assertTrue(jobs.body, jobs.body.contains("\"jobsTryCount\":0"));
        Answer unknown = RunningWebapp.call("POST", "/reports/no-such-report/generate", request, RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON);
        // An unknown report id answers 400 on generation, as it does on a read.
        assertEquals(unknown.toString(), 400, unknown.status);
    }
}
