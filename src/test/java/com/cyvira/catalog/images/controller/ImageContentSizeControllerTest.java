/*
 * POSTs size requests to /catalog/image-contents-size on the running webapp. A body that cannot be
 * parsed is refused with 400 and code 9926. The size helper builds a request whose recoveryPoint
 * names a backup id. An id the catalog lacks still answers 200 with numFiles 0, and a fresh
 * two-selection backup answers numFiles 2.
 */
package com.cyvira.catalog.images.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/**
 * POST /catalog/image-contents-size reads its body as JSON before it asks the catalog server.
 */
public class ImageContentSizeControllerTest {

    @Test
    public void bodyThatIsNoJsonIsRefused() throws Exception {
        // The body stops right after "data": and so is not complete JSON.
        Answer answer = RunningWebapp.call("POST", "/catalog/image-contents-size", "{\"data\":",
                RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 400, answer.status);
        assertThat(answer.body, containsString("9926"));
    }

    /**
     * Wraps backupId in an imageContentsTotalSizeInfoRequest; the id is pasted in unescaped, so it
     * must not contain a quote.
     */
    private static Answer size(String backupId) throws Exception {
        return RunningWebapp.call("POST", "/catalog/image-contents-size", "{\"data\":{\"type\":"
                + "\"imageContentsTotalSizeInfoRequest\",\"attributes\":{\"recoveryPoint\":{\"backupId\":\"" + backupId
                + "\"}}}}", RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    @Test
    public void theSizeOfAnImageTheCatalogLacksIsAnswered() throws Exception {
        // The id has the well-formed client_time shape but names no image, and the answer is still
        // a 200 with a zero count.
        Answer answer = size("client1_1234567890");
        assertEquals(answer.toString(), 200, answer.status);
        assertThat(answer.body, containsString("\"numFiles\":0"));
    }

    @Test
    public void theSizeOfABackupCountsItsFiles() throws Exception {
        Answer answer = size(TestBackups.backUp("Standard", "/data", "/etc/hosts").get("id").asText());
        assertEquals(answer.toString(), 200, answer.status);
        // The backup selects /data and /etc/hosts, and two files are expected to be counted for
        // it.
        assertThat(answer.body, containsString("\"numFiles\":2"));
    }
}
