/*
 * Drives the single login banner, whose id is always bannerDetails. The first test deletes it and
 * expects 204, creates one with a random heading, lists it, and then gets 409 from a second
 * create. The other tests post a banner with an empty description and patch one under another id,
 * and each expects 400.
 */
package com.cyvira.config.bannerinfo.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.util.UUID;

import org.junit.Test;

/** The jobs of /config/login-banner-details: the one banner created, listed, refused twice, and the checks. */
public class LoginBannerInfoControllerTest {

    private static final String PATH = "/config/login-banner-details";

    /**
     * Heading and description are spliced in without escaping, and the id is always bannerDetails.
     */
    private static String banner(String heading, String description) {
        return "{\"data\":{\"type\":\"loginBannerDetails\",\"id\":\"bannerDetails\",\"attributes\":{\"heading\":\""
                + heading + "\",\"description\":\"" + description + "\"}}}";
    }

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    @Test
    public void theBannerIsCreatedListedAndNotCreatedTwice() throws Exception {
        // Clearing first lets the create below get 201, since a second create is refused.
        Answer removed = call("DELETE", PATH + "/bannerDetails", null);
        assertEquals(removed.toString(), 204, removed.status);
        String heading = "heading-" + UUID.randomUUID();

        Answer created = call("POST", PATH, banner(heading, "the terms of use"));
        assertEquals(created.toString(), 201, created.status);
        assertTrue(created.body, created.body.contains(heading));

        Answer list = call("GET", PATH, null);
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains(heading) && list.body.contains("the terms of use"));

        // A second create with different text still gets 409, so the conflict comes from the
        // banner existing, not from its content.
        Answer again = call("POST", PATH, banner("heading-" + UUID.randomUUID(), "other terms"));
        assertEquals(again.toString(), 409, again.status);
    }

    @Test
    public void aBannerWithAnEmptyDescriptionIsRefused() throws Exception {
        Answer created = call("POST", PATH, banner("heading-" + UUID.randomUUID(), ""));
        assertEquals(created.toString(), 400, created.status);
    }

    @Test
    public void aBannerUnderAnotherIdIsRefused() throws Exception {
        // The path id differs from the body's bannerDetails, and the answer must be 400.
        Answer updated = call("PATCH", PATH + "/no-such-banner", banner("heading", "terms"));
        assertEquals(updated.toString(), 400, updated.status);
    }
}
