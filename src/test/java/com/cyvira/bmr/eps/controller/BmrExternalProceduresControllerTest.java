package com.cyvira.bmr.eps.controller;

import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * GET /bare-metal-restore/external-procedures: the filter is checked before BMRDB is read.
 */
public class BmrExternalProceduresControllerTest {

    private static final String PATH = "/bare-metal-restore/external-procedures";

    private static String token;

    @BeforeClass
    public static void signIn() throws Exception {
        token = RunningWebapp.token();
    }

    @Test
    public void filterOnAnUnknownFieldIsRefused() throws Exception {
        Answer answer = RunningWebapp.call("GET", PATH + "?filter=colour%20eq%20'red'", null, token, RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }
}
