/*
 * Integration tests of the media-server config endpoints against a running webapp. Each request
 * goes through call with a fresh token and the versioned JSON media type. Most tests check only
 * the status and substrings of the body. The last test adds two virtual media servers directly to
 * the service layer's in-memory host list, using the webapp's class loader and reflection. It
 * removes them in a finally block so that later tests don't see them.
 */
package com.cyvira.config.mediaserver.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;

import org.junit.Test;

/**
 * The jobs of /config/media-servers: the paged list from the media database, this host as one, an unknown one, a page
 * limit it refuses, and the host ID of a virtual media server listed after one without a host entry.
 */
public class MediaServerControllerTest {

    /**
     * Asks for a token on every call instead of caching one.
     */
    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    @Test
    public void theMediaServersAreListedInPages() throws Exception {
        Answer list = call("GET", "/config/media-servers?page%5Blimit%5D=5", null);
        assertEquals(list.toString(), 200, list.status);
        // The list must carry a pagination block that echoes the requested limit of 5.
        assertTrue(list.body, list.body.contains("\"pagination\"") && list.body.contains("\"limit\":5"));
    }

    @Test
    public void thePrimaryIsListedOnce() throws Exception {
        // An empty query, a sort and a filter each take the list path, and the primary must appear
        // once under all three.
        for (String query : new String[] {"", "?sort=hostName", "?filter=hostName%20eq%20'localhost'"}) {
            Answer list = call("GET", "/config/media-servers" + query, null);
            assertEquals(list.toString(), 200, list.status);
            // A split limit of -1 keeps trailing empty parts, so the part count minus one is the
            // number of matches. For example, a body with one match splits into 2 parts, giving 1.
            assertEquals(list.body, 1, list.body.split("\"hostName\":\"localhost\"", -1).length - 1);
        }
    }

    @Test
    public void thisHostIsAMediaServer() throws Exception {
        Answer server = call("GET", "/config/media-servers/localhost", null);
        assertEquals(server.toString(), 200, server.status);
        assertTrue(server.body, server.body.contains("\"localhost\""));
    }

    @Test
    public void anUnknownMediaServerIsNotFound() throws Exception {
        Answer server = call("GET", "/config/media-servers/no-such-media.example.test", null);
        assertEquals(server.toString(), 404, server.status);
    }

    @Test
    public void aNegativePageLimitIsRefused() throws Exception {
        Answer list = call("GET", "/config/media-servers?page%5Blimit%5D=-1", null);
        assertEquals(list.toString(), 400, list.status);
        // The refusal must carry this code in its body as well as status 400.
        assertTrue(list.body, list.body.contains("8820"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aServerAfterOneWithoutAHostEntryGetsItsHostId() throws Exception {
        // Random UUIDs keep the names unique across runs. The aa- and zz- prefixes sort the name
        // without a host entry alphabetically before the known one.
        String unknown = "aa-virtual-" + UUID.randomUUID() + ".example.test";
        String known = "zz-virtual-" + UUID.randomUUID() + ".example.test";
        // Only the known name gets a host entry. Its UUID is the last segment of the Location
        // header returned by the create.
        Answer host = call("POST", "/config/hosts", "{\"hostName\":\"" + known + "\"}");
        assertEquals(host.toString(), 201, host.status);
        String location = host.headers.firstValue("Location").orElse(null);
        String uuid = location.substring(location.lastIndexOf('/') + 1);

        // both as virtual media servers (type 5) of the service layer's host list
        ClassLoader loader = RunningWebapp.context().getLoader().getClassLoader();
        Object manager = loader.loadClass("Symantec.NetBackup.SL.DeviceMgmt.DeviceManagerInMemory").getMethod("shared")
                .invoke(null);
        Field field = manager.getClass().getDeclaredField("hosts");
        field.setAccessible(true);
        // This unchecked cast is why the method suppresses unchecked warnings.
        List<Object> hosts = (List<Object>) field.get(manager);
        Class<?> hostInfo = loader.loadClass("com.cyvira.nbsl.valuetypes.HostInfoInfo");
        Object[] added = new Object[2];
        for (int i = 0; i < added.length; i++) {
            added[i] = hostInfo.getConstructor().newInstance();
            // Index 0 takes the unknown name and index 1 the known name, matching the order in
            // which they are added to the list.
            hostInfo.getField("hostName").set(added[i], i == 0 ? unknown : known);
            hostInfo.getField("machineNbuType").setInt(added[i], 5);
        }
        // Changes to the shared list are made while holding the manager's monitor, both here and
        // in the removal below.
        synchronized (manager) {
            hosts.add(added[0]);
            hosts.add(added[1]);
        }
        try {
            Answer list = call("GET", "/config/media-servers?filter=hostName%20eq%20'" + known + "'", null);
            assertEquals(list.toString(), 200, list.status);
            // The filtered list must show the UUID that the hosts endpoint assigned to the known
            // server.
            assertTrue(list.body, list.body.contains("\"uuid\":\"" + uuid + "\""));
        } finally {
            // Removes both objects even when an assertion fails, leaving the shared list as it
            // was.
            synchronized (manager) {
                hosts.remove(added[0]);
                hosts.remove(added[1]);
            }
        }
    }
}
