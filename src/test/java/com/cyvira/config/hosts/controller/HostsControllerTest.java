package com.cyvira.config.hosts.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.util.UUID;

import org.junit.Test;

/** The jobs of /config/hosts: hosts added by name and listed, an empty name and an unknown host. */
public class HostsControllerTest {

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    @Test
    public void addedHostsAreListed() throws Exception {
        String first = "host-" + UUID.randomUUID() + ".example.test";
        String second = "host-" + UUID.randomUUID() + ".example.test";
        for (String name : new String[] {first, second}) {
            Answer created = call("POST", "/config/hosts", "{\"hostName\":\"" + name + "\"}");
            assertEquals(created.toString(), 201, created.status);
            assertTrue(created.toString(), created.headers.firstValue("Location").isPresent());
        }

        Answer list = call("GET", "/config/hosts", null);
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains(first) && list.body.contains(second));
    }

    @Test
    public void aHostWithAnEmptyNameIsRefused() throws Exception {
        Answer created = call("POST", "/config/hosts", "{\"hostName\":\"\"}");
        assertEquals(created.toString(), 400, created.status);
    }

    @Test
    public void anUnknownHostIsNotFound() throws Exception {
        Answer host = call("GET", "/config/hosts/" + UUID.randomUUID(), null);
        assertEquals(host.toString(), 404, host.status);
    }
}
