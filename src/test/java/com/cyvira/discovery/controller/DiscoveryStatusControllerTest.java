package com.cyvira.discovery.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The job that lists the discovery status of a workload's servers, read from NBDB. */
public class DiscoveryStatusControllerTest {

    @Test
    public void theDiscoveryStatusOfAWorkloadIsListed() throws Exception {
        Answer status = RunningWebapp.call("GET", "/admin/discovery/workloads/cloud/status", null, RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON);
        assertEquals(status.toString(), 200, status.status);
        assertTrue(status.body, status.body.contains("\"data\""));
    }

    @Test
    public void theDiscoveryStatusOfAnUnknownWorkloadIsRefused() throws Exception {
        Answer status = RunningWebapp.call("GET", "/admin/discovery/workloads/nosuchworkload/status", null, RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON);
        assertEquals(status.toString(), 400, status.status);
    }
}
