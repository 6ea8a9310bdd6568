/*
 * Reads the target storage server endpoints: a filter on a primary server that is not trusted
 * lists an empty data array with 200, and an id that is no target answers 404.
 */
package com.cyvira.storage.storageserver.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The replication target storage servers of trusted primary servers (/storage/target-storage-servers).
 */
public class TargetStorageServersControllerTest {

    private static final String JSON = RunningWebapp.VERSIONED_JSON;

    private static String token;

    @BeforeClass
    public static void signIn() throws Exception {
        token = RunningWebapp.token();
    }

    @Test
    public void candidatesOfAnUntrustedPrimaryServerAreAnEmptyList() throws Exception {
        // %20 encodes spaces, so the filter reads targetMasterServer eq 'no-such-primary.example'.
        Answer answer = RunningWebapp.call("GET",
                "/storage/target-storage-servers?filter=targetMasterServer%20eq%20'no-such-primary.example'", null,
                token, JSON);

        assertEquals(answer.toString(), 200, answer.status);
        // The match is exact text: a space after the colon or any element in the array would fail
        // it.
        assertThat(answer.body, containsString("\"data\":[]"));
    }

    @Test
    public void targetWithAnIdThatIsNoTargetIdIsNotFound() throws Exception {
        Answer answer = RunningWebapp.call("GET", "/storage/target-storage-servers/no-such-target", null, token, JSON);

        assertEquals(answer.toString(), 404, answer.status);
    }
}
