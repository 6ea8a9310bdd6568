package com.cyvira.storage.storageunit.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The storage units (/storage/storage-units) the service layer's storage unit stand-in keeps.
 */
public class StorageUnitControllerTest {

    private static final String JSON = RunningWebapp.VERSIONED_JSON;

    private static String token;

    @BeforeClass
    public static void signIn() throws Exception {
        token = RunningWebapp.token();
    }

    @Test
    public void listWithAnUnknownIncludeIsRefused() throws Exception {
        Answer answer = RunningWebapp.call("GET", "/storage/storage-units?include=nothing", null, token, JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }

    @Test
    public void storageUnitWithAnUnknownIncludeIsRefused() throws Exception {
        Answer answer = RunningWebapp.call("GET", "/storage/storage-units/stu-a?include=nothing", null, token, JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }

    @Test
    public void storageUnitWithAnOverlongIdIsRefused() throws Exception {
        String id = "x".repeat(200);
        Answer answer = RunningWebapp.call("POST", "/storage/storage-units",
                "{\"data\":{\"type\":\"storageUnit\",\"id\":\"" + id + "\",\"attributes\":{\"name\":\"" + id + "\"}}}",
                token, JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }

    @Test
    public void updateWithoutAnyUpdatableFieldIsRefused() throws Exception {
        Answer answer = RunningWebapp.call("PATCH", "/storage/storage-units/stu-a",
                "{\"data\":{\"type\":\"storageUnit\",\"id\":\"stu-a\",\"attributes\":{}}}", token, JSON);

        assertEquals(answer.toString(), 400, answer.status);
        assertThat(answer.body, containsString("7414"));
    }

    @Test
    public void theListOfVersion2AnswersAndAnUnknownUnitIsNotFound() throws Exception {
        String version2 = "application/vnd.cyvira+json;version=2.0";
        Answer list = RunningWebapp.call("GET", "/storage/storage-units", null, token, version2);
        assertEquals(list.toString(), 200, list.status);
        Answer one = RunningWebapp.call("GET", "/storage/storage-units/no-such-unit", null, token, version2);
        assertEquals(one.toString(), 404, one.status);
    }
}
