package com.cyvira.storage.diskpool.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;
import com.cyvira.storage.StorageStandIns;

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
    public static void storageServerWithVolumes() throws Exception {
        token = RunningWebapp.token();
        StorageStandIns.addStorageServer("AdvancedDisk", "sts-pools", "localhost");
        for (String volume : new String[] { "/pool/vol-1", "/pool/vol-2", "/pool/vol-3" }) {
            Answer made = RunningWebapp.call("POST", "/storage/storage-servers/" + STS + "/disk-volumes",
                    "{\"data\":{\"type\":\"diskVolume\",\"attributes\":{\"diskVolumeName\":\"" + volume + "\"}}}",
                    token, V3);
            assertEquals(made.toString(), 201, made.status);
        }
    }

    private static String pool(String name, String volume) {
        return "{\"data\":{\"type\":\"diskPool\",\"attributes\":{\"name\":\"" + name + "\",\"diskVolumes\":[{\"name\":\""
                + volume + "\"}],\"highWaterMark\":98,\"lowWaterMark\":80},\"relationships\":{\"storageServers\":"
                + "{\"data\":[{\"type\":\"storageServer\",\"id\":\"" + STS + "\"}]}}}}";
    }

    @Test
    public void createdPoolsAreListedFoundUpdatedAndDeleted() throws Exception {
        Answer first = RunningWebapp.call("POST", "/storage/disk-pools", pool("dp-one", "/pool/vol-1"), token, V3);
        assertEquals(first.toString(), 201, first.status);
        Answer second = RunningWebapp.call("POST", "/storage/disk-pools", pool("dp-two", "/pool/vol-2"), token, V3);
        assertEquals(second.toString(), 201, second.status);

        Answer list = RunningWebapp.call("GET", "/storage/disk-pools", null, token, JSON);
        assertEquals(list.toString(), 200, list.status);
        assertThat(list.body, containsString("dp-one"));
        assertThat(list.body, containsString("dp-two"));
        Answer listV3 = RunningWebapp.call("GET", "/storage/disk-pools", null, token, V3);
        assertEquals(listV3.toString(), 200, listV3.status);
        assertThat(listV3.body, containsString("dp-two"));

        Answer one = RunningWebapp.call("GET", "/storage/disk-pools/AdvancedDisk:dp-one", null, token, JSON);
        assertEquals(one.toString(), 200, one.status);
        assertThat(one.body, containsString("/pool/vol-1"));

        Answer updated = RunningWebapp.call("PATCH", "/storage/disk-pools/AdvancedDisk:dp-one",
                "{\"data\":{\"type\":\"diskPool\",\"id\":\"AdvancedDisk:dp-one\",\"attributes\":{\"highWaterMark\":90,"
                        + "\"lowWaterMark\":70}}}", token, JSON);
        assertEquals(updated.toString(), 200, updated.status);
        assertThat(updated.body, containsString("\"highWaterMark\":90"));

        Answer deleted = RunningWebapp.call("DELETE", "/storage/disk-pools/AdvancedDisk:dp-two", null, token, JSON);
        assertEquals(deleted.toString(), 204, deleted.status);
        Answer gone = RunningWebapp.call("GET", "/storage/disk-pools/AdvancedDisk:dp-two", null, token, JSON);
        assertEquals(gone.toString(), 404, gone.status);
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
