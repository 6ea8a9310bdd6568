/*
 * Posts an empty JSON object to the anomalies endpoint and expects it refused with a given status
 * and error code. Calls go through a helper that adds the shared token and the versioned JSON
 * type.
 */
package com.cyvira.webui.anomalies.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The jobs of /wui/anomalies. */
public class AnomaliesFeedbackControllerTest {

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    /**
     * The code is matched as raw text right after "errorCode":, so it must appear unquoted, as a
     * number, in the body.
     */
    private static void assertRefused(Answer answer, int status, String code) {
        assertEquals(answer.toString(), status, answer.status);
        assertTrue(answer.body, answer.body.contains("\"errorCode\":" + code));
    }

    @Test
    public void feedbackWithoutDataIsRefused() throws Exception {
        // An empty object carries no data member, and that is the case being refused.
        assertRefused(call("POST", "/wui/anomalies", "{}"), 400, "9926");
    }
}
