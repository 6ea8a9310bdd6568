package com.cyvira.config.servers.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The jobs of /config/servers/trusted-master-servers: the list, an unknown server, a trust without its root CA type. */
public class TrustedMasterServerControllerTest {

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    @Test
    public void theTrustedServersAreListed() throws Exception {
        Answer list = call("GET", "/config/servers/trusted-master-servers", null);
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.startsWith("{\"data\":["));
    }

    @Test
    public void anUnknownTrustedServerIsNotFound() throws Exception {
        Answer server = call("GET", "/config/servers/trusted-master-servers/no-such-primary.example.test", null);
        assertEquals(server.toString(), 404, server.status);
    }

    @Test
    public void aTrustWithoutItsRootCaTypeIsRefused() throws Exception {
        Answer created = call("POST", "/config/servers/trusted-master-servers", "{\"data\":{\"type\":"
                + "\"trustedMasterServer\",\"id\":\"\",\"attributes\":{\"trustedMasterServerName\":\"\"}}}");
        assertEquals(created.toString(), 400, created.status);
        assertTrue(created.body, created.body.contains("config.error.trusted-master.MissingRequiredAttribute"));
    }
}
