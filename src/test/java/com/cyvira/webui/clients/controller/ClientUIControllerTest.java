/*
 * Reads this host's hardware and OS info and checks that a network-resiliency status request
 * without data is refused. Both calls use the shared token and the versioned JSON type, and
 * refusals are checked by status and by the errorCode text in the body.
 */
package com.cyvira.webui.clients.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The jobs of /wui/clients. */
public class ClientUIControllerTest {

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    private static void assertRefused(Answer answer, int status, String code) {
        assertEquals(answer.toString(), status, answer.status);
        assertTrue(answer.body, answer.body.contains("\"errorCode\":" + code));
    }

    @Test
    public void thisHostsHardwareAndOsAreRead() throws Exception {
        Answer info = call("GET", "/wui/clients/localhost/hardware-os-info", null);
        assertEquals(info.toString(), 200, info.status);
        // Both parts must hold: the id echoes the host name in the path, and an os key is present.
        assertTrue(info.body, info.body.contains("\"id\":\"localhost\"") && info.body.contains("\"os\":"));
    }

    @Test
    public void aResiliencyStatusRequestWithoutDataIsRefused() throws Exception {
        // An empty object has no data member, so the request is refused with 400 and the given
        // code.
        assertRefused(call("POST", "/wui/clients/network-resiliency-status", "{}"), 400, "9926");
    }
}
