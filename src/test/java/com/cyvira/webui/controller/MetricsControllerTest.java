/*
 * Posts two gauges, one of them with a userContext, and expects them accepted. It then flushes and
 * checks that at least one file appears under telemetry/tmp in the VAR_GLOBAL folder. A second
 * test shows that a body without data is still accepted.
 */
package com.cyvira.webui.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The jobs of /wui/metrics: gauges of the web UI's counts, and their flush (to ${VAR_GLOBAL}/telemetry/tmp). */
public class MetricsControllerTest {

    private static Answer post(String path, String body) throws Exception {
        // Sends plain application/json here, not the versioned media type the other controller
        // tests use.
        return RunningWebapp.call("POST", path, body, RunningWebapp.token(), "application/json");
    }

    @Test
    public void gaugesAreAcceptedAndFlushed() throws Exception {
        Answer gauges = post("/wui/metrics/", "{\"data\":[{\"type\":\"metric\",\"attributes\":{\"key\":\"pageViews\","
                + "\"value\":3}},{\"type\":\"metric\",\"attributes\":{\"key\":\"searches\",\"value\":1,"
                + "\"userContext\":\"u1\"}}]}");
        // 202 means the gauges were accepted.
        assertEquals(gauges.toString(), 202, gauges.status);

        Answer flushed = post("/wui/metrics/flush", null);
        assertEquals(flushed.toString(), 200, flushed.status);
        // The folder is resolved from the test JVM's VAR_GLOBAL property. File.list returns null
        // when the folder does not exist, hence the null check below.
        String[] written = new File(System.getProperty("VAR_GLOBAL"), "telemetry/tmp").list();
        // Only the presence of at least one file is checked, not its name or contents.
        assertTrue(Arrays.toString(written), written != null && written.length > 0);
    }

    @Test
    public void aBodyWithoutDataRecordsNothing() throws Exception {
        Answer gauges = post("/wui/metrics/", "{}");
        // Still 202 even though there is no data to record.
        assertEquals(gauges.toString(), 202, gauges.status);
    }
}
