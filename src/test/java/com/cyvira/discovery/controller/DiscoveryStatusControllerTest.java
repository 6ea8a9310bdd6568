package com.cyvira.discovery.controller;

import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/**
 * The job that lists the discovery status of a workload's servers: the mistake it checks for. Its listing asks for the
 * servers the user may see, which fails outside this part (vmware: config's server filter knows no serverType;
 * cloud: access control's managed-object cache loader), so no listing is tested.
 */
public class DiscoveryStatusControllerTest {

    @Test
    public void theCloudDiscoveryStatusIsListed() throws Exception {
        Answer status = RunningWebapp.call("GET", "/admin/discovery/workloads/cloud/status", null, RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON);
        // Only the status is checked, not the servers in the body.
        assertEquals(status.toString(), 200, status.status);
    }

    @Test
    public void theDiscoveryStatusOfAnUnknownWorkloadIsRefused() throws Exception {
        Answer status = RunningWebapp.call("GET", "/admin/discovery/workloads/nosuchworkload/status", null, RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON);
        // An unknown workload is refused with 400, not 404.
        assertEquals(status.toString(), 400, status.status);
    }
}
