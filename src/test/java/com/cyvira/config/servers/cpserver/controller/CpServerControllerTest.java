package com.cyvira.config.servers.cpserver.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.util.UUID;

import org.junit.Test;

/**
 * The jobs of /config/servers/snapshot-mgmt-servers: servers added with their CA's fingerprint, listed and got; a
 * server added twice, one whose fingerprint is not its CA's, one without its credentials.
 */
public class CpServerControllerTest {

    static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    static String server(String name, String fingerprint) {
        return "{\"data\":{\"type\":\"snapshotMgmtServer\",\"id\":\"" + name + "\",\"attributes\":{\"hostname\":\"" + name
                + "\",\"username\":\"admin\",\"password\":\"secret\",\"port\":443,\"fingerprint\":\"" + fingerprint + "\"}}}";
    }

    /** The fingerprint of the server's CA, as the CA certificate job answers it. */
    static String fingerprint(String name) throws Exception {
        Answer cert = call("GET", "/config/snapshot-mgmt-servers-cacerts/" + name + "/ports/443", null);
        assertEquals(cert.toString(), 200, cert.status);
        return cert.body.replaceAll("(?s).*\"fingerprint\":\"([^\"]+)\".*", "$1");
    }

    /** Adds a snapshot management server as a user would and answers its name. */
    public static String added() throws Exception {
        String name = "cp-" + UUID.randomUUID() + ".example.test";
        Answer added = call("POST", "/config/servers/snapshot-mgmt-servers", server(name, fingerprint(name)));
        assertEquals(added.toString(), 201, added.status);
        return name;
    }

    @Test
    public void serversAreAddedListedAndGot() throws Exception {
        String first = added();
        String second = added();
        Answer list = call("GET", "/config/servers/snapshot-mgmt-servers", null);
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains(first) && list.body.contains(second));
        Answer got = call("GET", "/config/servers/snapshot-mgmt-servers/" + first, null);
        assertEquals(got.toString(), 200, got.status);
        assertTrue(got.body, got.body.contains("\"port\":443"));
        Answer twice = call("POST", "/config/servers/snapshot-mgmt-servers", server(first, fingerprint(first)));
        assertEquals(twice.toString(), 409, twice.status);
    }

    @Test
    public void aServerWhoseFingerprintIsNotItsCasIsRefused() throws Exception {
        String name = "cp-" + UUID.randomUUID() + ".example.test";
        Answer added = call("POST", "/config/servers/snapshot-mgmt-servers", server(name, fingerprint("other-" + name)));
        assertTrue(added.toString(), added.body.contains("9863"));
    }

    @Test
    public void aServerWithoutItsCredentialsIsRefused() throws Exception {
        Answer added = call("POST", "/config/servers/snapshot-mgmt-servers", "{\"data\":{\"type\":\"snapshotMgmtServer\","
                + "\"id\":\"cp.example.test\",\"attributes\":{\"hostname\":\"cp.example.test\"}}}");
        assertEquals(added.toString(), 400, added.status);
        assertTrue(added.body, added.body.contains("\"username\"") && added.body.contains("\"password\""));
    }
}
