/*
 * Reads the retention level listing from the running webapp and checks that levels 0 and 1 are
 * present and that some level reports two weeks.
 */
package com.cyvira.config.retentionlevel.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The job of /config/retentionlevels: the database daemon's own table (settings/cyvira/bpdbm.json). */
public class RetentionLevelControllerTest {

    @Test
    public void theRetentionLevelsAreListed() throws Exception {
        Answer list = RunningWebapp.call("GET", "/config/retentionlevels", null, RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON);
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains("\"id\":\"0\"") && list.body.contains("\"id\":\"1\""));
        // Two weeks is 2 × 7 × 86400 = 1209600 seconds; the two fragments need not come from the
        // same entry.
        assertTrue(list.body, list.body.contains("\"retentionPeriod\":{\"value\":2,\"unit\":\"WEEKS\"}")
                && list.body.contains("\"retentionPeriodInSeconds\":1209600"));
    }
}
