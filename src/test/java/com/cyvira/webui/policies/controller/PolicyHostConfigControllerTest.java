/*
 * Reads the one policy host setting this endpoint serves and expects a hostConfiguration answer
 * for it. A request for another setting name is refused. Both go through a GET helper with the
 * shared token and the versioned JSON type.
 */
package com.cyvira.webui.policies.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The job of /wui/policy-host-configurations/{name}: the one setting it serves, and another refused. */
public class PolicyHostConfigControllerTest {

    private static Answer call(String path) throws Exception {
        return RunningWebapp.call("GET", path, null, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    @Test
    public void theHostnameValidationSettingIsRead() throws Exception {
        Answer setting = call("/wui/policy-host-configurations/CASE_INSENSITIVE_HOSTNAME_VALIDATION");
        assertEquals(setting.toString(), 200, setting.status);
        // The body must carry both the resource type and the setting's name as its id.
        assertTrue(setting.body, setting.body.contains("\"type\":\"hostConfiguration\"")
                && setting.body.contains("\"id\":\"CASE_INSENSITIVE_HOSTNAME_VALIDATION\""));
    }

    @Test
    public void anotherSettingIsRefused() throws Exception {
        Answer setting = call("/wui/policy-host-configurations/CLIENT_READ_TIMEOUT");
        // Only the 400 status is checked, with no error code.
        assertEquals(setting.toString(), 400, setting.status);
    }
}
