/*
 * Creates alerts by POST on the running web application, then lists them and fetches one by id.
 * Two more tests send an alert without a category and ask for an id that does not exist. Each
 * created alert carries its own jobId param, which is how the tests find it again in the list and
 * detail bodies.
 */
package com.cyvira.manage.alert.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The jobs of /manage/alerts: an alert is created, listed and read back; the code's checks answer the mistakes. */
public class AlertControllerTest {

    private static final String VND = RunningWebapp.VERSIONED_JSON;

    /**
     * The category text is pasted as it is, before subCategory, so a given category must end in a
     * comma, and an empty string leaves the field out. The tag becomes the jobId param.
     */
    private static String alert(String category, String tag) {
        return "{\"data\":{\"type\":\"alert\",\"attributes\":{" + category + "\"subCategory\":\"STANDARD\","
                + "\"context\":\"GENERAL\",\"severity\":\"INFO\",\"params\":{\"jobId\":\"" + tag + "\"}}}}";
    }

    @Test
    public void createdAlertsAreListedAndReadBack() throws Exception {
        String token = RunningWebapp.token();
        Answer first = RunningWebapp.call("POST", "/manage/alerts", alert("\"category\":\"JOB\",", "101"), token, VND);
        assertEquals(first.toString(), 201, first.status);
        Answer second = RunningWebapp.call("POST", "/manage/alerts", alert("\"category\":\"JOB\",", "102"), token, VND);
        assertEquals(second.toString(), 201, second.status);

        // page%5Blimit%5D is page[limit] percent-encoded, asking for up to 100 alerts on one page.
        Answer list = RunningWebapp.call("GET", "/manage/alerts?page%5Blimit%5D=100", null, token, VND);
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains("\"101\"") && list.body.contains("\"102\""));
        // newest first, by the time of making the database gives
        assertTrue(list.body, list.body.indexOf("\"102\"") < list.body.indexOf("\"101\"")
                && list.body.matches("(?s).*\"createdDateTime\"\\s*:\\s*\"?\\d.*"));

        // Takes the digits of the last quoted "id" in the creation reply, because the greedy
        // leading .* makes the match reach the final occurrence. If nothing matches, replaceAll
        // keeps the whole body and the GET that follows fails.
        String id = first.body.replaceAll("(?s).*\"id\"\\s*:\\s*\"(\\d+)\".*", "$1");
        Answer one = RunningWebapp.call("GET", "/manage/alerts/" + id, null, token, VND);
        assertEquals(one.toString(), 200, one.status);
        assertTrue(one.body, one.body.contains("\"101\""));
    }

    @Test
    public void alertWithoutCategoryIsRefused() throws Exception {
        Answer created = RunningWebapp.call("POST", "/manage/alerts", alert("", "103"), RunningWebapp.token(), VND);
        assertEquals(created.toString(), 400, created.status);
        assertTrue(created.body, created.body.contains("category"));
    }

    @Test
    public void unknownAlertIsNotFound() throws Exception {
        Answer one = RunningWebapp.call("GET", "/manage/alerts/987654321", null, RunningWebapp.token(), VND);
        assertEquals(one.toString(), 404, one.status);
    }
}
