/*
 * Makes two SLPs through the SLP test helper, classified Gold and Silver. It then lists
 * /wui/storage filtered on Gold and expects only the Gold SLP.
 */
package com.cyvira.webui.storage.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvira.config.slps.controller.SLPControllerTest;
import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The job of /wui/storage: the storage a policy can name, its SLPs filtered by data classification. */
public class StorageUIControllerTest {

    @Test
    public void theSlpsOfAClassificationAreListed() throws Exception {
        SLPControllerTest.createClassified("slp-ui-gold", "Gold");
        SLPControllerTest.createClassified("slp-ui-silver", "Silver");
        // URLEncoder sends the filter's spaces as '+' and encodes its quotes and other symbols.
        Answer gold = RunningWebapp.call("GET", "/wui/storage?filter=" + URLEncoder.encode(
                "dataClassification eq 'Gold'", StandardCharsets.UTF_8), null, RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON);
        assertEquals(gold.toString(), 200, gold.status);
        // The Gold SLP must be listed.
        assertTrue(gold.body, gold.body.contains("slp-ui-gold"));
        // The Silver SLP must be absent, which shows the filter was applied and not ignored.
        assertFalse(gold.body, gold.body.contains("slp-ui-silver"));
    }
}
