package com.cyvira.catalog.images.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;

import com.cyvira.recovery.VersionedCalls;
import com.cyvira.recovery.VersionedCalls.Reply;
import com.cyvira.startuplistener.RunningWebapp;

import org.junit.Test;

/**
 * POST /catalog/image-contents-size reads its body as JSON before it asks the catalog server.
 */
public class ImageContentSizeControllerTest {

    @Test
    public void bodyThatIsNoJsonIsRefused() throws Exception {
        Reply reply = VersionedCalls.send("POST", "/catalog/image-contents-size", "3.0", "{\"data\":", RunningWebapp.token());

        assertEquals(reply.toString(), 400, reply.status);
        assertThat(reply.body, containsString("9926"));
    }
}
