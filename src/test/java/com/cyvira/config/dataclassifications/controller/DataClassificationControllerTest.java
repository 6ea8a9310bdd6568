package com.cyvira.config.dataclassifications.controller;

import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The job of /config/data-classifications: those the database daemon holds (none: nothing gives it any). */
public class DataClassificationControllerTest {

    @Test
    public void theDataClassificationsAreListed() throws Exception {
        Answer list = RunningWebapp.call("GET", "/config/data-classifications", null, RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON);
        assertEquals(list.toString(), 200, list.status);
        assertEquals(list.body, "{\"data\":[]}", list.body);
    }
}
