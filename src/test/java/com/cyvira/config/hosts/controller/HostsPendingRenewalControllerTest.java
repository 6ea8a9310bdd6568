package com.cyvira.config.hosts.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The job of /config/hosts-pending-renewal: an API version before the job is not accepted. */
public class HostsPendingRenewalControllerTest {

    @Test
    public void anApiVersionBeforeTheJobIsNotAccepted() throws Exception {
        Answer list = RunningWebapp.call("GET", "/config/hosts-pending-renewal", null, RunningWebapp.token(),
                "application/vnd.cyvira+json;version=3.0");
        assertEquals(list.toString(), 406, list.status);
        assertTrue(list.body, list.body.contains("8952"));
    }
}
