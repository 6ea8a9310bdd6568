package com.cyvira.licensing.smartmeter.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The job of /licensing/smart-meter/registration-keys/active-key: a key without value is refused. */
public class SmartMeterControllerTest {

    private static final String PATH = "/licensing/smart-meter/registration-keys";

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    @Test
    public void activeKeyWithoutValueIsRefused() throws Exception {
        Answer saved = call("POST", PATH + "/active-key",
                "{\"data\":{\"type\":\"activeRegistrationKey\",\"attributes\":{\"selectionType\":\"USER\"}}}");
        assertEquals(saved.toString(), 400, saved.status);
        assertTrue(saved.body, saved.body.contains("133"));
    }
}
