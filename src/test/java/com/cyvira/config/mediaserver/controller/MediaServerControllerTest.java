package com.cyvira.config.mediaserver.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The jobs of /config/media-servers: the paged list from the media database, this host as one, an unknown one, and a page limit it refuses. */
public class MediaServerControllerTest {

    /**
     * Every call carries a fresh token and the versioned JSON media type, so each test varies only
     * the method, path and body.
     */
    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    @Test
    public void theMediaServersAreListedInPages() throws Exception {
        // %5B and %5D are encoded brackets, so the query is page[limit]=5, and the answer must
        // echo that limit in its pagination block.
        Answer list = call("GET", "/config/media-servers?page%5Blimit%5D=5", null);
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains("\"pagination\"") && list.body.contains("\"limit\":5"));
    }

    @Test
    public void thePrimaryIsListedOnce() throws Exception {
        // This host must appear exactly once whether the list is unsorted, sorted or filtered down
        // to it.
        for (String query : new String[] {"", "?sort=hostName", "?filter=hostName%20eq%20'localhost'"}) {
            Answer list = call("GET", "/config/media-servers" + query, null);
            assertEquals(list.toString(), 200, list.status);
            // Split with limit -1 keeps trailing empty pieces, so pieces minus one counts the
            // matches exactly; two matches would give three pieces.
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
        // The refusal must carry error code 8820, not just the status.
        assertTrue(list.body, list.body.contains("8820"));
    }
}
