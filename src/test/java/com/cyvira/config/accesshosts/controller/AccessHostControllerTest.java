package com.cyvira.config.accesshosts.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.util.UUID;

import org.junit.Test;

/** The jobs of /config/{workload}/access-hosts: an unknown workload and a host without its name. */
public class AccessHostControllerTest {

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    @Test
    public void anUnknownWorkloadIsRefused() throws Exception {
        Answer list = call("GET", "/config/no-such-workload/access-hosts", null);
        assertEquals(list.toString(), 400, list.status);
        assertTrue(list.body, list.body.contains("config.error.access-hosts.UnsupportedWorkload"));
    }

    @Test
    public void anAccessHostWithoutItsNameIsRefused() throws Exception {
        Answer added = call("POST", "/config/vmware/access-hosts",
                "{\"data\":{\"type\":\"accessHostRequest\",\"id\":\"x\",\"attributes\":{\"hostname\":\"\"}}}");
        assertEquals(added.toString(), 400, added.status);
        assertTrue(added.body, added.body.contains("\"hostname\""));
    }

    @Test
    public void accessHostsAreAddedAndListed() throws Exception {
        Answer hosts = call("GET", "/config/hosts?filter=hostName%20eq%20'localhost'", null);
        String primary = hosts.body.replaceAll("(?s).*?\"uuid\":\"([^\"]+)\".*", "$1");
        // the primary server's own SERVER list, which the install's configuration names first
        call("POST", "/config/hosts/" + primary + "/configurations",
                "{\"data\":{\"type\":\"hostConfiguration\",\"id\":\"SERVER\",\"attributes\":{\"value\":[\"localhost\"]}}}");
        String first = "access-" + UUID.randomUUID() + ".example.test";
        String second = "access-" + UUID.randomUUID() + ".example.test";
        for (String name : new String[] {first, second}) {
            Answer added = call("POST", "/config/vmware/access-hosts",
                    "{\"data\":{\"type\":\"accessHostRequest\",\"id\":\"x\",\"attributes\":{\"hostname\":\"" + name + "\"}}}");
            assertEquals(added.toString(), 204, added.status);
        }

        Answer list = call("GET", "/config/vmware/access-hosts", null);
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains(first) && list.body.contains(second));
    }
}
