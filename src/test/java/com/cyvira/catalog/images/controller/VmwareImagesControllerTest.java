/*
 * Reads VMware images from the running webapp. A backup id without its time part is refused with
 * 400. A VMware backup made by TestBackups, whose client is a VM written straight into the asset
 * tables with its name as the instance UUID, is read with include=optionalVmwareInfo and then
 * listed once by a filter on its client.
 */
package com.cyvira.catalog.images.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;

import com.cyvira.assetdb.asset.controller.TestAssets;
import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;

/**
 * The VMware images of the catalog (/catalog/vmware-images/{backupId}): the backup id is checked first; a VMware
 * policy's backup is one, read with its optional VMware information.
 */
public class VmwareImagesControllerTest {

    @Test
    public void backupIdWithoutItsTimeIsRefused() throws Exception {
        // vm-a has no underscore and time after it, so it is refused as a malformed backup id.
        Answer answer = RunningWebapp.call("GET", "/catalog/vmware-images/vm-a", null, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }

    @Test
    public void aVmwareBackupIsAVmwareImageReadAndListedByItsClient() throws Exception {
        JsonNode image = TestBackups.backUp("VMware");
        String client = image.at("/attributes/clientName").asText();
        Answer one = RunningWebapp.call("GET", "/catalog/vmware-images/" + image.get("id").asText()
                + "?include=optionalVmwareInfo", null, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
        assertEquals(one.toString(), 200, one.status);
        // discoverVm stores the client name as ProviderGeneratedId and copies it into
        // InstanceUuid, so the instanceUUID equals the client name.
        assertThat(one.body, containsString("\"instanceUUID\":\"" + client + "\""));
        // The inserted VM has no disk rows, so the list of disks is empty.
        assertThat(one.body, containsString("\"vmDisks\":[]"));
        // This listing filters on client, not clientName as /catalog/images does.
        Answer listed = RunningWebapp.call("GET", "/catalog/vmware-images?filter=" + TestAssets.encode("client eq '" + client
                + "'"), null, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
        assertEquals(listed.toString(), 200, listed.status);
        assertThat(listed.body, containsString("\"count\":1"));
    }
}
