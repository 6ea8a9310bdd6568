/*
 * Drives the trusted primary server jobs of the running webapp through one helper that adds a
 * fresh token and the versioned JSON type. The main test runs in order: two trusts made with
 * random names, listed, one got, made again for a 409, deleted, then got again for a 404. The
 * other tests check the list's opening, an unknown name, and a body with empty names and no
 * rootCAType.
 */
package com.cyvira.config.servers.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.util.UUID;

import org.junit.Test;

/**
 * The jobs of /config/servers/trusted-master-servers: trusts made, listed, got, made twice and deleted; the list, an
 * unknown server, a trust without its root CA type.
 */
public class TrustedMasterServerControllerTest {

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    /**
     * JSON:API body that uses the name as both id and trustedMasterServerName, with rootCAType
     * ECA.
     */
    private static String trust(String name) {
        return "{\"data\":{\"type\":\"trustedMasterServer\",\"id\":\"" + name + "\",\"attributes\":{"
                + "\"trustedMasterServerName\":\"" + name + "\",\"rootCAType\":\"ECA\"}}}";
    }

    @Test
    public void trustsAreMadeListedGotAndDeleted() throws Exception {
        // Random UUIDs keep the names from matching trusts left by earlier runs, which would turn
        // the expected 201 into a 409.
        String first = "primary-" + UUID.randomUUID() + ".example.test";
        String second = "primary-" + UUID.randomUUID() + ".example.test";
        for (String name : new String[] {first, second}) {
            Answer created = call("POST", "/config/servers/trusted-master-servers", trust(name));
            assertEquals(created.toString(), 201, created.status);
        }
        Answer list = call("GET", "/config/servers/trusted-master-servers", null);
        assertTrue(list.body, list.body.contains(first) && list.body.contains(second));
        Answer got = call("GET", "/config/servers/trusted-master-servers/" + second, null);
        assertEquals(got.toString(), 200, got.status);
        Answer twice = call("POST", "/config/servers/trusted-master-servers", trust(second));
        assertEquals(twice.toString(), 409, twice.status);
        Answer deleted = call("DELETE", "/config/servers/trusted-master-servers/" + second, null);
        assertEquals(deleted.toString(), 204, deleted.status);
        Answer gone = call("GET", "/config/servers/trusted-master-servers/" + second, null);
        assertEquals(gone.toString(), 404, gone.status);
    }

    @Test
    public void theTrustedServersAreListed() throws Exception {
        Answer list = call("GET", "/config/servers/trusted-master-servers", null);
        assertEquals(list.toString(), 200, list.status);
        // The body must start exactly with {"data":[, so no whitespace or other member may come
        // before the data array.
        assertTrue(list.body, list.body.startsWith("{\"data\":["));
    }

    @Test
    public void anUnknownTrustedServerIsNotFound() throws Exception {
        Answer server = call("GET", "/config/servers/trusted-master-servers/no-such-primary.example.test", null);
        assertEquals(server.toString(), 404, server.status);
    }

    @Test
    public void aTrustWithoutItsRootCaTypeIsRefused() throws Exception {
        // Empty id and name and no rootCAType; the answer must be 400 and name the
        // missing-attribute message key.
        Answer created = call("POST", "/config/servers/trusted-master-servers", "{\"data\":{\"type\":"
                + "\"trustedMasterServer\",\"id\":\"\",\"attributes\":{\"trustedMasterServerName\":\"\"}}}");
        assertEquals(created.toString(), 400, created.status);
        assertTrue(created.body, created.body.contains("config.error.trusted-master.MissingRequiredAttribute"));
    }
}
