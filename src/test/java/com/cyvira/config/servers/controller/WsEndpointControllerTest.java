package com.cyvira.config.servers.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/**
 * The jobs of /config/servers/wssendpoints: endpoints saved (their certificates kept in the trust store
 * ${VAR_GLOBAL}/wsl/credentials/truststoreNBWSS.bcfks; here the program's own connector on localhost:3652), an
 * endpoint checked without its host, and without its address.
 */
public class WsEndpointControllerTest {

    /**
     * Each call carries RunningWebapp's token and its versioned JSON type, as a user's request
     * would.
     */
    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    /**
     * Only the host and group vary. The address is always the program's own connector on
     * localhost:3652, the one the test can reach.
     */
    private static String endpoint(String host, String group) {
        return "{\"hostName\":\"" + host + "\",\"groupId\":\"" + group + "\",\"token\":\"token-1\","
                + "\"url\":\"wss://localhost:3652/cyvira\",\"priority\":1}";
    }

    @Test
    public void endpointsAreSaved() throws Exception {
        Answer first = call("POST", "/config/servers/wssendpoints/save", endpoint("wss1.example.test", "group-1"));
        // Both hosts share group-1, so a second endpoint in a group already used must also be
        // accepted.
        Answer second = call("POST", "/config/servers/wssendpoints/save", endpoint("wss2.example.test", "group-1"));
        assertEquals(first.toString(), 201, first.status);
        assertEquals(second.toString(), 201, second.status);
    }

    /** An address no URL can be made of is refused and leaves no endpoint behind, so the corrected one is saved. */
    @Test
    public void anEndpointWithAnUnusableAddressIsRefusedAndThenSaved() throws Exception {
        // The only change from the address saved next is the scheme written in capitals, so the
        // refusal rests on that alone.
        Answer refused = call("POST", "/config/servers/wssendpoints/save",
                endpoint("wss3.example.test", "group-1").replace("wss://", "WSS://"));
        assertEquals(refused.toString(), 400, refused.status);
        Answer saved = call("POST", "/config/servers/wssendpoints/save", endpoint("wss3.example.test", "group-1"));
        assertEquals(saved.toString(), 201, saved.status);
    }

    @Test
    public void anEndpointWithoutItsHostIsRefused() throws Exception {
        // The field is present but empty, so an empty host counts as missing.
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
