package com.cyvira.catalog.images.controller;

import static org.junit.Assert.assertEquals;

import com.cyvira.recovery.VersionedCalls;
import com.cyvira.recovery.VersionedCalls.Reply;
import com.cyvira.startuplistener.RunningWebapp;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * POST /catalog/image-duplication-validation: whether the storage units an image is duplicated to are on one server.
 */
public class DuplicationValidationControllerTest {

    private static final String PATH = "/catalog/image-duplication-validation";

    private static String token;

    @BeforeClass
    public static void signIn() throws Exception {
        token = RunningWebapp.token();
    }

    @Test
    public void oneStorageUnitIsAccepted() throws Exception {
        Reply reply = VersionedCalls.send("POST", PATH, "5.0", "{\"data\":{\"type\":\"imageDuplicationStorageUnits\","
                + "\"attributes\":{\"imageDuplicationStorageUnits\":[\"stu-disk-1\"]}}}", token);

        assertEquals(reply.toString(), 202, reply.status);
    }

    @Test
    public void noStorageUnitsAreRefused() throws Exception {
        Reply reply = VersionedCalls.send("POST", PATH, "5.0",
                "{\"data\":{\"type\":\"imageDuplicationStorageUnits\",\"attributes\":{}}}", token);

        assertEquals(reply.toString(), 400, reply.status);
    }
}
