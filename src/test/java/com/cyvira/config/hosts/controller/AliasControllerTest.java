/*
 * Checks host mappings on the running webapp: it creates a host, adds aliases either one at a time
 * or in one request, lists them per host, finds the host by an alias, and expects 404 for unknown
 * hosts. Hosts are made through POST /config/hosts, and their uuid is the last path segment of the
 * Location header. Single adds go through call. The bulk add goes through ExtraCalls.call, which
 * also sends a user-identity header.
 */
package com.cyvira.config.hosts.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.ExtraCalls;
import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.util.UUID;

import org.junit.Test;

/** The jobs of /config/hosts/{uuid}/hostmappings: a host's names added and listed, and an unknown host. */
public class AliasControllerTest {

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    @Test
    public void aHostsMappingsAreAddedAndListed() throws Exception {
        Answer host = call("POST", "/config/hosts", "{\"hostName\":\"host-" + UUID.randomUUID() + ".example.test\"}");
        assertEquals(host.toString(), 201, host.status);
        // With no Location header, location is null and the substring call throws, which fails the
        // test here.
        String location = host.headers.firstValue("Location").orElse(null);
        // For a Location ending in /config/hosts/abc, this keeps abc.
        String uuid = location.substring(location.lastIndexOf('/') + 1);
        String first = "alias-" + UUID.randomUUID() + ".example.test";
        String second = "alias-" + UUID.randomUUID() + ".example.test";
        for (String alias : new String[] {first, second}) {
            Answer added = call("PUT", "/config/hosts/" + uuid + "/hostmappings/" + alias, "{}");
            // Adding an alias may answer either 200 or 201.
            assertTrue(added.toString(), added.status == 200 || added.status == 201);
        }

        Answer list = call("GET", "/config/hosts/" + uuid + "/hostmappings", null);
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains(first) && list.body.contains(second));

        // The reverse lookup by one alias must return the host's uuid.
        Answer hosts = call("GET", "/config/hosts/hostmappings?mappedhostname=" + first, null);
        assertEquals(hosts.toString(), 200, hosts.status);
        assertTrue(hosts.body, hosts.body.contains(uuid));
    }

    @Test
    public void theMappingsOfAnUnknownHostAreNotFound() throws Exception {
        Answer list = call("GET", "/config/hosts/" + UUID.randomUUID() + "/hostmappings", null);
        assertEquals(list.toString(), 404, list.status);
    }

    private static Answer addMappings(String uuid, String... mappings) throws Exception {
        // The mappings are joined into a JSON string array, so "a" and "b" become ["a","b"]. The
        // request also sends the user-identity header with RunningWebapp.USER.
        return ExtraCalls.call("PUT", "/config/hosts/" + uuid + "/hostmappings", "{\"data\":{\"type\":\"hostMappingsDetails\","
                + "\"attributes\":{\"mappings\":[\"" + String.join("\",\"", mappings) + "\"]}}}", RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON, "X-Cyvira-User-Identity", RunningWebapp.USER);
    }

    @Test
    public void mappingsAreAddedTogetherAndToAnUnknownHostNot() throws Exception {
        Answer host = call("POST", "/config/hosts", "{\"hostName\":\"host-" + UUID.randomUUID() + ".example.test\"}");
        String location = host.headers.firstValue("Location").orElse(null);
        String uuid = location.substring(location.lastIndexOf('/') + 1);
        String first = "bulk-" + UUID.randomUUID() + ".example.test";
        String second = "bulk-" + UUID.randomUUID() + ".example.test";
        Answer added = addMappings(uuid, first, second);
        // Both aliases are added in this one request, which must answer 200.
        assertEquals(added.toString(), 200, added.status);
        Answer list = call("GET", "/config/hosts/" + uuid + "/hostmappings", null);
        assertTrue(list.body, list.body.contains(first) && list.body.contains(second));

        Answer unknown = addMappings(UUID.randomUUID().toString(), "bulk-" + UUID.randomUUID() + ".example.test");
        assertEquals(unknown.toString(), 404, unknown.status);
        // The refusal of an unknown host must carry this error key.
        assertTrue(unknown.body, unknown.body.contains("host.error.emmhost.uuid.NotExist"));
    }
}
