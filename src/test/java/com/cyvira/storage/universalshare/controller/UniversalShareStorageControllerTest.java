/*
 * Sends create, list, get, delete and update requests for the universal shares of a storage server
 * that does not exist, and checks the status returned. One token from the class-level sign-in
 * serves every request. The 400 answers for the create and update requests show that the request
 * body is checked before the server is looked up, while the lookups themselves end in 404.
 */
package com.cyvira.storage.universalshare.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The universal shares of a storage server (/storage/storage-servers/{id}/universal-shares); the deduplication
 * server's REST service has no stand-in.
 */
public class UniversalShareStorageControllerTest {

    /**
     * Media type of versioned JSON, passed with every call.
     */
    private static final String JSON = RunningWebapp.VERSIONED_JSON;

    private static String token;

    @BeforeClass
    public static void signIn() throws Exception {
        token = RunningWebapp.token();
    }

    /**
     * The id has a type prefix before the colon, but no server with this id exists, so every
     * lookup under this path misses.
     */
    private static final String SHARES = "/storage/storage-servers/PureDisk:no-such-server/universal-shares";

    @Test
    public void shareWithoutNameIsRefused() throws Exception {
        // The attributes object is empty, so the share has no name and fails validation rather
        // than reaching the server lookup.
        Answer answer = RunningWebapp.call("POST", SHARES,
                "{\"data\":{\"type\":\"universalShareStorage\",\"attributes\":{}}}", token, JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }

    @Test
    public void sharesOfAnUnknownStorageServerAreNotFound() throws Exception {
        Answer answer = RunningWebapp.call("GET", SHARES, null, token, JSON);

        assertEquals(answer.toString(), 404, answer.status);
    }

    @Test
    public void shareOfAnUnknownStorageServerIsNotFound() throws Exception {
        Answer answer = RunningWebapp.call("GET", SHARES + "/share-a", null, token, JSON);

        assertEquals(answer.toString(), 404, answer.status);
    }

    @Test
    public void deleteOfAShareOfAnUnknownStorageServerIsNotFound() throws Exception {
        Answer answer = RunningWebapp.call("DELETE", SHARES + "/share-a", null, token, JSON);

        assertEquals(answer.toString(), 404, answer.status);
    }

    @Test
    public void updateWithoutAnyUpdatableFieldIsRefused() throws Exception {
        // Empty attributes leave nothing to update. The refusal carries error code 7428 in its
        // body, which tells it apart from other 400 answers.
        Answer answer = RunningWebapp.call("PATCH", SHARES + "/share-a",
                "{\"data\":{\"type\":\"universalShareStorage\",\"attributes\":{}}}", token, JSON);

        assertEquals(answer.toString(), 400, answer.status);
        assertThat(answer.body, containsString("7428"));
    }
}
