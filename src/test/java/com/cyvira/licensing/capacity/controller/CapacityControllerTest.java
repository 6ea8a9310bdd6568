/*
 * Sends GET requests to the running web application with a token and the versioned JSON type, and
 * checks only the status codes of the capacity endpoints: before any report exists, and with the
 * client-details filter left out.
 */
package com.cyvira.licensing.capacity.controller;

import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The jobs of /licensing/capacity: no capacity report has been made yet, and client details need a filter. */
public class CapacityControllerTest {

    /**
     * Every request here is a GET with no body, and all of them use the same token and media type.
     */
    private static Answer get(String path) throws Exception {
        return RunningWebapp.call("GET", path, null, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    @Test
    public void capacityWithoutReportIsNotFound() throws Exception {
        Answer capacity = get("/licensing/capacity");
        assertEquals(capacity.toString(), 404, capacity.status);
        Answer trend = get("/licensing/capacity/trend-data-by-master");
        assertEquals(trend.toString(), 404, trend.status);
    }

    @Test
    public void clientDetailsWithoutFilterAreRefused() throws Exception {
        Answer details = get("/licensing/capacity/client-details");
        assertEquals(details.toString(), 400, details.status);
    }
}
