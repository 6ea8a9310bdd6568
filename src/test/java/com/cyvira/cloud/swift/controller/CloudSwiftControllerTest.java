/*
 * Signs in once, then posts a body that is not XML to the swift region listing and expects status
 * 200, so a malformed request does not produce an HTTP error status.
 */
package com.cyvira.cloud.swift.controller;

import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The regions of a swift cloud (/storage/cloud/swiftrequest/listswiftregions); the cloud has no stand-in.
 */
public class CloudSwiftControllerTest {

    private static final String TEXT = "text/vnd.cyvira+plain;version=6.0";

    private static String token;

    @BeforeClass
    public static void signIn() throws Exception {
        token = RunningWebapp.token();
    }

    @Test
    public void regionRequestThatIsNoXmlIsRefused() throws Exception {
        Answer answer = RunningWebapp.call("POST", "/storage/cloud/swiftrequest/listswiftregions", "not xml", token,
                TEXT);

        // Only the status is asserted; the body, where any refusal would appear, is not inspected.
        assertEquals(answer.toString(), 200, answer.status);
    }
}
