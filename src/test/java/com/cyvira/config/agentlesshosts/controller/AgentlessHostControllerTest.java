/*
 * Covers the agentless-host endpoints through the running webapp: the paged list, fetching a
 * host's details through a connecting host, a fetch with empty hosts, and deleting an id that does
 * not exist. Every request uses the versioned JSON media type with a token fetched per call. The
 * fetch helper builds the request body from a target host and a connect host.
 */
package com.cyvira.config.agentlesshosts.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/**
 * The jobs of /config/agentless-hosts: the paged list, a host's information fetched through this host (the request
 * daemon's stand-in reaches no SSH target, so it gives no fingerprints) and through one it cannot reach, a fetch without
 * its hosts, an unknown host deleted.
 */
public class AgentlessHostControllerTest {

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    @Test
    public void theAgentlessHostsAreListedInPages() throws Exception {
        // The limit is sent as page[limit] with its brackets percent-encoded, and the answer must
        // echo it inside its pagination block.
        Answer list = call("GET", "/config/agentless-hosts?page%5Blimit%5D=5", null);
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains("\"pagination\"") && list.body.contains("\"limit\":5"));
    }

    @Test
    public void aFetchWithoutItsHostsIsRefused() throws Exception {
        Answer fetched = call("POST", "/config/fetch-agentless-host-info",
                "{\"data\":{\"type\":\"agentlessHostRequest\",\"attributes\":{\"targetHost\":\"\",\"connectHost\":\"\"}}}");
        assertEquals(fetched.toString(), 400, fetched.status);
        // Both hosts are empty, but the expected message names targetHost.
        assertTrue(fetched.body, fetched.body.contains("targetHost is mandatory"));
    }

    @Test
    public void anUnknownHostIsNotDeleted() throws Exception {
        // The id 999999 is expected to match no host, giving 404 with the id-not-found key.
        Answer deleted = call("DELETE", "/config/agentless-hosts/999999", null);
        assertEquals(deleted.toString(), 404, deleted.status);
        assertTrue(deleted.body, deleted.body.contains("common.error.IdNotFound"));
    }

    private static Answer fetch(String target, String through) throws Exception {
        // Both names are spliced into the JSON without escaping, so they must contain no quotes.
        return call("POST", "/config/fetch-agentless-host-info", "{\"data\":{\"type\":\"agentlessHostRequest\",\"attributes\":"
                + "{\"targetHost\":\"" + target + "\",\"connectHost\":\"" + through + "\"}}}");
    }

    @Test
    public void aHostsInformationIsFetchedThroughThisHostOnly() throws Exception {
        // Two targets fetched through localhost both succeed, while the same target fetched
        // through an unreachable host fails.
        Answer first = fetch("agentless-a.example.test", "localhost");
        Answer second = fetch("agentless-b.example.test", "localhost");
        Answer unreached = fetch("agentless-a.example.test", "no-such-host.example.test");

        assertEquals(first.toString(), 200, first.status);
        // The answer must contain the target name and SSH port 22.
        assertTrue(first.body, first.body.contains("agentless-a.example.test") && first.body.contains("\"port\":22"));
        assertEquals(second.toString(), 200, second.status);
        // Any status of 400 or above is accepted; the failure is identified by code 6458 in the
        // body.
        assertTrue(unreached.toString(), unreached.status >= 400);
        assertTrue(unreached.body, unreached.body.contains("6458"));
    }
}
