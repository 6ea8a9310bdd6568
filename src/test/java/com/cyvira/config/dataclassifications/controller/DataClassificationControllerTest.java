/*
 * Reads the data-classification list from the running webapp and checks that each of Platinum,
 * Gold, Silver and Bronze appears as a "name" value. It checks only presence, not order or how
 * many entries there are.
 */
package com.cyvira.config.dataclassifications.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The job of /config/data-classifications: the database daemon's own table (settings/cyvira/bpdbm.json). */
public class DataClassificationControllerTest {

    @Test
    public void theDataClassificationsAreListed() throws Exception {
        Answer list = RunningWebapp.call("GET", "/config/data-classifications", null, RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON);
        assertEquals(list.toString(), 200, list.status);
        for (String name : new String[] {"Platinum", "Gold", "Silver", "Bronze"}) {
            assertTrue(list.body, list.body.contains("\"name\":\"" + name + "\""));
        }
    }
}
