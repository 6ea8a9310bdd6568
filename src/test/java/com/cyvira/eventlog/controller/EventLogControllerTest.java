package com.cyvira.eventlog.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The jobs of /eventlog/notifications: two notifications added and listed; an offset past the end is refused. */
public class EventLogControllerTest {

    private static final String VND = RunningWebapp.VERSIONED_JSON;

    private static String notification(String id) {
        return "{\"type\":\"notificationRequest\",\"attributes\":{\"notificationType\":\"test\",\"producerName\":\""
                + id + "\",\"producerType\":\"test\",\"messageKey\":\"eventlog.test\"}}";
    }

    @Test
    public void addedNotificationsAreListed() throws Exception {
        String token = RunningWebapp.token();
        Answer added = RunningWebapp.call("POST", "/eventlog/notifications",
                "{\"data\":[" + notification("producer-a") + "," + notification("producer-b") + "]}", token, VND);
        assertEquals(added.toString(), 201, added.status);

        Answer list = RunningWebapp.call("GET", "/eventlog/notifications?page%5Blimit%5D=100", null, token, VND);
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains("producer-a") && list.body.contains("producer-b"));
    }

    @Test
    public void offsetPastTheEndIsRefused() throws Exception {
        Answer list = RunningWebapp.call("GET", "/eventlog/notifications?page%5Boffset%5D=100000", null,
                RunningWebapp.token(), VND);
        assertEquals(list.toString(), 400, list.status);
    }
}
