/*
 * Calls GET /catalog/image-contents on the running webapp, with an OData filter in the query
 * string and a fresh token on each call. A request without a filter is refused with 400. A filter
 * on a client that has no images answers a count of 0. After TestBackups backs up /data and
 * /etc/hosts for a new client, filtering on that client and path '/etc' is expected to list
 * exactly one entry, hosts.
 */
package com.cyvira.catalog.images.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;

import com.cyvira.assetdb.asset.controller.TestAssets;
import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/**
 * GET /catalog/image-contents: the contents of an image, chosen by a filter.
 */
public class ImageContentControllerTest {

    @Test
    public void contentsWithoutAFilterAreRefused() throws Exception {
        // The body is null because this is a GET; the filter parameter is left out entirely.
        Answer answer = RunningWebapp.call("GET", "/catalog/image-contents", null, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }

    @Test
    public void aClientWithoutImagesHasNoImageContents() throws Exception {
        // The filter is encoded by hand here, with %20 for each space; client1 is expected to have
        // no images.
        Answer answer = RunningWebapp.call("GET", "/catalog/image-contents?filter=clientName%20eq%20'client1'", null,
                RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
        assertEquals(answer.toString(), 200, answer.status);
        assertThat(answer.body, containsString("\"count\":0"));
    }

    @Test
    public void theFilesOfABackedUpClientAreListedByFolder() throws Exception {
        // backUp answers the image node of the new backup, so the client name is read from its
        // attributes.
        String client = TestBackups.backUp("Standard", "/data", "/etc/hosts").at("/attributes/clientName").asText();
        Answer answer = RunningWebapp.call("GET", "/catalog/image-contents?filter=" + TestAssets.encode("clientName eq '"
                + client + "' and path eq '/etc'"), null, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
        assertEquals(answer.toString(), 200, answer.status);
        // Only hosts is expected under /etc for this client, which makes the count 1.
        assertThat(answer.body, containsString("\"count\":1"));
        assertThat(answer.body, containsString("\"name\":\"hosts\""));
    }
}
