/*
 * Calls the running webapp over HTTP with a token and the versioned JSON media type, asking for
 * the services of the primary server whose uuid ProcessControllerTest keeps. Both tests only read,
 * so they depend on no order.
 */
package com.cyvira.admin.hosts.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The jobs of /admin/hosts/{uuid}/services: the primary server's services, one of them, unknown ones. */
public class NBServiceControllerTest {

    private static Answer get(String path) throws Exception {
        return RunningWebapp.call("GET", path, null, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    @Test
    public void thePrimaryServersServicesAreListedAndReadOneByOne() throws Exception {
        Answer all = get("/admin/hosts/" + ProcessControllerTest.PRIMARY + "/services");
        Answer one = get("/admin/hosts/" + ProcessControllerTest.PRIMARY + "/services/bprd");

        assertEquals(all.toString(), 200, all.status);
        // Checks by text only: the list must name bprd and show a RUNNING state somewhere in it.
        assertTrue(all.body, all.body.contains("\"bprd\"") && all.body.contains("RUNNING"));
        assertEquals(one.toString(), 200, one.status);
        assertTrue(one.body, one.body.contains("\"bprd\""));
    }

    @Test
    public void anUnknownServiceOrHostIsNotFound() throws Exception {
        Answer service = get("/admin/hosts/" + ProcessControllerTest.PRIMARY + "/services/no-such-service");
        // An unknown host uuid is refused with 404, just as an unknown service name is.
        Answer host = get("/admin/hosts/00000000-0000-0000-0000-000000000000/services");

        assertEquals(service.toString(), 404, service.status);
        assertEquals(host.toString(), 404, host.status);
    }
}
