package com.cyvira.discovery.controller;

import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/**
 * Starting and stopping a workload's discovery: a vCenter registered with its validation (the request daemon's
 * stand-in passes the proxy's check) is discovered, also on this host (its test-connect answers connected), not on a
 * host that is none of the access hosts; a good stop needs a registered cluster of the same kind, so only
 * the mistakes checked before that are tested.
 */
public class DiscoveryControllerTest {

    /**
     * The attributes are a raw JSON fragment without braces, wrapped here into a discoveryRequest
     * document.
     */
    private static Answer post(String path, String attributes) throws Exception {
        return RunningWebapp.call("POST", path, "{\"data\":{\"type\":\"discoveryRequest\",\"attributes\":{" + attributes + "}}}",
                RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    /**
     * Registers the name as a vCenter VM server and requires 201, so a later refusal cannot come
     * from a missing registration.
     */
    private static void registered(String vCenter) throws Exception {
        Answer added = RunningWebapp.call("POST", "/config/servers/vmservers", "{\"serverName\":\"" + vCenter + "\","
                + "\"vmType\":\"VMWARE_VIRTUAL_CENTER_SERVER\",\"userId\":\"admin\",\"password\":\"secret\"}",
                RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
        assertEquals(added.toString(), 201, added.status);
    }

    @Test
    public void theDiscoveryOfARegisteredVCenterStarts() throws Exception {
        registered("vc-discovered.example.test");

        Answer started = post("/admin/discovery/workloads/vmware/start", "\"serverName\":\"vc-discovered.example.test\"");
        assertEquals(started.toString(), 202, started.status);
    }

    @Test
    public void theDiscoveryStartsOnThisHostAndIsRefusedOnAnUnknownOne() throws Exception {
        // Each vCenter gets its own name, registered just before its discovery starts on
        // localhost.
        for (String vCenter : new String[] {"vc-on-localhost-1.example.test", "vc-on-localhost-2.example.test"}) {
            registered(vCenter);
            Answer started = post("/admin/discovery/workloads/vmware/start",
                    "\"serverName\":\"" + vCenter + "\",\"discoveryHost\":\"localhost\"");
            assertEquals(started.toString(), 202, started.status);
        }
        // The same registered vCenter, on a host that is none of the access hosts, is refused, so
        // the 400 comes from the host alone.
        Answer refused = post("/admin/discovery/workloads/vmware/start",
                "\"serverName\":\"vc-on-localhost-1.example.test\",\"discoveryHost\":\"no-such-host.example.test\"");
        assertEquals(refused.toString(), 400, refused.status);
    }

    @Test
    public void aDiscoveryOfAnUnknownWorkloadIsRefused() throws Exception {
        // An unknown workload is refused with 400, not 404.
        Answer started = post("/admin/discovery/workloads/nosuchworkload/start", "\"serverName\":\"vc1\"");
        assertEquals(started.toString(), 400, started.status);
    }

    @Test
    public void aDiscoveryOfAnUnregisteredVCenterIsRefused() throws Exception {
        // A vCenter never registered is refused with 400 at start.
        Answer started = post("/admin/discovery/workloads/vmware/start", "\"serverName\":\"no-such-vcenter\"");
        assertEquals(started.toString(), 400, started.status);
    }

    @Test
    public void stoppingTheDiscoveryOfAWorkloadThatCannotStopIsRefused() throws Exception {
        // "vc1" is never registered, so the refusal comes from the checks made before the cluster
        // lookup that a good stop needs.
        Answer stopped = post("/admin/discovery/workloads/vmware/stop", "\"serverName\":\"vc1\"");
        assertEquals(stopped.toString(), 400, stopped.status);
    }
}
