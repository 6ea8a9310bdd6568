/*
 * Tests the notification category endpoints of the running web application over HTTP, each call
 * carrying a token from RunningWebapp.token() and the versioned JSON media type. The tests share
 * the stored settings of categories 1 and 2, so a patch in one test is still there for the next.
 * The patch tests therefore set the excluded codes themselves before they check them.
 */
package com.cyvira.manage.notification.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The jobs of /manage/notification-categories over the settings the install makes (one per alert category). */
public class NotificationCategoriesControllerTest {

    private static final String PATH = "/manage/notification-categories";

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    /**
     * Builds a PATCH body that sets only excludedStatusCodes; callers put the id both in the path
     * and here, so they pass the same id twice.
     */
    private static String patch(String id, String codes) {
        return "{\"data\":{\"type\":\"notificationCategory\",\"id\":\"" + id + "\",\"attributes\":{"
                + "\"excludedStatusCodes\":\"" + codes + "\"}}}";
    }

    @Test
    public void listHoldsEveryCategory() throws Exception {
        Answer list = call("GET", PATH, null);
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains("\"JOB\"") && list.body.contains("\"KMS\""));
    }

    @Test
    public void patchedExcludedCodesAreReadBackWithoutSpaces() throws Exception {
        // The codes "7, 150-160" hold a space after the comma, and the read-back below expects
        // "7,150-160", so the stored form drops the spaces.
        Answer patched = call("PATCH", PATH + "/2", patch("2", "7, 150-160"));
        assertEquals(patched.toString(), 200, patched.status);
        Answer one = call("GET", PATH + "/2", null);
        assertEquals(one.toString(), 200, one.status);
        // The same GET answer must also name KMS, which ties id 2 to that category in the settings
        // the install makes.
        assertTrue(one.body, one.body.contains("\"7,150-160\"") && one.body.contains("\"KMS\""));
    }

    @Test
    public void aPatchWithoutExcludedCodesKeepsThem() throws Exception {
        Answer codes = call("PATCH", PATH + "/2", patch("2", "7, 150-160"));
        assertEquals(codes.toString(), 200, codes.status);
        // This patch names only categoryExcluded; its answer must still hold the codes set just
        // before, so an absent attribute leaves the stored value as it was instead of clearing it.
        Answer patched = call("PATCH", PATH + "/2", "{\"data\":{\"type\":\"notificationCategory\",\"id\":\"2\","
                + "\"attributes\":{\"categoryExcluded\":false}}}");
        assertEquals(patched.toString(), 200, patched.status);
        assertTrue(patched.body, patched.body.contains("\"7,150-160\""));
    }

    @Test
    public void unknownCategoryIsNotFound() throws Exception {
        Answer one = call("GET", PATH + "/999", null);
        assertEquals(one.toString(), 404, one.status);
        // Reading and patching id 999 must both answer 404.
        Answer patched = call("PATCH", PATH + "/999", patch("999", "7"));
        assertEquals(patched.toString(), 404, patched.status);
    }

    @Test
    public void excludedCodesWithAnEmptyEntryAreRefused() throws Exception {
        // "1,,2" has an empty item between the commas, and the service must refuse it with 400
        // rather than drop it.
        Answer patched = call("PATCH", PATH + "/1", patch("1", "1,,2"));
        assertEquals(patched.toString(), 400, patched.status);
    }
}
