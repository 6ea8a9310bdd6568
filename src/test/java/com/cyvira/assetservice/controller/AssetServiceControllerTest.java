package com.cyvira.assetservice.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The asset service's jobs: the workloads its providers serve, one workload, and a named query's results. */
public class AssetServiceControllerTest {

    private static Answer get(String path) throws Exception {
        return RunningWebapp.call("GET", path, null, RunningWebapp.token());
    }

    @Test
    public void workloadsAreListed() throws Exception {
        Answer list = get("/asset-service/workloads");
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains("\"data\""));
    }

    @Test
    public void anUnknownWorkloadIsNotFound() throws Exception {
        Answer workload = get("/asset-service/workloads/nosuchworkload");
        assertEquals(workload.toString(), 404, workload.status);
    }

    @Test
    public void anUnknownQueryIsNotFound() throws Exception {
        Answer query = get("/asset-service/queries/no-such-query");
        assertEquals(query.toString(), 404, query.status);
    }
}
