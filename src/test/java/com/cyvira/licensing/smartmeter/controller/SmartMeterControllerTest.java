/*
 * Posts JSON:API bodies to the registration-keys endpoints of the running web application, and
 * each must be refused with 400. registration() builds a full account registration with the active
 * account filled in and leaves the list of customer accounts to the caller.
 */
package com.cyvira.licensing.smartmeter.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/**
 * The jobs of /licensing/smart-meter/registration-keys (kept in ${VAR_GLOBAL}/customer_registration): a registration
 * without keys is refused; an active key without value is refused.
 */
public class SmartMeterControllerTest {

    private static final String PATH = "/licensing/smart-meter/registration-keys";

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    /**
     * The argument is pasted unchanged between the brackets of customerAccountInformation, so an
     * empty string gives an empty array, and any text given must already be valid JSON array
     * elements.
     */
    private static String registration(String accounts) {
        return "{\"data\":{\"type\":\"accountRegistration\",\"id\":\"accountRegistration\",\"attributes\":{"
                + "\"activeAccountInformation\":{\"customerIdentifierValue\":\"key-1\",\"selectionType\":\"USER\","
                + "\"customerIdentifierDocumentVersion\":\"1\",\"customerIdentifierDocumentCreatedBy\":\"admin\","
                + "\"customerIdentifierDocumentUpdatedBy\":\"admin\"},\"customerAccountInformation\":[" + accounts + "]}}}";
    }

    @Test
    public void registrationWithoutKeysIsRefused() throws Exception {
        Answer saved = call("POST", PATH, registration(""));
        assertEquals(saved.toString(), 400, saved.status);
    }

    @Test
    public void activeKeyWithoutValueIsRefused() throws Exception {
        // The attributes hold only selectionType and leave out the key value.
        Answer saved = call("POST", PATH + "/active-key",
                "{\"data\":{\"type\":\"activeRegistrationKey\",\"attributes\":{\"selectionType\":\"USER\"}}}");
        assertEquals(saved.toString(), 400, saved.status);
        // Only the presence of 133 somewhere in the body is checked.
        assertTrue(saved.body, saved.body.contains("133"));
    }
}
