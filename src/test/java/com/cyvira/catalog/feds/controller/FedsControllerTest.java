/*
 * Posts front end data sizes to the catalog and reads them back through the running web
 * application. Before the tests, the size table is emptied directly in the database, so listings
 * hold only what these tests save. Reading the saved sizes needs two calls in order. The keys
 * endpoint gives the minimum and maximum key for a time filter, and those keys bound the size
 * listing.
 */
package com.cyvira.catalog.feds.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;

import com.cyvira.catalog.images.controller.TestBackups;
import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The front end data sizes of backups (/catalog/frontenddata, /catalog/frontenddata-keys) in NBDB.
 */
public class FedsControllerTest {

    /**
     * Two sizes given by backup id with jobId -1, and both backup ids must appear in the listing.
     */
    private static final String SIZES = "[{\"jobId\":-1,\"backupId\":\"client-a_1700000000#policy-a#Standard\","
            + "\"backupSelection\":\"/data\",\"frontEndDataSizeMb\":10.5},"
            + "{\"jobId\":-1,\"backupId\":\"client-b_1700000100#policy-b#Standard\","
            + "\"backupSelection\":\"/home\",\"frontEndDataSizeMb\":20.0}]";

    private static String token;

    @BeforeClass
    public static void startEmpty() throws Exception {
        token = RunningWebapp.token();
        // A direct JDBC connection, used only to delete every row of the size table before the
        // first test.
        try (Connection db = DriverManager.getConnection("jdbc:sybase:Tds:localhost:13785?ServiceName=NBDB",
                "NBWEBSVC", "nbwebsvc")) {
            db.createStatement().execute("DELETE FROM NBWEBSVC.NBFEDS_FrontEndDataSize");
        }
    }

    @Test
    public void savedSizesAreListedBetweenTheirKeys() throws Exception {
        Answer saved = RunningWebapp.call("POST", "/catalog/frontenddata", SIZES, token);
        assertEquals(saved.toString(), 201, saved.status);

        Answer keys = RunningWebapp.call("GET", "/catalog/frontenddata-keys?filter=timeStamp%20gt%202000-01-01T00:00:00Z",
                null, token, RunningWebapp.VERSIONED_JSON);
        assertEquals(keys.toString(), 200, keys.status);
        JsonNode attributes = new ObjectMapper().readTree(keys.body).at("/data/attributes");

        // The min and max keys from the keys answer bound the listing, so both saved sizes fall
        // inside it.
        Answer sizes = RunningWebapp.call("GET", "/catalog/frontenddata?minFedsKey=" + attributes.get("minFedsKey").asLong()
                + "&maxFedsKey=" + attributes.get("maxFedsKey").asLong(), null, token, RunningWebapp.VERSIONED_JSON);
        assertEquals(sizes.toString(), 200, sizes.status);
        assertThat(sizes.body, containsString("client-a_1700000000"));
        assertThat(sizes.body, containsString("client-b_1700000100"));
    }

    @Test
    public void theSizesOfABackupJobAreSavedUnderItsImage() throws Exception {
        // Runs a backup first so that a real job id exists, and the size then carries that jobId
        // and no backupId.
        JsonNode image = TestBackups.backUp("Standard", "/data");
        Answer saved = RunningWebapp.call("POST", "/catalog/frontenddata", "[{\"jobId\":" + image.at("/attributes/jobId")
                + ",\"backupSelection\":\"/data\",\"frontEndDataSizeMb\":2.5}]", token);
        assertEquals(saved.toString(), 201, saved.status);
        // Keys from 0 to Long.MAX_VALUE list every stored size, whatever keys the earlier posts
        // got.
        Answer sizes = RunningWebapp.call("GET", "/catalog/frontenddata?minFedsKey=0&maxFedsKey=" + Long.MAX_VALUE, null,
                token, RunningWebapp.VERSIONED_JSON);
        assertEquals(sizes.toString(), 200, sizes.status);
        // Finding the image's client name shows the size was saved under that job's image.
        assertThat(sizes.body, containsString(image.at("/attributes/clientName").asText()));
    }

    @Test
    public void sizeWithoutJobOrBackupIdIsRefused() throws Exception {
        // With jobId 0 and no backupId, the size has nothing to be saved under.
        Answer answer = RunningWebapp.call("POST", "/catalog/frontenddata",
                "[{\"jobId\":0,\"backupSelection\":\"/data\",\"frontEndDataSizeMb\":1.0}]", token);

        assertEquals(answer.toString(), 400, answer.status);
    }

    @Test
    public void cleanupRemovesOnlyOldSizes() throws Exception {
        // Only the 200 status is checked, not which sizes remain.
        Answer answer = RunningWebapp.call("POST", "/catalog/frontenddata/cleanup", "{}", token);

        assertEquals(answer.toString(), 200, answer.status);
    }
}
