package com.cyvira.licensing.smartmeter.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The jobs of /licensing/smart-meter/registration-keys: keys saved are read back; a key without value is refused. */
public class SmartMeterControllerTest {

    private static final String PATH = "/licensing/smart-meter/registration-keys";

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    private static String account(String id) {
        return "{\"customerIdentifier\":\"" + id + "\",\"customerIdentifierValue\":\"value-" + id + "\","
                + "\"customerType\":\"direct\",\"licensingModel\":\"capacity\","
                + "\"entitlement\":[{\"entitlementId\":\"ent-" + id + "\",\"quantity\":5}]}";
    }

    @Test
    public void savedKeysAreReadBack() throws Exception {
        String active = "{\"customerIdentifierValue\":\"value-acct-1\",\"selectionType\":\"USER\","
                + "\"customerIdentifierDocumentVersion\":\"1\",\"customerIdentifierDocumentCreatedBy\":\"test\","
                + "\"customerIdentifierDocumentUpdatedBy\":\"test\"}";
        Answer saved = call("POST", PATH, "{\"data\":{\"type\":\"accountRegistration\",\"attributes\":{"
                + "\"activeAccountInformation\":" + active + ",\"customerAccountInformation\":[" + account("acct-1")
                + "," + account("acct-2") + "]}}}");
        assertEquals(saved.toString(), 204, saved.status);
        Answer keys = call("GET", PATH, null);
        assertEquals(keys.toString(), 200, keys.status);
        assertTrue(keys.body, keys.body.contains("value-acct-1") && keys.body.contains("value-acct-2"));
    }

    @Test
    public void activeKeyWithoutValueIsRefused() throws Exception {
        Answer saved = call("POST", PATH + "/active-key",
                "{\"data\":{\"type\":\"activeRegistrationKey\",\"attributes\":{\"selectionType\":\"USER\"}}}");
        assertEquals(saved.toString(), 400, saved.status);
        assertTrue(saved.body, saved.body.contains("133"));
    }
}
