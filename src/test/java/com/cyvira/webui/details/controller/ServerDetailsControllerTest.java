/*
 * Reads the server details with the shared token and checks that the version from the version file
 * appears in the answer.
 */
package com.cyvira.webui.details.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The job of /wui/master-server-details: the release and build of the version file (settings/cyvira/version). */
public class ServerDetailsControllerTest {

    @Test
    public void theServerDetailsAreRead() throws Exception {
        Answer details = RunningWebapp.call("GET", "/wui/master-server-details", null, RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON);
        assertEquals(details.toString(), 200, details.status);
        // Only the release text is checked, found anywhere in the body.
        assertTrue(details.body, details.body.contains("1.0-SNAPSHOT"));
    }
}
