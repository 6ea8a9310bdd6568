/*
 * Posts the same one-bucket body to both cloud bucket endpoints of a storage server id that
 * matches none, and expects each to answer 404; the request endpoint must also name error 7436 in
 * its body.
 */
package com.cyvira.storage.cloudbucket.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The cloud buckets of a storage server (/storage/storage-servers/{id}/cloud-buckets[-requests]); the cloud
 * provider has no stand-in.
 */
public class CloudBucketControllerTest {

    private static final String JSON = RunningWebapp.VERSIONED_JSON;

    /**
     * Filled by signIn, which JUnit runs once before either test.
     */
    private static String token;

    @BeforeClass
    public static void signIn() throws Exception {
        token = RunningWebapp.token();
    }

    /**
     * A bucket body holding only bucketName b1; both tests send it unchanged, so each 404 comes
     * from the id in the path and not from the body.
     */
    private static final String BUCKET = "{\"data\":{\"type\":\"cloudBucket\",\"attributes\":{\"bucketName\":\"b1\"}}}";

    @Test
    public void bucketListOfAStorageServerIdThatIsNoIdIsNotFound() throws Exception {
        Answer answer = RunningWebapp.call("POST", "/storage/storage-servers/no-id/cloud-buckets-requests", BUCKET,
                token, JSON);

        assertEquals(answer.toString(), 404, answer.status);
        assertThat(answer.body, containsString("7436"));
    }

    @Test
    public void bucketOnAStorageServerIdThatIsNoIdIsNotFound() throws Exception {
        Answer answer = RunningWebapp.call("POST", "/storage/storage-servers/no-id/cloud-buckets", BUCKET, token, JSON);

        assertEquals(answer.toString(), 404, answer.status);
    }
}
