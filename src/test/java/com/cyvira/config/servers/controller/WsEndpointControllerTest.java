package com.cyvira.config.servers.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The jobs of /config/servers/wssendpoints: an endpoint checked without its host, and without its address. */
public class WsEndpointControllerTest {

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    @Test
    public void anEndpointWithoutItsHostIsRefused() throws Exception {
        Answer checked = call("POST", "/config/servers/wssendpoints/validatehost", "{\"hostName\":\"\"}");
        assertEquals(checked.toString(), 400, checked.status);
        assertTrue(checked.body, checked.body.contains("8613"));
    }

    @Test
    public void anEndpointWithoutItsAddressIsRefused() throws Exception {
        Answer checked = call("POST", "/config/servers/wssendpoints/validateurl", "{\"url\":\"\"}");
        assertEquals(checked.toString(), 400, checked.status);
        assertTrue(checked.body, checked.body.contains("8961"));
    }
}
