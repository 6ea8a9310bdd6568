package com.cyvira.eventlog.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The jobs of /eventlog: the mistakes checked before the event log's store and broker are reached. */
public class EventLogControllerTest {

    private static String notification(String id) {
        return "{\"type\":\"notificationRequest\",\"attributes\":{\"notificationType\":\"test\",\"producerName\":\""
                + id + "\",\"producerType\":\"test\",\"messageKey\":\"eventlog.test\"}}";
    }

    @Test
    public void notificationsWithoutProducerIdAreRefused() throws Exception {
        Answer added = RunningWebapp.call("POST", "/eventlog/notifications",
                "{\"data\":[" + notification("producer-a") + "," + notification("producer-b") + "]}",
                RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
        assertEquals(added.toString(), 400, added.status);
        assertTrue(added.body, added.body.contains("[0].producerId") && added.body.contains("[1].producerId"));
    }
}
