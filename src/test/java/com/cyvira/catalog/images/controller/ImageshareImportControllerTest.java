package com.cyvira.catalog.images.controller;

import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/**
 * POST /catalog/cloud-images/import reads its body as JSON before it hands it to the recovery job.
 */
public class ImageshareImportControllerTest {

    @Test
    public void importRequestThatIsNoJsonIsRefused() throws Exception {
        Answer answer = RunningWebapp.call("POST", "/catalog/cloud-images/import", "{\"data\":",
                RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }
}
