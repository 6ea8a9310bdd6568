/*
 * Drives the disk volume endpoints of one storage server through RunningWebapp, after a server of
 * type AdvancedDisk named sts-volumes is added for the class. Reads, replication target lists and
 * deletes under an unknown volume answer 404. A replication target request with empty attributes
 * answers 400 even on that unknown volume, so the body is checked first. A complete request
 * against a server that was never added answers 404 naming 227, and creating a volume is tried
 * only on version 3.0, against that same server.
 */
package com.cyvira.storage.diskvolume.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;
import com.cyvira.storage.StorageStandIns;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The disk volumes of a storage server (/storage/storage-servers/{id}/disk-volumes), kept by the disk service
 * stand-in.
 */
public class DiskVolumeControllerTest {

    private static final String JSON = RunningWebapp.VERSIONED_JSON;
    /**
     * Sent in place of JSON where a test needs version 3.0 of the media type.
     */
    private static final String V3 = "application/vnd.cyvira+json;version=3.0";
    /**
     * The id joins the type and name passed to addStorageServer below with a colon; UNKNOWN uses
     * the same form for a server that is never added.
     */
    private static final String VOLUMES = "/storage/storage-servers/AdvancedDisk:sts-volumes/disk-volumes";
    private static final String UNKNOWN = "/storage/storage-servers/AdvancedDisk:no-such-server/disk-volumes";

    private static String token;

    @BeforeClass
    public static void storageServer() throws Exception {
        token = RunningWebapp.token();
        // Runs once before any test, so every call on VOLUMES addresses this server; the volume
        // names asked for under it are still unknown.
        StorageStandIns.addStorageServer("AdvancedDisk", "sts-volumes", "localhost");
    }

    /**
     * The name is placed between quotes unescaped, so it must hold no quote or backslash for the
     * body to stay JSON; the slashes in /disk/vol-c are allowed.
     */
    private static String volume(String name) {
        return "{\"data\":{\"type\":\"diskVolume\",\"attributes\":{\"diskVolumeName\":\"" + name + "\"}}}";
    }

    @Test
    public void volumeOnAnUnknownStorageServerIsNotCreatedOnVersion3() throws Exception {
        Answer answer = RunningWebapp.call("POST", UNKNOWN, volume("/disk/vol-c"), token, V3);

        assertEquals(answer.toString(), 404, answer.status);
    }

    @Test
    public void unknownVolumeIsNotFound() throws Exception {
        Answer answer = RunningWebapp.call("GET", VOLUMES + "/no-such-volume", null, token, JSON);

        assertEquals(answer.toString(), 404, answer.status);
    }

    @Test
    public void replicationTargetsOfAnUnknownVolumeAreNotFound() throws Exception {
        Answer answer = RunningWebapp.call("GET", VOLUMES + "/no-such-volume/replication-targets", null, token, JSON);

        assertEquals(answer.toString(), 404, answer.status);
    }

    @Test
    public void replicationTargetOfAnUnknownVolumeIsNotFound() throws Exception {
        Answer answer = RunningWebapp.call("GET", VOLUMES + "/no-such-volume/replication-targets/PureDisk:target-a",
                null, token, JSON);

        assertEquals(answer.toString(), 404, answer.status);
    }

    @Test
    public void replicationTargetRequestWithoutOperationIsRefused() throws Exception {
        Answer answer = RunningWebapp.call("POST", VOLUMES + "/no-such-volume/replication-targets",
                "{\"data\":{\"type\":\"replicationTarget\",\"attributes\":{}}}", token, JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }

    /** A good body passes validation and reaches the storage server's lookup: none without a licence. */
    @Test
    public void replicationTargetOfAVolumeOfAnUnknownStorageServerIsNotAdded() throws Exception {
        Answer answer = RunningWebapp.call("POST", UNKNOWN + "/vol-a/replication-targets",
                "{\"data\":{\"type\":\"volumeReplicationTarget\",\"attributes\":{\"targetVolumeName\":\"PureDiskVolume\","
                + "\"targetStorageServerDetails\":{\"masterServerName\":\"localhost\",\"storageServerName\":\"target-a\","
                + "\"storageServerType\":\"PureDisk\",\"mediaServerName\":\"localhost\","
                + "\"credentials\":{\"userName\":\"u\",\"password\":\"p\"}}}}}", token, JSON);

        assertEquals(answer.toString(), 404, answer.status);
        assertThat(answer.body, containsString("227"));
    }

    @Test
    public void deleteOfAReplicationTargetOfAnUnknownVolumeIsNotFound() throws Exception {
        Answer answer = RunningWebapp.call("DELETE", VOLUMES + "/no-such-volume/replication-targets/PureDisk:target-a",
                null, token, JSON);

        assertEquals(answer.toString(), 404, answer.status);
    }
}
