/*
 * Asks the running web application for an asset description with a version 3.0 media type and
 * expects 410 Gone.
 */
package com.cyvira.assetdescription.controller;

import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The retired asset description job answers that it is gone. */
public class AssetDescriptionControllerTest {

    @Test
    public void theAssetDescriptionIsGone() throws Exception {
        // Sends an explicit version 3.0 type rather than VERSIONED_JSON.
        Answer description = RunningWebapp.call("GET", "/assetdescriptions/vmware/type/vm", null, RunningWebapp.token(),
                "application/vnd.cyvira+json;version=3.0");
        assertEquals(description.toString(), 410, description.status);
    }
}
