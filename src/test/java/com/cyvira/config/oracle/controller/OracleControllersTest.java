/*
 * Sends reads and malformed writes to the oracle endpoints of the running web application and
 * checks status codes, plus, for lists, only that a data member is present, so the tests pass
 * whatever rows exist. Unknown ids use the fixed number 987654.
 */
package com.cyvira.config.oracle.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The read jobs of the Oracle instances, databases and instance groups, read from NBDB. */
public class OracleControllersTest {

    /**
     * GET with token and versioned JSON; the write tests call RunningWebapp.call directly with
     * their own method.
     */
    private static Answer get(String path) throws Exception {
        return RunningWebapp.call("GET", path, null, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    @Test
    public void instancesAreListed() throws Exception {
        Answer list = get("/config/workloads/oracle/instances");
        assertEquals(list.toString(), 200, list.status);
        // The body is not parsed; any answer text containing "data" in quotes passes.
        assertTrue(list.body, list.body.contains("\"data\""));
    }

    @Test
    public void anUnknownInstanceIsNotFound() throws Exception {
        // A numeric id that matches nothing gives 404.
        Answer instance = get("/config/workloads/oracle/instances/987654");
        assertEquals(instance.toString(), 404, instance.status);
    }

    @Test
    public void databasesAreListed() throws Exception {
        Answer list = get("/config/workloads/oracle/databases");
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains("\"data\""));
    }

    @Test
    public void aDatabaseIdThatIsNoNumberIsRefused() throws Exception {
        // A non-numeric id gives 400, not the 404 of an unknown numeric one.
        Answer database = get("/config/workloads/oracle/databases/notanumber");
        assertEquals(database.toString(), 400, database.status);
    }

    @Test
    public void instanceGroupsAreListed() throws Exception {
        Answer list = get("/config/workloads/oracle/instance-groups");
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains("\"data\""));
    }

    @Test
    public void anUnknownInstanceGroupIsNotFound() throws Exception {
        Answer group = get("/config/workloads/oracle/instance-groups/987654");
        assertEquals(group.toString(), 404, group.status);
    }

    @Test
    public void autoInstanceRegistrationIsReadOffByDefault() throws Exception {
        Answer registration = get("/config/workloads/oracle/auto-instance-registration");
        assertEquals(registration.toString(), 200, registration.status);
        // Matched as compact JSON text, enableAutomaticRegistration:false with no space after the
        // colon.
        assertTrue(registration.body, registration.body.contains("\"enableAutomaticRegistration\":false"));
    }

    @Test
    public void autoInstanceRegistrationWithoutDataIsRefused() throws Exception {
        // A body of {} without data is refused with 400, here for PUT and further down for POST on
        // instance groups.
        Answer registration = RunningWebapp.call("PUT", "/config/workloads/oracle/auto-instance-registration", "{}",
                RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
        assertEquals(registration.toString(), 400, registration.status);
    }

    @Test
    public void instanceDiscoveryIsAccepted() throws Exception {
        // No body is sent; 202 Accepted means the discovery was taken on, not that it finished.
        Answer discovery = RunningWebapp.call("POST", "/config/workloads/oracle/instance-discovery", null,
                RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
        assertEquals(discovery.toString(), 202, discovery.status);
    }

    @Test
    public void anInstanceGroupWithoutDataIsRefused() throws Exception {
        Answer group = RunningWebapp.call("POST", "/config/workloads/oracle/instance-groups", "{}",
                RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
        assertEquals(group.toString(), 400, group.status);
    }
}
