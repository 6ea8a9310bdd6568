package com.cyvira.catalog.images.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/**
 * The VMware images of the catalog (/catalog/vmware-images/{backupId}): the backup id is checked first.
 */
public class VmwareImagesControllerTest {

    @Test
    public void backupIdWithoutItsTimeIsRefused() throws Exception {
        Answer answer = RunningWebapp.call("GET", "/catalog/vmware-images/vm-a", null, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }

    @Test
    public void theCatalogHoldsNoVmwareImages() throws Exception {
        Answer answer = RunningWebapp.call("GET", "/catalog/vmware-images", null, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
        assertEquals(answer.toString(), 200, answer.status);
        assertThat(answer.body, containsString("\"count\":0"));
    }
}
