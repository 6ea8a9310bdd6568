package com.cyvira.discovery.controller;

import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/**
 * Starting and stopping a workload's discovery: a vCenter registered with its validation (the request daemon's
 * stand-in passes the proxy's check) is discovered; a good stop needs a registered cluster of the same kind, so only
 * the mistakes checked before that are tested.
 */
public class DiscoveryControllerTest {

    private static Answer post(String path, String attributes) throws Exception {
        return RunningWebapp.call("POST", path, "{\"data\":{\"type\":\"discoveryRequest\",\"attributes\":{" + attributes + "}}}",
                RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    @Test
    public void theDiscoveryOfARegisteredVCenterStarts() throws Exception {
        Answer added = RunningWebapp.call("POST", "/config/servers/vmservers", "{\"serverName\":\"vc-discovered.example.test\","
                + "\"vmType\":\"VMWARE_VIRTUAL_CENTER_SERVER\",\"userId\":\"admin\",\"password\":\"secret\"}",
                RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
        assertEquals(added.toString(), 201, added.status);

        Answer started = post("/admin/discovery/workloads/vmware/start", "\"serverName\":\"vc-discovered.example.test\"");
        assertEquals(started.toString(), 202, started.status);
    }

    @Test
    public void aDiscoveryOfAnUnknownWorkloadIsRefused() throws Exception {
        Answer started = post("/admin/discovery/workloads/nosuchworkload/start", "\"serverName\":\"vc1\"");
        assertEquals(started.toString(), 400, started.status);
    }

    @Test
    public void aDiscoveryOfAnUnregisteredVCenterIsRefused() throws Exception {
        Answer started = post("/admin/discovery/workloads/vmware/start", "\"serverName\":\"no-such-vcenter\"");
        assertEquals(started.toString(), 400, started.status);
    }

    @Test
    public void stoppingTheDiscoveryOfAWorkloadThatCannotStopIsRefused() throws Exception {
        Answer stopped = post("/admin/discovery/workloads/vmware/stop", "\"serverName\":\"vc1\"");
        assertEquals(stopped.toString(), 400, stopped.status);
    }
}
