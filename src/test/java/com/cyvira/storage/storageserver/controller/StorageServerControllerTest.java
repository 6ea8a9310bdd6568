/*
 * Exercises the storage server endpoints through RunningWebapp, using one token for the class.
 * Create is tried with an AdvancedDisk body on the default media type, which answers 400 naming
 * 7401, and with an unknown category on version 3.0. Reads, updates and replication target calls
 * all address UNKNOWN, a server that is never added. Replication target posts against it answer
 * 400 while their body is incomplete and 404 once it is complete, so the body is checked before
 * the server is looked up.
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
 * The storage servers (/storage/storage-servers) that the service layer's disk service stand-in keeps.
 */
public class StorageServerControllerTest {

    private static final String JSON = RunningWebapp.VERSIONED_JSON;
    private static final String V3 = "application/vnd.cyvira+json;version=3.0";
    /**
     * Ids take the form type:name; no test adds this server, so every path built on it addresses
     * one that does not exist.
     */
    private static final String UNKNOWN = "/storage/storage-servers/AdvancedDisk:no-such-server";

    private static String token;

    @BeforeClass
    public static void signIn() throws Exception {
        token = RunningWebapp.token();
    }

    /**
     * Builds a create or update body with the given name and category and localhost as the media
     * server; both values are spliced in unescaped, so they must hold no quote.
     */
    private static String advancedDisk(String name, String category) {
        return "{\"data\":{\"type\":\"storageServer\",\"attributes\":{\"name\":\"" + name + "\",\"storageCategory\":\""
                + category + "\",\"mediaServerDetails\":{\"name\":\"localhost\"}}}}";
    }

    @Test
    public void newStorageServerIsRefusedWithoutLicence() throws Exception {
        Answer answer = RunningWebapp.call("POST", "/storage/storage-servers", advancedDisk("sts-new", "ADVANCED_DISK"),
                token, JSON);

        assertEquals(answer.toString(), 400, answer.status);
        assertThat(answer.body, containsString("7401"));
    }

    @Test
    public void newStorageServerOfAnUnknownCategoryIsRefusedOnVersion3() throws Exception {
        // Only the category differs from the body above, and this call asks for version 3.0
        // instead of JSON.
        Answer answer = RunningWebapp.call("POST", "/storage/storage-servers", advancedDisk("sts-new", "SOMETHING"),
                token, V3);

        assertEquals(answer.toString(), 400, answer.status);
    }

    @Test
    public void unknownStorageServerIsNotFound() throws Exception {
        Answer answer = RunningWebapp.call("GET", UNKNOWN, null, token, JSON);

        assertEquals(answer.toString(), 404, answer.status);
        assertThat(answer.body, containsString("7402"));
    }

    @Test
    public void listWithABadPageLimitIsRefused() throws Exception {
        // page%5Blimit%5D is page[limit] percent-encoded, here set to -1.
        Answer answer = RunningWebapp.call("GET", "/storage/storage-servers?page%5Blimit%5D=-1", null, token, JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }

    @Test
    public void updateOfAnUnknownStorageServerIsNotFound() throws Exception {
        // The body repeats the name from the path's id, no-such-server, with a valid category.
        Answer answer = RunningWebapp.call("PATCH", UNKNOWN, advancedDisk("no-such-server", "ADVANCED_DISK"), token,
                JSON);

        assertEquals(answer.toString(), 404, answer.status);
    }

    @Test
    public void replicationTargetWithoutTargetDetailsIsRefused() throws Exception {
        // Empty attributes on the unknown server give 400, not 404, so the missing target details
        // are found before any lookup.
        Answer answer = RunningWebapp.call("POST", UNKNOWN + "/replication-targets",
                "{\"data\":{\"type\":\"replicationTargetRequest\",\"attributes\":{}}}", token, JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }

    /**
     * Builds a replication target body whose target server info is fixed and whose credentials
     * object holds the given JSON fragment as written, so a test can leave out a single field.
     */
    private static String replicationTarget(String credentials) {
        return "{\"data\":{\"type\":\"replicationTargetRequest\",\"attributes\":{\"targetStorageServerInfo\":{"
                + "\"targetMasterServer\":\"localhost\",\"targetStorageServer\":\"target-a\","
                + "\"targetStorageServerType\":\"PureDisk\",\"targetMediaServer\":\"localhost\"},"
                + "\"targetStorageServerCredentials\":{" + credentials + "}}}}";
    }

    /** A good body passes validation and reaches the source storage server's lookup: none without a licence. */
    @Test
    public void replicationTargetOfAnUnknownStorageServerIsNotAdded() throws Exception {
        Answer answer = RunningWebapp.call("POST", UNKNOWN + "/replication-targets",
                replicationTarget("\"userName\":\"u\",\"password\":\"p\""), token, JSON);

        assertEquals(answer.toString(), 404, answer.status);
        assertThat(answer.body, containsString("InvalidStsAndTypeCombination"));
    }

    @Test
    public void replicationTargetWithoutUserNameIsRefused() throws Exception {
        // Only userName is left out; the 400 with 9926, against the 404 above, shows the
        // credentials are checked before the source server is looked up.
        Answer answer = RunningWebapp.call("POST", UNKNOWN + "/replication-targets",
                replicationTarget("\"password\":\"p\""), token, JSON);

        assertEquals(answer.toString(), 400, answer.status);
        assertThat(answer.body, containsString("9926"));
    }

    @Test
    public void replicationTargetsOfAnUnknownStorageServerAreNotFound() throws Exception {
        Answer answer = RunningWebapp.call("GET", UNKNOWN + "/replication-targets", null, token, JSON);

        assertEquals(answer.toString(), 404, answer.status);
    }

    @Test
    public void replicationTargetOfAnUnknownStorageServerIsNotFound() throws Exception {
        Answer answer = RunningWebapp.call("GET", UNKNOWN + "/replication-targets/PureDisk:target-a", null, token,
                JSON);

        assertEquals(answer.toString(), 404, answer.status);
    }

    @Test
    public void deleteOfAReplicationTargetOfAnUnknownStorageServerIsNotFound() throws Exception {
        Answer answer = RunningWebapp.call("DELETE", UNKNOWN + "/replication-targets/PureDisk:target-a", null, token,
                JSON);

        assertEquals(answer.toString(), 404, answer.status);
    }
}
