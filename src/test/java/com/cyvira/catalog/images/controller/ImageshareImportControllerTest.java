package com.cyvira.catalog.images.controller;

import static org.junit.Assert.assertEquals;

import com.cyvira.recovery.VersionedCalls;
import com.cyvira.recovery.VersionedCalls.Reply;
import com.cyvira.startuplistener.RunningWebapp;

import org.junit.Test;

/**
 * POST /catalog/cloud-images/import reads its body as JSON before it hands it to the recovery job.
 */
public class ImageshareImportControllerTest {

    @Test
    public void importRequestThatIsNoJsonIsRefused() throws Exception {
        Reply reply = VersionedCalls.send("POST", "/catalog/cloud-images/import", "3.0", "{\"data\":",
                RunningWebapp.token());

        assertEquals(reply.toString(), 400, reply.status);
    }
}
