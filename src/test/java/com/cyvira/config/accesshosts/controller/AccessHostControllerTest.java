/*
 * Drives the access-host endpoints of the running webapp with JSON:API-style requests. It adds and
 * lists hosts under the vmware workload, and checks the refusals for an unknown workload, an empty
 * hostname and a host that cannot be reached. Calls use the versioned JSON media type with a token
 * fetched per call, except the reachability test, which sends version 3.0 of the JSON type. Added
 * names carry a random UUID, so repeated runs against the same server add new hosts rather than
 * colliding with earlier ones.
 */
package com.cyvira.config.accesshosts.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.util.UUID;

import org.junit.Test;

/**
 * The jobs of /config/{workload}/access-hosts: a host the check (the request daemon's query-host request, which knows
 * this host only) cannot reach, two hosts added and listed, an unknown workload and a host without its name.
 */
public class AccessHostControllerTest {

    private static Answer call(String method, String path, String body) throws Exception {
        // A token is fetched for every request, rather than once per class as in the cloud tests.
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    @Test
    public void anUnknownWorkloadIsRefused() throws Exception {
        Answer list = call("GET", "/config/no-such-workload/access-hosts", null);
        assertEquals(list.toString(), 400, list.status);
        // The error is matched by its message key in the body, not by its wording.
        assertTrue(list.body, list.body.contains("config.error.access-hosts.UnsupportedWorkload"));
    }

    @Test
    public void anAccessHostWithoutItsNameIsRefused() throws Exception {
        Answer added = call("POST", "/config/vmware/access-hosts",
                "{\"data\":{\"type\":\"accessHostRequest\",\"id\":\"x\",\"attributes\":{\"hostname\":\"\"}}}");
        assertEquals(added.toString(), 400, added.status);
        // The refusal names the offending attribute, quoted as a JSON key.
        assertTrue(added.body, added.body.contains("\"hostname\""));
    }

    @Test
    public void aHostTheCheckCannotReachIsRefused() throws Exception {
        // With validate set to true the host is checked before it is stored; this request uses
        // version 3.0 of the JSON type instead of the shared one.
        Answer unreached = RunningWebapp.call("POST", "/config/vmware/access-hosts", "{\"data\":{\"type\":\"accessHostRequest\","
                + "\"id\":\"x\",\"attributes\":{\"hostname\":\"no-such-host.example.test\",\"validate\":true}}}",
                RunningWebapp.token(), "application/vnd.cyvira+json;version=3.0");

        assertEquals(unreached.toString(), 400, unreached.status);
        assertTrue(unreached.body, unreached.body.contains("config.error.access-hosts.InvalidHost"));
    }

    @Test
    public void accessHostsAreAddedAndListed() throws Exception {
        String first = "access-" + UUID.randomUUID() + ".example.test";
        String second = "access-" + UUID.randomUUID() + ".example.test";
        for (String name : new String[] {first, second}) {
            Answer added = call("POST", "/config/vmware/access-hosts",
                    "{\"data\":{\"type\":\"accessHostRequest\",\"id\":\"x\",\"attributes\":{\"hostname\":\"" + name + "\"}}}");
            // Without validate, a made-up name that cannot be reached is still added, with status
            // 204.
            assertEquals(added.toString(), 204, added.status);
        }

        Answer list = call("GET", "/config/vmware/access-hosts", null);
        assertEquals(list.toString(), 200, list.status);
        // Only presence is checked, so hosts left by earlier runs may appear in the list too.
        assertTrue(list.body, list.body.contains(first) && list.body.contains(second));
    }
}
