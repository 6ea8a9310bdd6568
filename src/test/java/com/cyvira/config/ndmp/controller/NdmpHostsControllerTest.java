/*
 * Sends NDMP host requests through one helper that adds the token and versioned JSON type; both
 * tests expect 400 and look for a marker string in the body.
 */
package com.cyvira.config.ndmp.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The jobs of /config/workloads/ndmp/hosts: refused without the licence, and a host without its name. */
public class NdmpHostsControllerTest {

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    @Test
    public void theHostsAreRefusedWithoutTheLicence() throws Exception {
        Answer list = call("GET", "/config/workloads/ndmp/hosts", null);
        assertEquals(list.toString(), 400, list.status);
        // The licence check answers the list with 400 rather than an empty list.
        assertTrue(list.body, list.body.contains("config.error.workloads.ndmp.license_not_found"));
    }

    @Test
    public void aHostWithoutItsNameIsRefused() throws Exception {
        // An empty id and empty attributes; the error body only has to mention the id member,
        // quoted.
        Answer created = call("POST", "/config/workloads/ndmp/hosts",
                "{\"data\":{\"type\":\"ndmpHost\",\"id\":\"\",\"attributes\":{}}}");
        assertEquals(created.toString(), 400, created.status);
        assertTrue(created.body, created.body.contains("\"id\""));
    }
}
