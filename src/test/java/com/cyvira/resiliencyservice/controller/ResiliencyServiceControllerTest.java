package com.cyvira.resiliencyservice.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/**
 * The jobs of /resiliency that read the resiliency cache (no resiliency server is registered: adding one calls the
 * resiliency server, which has no stand-in); an unknown server is not found.
 */
public class ResiliencyServiceControllerTest {

    /**
     * Prefixes /resiliency and sends no body, with the shared token and the versioned JSON type.
     */
    private static Answer call(String method, String path) throws Exception {
        return RunningWebapp.call(method, "/resiliency" + path, null, RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON);
    }

    private static void assertNotInRepository(Answer answer) {
        assertEquals(answer.toString(), 404, answer.status);
        // Spaces are removed first, so the check holds however the JSON is spaced.
        assertTrue(answer.body, answer.body.replace(" ", "").contains("\"errorCode\":227"));
    }

    @Test
    public void serversListIsEmptyWithoutRegisteredServers() throws Exception {
        Answer answer = call("GET", "/servers");
        assertEquals(answer.toString(), 200, answer.status);
        // Either a bare empty array or an envelope with an empty data array is accepted.
        assertTrue(answer.body, answer.body.replace(" ", "").matches("\\[\\]|.*\"data\":\\[\\].*"));
    }

    @Test
    public void managedWorkloadsListIsEmptyWithoutRegisteredServers() throws Exception {
        Answer answer = call("GET", "/workloads?page%5Blimit%5D=10");
        assertEquals(answer.toString(), 200, answer.status);
        assertTrue(answer.body, answer.body.replace(" ", "").contains("\"data\":[]"));
    }

    @Test
    public void datacentersOfUnknownServerAreNotFound() throws Exception {
        assertNotInRepository(call("GET", "/servers/no-such-server/datacenters"));
    }

    @Test
    public void discoveryOfUnknownServerIsNotFound() throws Exception {
        assertNotInRepository(call("POST", "/servers/no-such-server/discover"));
    }

    @Test
    public void deletionOfUnknownServerIsNotFound() throws Exception {
        assertNotInRepository(call("DELETE", "/servers/no-such-server"));
    }

    @Test
    public void unknownResiliencyGroupIsNotFound() throws Exception {
        assertNotInRepository(call("GET", "/resiliencygroups/no-such-group"));
    }

    private static Answer send(String method, String path, String type, String attributes) throws Exception {
        return RunningWebapp.call(method, "/resiliency" + path, "{\"data\":{\"type\":\"" + type + "\",\"attributes\":{"
                + attributes + "}}}", RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    /**
     * The body is read (no 400 9926) and the resiliency servers' trust store opened (no 8606): adding then reaches the
     * host the user names (here a socket nobody answers on, so the handshake times out: 500/130).
     */
    @Test
    public void aServerIsAddedUpToTheHostItNames() throws Exception {
        // Port 0 picks any free port. With a backlog of one on loopback, the program's connection
        // is queued but never served, so its handshake gets no answer.
        try (ServerSocket host = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // accept gives up after a second instead of hanging the test if no connection was
            // made.
            host.setSoTimeout(1000);
            Answer added = send("POST", "/servers", "newResiliencyServer", "\"server\":\"127.0.0.1:" + host.getLocalPort()
                    + "\",\"contents\":{\"vrpId\":\"vrp-a\",\"cyviraAPIKey\":\"key\",\"resiliencyServerAPIAccessKey\":\"access\"}");
            try (Socket connection = host.accept()) { // the program's connection, queued since it was made
                // Accepting succeeds only if the program really connected to the host named in the
                // body.
                assertEquals(added.toString(), 500, added.status);
                assertTrue(added.body, added.body.replace(" ", "").contains("\"errorCode\":130"));
            }
        }
    }

    /** The bodies are read (no 400 9926); probing reaches for the named server, which is not there. */
    @Test
    public void serversAreProbedAndUpdatedByTheirBodiesTypes() throws Exception {
        Answer probed = send("POST", "/probe-server", "probeRequestCredentials",
                "\"server\":\"127.0.0.1\",\"cyviraAPIKey\":\"key\",\"resiliencyServerAPIAccessKey\":\"access\"");
        assertEquals(probed.toString(), 500, probed.status);
        // Any failure other than 9926 shows the body was read. The 500 comes from the server not
        // being there.
        assertTrue(probed.body, !probed.body.contains("9926"));
        // An update of an unknown server is 404 with 227 once its body is read.
        assertNotInRepository(send("PATCH", "/servers/no-such-server", "vrpServerCredentials", "\"cyviraAPIKey\":\"key\""));
    }
}
