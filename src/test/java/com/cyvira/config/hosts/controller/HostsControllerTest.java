/*
 * Checks /config/hosts endpoints on the running webapp: reading an unknown host, updating a newly
 * made host, refusing empty names on create, recreate and validate, a list filtered by two host
 * types, and a configuration reload. newHost creates a host with a random name under example.test
 * and returns the uuid from its Location header. Every call sends a token and the versioned JSON
 * type.
 */
package com.cyvira.config.hosts.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.util.UUID;

import org.junit.Test;

/** The jobs of /config/hosts: a host added, its comment and fields updated, names refused, an unknown host, the settings reloaded. */
public class HostsControllerTest {

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    private static String newHost() throws Exception {
        Answer created = call("POST", "/config/hosts", "{\"hostName\":\"host-" + UUID.randomUUID() + ".example.test\"}");
        assertEquals(created.toString(), 201, created.status);
        // A missing header becomes "", which fails the contains check below, so the test stops
        // there instead of building an empty uuid.
        String location = created.headers.firstValue("Location").orElse("");
        assertTrue(created.toString(), location.contains("/config/hosts/"));
        return location.substring(location.lastIndexOf('/') + 1);
    }

    @Test
    public void anUnknownHostIsNotFound() throws Exception {
        Answer host = call("GET", "/config/hosts/" + UUID.randomUUID(), null);
        assertEquals(host.toString(), 404, host.status);
    }

    @Test
    public void anAddedHostsCommentAndFieldsAreUpdated() throws Exception {
        String uuid = newHost();
        // The comment PUT answers 200, the PATCH 204, and the reset PUT with no body 200.
        Answer comment = call("PUT", "/config/hosts/" + uuid + "/comment", "{\"comment\":\"in the lab\"}");
        assertEquals(comment.toString(), 200, comment.status);
        Answer patched = call("PATCH", "/config/hosts/" + uuid, "{\"autoReissue\":true}");
        assertEquals(patched.toString(), 204, patched.status);
        Answer reset = call("PUT", "/config/hosts/" + uuid + "/reset", null);
        assertEquals(reset.toString(), 200, reset.status);
    }

    @Test
    public void aHostWithAnEmptyNameIsRefused() throws Exception {
        Answer created = call("POST", "/config/hosts", "{\"hostName\":\"\"}");
        assertEquals(created.toString(), 400, created.status);
        // Each empty-name refusal is told apart by what its body carries: 8708 here, an error key
        // for recreate, and 8716 for validate.
        assertTrue(created.body, created.body.contains("8708"));
    }

    @Test
    public void aRecreatedHostWithAnEmptyNameIsRefused() throws Exception {
        Answer recreated = call("POST", "/config/hosts/recreate", "{\"hostName\":\"\"}");
        assertEquals(recreated.toString(), 400, recreated.status);
        assertTrue(recreated.body, recreated.body.contains("host.error.host.fields.Invalid"));
    }

    @Test
    public void aPeerWithoutItsNameIsNotValidated() throws Exception {
        Answer validated = call("POST", "/config/hosts/validate", "{\"hostName\":\"\"}");
        assertEquals(validated.toString(), 400, validated.status);
        assertTrue(validated.body, validated.body.contains("8716"));
    }

    @Test
    public void hostsOfEitherOfTwoTypesAreListed() throws Exception {
        // %20 encodes the spaces. The or-filter over the two types must still include the
        // primary's host id.
        Answer hosts = call("GET", "/config/hosts?filter=nbuHostType%20eq%20'PRIMARY_SERVER'%20or%20nbuHostType%20eq%20'MEDIA_SERVER'", null);
        assertEquals(hosts.toString(), 200, hosts.status);
        assertTrue(hosts.body, hosts.body.contains("cbd9b858-58d9-416d-a6dd-aea95424fb53"));
    }

    @Test
    public void theConfigurationIsReloaded() throws Exception {
        Answer reloaded = call("GET", "/config/hosts/reloadconfig", null);
        assertEquals(reloaded.toString(), 200, reloaded.status);
        // The reload answer must contain the text "successfully reloaded".
        assertTrue(reloaded.body, reloaded.body.contains("successfully reloaded"));
    }
}
