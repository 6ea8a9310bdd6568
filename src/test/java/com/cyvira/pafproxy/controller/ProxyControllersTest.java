/*
 * Calls proxy endpoints of the running webapp with a token and the versioned JSON media type. Five
 * endpoints are expected to answer 501 with a message naming the unsupported feature. The smoke
 * test path is expected to answer 503 with paf.proxy.ServiceDisabled in the body.
 */
package com.cyvira.pafproxy.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/**
 * The proxy jobs, whose far service has no stand-in: with their feature switched off each refuses before forwarding,
 * and the smoke test proxy answers that the service is disabled.
 */
public class ProxyControllersTest {

    /**
     * Every call fetches a token through RunningWebapp.token() and asks for the versioned JSON
     * media type.
     */
    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    /**
     * Checks status 501 and that the body contains the message; each assertion prints the answer
     * or the body when it fails.
     */
    private static void refused(Answer answer, String message) {
        assertEquals(answer.toString(), 501, answer.status);
        assertTrue(answer.body, answer.body.contains(message));
    }

    @Test
    public void switchedOffProxiesRefuseBeforeForwarding() throws Exception {
        refused(call("GET", "/storage/tape-media", null), "tapeMedia is not supported.");
        refused(call("GET", "/admin/user-operation-logs", null), "fetchLogs: is not supported.");
        refused(call("GET", "/wui/image-import-phase2-search", null), "Catalog image search is not supported.");
        refused(call("GET", "/config/hosts/host-1/host-properties", null), "HostProperties API is not supported.");
        // This POST carries only an empty JSON object; the expected refusal depends on the path,
        // not on the content.
        refused(call("POST", "/catalog/dependent-images", "{}"), "/dependent-images is not supported.");
    }

    @Test
    public void smokeTestProxyAnswersServiceDisabled() throws Exception {
        // This path is expected to answer 503, not the 501 of the switched-off proxies.
        Answer answer = call("GET", "/catalog/foo/fooString", null);
        assertEquals(answer.toString(), 503, answer.status);
        assertTrue(answer.body, answer.body.contains("paf.proxy.ServiceDisabled"));
    }
}
