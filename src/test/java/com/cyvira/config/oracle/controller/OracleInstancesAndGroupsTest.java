package com.cyvira.config.oracle.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.util.UUID;

import org.junit.Test;

/**
 * Oracle instances and instance groups added through the application recovery stand-in (which keeps them in its own
 * tables, while the reads go to NBDB, so an added one is not read back here).
 */
public class OracleInstancesAndGroupsTest {

    private static Answer post(String path, String body) throws Exception {
        return RunningWebapp.call("POST", path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    private static String instance(String name, String host) {
        return "{\"data\":{\"type\":\"oracleRequestInstance\",\"attributes\":{\"instanceName\":\"" + name + "\""
                + (host == null ? "" : ",\"hostName\":\"" + host + "\"") + ",\"oracleHome\":\"/u01/app/oracle\"}}}";
    }

    @Test
    public void anInstanceIsAdded() throws Exception {
        Answer created = post("/config/workloads/oracle/instances",
                instance("orcl" + UUID.randomUUID().toString().substring(0, 8), "oraclehost1"));
        assertEquals(created.toString(), 204, created.status);
        assertTrue(created.headers.toString(), created.headers.firstValue("Location").orElse("")
                .matches(".*/config/workloads/oracle/instances/\\d+"));
    }

    @Test
    public void anInstanceWithoutAHostIsRefused() throws Exception {
        Answer created = post("/config/workloads/oracle/instances", instance("orcl", null));
        assertEquals(created.toString(), 400, created.status);
        assertTrue(created.body, created.body.contains("1925"));
    }

    @Test
    public void anInstanceGroupIsAdded() throws Exception {
        String name = "group" + UUID.randomUUID().toString().substring(0, 8);
        Answer created = post("/config/workloads/oracle/instance-groups",
                "{\"data\":{\"type\":\"oracleInstanceGroup\",\"attributes\":{\"groupName\":\"" + name + "\"}}}");
        assertEquals(created.toString(), 201, created.status);
        assertTrue(created.body, created.body.contains(name));
        assertTrue(created.headers.toString(), created.headers.firstValue("Location").orElse("")
                .matches(".*/config/workloads/oracle/instance-groups/\\d+"));
    }
}
