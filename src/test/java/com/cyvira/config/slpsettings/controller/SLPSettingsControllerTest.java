/*
 * Exercises /config/slp-settings in the running web app. settings() wraps the given attribute text
 * in a slpSettings document whose id is localhost, so callers pass bare "key":value pairs. The
 * second test runs in order: it reads the defaults through an extra request header, patches two
 * values, then reads this host's settings without that header. The final check on
 * diskResourceMultiplier shows that a PATCH leaves fields it does not name unchanged.
 */
package com.cyvira.config.slpsettings.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/**
 * The jobs of /config/slp-settings: the defaults (the request daemon's, settings/cyvira/defaults.conf) and this host's
 * settings, both named after the primary server, their update, and settings without data.
 */
public class SLPSettingsControllerTest {

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    private static void assertRefused(Answer answer, int status, String code) {
        assertEquals(answer.toString(), status, answer.status);
        assertTrue(answer.body, answer.body.contains("\"errorCode\":" + code));
    }

    private static String settings(String attributes) {
        return "{\"data\":{\"type\":\"slpSettings\",\"id\":\"localhost\",\"attributes\":{" + attributes + "}}}";
    }

    @Test
    public void settingsWithoutDataAreRefusedBeforeTheServer() throws Exception {
        assertRefused(call("PATCH", "/config/slp-settings", "{}"), 400, "9926");
        // This body has data, but the interval unit FORTNIGHTS is refused with 1624 rather than
        // 9926.
        assertRefused(call("PATCH", "/config/slp-settings",
                settings("\"jobSubmissionInterval\":{\"value\":10,\"unit\":\"FORTNIGHTS\"}")), 400, "1624");
    }

    @Test
    public void theSettingsAreReadChangedAndReadBack() throws Exception {
        // The five-argument call adds the default-values header set to true. The answer holds the
        // defaults: tapeResourceMultiplier 1 and an interval of 5 MINUTES.
        Answer defaults = RunningWebapp.call("GET", "/config/slp-settings", null, RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON, "X-CyviRa-Default-Values", "true");
        assertEquals(defaults.toString(), 200, defaults.status);
        assertTrue(defaults.body, defaults.body.contains("\"id\":\"localhost\"")
                && defaults.body.contains("\"tapeResourceMultiplier\":1")
                && defaults.body.contains("\"jobSubmissionInterval\":{\"value\":5,\"unit\":\"MINUTES\"}"));
        // The attribute text joins two pairs with a comma. Only these two settings change: the
        // multiplier from 1 to 2 and the interval from 5 to 10 minutes.
        Answer updated = call("PATCH", "/config/slp-settings", settings("\"tapeResourceMultiplier\":2,"
                + "\"jobSubmissionInterval\":{\"value\":10,\"unit\":\"MINUTES\"}"));
        assertEquals(updated.toString(), 200, updated.status);
        Answer host = call("GET", "/config/slp-settings", null);
        assertEquals(host.toString(), 200, host.status);
        assertTrue(host.body, host.body.contains("\"id\":\"localhost\"") && host.body.contains("\"tapeResourceMultiplier\":2")
                && host.body.contains("\"jobSubmissionInterval\":{\"value\":10,\"unit\":\"MINUTES\"}")
                && host.body.contains("\"diskResourceMultiplier\":1"));
    }
}
