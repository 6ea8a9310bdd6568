/*
 * Checks over HTTP how the cloud provider endpoints answer a signed-in caller: a plain read of the
 * provider list fails with 500, while a negative page limit and a Swift region request with empty
 * attributes are refused with 400.
 */
package com.cyvira.storage.cloud.controller;

import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The cloud providers (/storage/cloud/providers), read from the cloud provider file that is not shipped.
 */
public class CloudProviderControllerTest {

    private static final String JSON = RunningWebapp.VERSIONED_JSON;

    /**
     * Set once by signIn, which JUnit runs before any test of the class, and shared by all three
     * calls.
     */
    private static String token;

    @BeforeClass
    public static void signIn() throws Exception {
        token = RunningWebapp.token();
    }

    @Test
    public void providersWithoutTheProviderFileAnswerTheCodesError() throws Exception {
        Answer answer = RunningWebapp.call("GET", "/storage/cloud/providers", null, token, JSON);

        assertEquals(answer.toString(), 500, answer.status);
    }

    @Test
    public void providersWithANegativePageLimitAreRefused() throws Exception {
        // page%5Blimit%5D is page[limit] percent-encoded; this call gets 400 where the plain list
        // gets 500, so the limit is checked before whatever fails the read.
        Answer answer = RunningWebapp.call("GET", "/storage/cloud/providers?page%5Blimit%5D=-1", null, token, JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }

    @Test
    public void swiftRegionsWithoutAuthenticationTypeAreRefused() throws Exception {
        Answer answer = RunningWebapp.call("POST", "/storage/cloud/providers/openstack/swift-regions",
                "{\"data\":{\"type\":\"swiftRegionRequest\",\"attributes\":{}}}", token, JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }
}
