/*
 * Calls the cloud recovery-target GETs for copy 1 of an image on the running webapp. For each of
 * the three target paths, the backup id vm-a, which lacks the underscore and time, is refused with
 * 400. A well-formed id that names no image gives 404 on the recovery-targets path.
 */
package com.cyvira.catalog.snapshotmgmt.controller;

import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/**
 * The cloud recovery targets of an image copy (/catalog/images/{backupId}/copies/{copy}/cloud-recovery-targets...).
 */
public class CloudControllerTest {

    @Test
    public void recoveryTargetsOfAMalformedBackupIdAreRefused() throws Exception {
        // vm-a has no underscore and time after it, so it is refused as a malformed backup id.
        Answer answer = RunningWebapp.call("GET", "/catalog/images/vm-a/copies/1/cloud-recovery-targets", null,
                RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }

    @Test
    public void fileAndFolderTargetsOfAMalformedBackupIdAreRefused() throws Exception {
        // The files-and-folders variant checks the backup id the same way.
        Answer answer = RunningWebapp.call("GET",
                "/catalog/images/vm-a/copies/1/cloud-recovery-targets-files-folders", null, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }

    @Test
    public void diskRestoreTargetsOfAMalformedBackupIdAreRefused() throws Exception {
        // The disk-restore variant checks the backup id the same way.
        Answer answer = RunningWebapp.call("GET",
                "/catalog/images/vm-a/copies/1/cloud-recovery-targets-disk-restore", null, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }

    @Test
    public void theRecoveryTargetsOfAnImageTheCatalogLacksAreNotFound() throws Exception {
        // client1_1234567890 is well formed but names no image the catalog holds, so this answers
        // 404 rather than 400.
        Answer answer = RunningWebapp.call("GET", "/catalog/images/client1_1234567890/copies/1/cloud-recovery-targets", null,
                RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
        assertEquals(answer.toString(), 404, answer.status);
    }
}
