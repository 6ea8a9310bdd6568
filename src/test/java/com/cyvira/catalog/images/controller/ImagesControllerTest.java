package com.cyvira.catalog.images.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.ExtraCalls;
import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The catalog's images (/catalog/images): the checks the jobs make before they ask the catalog server.
 */
public class ImagesControllerTest {

    private static final String UNKNOWN_REQUEST = "00000000-0000-0000-0000-000000000000";

    private static String token;

    @BeforeClass
    public static void signIn() throws Exception {
        token = RunningWebapp.token();
    }

    @Test
    public void backupIdWithoutItsTimeIsRefused() throws Exception {
        Answer answer = RunningWebapp.call("GET", "/catalog/images/client-a", null, token, RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }

    @Test
    public void contentsOfAnUnknownRequestAreNotFound() throws Exception {
        Answer answer = RunningWebapp.call("GET", "/catalog/images/contents/" + UNKNOWN_REQUEST + "", null, token, RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 404, answer.status);
    }

    @Test
    public void deletingAnUnknownContentsRequestIsNotFound() throws Exception {
        Answer answer = RunningWebapp.call("DELETE", "/catalog/images/contents/" + UNKNOWN_REQUEST + "", null, token, RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 404, answer.status);
    }

    @Test
    public void expirationWithoutABackupIdIsRefused() throws Exception {
        Answer answer = RunningWebapp.call("POST", "/catalog/images/update-expiration-date",
                "{\"data\":{\"type\":\"byBackupId\",\"attributes\":{\"date\":\"2030-01-01T00:00:00.000Z\"}}}", token,
                RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 400, answer.status);
        assertThat(answer.body, containsString("8961"));
    }

    @Test
    public void primaryCopyWithoutAnOptionIsRefused() throws Exception {
        Answer answer = RunningWebapp.call("POST", "/catalog/images/update-primary-copy",
                "{\"data\":{\"type\":\"updatePrimaryCopy\",\"attributes\":{\"backupId\":\"client-a_1700000000\"}}}",
                token, RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }

    private static final String DATE = "\"date\":\"2030-01-01T00:00:00.000Z\",";

    private static Answer expire(String type, String attributes, String[]... files) throws Exception {
        String[][] parts = new String[files.length + 1][];
        System.arraycopy(files, 0, parts, 0, files.length);
        parts[files.length] = ExtraCalls.part("body", null, "application/vnd.cyvira+json", "{\"data\":{\"type\":\""
                + type + "\",\"attributes\":{\"backupId\":\"client-a_1700000000\"," + attributes + "}}}");
        return ExtraCalls.post("/catalog/images/update-expiration-date", token, RunningWebapp.VERSIONED_JSON, parts);
    }

    /**
     * Copies 1-10 and retention levels 1-100 pass the checks and the request goes on to the database daemon, which
     * holds no such image: its answer instead of the range refusal.
     */
    @Test
    public void expirationsWithinTheRangesReachTheDatabaseDaemon() throws Exception {
        Answer byCopy = expire("byBackupId", DATE + "\"copyNumber\":2");
        assertTrue(byCopy.toString(), byCopy.status != 400 && !byCopy.body.contains("\"errorCode\":130"));
        Answer byLevel = expire("byRecalculating", "\"copyNumber\":10,\"retentionLevel\":100");
        assertTrue(byLevel.toString(), byLevel.status != 400 && !byLevel.body.contains("\"errorCode\":130"));
        Answer bulk = expire("byBackupId", DATE + "\"copyNumber\":1", ExtraCalls.part("selectionsFile", "selections.json",
                "application/json", "[{\"backupId\":\"client-a_1700000000\"},{\"backupId\":\"client-b_1700000000\"}]"));
        assertTrue(bulk.toString(), bulk.status != 400 && !bulk.body.contains("\"errorCode\":130"));
    }

    @Test
    public void expirationsOutsideTheRangesAreRefused() throws Exception {
        Answer byCopy = expire("byBackupId", DATE + "\"copyNumber\":11");
        assertEquals(byCopy.toString(), 400, byCopy.status);
        assertThat(byCopy.body, containsString("catalog.error.images.images.CopyNumberNotInRange"));
        Answer byLevel = expire("byRecalculating", "\"retentionLevel\":0");
        assertEquals(byLevel.toString(), 400, byLevel.status);
        assertThat(byLevel.body, containsString("catalog.error.images.images.RetentionLevelNotInRange"));
    }

    @Test
    public void theCatalogHoldsNoImages() throws Exception {
        Answer list = RunningWebapp.call("GET", "/catalog/images", null, token, RunningWebapp.VERSIONED_JSON);
        assertEquals(list.toString(), 200, list.status);
        assertThat(list.body, containsString("\"count\":0"));
        Answer one = RunningWebapp.call("GET", "/catalog/images/client1_1234567890", null, token, RunningWebapp.VERSIONED_JSON);
        assertEquals(one.toString(), 404, one.status);
        assertThat(one.body, containsString("\"errorCode\":227"));
    }
}
