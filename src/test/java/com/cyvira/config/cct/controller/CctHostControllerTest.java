package com.cyvira.config.cct.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/**
 * The jobs of /config/cdp-gateway: the paged list, an unknown gateway, a gateway without its storage path, the primary
 * as a gateway.
 */
public class CctHostControllerTest {

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    @Test
    public void theGatewaysAreListedInPages() throws Exception {
        Answer list = call("GET", "/config/cdp-gateway?page%5Blimit%5D=5", null);
        assertEquals(list.toString(), 200, list.status);
        // The answer echoes the requested limit in its pagination block.
        assertTrue(list.body, list.body.contains("\"pagination\"") && list.body.contains("\"limit\":5"));
    }

    @Test
    public void anUnknownGatewayIsNotFound() throws Exception {
        Answer gateway = call("GET", "/config/cdp-gateway/no-such-gateway.example.test", null);
        // An unknown gateway is a 404 that carries invalid.cct.host.id.
        assertEquals(gateway.toString(), 404, gateway.status);
        assertTrue(gateway.body, gateway.body.contains("invalid.cct.host.id"));
    }

    @Test
    public void aGatewayWithoutItsStoragePathIsRefused() throws Exception {
        Answer configured = call("POST", "/config/cdp-gateway",
                "{\"data\":{\"type\":\"configureCdpHost\",\"id\":\"localhost\",\"attributes\":{\"storagePath\":\"\"}}}");
        // An empty storage path gives 400 and names the field.
        assertEquals(configured.toString(), 400, configured.status);
        assertTrue(configured.body, configured.body.contains("\"storagePath\""));
    }

    @Test
    public void thePrimaryPassesTheGatewayChecks() throws Exception {
        // This id is the primary's, so the gateway checks run against the primary itself.
        Answer configured = call("POST", "/config/cdp-gateway", "{\"data\":{\"type\":\"configureCdpHost\","
                + "\"id\":\"cbd9b858-58d9-416d-a6dd-aea95424fb53\",\"attributes\":{\"storagePath\":\"/cdp\"}}}");
        // a Linux host of a supported version whose machine is a master; the storage servers read next need the
        // cloud store, which answers its error (LEAVE-AS-IS)
        assertFalse(configured.body, configured.body.contains("cct.host."));
        // The 500 comes from the later cloud store read, not from the gateway checks.
        assertEquals(configured.toString(), 500, configured.status);
    }
}
