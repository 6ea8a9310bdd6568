/*
 * Creates a job through /admin/jobs and waits until no cache load runs. It then fires two refresh
 * requests at once and checks that exactly one answer carries the warning header. Afterwards the
 * diagnostics must show a job database count other than zero, and a filtered job list must find
 * the created client.
 */
package com.cyvira.admin.jobs.cache.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;

import org.junit.Test;

/**
 * The jobs of the job cache: its reload from the jobs that the job daemon's stand-in keeps (refused with a warning
 * while a load runs) and its diagnostics.
 */
public class JobCacheControllerTest {

    /**
     * Header whose presence marks the reload that was refused.
     */
    private static final String WARNING = "X-CyviRa-Warning";

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    /** The diagnostics once (within 150 s) no load of the cache runs. */
    private static Answer loaded() throws Exception {
        // Polls once a second, at most 150 times, and returns the last answer even if a load still
        // runs, leaving the verdict to the caller.
        Answer diagnostics = null;
        for (int i = 0; i < 150; i++) {
            diagnostics = call("GET", "/admin/jobs-cache-diagnostics/1", "");
            if (diagnostics.body.contains("\"cacheLoading\":false")) {
                break;
            }
            Thread.sleep(1000);
        }
        return diagnostics;
    }

    @Test
    public void reloadedCacheHoldsTheJobsAndASecondReloadMeanwhileIsWarned() throws Exception {
        assertEquals(201, call("POST", "/admin/jobs", "{\"data\":{\"type\":\"jobRequest\",\"attributes\":"
                + "{\"jobData\":{\"jobType\":\"BACKUP\"},\"jobUpdateData\":{\"clientName\":\"client-cached\"}}}}").status);
        assertTrue(loaded().toString(), loaded().body.contains("\"cacheLoading\":false"));
        // two reloads at once: one reloads, the other is answered at once with the warning
        List<CompletableFuture<Answer>> refreshes = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Each request gets its own single-thread executor, so both are in flight together
            // instead of queuing on a shared pool.
            refreshes.add(CompletableFuture.supplyAsync(() -> {
                try {
                    return call("POST", "/admin/jobs-cache-refresh-requests", "{}");
                } catch (Exception e) {
                    // A Supplier cannot throw checked exceptions, so the failure is wrapped, and
                    // get later rethrows it inside an ExecutionException.
                    throw new IllegalStateException(e);
                }
            }, Executors.newSingleThreadExecutor()));
        }
        int warned = 0;
        for (CompletableFuture<Answer> refresh : refreshes) {
            Answer refreshed = refresh.get();
            assertEquals(refreshed.toString(), 202, refreshed.status);
            // Both answers are 202; only the header tells the refused one apart.
            warned += refreshed.headers.firstValue(WARNING).isPresent() ? 1 : 0;
        }
        assertEquals(1, warned);
        // Polled again because the accepted reload may still be running.
        Answer diagnostics = loaded();
        assertEquals(diagnostics.toString(), 202, diagnostics.status);
        assertFalse(diagnostics.body, diagnostics.body.contains("\"jobDbCount\":0,"));
        // The spaces in the filter are sent as %20.
        Answer listed = call("GET", "/admin/jobs?filter=clientName%20eq%20'client-cached'", null);
        assertEquals(listed.toString(), 200, listed.status);
        assertTrue(listed.body, listed.body.contains("client-cached"));
    }
}
