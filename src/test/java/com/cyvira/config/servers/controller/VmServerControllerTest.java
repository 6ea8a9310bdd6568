/*
 * Drives the VM server jobs of the running webapp with plain JSON bodies, not JSON:API, through
 * one helper that adds a fresh token and the versioned JSON type. Most tests use random names. The
 * validated test uses two fixed names and deletes them itself. Between them the tests check
 * adding, listing, getting, deleting twice, filtering by type, an unknown name and missing fields.
 */
package com.cyvira.config.servers.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.util.UUID;

import org.junit.Test;

/**
 * The jobs of /config/servers/vmservers: servers added with their validation (the request daemon's stand-in passes the
 * proxy's check), listed, got without a public key and deleted; a server added twice, the list filtered by server
 * type, an unknown server, a server without its name and credentials.
 */
public class VmServerControllerTest {

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    /**
     * Sends validate as false together with a port and the admin credentials.
     */
    private static String server(String name) {
        return "{\"serverName\":\"" + name + "\",\"vmType\":\"VMWARE_VIRTUAL_CENTER_SERVER\",\"userId\":\"admin\","
                + "\"password\":\"secret\",\"port\":443,\"validate\":false}";
    }

    @Test
    public void addedServersAreListedGotAndDeleted() throws Exception {
        String first = "vc-" + UUID.randomUUID() + ".example.test";
        String second = "vc-" + UUID.randomUUID() + ".example.test";
        for (String name : new String[] {first, second}) {
            Answer added = call("POST", "/config/servers/vmservers", server(name));
            assertEquals(added.toString(), 201, added.status);
        }
        Answer list = call("GET", "/config/servers/vmservers", null);
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains(first) && list.body.contains(second));
        Answer got = call("GET", "/config/servers/vmservers/" + first, null);
        assertEquals(got.toString(), 200, got.status);
        assertTrue(got.body, got.body.contains("\"userId\":\"admin\""));
        Answer deleted = call("DELETE", "/config/servers/vmservers/" + first, null);
        assertEquals(deleted.toString(), 204, deleted.status);
        // A second delete must find nothing, which shows the first one removed the server.
        Answer again = call("DELETE", "/config/servers/vmservers/" + first, null);
        assertEquals(again.toString(), 404, again.status);
    }

    @Test
    public void theServersAreListedByType() throws Exception {
        // The filter is serverType eq 'VMWARE_VIRTUAL_CENTER_SERVER' with spaces encoded as %20;
        // only the absence of errorCode in the body is checked, not the entries.
        Answer list = call("GET", "/config/servers/vmservers?filter=serverType%20eq%20'VMWARE_VIRTUAL_CENTER_SERVER'", null);
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, !list.body.contains("errorCode"));
    }

    @Test
    public void anUnknownServerIsNotFound() throws Exception {
        Answer server = call("GET", "/config/servers/vmservers/no-such-server.example.test", null);
        assertEquals(server.toString(), 404, server.status);
        // Only the text 227 appearing anywhere in the body is checked.
        assertTrue(server.body, server.body.contains("227"));
    }

    @Test
    public void aServerWithoutItsNameIsRefused() throws Exception {
        Answer added = call("POST", "/config/servers/vmservers",
                "{\"serverName\":\"\",\"vmType\":\"VMWARE_VIRTUAL_CENTER_SERVER\"}");
        assertEquals(added.toString(), 400, added.status);
        // One 400 answer must name both fields: the empty serverName and the absent userId.
        assertTrue(added.body, added.body.contains("\"serverName\"") && added.body.contains("\"userId\""));
    }

    /** A vCenter SERVER added with its validation (the default); the answer. */
    private static Answer addValidated(String server) throws Exception {
        return call("POST", "/config/servers/vmservers", "{\"serverName\":\"" + server
                + "\",\"vmType\":\"VMWARE_VIRTUAL_CENTER_SERVER\",\"userId\":\"admin\",\"password\":\"secret\"}");
    }

    @Test
    public void validatedServersAreAddedOnce() throws Exception {
        // Fixed names, unlike the UUID names above, so a second add of vc-a.example.test must
        // answer 409.
        Answer first = addValidated("vc-a.example.test");
        Answer second = addValidated("vc-b.example.test");
        Answer twice = addValidated("vc-a.example.test");
        // The deletes run before any assertion, so a failing check still removes the fixed servers
        // that the next run would otherwise meet; their answers are not checked.
        call("DELETE", "/config/servers/vmservers/vc-a.example.test", null);
        call("DELETE", "/config/servers/vmservers/vc-b.example.test", null);

        assertEquals(first.toString(), 201, first.status);
        assertEquals(second.toString(), 201, second.status);
        assertEquals(twice.toString(), 409, twice.status);
    }
}
