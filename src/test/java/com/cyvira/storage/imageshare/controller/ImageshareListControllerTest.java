/*
 * Sends a page limit that is not a number, many, to the shared image list and expects 400 with
 * error 8961 in the body; page%5Blimit%5D is page[limit] percent-encoded.
 */
package com.cyvira.storage.imageshare.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The shared images (/storage/shared-images), which the program asks of its own cloud image job.
 */
public class ImageshareListControllerTest {

    private static final String JSON = RunningWebapp.VERSIONED_JSON;

    private static String token;

    @BeforeClass
    public static void signIn() throws Exception {
        token = RunningWebapp.token();
    }

    @Test
    public void aPageLimitThatIsNoNumberIsRefused() throws Exception {
        Answer answer = RunningWebapp.call("GET", "/storage/shared-images?page%5Blimit%5D=many", null, token, JSON);

        assertEquals(answer.toString(), 400, answer.status);
        // containsString matches the digits anywhere in the body, not in a particular field.
        assertThat(answer.body, containsString("8961"));
    }
}
