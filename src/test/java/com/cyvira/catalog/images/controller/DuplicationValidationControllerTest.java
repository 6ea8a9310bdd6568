/*
 * Posts a JSON:API body whose attributes hold a list of storage-unit names to the running webapp
 * and checks only the HTTP status. The token is fetched once for the class in signIn and reused by
 * every test. A single unit is expected to answer 202, two unknown units 500, and a body with no
 * list at all 400.
 */
package com.cyvira.catalog.images.controller;

import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * POST /catalog/image-duplication-validation: whether the storage units an image is duplicated to are on one server.
 */
public class DuplicationValidationControllerTest {

    private static final String PATH = "/catalog/image-duplication-validation";

    /**
     * Set once by signIn before any test runs; all three tests send this same token.
     */
    private static String token;

    @BeforeClass
    public static void signIn() throws Exception {
        token = RunningWebapp.token();
    }

    @Test
    public void oneStorageUnitIsAccepted() throws Exception {
        // A one-unit list: the service test shows that a single unit skips the server-layer
        // cross-check, so the answer does not depend on the unit existing.
        Answer answer = RunningWebapp.call("POST", PATH, "{\"data\":{\"type\":\"imageDuplicationStorageUnits\","
                + "\"attributes\":{\"imageDuplicationStorageUnits\":[\"stu-disk-1\"]}}}", token,
                RunningWebapp.VERSIONED_JSON);

        // answer.toString() is the failure message, so a wrong status shows the whole answer.
        assertEquals(answer.toString(), 202, answer.status);
    }

    @Test
    public void unknownStorageUnitsFailTheValidation() throws Exception {
        Answer answer = RunningWebapp.call("POST", PATH, "{\"data\":{\"type\":\"imageDuplicationStorageUnits\","
                + "\"attributes\":{\"imageDuplicationStorageUnits\":[\"no-such-stu-1\",\"no-such-stu-2\"]}}}", token,
                RunningWebapp.VERSIONED_JSON);

        // the service's validation error (7438) has no answer of its own in the error handling
        assertEquals(answer.toString(), 500, answer.status);
    }

    @Test
    public void noStorageUnitsAreRefused() throws Exception {
        // The attributes object is empty, so the imageDuplicationStorageUnits list is missing
        // entirely rather than being empty.
        Answer answer = RunningWebapp.call("POST", PATH,
                "{\"data\":{\"type\":\"imageDuplicationStorageUnits\",\"attributes\":{}}}", token,
                RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }
}
