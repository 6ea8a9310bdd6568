package com.cyvira.config.retentionlevel.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/**
 * The job of /config/retentionlevels: the database daemon holds no retention levels (nothing gives it any), and the
 * code takes an empty list as not found.
 */
public class RetentionLevelControllerTest {

    @Test
    public void noRetentionLevelsAreNotFound() throws Exception {
        Answer list = RunningWebapp.call("GET", "/config/retentionlevels", null, RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON);
        assertEquals(list.toString(), 404, list.status);
        assertTrue(list.body, list.body.contains("\"errorCode\":227"));
    }
}
