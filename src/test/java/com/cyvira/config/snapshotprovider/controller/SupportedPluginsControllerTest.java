package com.cyvira.config.snapshotprovider.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The jobs of /config/snapshotproviders/supportedplugins: the list (the snapshot management servers support none), an unsupported type. */
public class SupportedPluginsControllerTest {

    private static Answer call(String path) throws Exception {
        return RunningWebapp.call("GET", path, null, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    @Test
    public void theSupportedPluginsAreListed() throws Exception {
        Answer list = call("/config/snapshotproviders/supportedplugins");
        assertEquals(list.toString(), 200, list.status);
        // The class comment says no plug-in is supported, so an empty "data" array must pass; only
        // the opening of the document is checked.
        assertTrue(list.body, list.body.startsWith("{\"data\":["));
    }

    @Test
    public void anUnsupportedPluginTypeIsNotFound() throws Exception {
        // An unsupported type is expected as 404, not as a 400 refusal.
        Answer plugin = call("/config/snapshotproviders/supportedplugins/no-such-type");
        assertEquals(plugin.toString(), 404, plugin.status);
    }
}
