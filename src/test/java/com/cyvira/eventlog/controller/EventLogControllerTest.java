/*
 * Posts notifications to /eventlog/notifications as a data array and lists them back. Bodies are
 * built as strings: notification gives the base entry, and complete adds producerId, version and
 * createdDateTime. Producer names carry a run suffix, so the listing check can only match entries
 * from this run. A batch lacking producerId must be refused with an error that names each array
 * position.
 */
package com.cyvira.eventlog.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The jobs of /eventlog/notifications: two notifications added and listed; notifications without producer id. */
public class EventLogControllerTest {

    private static final String RUN = Long.toString(System.currentTimeMillis(), 36);

    private static String notification(String id) {
        return "{\"type\":\"notificationRequest\",\"attributes\":{\"notificationType\":\"test\",\"producerName\":\""
                + id + "\",\"producerType\":\"test\",\"messageKey\":\"eventlog.test\"}}";
    }

    private static String complete(String id) {
        // The extra members are spliced in just before notificationType by text replacement, so
        // notification must write that key exactly once. createdDateTime goes in as epoch
        // milliseconds, a bare number.
        return notification(id).replace("\"notificationType\"", "\"producerId\":\"" + id
                + "\",\"version\":\"1.0\",\"createdDateTime\":" + System.currentTimeMillis() + ",\"notificationType\"");
    }

    @Test
    public void addedNotificationsAreListed() throws Exception {
        String token = RunningWebapp.token();
        Answer added = RunningWebapp.call("POST", "/eventlog/notifications",
                "{\"data\":[" + complete("producer-a-" + RUN) + "," + complete("producer-b-" + RUN) + "]}", token,
                RunningWebapp.VERSIONED_JSON);
        assertEquals(added.toString(), 201, added.status);

        // The brackets of page[limit] are percent-encoded, and both new entries must appear among
        // the at most 100 returned.
        Answer list = RunningWebapp.call("GET", "/eventlog/notifications?page%5Blimit%5D=100", null, token,
                RunningWebapp.VERSIONED_JSON);
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains("producer-a-" + RUN) && list.body.contains("producer-b-" + RUN));
    }

    @Test
    public void notificationsWithoutProducerIdAreRefused() throws Exception {
        Answer added = RunningWebapp.call("POST", "/eventlog/notifications",
                "{\"data\":[" + notification("producer-a") + "," + notification("producer-b") + "]}",
                RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
        assertEquals(added.toString(), 400, added.status);
        // Both [0].producerId and [1].producerId must appear, so the refusal lists every entry
        // that lacks the id, not only the first one.
        assertTrue(added.body, added.body.contains("[0].producerId") && added.body.contains("[1].producerId"));
    }
}
