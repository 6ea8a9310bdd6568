package com.cyvira.assetdb.asset.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.util.List;

import org.junit.Test;

/** The job that records the last backup status of assets. */
public class LastBackupStatusControllerTest {

    private static final String STATUS = "{\"assetId\":\"%s\",\"masterUuid\":\"" + TestAssets.MASTER_UUID + "\","
            + "\"policyName\":\"daily\",\"backupTime\":\"2024-02-01T00:00:00.000Z\",\"jobId\":%d,\"jobStatus\":0}";

    private static Answer save(String statuses) throws Exception {
        String body = "{\"data\":{\"type\":\"updateAssetsLastBackupStatusRequest\",\"attributes\":{\"statuses\":["
                + statuses + "]}}}";
        return RunningWebapp.call("POST", "/asset-lastbackupstatuses", body, RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON);
    }

    @Test
    public void theStatusesOfTwoAssetsAreRecorded() throws Exception {
        List<String> ids = TestAssets.create(TestAssets.providerId("backed-a"), TestAssets.providerId("backed-b"));
        Answer saved = save(String.format(STATUS, ids.get(0), 11) + "," + String.format(STATUS, ids.get(1), 12));
        assertEquals(saved.toString(), 201, saved.status);
        assertTrue(saved.body, saved.body.contains(ids.get(0)) && saved.body.contains(ids.get(1)));
        assertEquals(saved.body, 2, saved.body.split("\"Created\"", -1).length - 1);
    }

    @Test
    public void statusesWithoutEntriesAreRefused() throws Exception {
        Answer saved = save("");
        assertEquals(saved.toString(), 400, saved.status);
    }
}
