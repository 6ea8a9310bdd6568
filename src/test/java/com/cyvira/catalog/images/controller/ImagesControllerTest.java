package com.cyvira.catalog.images.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The catalog's images (/catalog/images): the checks the jobs make before they ask the catalog server.
 */
public class ImagesControllerTest {

    private static final String UNKNOWN_REQUEST = "00000000-0000-0000-0000-000000000000";

    private static String token;

    @BeforeClass
    public static void signIn() throws Exception {
        token = RunningWebapp.token();
    }

    @Test
    public void backupIdWithoutItsTimeIsRefused() throws Exception {
        Answer answer = RunningWebapp.call("GET", "/catalog/images/client-a", null, token, RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }

    @Test
    public void contentsOfAnUnknownRequestAreNotFound() throws Exception {
        Answer answer = RunningWebapp.call("GET", "/catalog/images/contents/" + UNKNOWN_REQUEST + "", null, token, RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 404, answer.status);
    }

    @Test
    public void deletingAnUnknownContentsRequestIsNotFound() throws Exception {
        Answer answer = RunningWebapp.call("DELETE", "/catalog/images/contents/" + UNKNOWN_REQUEST + "", null, token, RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 404, answer.status);
    }

    @Test
    public void expirationWithoutABackupIdIsRefused() throws Exception {
        Answer answer = RunningWebapp.call("POST", "/catalog/images/update-expiration-date",
                "{\"data\":{\"type\":\"byBackupId\",\"attributes\":{\"date\":\"2030-01-01T00:00:00.000Z\"}}}", token,
                RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 400, answer.status);
        assertThat(answer.body, containsString("8961"));
    }

    @Test
    public void primaryCopyWithoutAnOptionIsRefused() throws Exception {
        Answer answer = RunningWebapp.call("POST", "/catalog/images/update-primary-copy",
                "{\"data\":{\"type\":\"updatePrimaryCopy\",\"attributes\":{\"backupId\":\"client-a_1700000000\"}}}",
                token, RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }

    @Test
    public void theCatalogHoldsNoImages() throws Exception {
        Answer list = RunningWebapp.call("GET", "/catalog/images", null, token, RunningWebapp.VERSIONED_JSON);
        assertEquals(list.toString(), 200, list.status);
        assertThat(list.body, containsString("\"count\":0"));
        Answer one = RunningWebapp.call("GET", "/catalog/images/client1_1234567890", null, token, RunningWebapp.VERSIONED_JSON);
        assertEquals(one.toString(), 404, one.status);
        assertThat(one.body, containsString("\"errorCode\":227"));
    }
}
