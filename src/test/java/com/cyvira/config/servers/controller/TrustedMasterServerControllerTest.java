package com.cyvira.config.servers.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The jobs of /config/servers/trusted-master-servers: a trust without its root CA type. */
public class TrustedMasterServerControllerTest {

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    @Test
    public void aTrustWithoutItsRootCaTypeIsRefused() throws Exception {
        Answer created = call("POST", "/config/servers/trusted-master-servers", "{\"data\":{\"type\":"
                + "\"trustedMasterServer\",\"id\":\"\",\"attributes\":{\"trustedMasterServerName\":\"\"}}}");
        assertEquals(created.toString(), 400, created.status);
        assertTrue(created.body, created.body.contains("config.error.trusted-master.MissingRequiredAttribute"));
    }
}
