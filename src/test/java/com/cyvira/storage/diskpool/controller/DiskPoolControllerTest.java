package com.cyvira.storage.diskpool.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The disk pools (/storage/disk-pools) made of a storage server's volumes, kept by the disk service stand-in.
 */
public class DiskPoolControllerTest {

    private static final String JSON = RunningWebapp.VERSIONED_JSON;
    private static final String V3 = "application/vnd.cyvira+json;version=3.0";
    private static final String STS = "AdvancedDisk:sts-pools";

    private static String token;

    @BeforeClass
    public static void signIn() throws Exception {
        token = RunningWebapp.token();
    }

    private static String pool(String name, String volume) {
        return "{\"data\":{\"type\":\"diskPool\",\"attributes\":{\"name\":\"" + name + "\",\"diskVolumes\":[{\"name\":\""
                + volume + "\"}],\"highWaterMark\":98,\"lowWaterMark\":80},\"relationships\":{\"storageServers\":"
                + "{\"data\":[{\"type\":\"storageServer\",\"id\":\"" + STS + "\"}]}}}}";
    }

    @Test
    public void poolWithoutVolumesIsRefused() throws Exception {
        Answer answer = RunningWebapp.call("POST", "/storage/disk-pools", pool("dp-bad", "").replace(
                "[{\"name\":\"\"}]", "[]"), token, JSON);

        assertEquals(answer.toString(), 400, answer.status);
        assertThat(answer.body, containsString("diskVolumeList"));
    }

    @Test
    public void poolWithAnUnknownVolumeIsRefusedOnVersion3() throws Exception {
        Answer answer = RunningWebapp.call("POST", "/storage/disk-pools", pool("dp-bad", "/pool/no-such-volume"), token,
                V3);

        assertEquals(answer.toString(), 404, answer.status);
    }

    @Test
    public void updateOfAnUnknownPoolAnswersTheDiskServicesNotFoundStatus() throws Exception {
        Answer answer = RunningWebapp.call("PATCH", "/storage/disk-pools/AdvancedDisk:no-such-pool",
                "{\"data\":{\"type\":\"diskPool\",\"attributes\":{\"highWaterMark\":90}}}", token, JSON);

        assertEquals(answer.toString(), 400, answer.status);
        assertThat(answer.body, containsString("\"errorCode\":227"));
    }

    @Test
    public void deleteOfAnUnknownPoolAnswersTheDiskServicesNotFoundStatus() throws Exception {
        Answer answer = RunningWebapp.call("DELETE", "/storage/disk-pools/AdvancedDisk:no-such-pool", null, token,
                JSON);

        assertEquals(answer.toString(), 400, answer.status);
        assertThat(answer.body, containsString("\"errorCode\":227"));
    }
}
