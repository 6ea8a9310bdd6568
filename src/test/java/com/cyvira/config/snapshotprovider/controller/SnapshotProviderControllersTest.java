/*
 * Calls /config/snapshotproviders endpoints in the running web app and checks each answer's status
 * and errorCode with assertRefused. Reads of an unknown configured application or connected
 * machine answer 404 with code 227. Connect, application-configuration and plug-in-instance posts
 * with "{}" as their body answer 400 with code 9926.
 */
package com.cyvira.config.snapshotprovider.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The jobs of /config/snapshotproviders that answer without a snapshot provider plug-in host. */
public class SnapshotProviderControllersTest {

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    private static void assertRefused(Answer answer, int status, String code) {
        assertEquals(answer.toString(), status, answer.status);
        assertTrue(answer.body, answer.body.contains("\"errorCode\":" + code));
    }

    @Test
    public void anUnknownConfiguredApplicationIsNotFound() throws Exception {
        // a1 names no configured application, giving 404 with code 227.
        assertRefused(call("GET", "/config/snapshotproviders/configured-applications/a1", null), 404, "227");
    }

    @Test
    public void anUnknownConnectedMachineIsNotFound() throws Exception {
        assertRefused(call("GET", "/config/snapshotproviders/connected-virtual-machines/v1", null), 404, "227");
    }

    @Test
    public void aConnectWithoutDataIsRefused() throws Exception {
        // "{}" has no data member, so the connect is refused with 9926 for any asset id.
        assertRefused(call("POST", "/config/snapshotproviders/virtualmachines/a1/connect", "{}"), 400, "9926");
    }

    @Test
    public void anApplicationConfigurationWithoutDataIsRefused() throws Exception {
        // The application type oracle is in the path, but the empty body is refused with 9926 all
        // the same.
        assertRefused(call("POST", "/config/snapshotproviders/virtualmachines/a1/configureapps/oracle", "{}"), 400,
                "9926");
    }

    @Test
    public void aPluginInstanceWithoutDataIsRefused() throws Exception {
        assertRefused(call("POST", "/config/snapshotproviders/configuredplugins/noplugin/instances", "{}"), 400,
                "9926");
    }
}
