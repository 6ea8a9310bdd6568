/*
 * Drives the VMware instant-access endpoints of the running webapp over HTTP: mounts,
 * instant-access VMs, file restore, instant-sync VMs and the folder of a mount. A token is
 * obtained once before any test and shared through a static field. Most tests send a body with
 * empty attributes and expect 400, which shows that required fields are checked. Reads and deletes
 * of an unknown mount id expect 404. One test backs up a VMware image and expects its mount
 * request to be refused with a specific error code.
 */
package com.cyvira.recovery.instantaccess.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.catalog.images.controller.TestBackups;
import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The VMware instant access mounts (/recovery/workloads/vmware/instant-access-mounts).
 */
public class VmwareControllerTest {

    private static final String MOUNTS = "/recovery/workloads/vmware/instant-access-mounts";

    /**
     * Used only by the instant-access VM test; the restore and folder tests address sub-paths of
     * MOUNTS.
     */
    private static final String VMS = "/recovery/workloads/vmware/instant-access-vms";

    /**
     * Set once by signIn and passed unchanged to every request.
     */
    private static String token;

    @BeforeClass
    public static void signIn() throws Exception {
        token = RunningWebapp.token();
    }

    @Test
    public void mountWithoutItsRequiredFieldsIsRefused() throws Exception {
        Answer answer = RunningWebapp.call("POST", MOUNTS,
                "{\"data\":{\"type\":\"instantAccessMountV3\","
                + "\"attributes\":{}}}", token, RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }

    @Test
    public void aMountOfABackedUpVmGoesPastItsImage() throws Exception {
        // Backs up a VMware workload, then uses the returned id as backupId, with copyNumber 1, in
        // the mount body.
        String backupId = TestBackups.backUp("VMware").get("id").asText();
        Answer answer = RunningWebapp.call("POST", MOUNTS, "{\"data\":{\"type\":\"instantAccessMountV3\",\"attributes\":"
                + "{\"backupId\":\"" + backupId + "\",\"copyNumber\":1}}}", token, RunningWebapp.VERSIONED_JSON);

        // its VM found by the image's instance UUID, the image's copy is one instant access does not support
        assertEquals(answer.toString(), 400, answer.status);
        assertTrue(answer.body, answer.body.contains("\"errorCode\":4026"));
    }

    @Test
    public void instantAccessVmWithoutItsRequiredFieldsIsRefused() throws Exception {
        // The body type for this endpoint is instantAccessVmV3, not the mount type.
        Answer answer = RunningWebapp.call("POST", VMS, "{\"data\":{\"type\":\"instantAccessVmV3\",\"attributes\":{}}}",
                token, RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }

    @Test
    public void restoreWithoutItsRequiredFieldsIsRefused() throws Exception {
        // The mount id is unknown, yet 400 rather than 404 is asserted: the empty restore body is
        // refused before any mount lookup could answer.
        Answer answer = RunningWebapp.call("POST", MOUNTS + "/no-such-mount/restore",
                "{\"data\":{\"type\":\"instantAccessFileRestore\",\"attributes\":{}}}", token,
                RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }

    @Test
    public void instantSyncVmWithoutItsRequiredFieldsIsRefused() throws Exception {
        // The instant-sync path sits outside both MOUNTS and VMS, so it is written out in full.
        Answer answer = RunningWebapp.call("POST", "/recovery/workloads/vmware/instant-sync-vms",
                "{\"data\":{\"type\":\"instantSyncVm\",\"attributes\":{}}}", token, RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }

    @Test
    public void folderAttributesOfAnUnknownMountAreNotFound() throws Exception {
        // The folder sub-resource of an unknown mount answers 404.
        Answer answer = RunningWebapp.call("GET", MOUNTS + "/no-such-mount/folder", null, token,
                RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 404, answer.status);
    }

    @Test
    public void withoutMountsTheListIsEmptyAndAnUnknownMountNotFound() throws Exception {
        Answer list = RunningWebapp.call("GET", MOUNTS, null, token, RunningWebapp.VERSIONED_JSON);
        assertEquals(list.toString(), 200, list.status);
        // The list must be empty, so this test relies on no mount existing; the match is on
        // compact JSON with no spaces.
        assertTrue(list.body, list.body.contains("\"data\":[]"));
        Answer one = RunningWebapp.call("GET", MOUNTS + "/no-such-mount", null, token, RunningWebapp.VERSIONED_JSON);
        assertEquals(one.toString(), 404, one.status);
        Answer removed = RunningWebapp.call("DELETE", MOUNTS + "/no-such-mount", null, token, RunningWebapp.VERSIONED_JSON);
        assertEquals(removed.toString(), 404, removed.status);
    }
}
