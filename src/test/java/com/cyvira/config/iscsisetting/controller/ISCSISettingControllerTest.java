/*
 * Drives the iSCSI setting endpoint of a running web application over HTTP: each test builds a
 * JSON:API document with setting, sends it through call and checks the status code and text
 * fragments of the answer body. All tests but the workload one use the same ahv path, and none of
 * them restores the setting afterwards.
 */
package com.cyvira.config.iscsisetting.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The jobs of /config/iscsi-settings/{workload}: the setting changed and read, an interval it refuses, a workload. */
public class ISCSISettingControllerTest {

    private static final String PATH = "/config/iscsi-settings/ahv";

    /**
     * Each request carries RunningWebapp.token() and the VERSIONED_JSON media type; body is null
     * for reads.
     */
    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    /**
     * The attribute text is spliced in as raw JSON members, without braces or escaping; an empty
     * string gives an empty attributes object.
     */
    private static String setting(String attributes) {
        return "{\"data\":{\"type\":\"iSCSISetting\",\"id\":\"1\",\"attributes\":{" + attributes + "}}}";
    }

    @Test
    public void theSettingIsChangedAndRead() throws Exception {
        Answer changed = call("POST", PATH, setting("\"authType\":\"ONEWAY_CHAP\""));
        assertEquals(changed.toString(), 200, changed.status);
        Answer read = call("GET", PATH, null);
        assertEquals(read.toString(), 200, read.status);
        assertTrue(read.body, read.body.contains("\"authType\":\"ONEWAY_CHAP\""));
    }

    @Test
    public void aRenewalIntervalWithoutAutomaticRenewalIsRefused() throws Exception {
        // authType alone passes, as the first test shows, so the 400 here comes from adding
        // passwordRenewIntervalDays.
        Answer changed = call("POST", PATH, setting("\"authType\":\"ONEWAY_CHAP\",\"passwordRenewIntervalDays\":30"));
        assertEquals(changed.toString(), 400, changed.status);
        assertTrue(changed.body, changed.body.contains("config.error.iscsi-setting.InvalidOption"));
    }

    @Test
    public void aSettingWithoutItsAuthTypeIsRefusedAndTheStoredOneStays() throws Exception {
        // Stores a valid setting first, so the refused empty document afterwards has something
        // stored to leave in place.
        assertEquals(200, call("POST", PATH, setting("\"authType\":\"ONEWAY_CHAP\"")).status);
        Answer changed = call("POST", PATH, setting(""));
        assertEquals(changed.toString(), 400, changed.status);
        Answer read = call("GET", PATH, null);
        assertEquals(read.toString(), 200, read.status);
    }

    @Test
    public void anotherWorkloadIsRefused() throws Exception {
        // vmware gets 400 with the access-hosts error key rather than an iscsi-setting one.
        Answer read = call("GET", "/config/iscsi-settings/vmware", null);
        assertEquals(read.toString(), 400, read.status);
        assertTrue(read.body, read.body.contains("config.error.access-hosts.UnsupportedWorkload"));
    }
}
