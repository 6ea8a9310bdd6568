/*
 * Posts an update of last backup statuses through the running web application and checks that a
 * request whose statuses array has no entries is answered with 400.
 */
package com.cyvira.assetdb.asset.controller;

import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The job that records the last backup status of assets. */
public class LastBackupStatusControllerTest {

    private static Answer save(String statuses) throws Exception {
        // The statuses text is spliced between the array brackets as it is, so an empty string
        // yields an empty statuses array.
        String body = "{\"data\":{\"type\":\"updateAssetsLastBackupStatusRequest\",\"attributes\":{\"statuses\":["
                + statuses + "]}}}";
        return RunningWebapp.call("POST", "/asset-lastbackupstatuses", body, RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON);
    }

    @Test
    public void statusesWithoutEntriesAreRefused() throws Exception {
        Answer saved = save("");
        assertEquals(saved.toString(), 400, saved.status);
    }
}
