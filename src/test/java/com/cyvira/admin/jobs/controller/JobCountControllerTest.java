/*
 * Posts count requests whose filter runs against the job cache. The first test creates two
 * matching jobs and polls until the count reaches 2; the second sends a filter that cannot be
 * parsed.
 */
package com.cyvira.admin.jobs.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The job of /admin/jobs-count-requests: the jobs of the job cache that a filter matches. */
public class JobCountControllerTest {

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    private static Answer count(String filter) throws Exception {
        // The filter is pasted into the JSON unescaped, so it must hold no double quote or
        // backslash.
        return call("POST", "/admin/jobs-count-requests",
                "{\"data\":{\"type\":\"jobCount\",\"attributes\":{\"filter\":\"" + filter + "\"}}}");
    }

    @Test
    public void jobsOfAClientAreCounted() throws Exception {
        String job = "{\"data\":{\"type\":\"jobRequest\",\"attributes\":{\"jobData\":{\"jobType\":\"RESTORE\"},"
                + "\"jobUpdateData\":{\"clientName\":\"client-counted\"}}}}";
        // Two identical RESTORE jobs for one client name, so the filter matches exactly these two
        // as long as no other job has that name.
        assertEquals(201, call("POST", "/admin/jobs", job).status);
        assertEquals(201, call("POST", "/admin/jobs", job).status);
        Answer counted = null;
        for (int i = 0; i < 150; i++) { // the job cache follows the job daemon
            counted = count("clientName eq 'client-counted'");
            if (counted.body.contains("\"count\":2")) {
                break;
            }
            Thread.sleep(1000);
        }
        assertEquals(counted.toString(), 200, counted.status);
        assertTrue(counted.body, counted.body.contains("\"count\":2"));
    }

    @Test
    public void filterThatIsNoExpressionIsRefused() throws Exception {
        // The field and operator have no value, so the count is refused with 400.
        Answer counted = count("clientName eq");
        assertEquals(counted.toString(), 400, counted.status);
    }
}
