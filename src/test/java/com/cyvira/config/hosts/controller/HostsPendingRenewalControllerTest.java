/*
 * Checks the pending-renewal list. After two new hosts are made, the list must be exactly
 * {"data":[]}. A request that asks for version 3.0 of the media type must be refused with 406 and
 * the code 8952.
 */
package com.cyvira.config.hosts.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.util.UUID;

import org.junit.Test;

/** The job of /config/hosts-pending-renewal: new hosts not pending while the primary is not migrating its CA, and an API version before the job is not accepted. */
public class HostsPendingRenewalControllerTest {

    @Test
    public void newHostsAreNotPendingOutsideACaMigration() throws Exception {
        String token = RunningWebapp.token();
        String first = "host-" + UUID.randomUUID() + ".example.test";
        String second = "host-" + UUID.randomUUID() + ".example.test";
        for (String name : new String[] {first, second}) {
            Answer created = RunningWebapp.call("POST", "/config/hosts", "{\"hostName\":\"" + name + "\"}", token,
                    RunningWebapp.VERSIONED_JSON);
            assertEquals(created.toString(), 201, created.status);
        }

        Answer list = RunningWebapp.call("GET", "/config/hosts-pending-renewal", null, token,
                RunningWebapp.VERSIONED_JSON);
        assertEquals(list.toString(), 200, list.status);
        // This compares the whole body, so any pending host at all, not only the two made here,
        // fails the test.
        assertEquals(list.body, "{\"data\":[]}", list.body);
    }

    @Test
    public void anApiVersionBeforeTheJobIsNotAccepted() throws Exception {
        Answer list = RunningWebapp.call("GET", "/config/hosts-pending-renewal", null, RunningWebapp.token(),
                "application/vnd.cyvira+json;version=3.0");
        assertEquals(list.toString(), 406, list.status);
        assertTrue(list.body, list.body.contains("8952"));
    }
}
