package com.cyvira.discovery.controller;

import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The jobs that start and stop the discovery of a workload's servers. */
public class DiscoveryControllerTest {

    @Test
    public void aDiscoveryOfAnUnknownWorkloadIsRefused() throws Exception {
        Answer started = RunningWebapp.call("POST", "/admin/discovery/workloads/nosuchworkload/start",
                "{\"data\":{\"type\":\"discoveryRequest\",\"attributes\":{\"serverName\":\"vc1\"}}}", RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON);
        assertEquals(started.toString(), 400, started.status);
    }

    @Test
    public void stoppingTheDiscoveryOfAnUnknownWorkloadIsRefused() throws Exception {
        Answer stopped = RunningWebapp.call("POST", "/admin/discovery/workloads/nosuchworkload/stop",
                "{\"data\":{\"type\":\"discoveryRequest\",\"attributes\":{\"serverName\":\"vc1\"}}}", RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON);
        assertEquals(stopped.toString(), 400, stopped.status);
    }
}
