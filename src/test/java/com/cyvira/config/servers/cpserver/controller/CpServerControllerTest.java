/*
 * Drives the snapshot management server jobs of the running webapp. Each add first asks the CA
 * certificate job for the host's fingerprint and posts it with the server, so fingerprint and
 * added are how every test gets a server. Both are also shared with the CA certificate test in the
 * same package. Names come from random UUIDs. The tests then list, get and update servers,
 * associate media servers, list extensions and plug-in instances, and try inputs that must be
 * refused.
 */
package com.cyvira.config.servers.cpserver.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.util.UUID;

import org.junit.Test;

/**
 * The jobs of /config/servers/snapshot-mgmt-servers: servers added with their CA's fingerprint, listed, got and updated,
 * their media servers, extensions and plug-in instances; a server added twice, one whose fingerprint is not its CA's,
 * one without its credentials, an update naming another server, an unknown extension.
 */
public class CpServerControllerTest {

    /**
     * Package-private so the CA certificate test can call it; it adds a fresh token and the
     * versioned JSON type to each request.
     */
    static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    /**
     * JSON:API body with the name as both id and hostname, fixed admin credentials, port 443 and
     * the given fingerprint.
     */
    static String server(String name, String fingerprint) {
        return "{\"data\":{\"type\":\"snapshotMgmtServer\",\"id\":\"" + name + "\",\"attributes\":{\"hostname\":\"" + name
                + "\",\"username\":\"admin\",\"password\":\"secret\",\"port\":443,\"fingerprint\":\"" + fingerprint + "\"}}}";
    }

    /** The fingerprint of the server's CA, as the CA certificate job answers it. */
    static String fingerprint(String name) throws Exception {
        Answer cert = call("GET", "/config/snapshot-mgmt-servers-cacerts/" + name + "/ports/443", null);
        assertEquals(cert.toString(), 200, cert.status);
        // (?s) lets .* cross newlines, and the greedy prefix makes the last fingerprint value win:
        // {"fingerprint":"AB:CD"} gives AB:CD. Without a match, replaceAll returns the whole body
        // unchanged.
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
        // Adding the first name again, with a freshly fetched fingerprint, must answer 409.
        Answer twice = call("POST", "/config/servers/snapshot-mgmt-servers", server(first, fingerprint(first)));
        assertEquals(twice.toString(), 409, twice.status);
    }

    @Test
    public void aServerWhoseFingerprintIsNotItsCasIsRefused() throws Exception {
        String name = "cp-" + UUID.randomUUID() + ".example.test";
        // The fingerprint is taken for another host name; only the code 9863 in the body is
        // checked, not the status.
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

    @Test
    public void aServerIsUpdated() throws Exception {
        String name = added();
        // The patch sends only hostname and status, and the server must then read back as
        // INACTIVE.
        Answer updated = call("PATCH", "/config/servers/snapshot-mgmt-servers/" + name, "{\"data\":{\"type\":\"snapshotMgmtServer\","
                + "\"id\":\"" + name + "\",\"attributes\":{\"hostname\":\"" + name + "\",\"status\":\"INACTIVE\"}}}");
        assertEquals(updated.toString(), 204, updated.status);
        Answer got = call("GET", "/config/servers/snapshot-mgmt-servers/" + name, null);
        assertTrue(got.body, got.body.contains("INACTIVE"));
        // The path names this server but the body's id and hostname name another one, which must
        // be refused with 400.
        Answer other = call("PATCH", "/config/servers/snapshot-mgmt-servers/" + name, "{\"data\":{\"type\":\"snapshotMgmtServer\","
                + "\"id\":\"other.example.test\",\"attributes\":{\"hostname\":\"other.example.test\",\"status\":\"ACTIVE\"}}}");
        assertEquals(other.toString(), 400, other.status);
    }

    @Test
    public void theMediaServersOfAServerAreAssociatedAndListed() throws Exception {
        String name = added();
        // Associates the media server localhost through the relationship path; the listing
        // afterwards is checked only for its 200.
        Answer associated = call("PATCH", "/config/servers/snapshot-mgmt-servers/" + name + "/relationships/media-servers",
                "{\"data\":[{\"type\":\"mediaServer\",\"id\":\"localhost\"}]}");
        assertEquals(associated.toString(), 204, associated.status);
        Answer list = call("GET", "/config/servers/snapshot-mgmt-servers/" + name + "/relationships/media-servers", null);
        assertEquals(list.toString(), 200, list.status);
    }

    @Test
    public void theExtensionsAndPluginInstancesOfAServerAreListed() throws Exception {
        String name = added();
        Answer extensions = call("GET", "/config/servers/snapshot-mgmt-servers/" + name + "/extensions", null);
        assertEquals(extensions.toString(), 200, extensions.status);
        // Any status of 400 or above is accepted for an unknown extension id.
        Answer unknown = call("PATCH", "/config/servers/snapshot-mgmt-servers/" + name + "/extensions",
                "[{\"extensionId\":\"no-such-extension\",\"extensionStatus\":\"enabled\"}]");
        assertTrue(unknown.toString(), unknown.status >= 400);
        Answer instances = call("GET", "/config/servers/snapshot-mgmt-servers/" + name + "/configuredPlugins/aws/instances", null);
        assertEquals(instances.toString(), 200, instances.status);
    }
}
