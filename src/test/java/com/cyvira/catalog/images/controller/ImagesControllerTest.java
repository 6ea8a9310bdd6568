/*
 * Drives the /catalog/images endpoints of the running webapp with one token for the whole class.
 * The first tests send malformed or incomplete requests and expect a 400, or a 404 for unknown
 * ids. The expire helper builds multipart expiration requests, with optional file parts, so the
 * copy-number and retention-level ranges can be checked against the refusal they produce. The
 * later tests make real backups through TestBackups and follow one image through reading, a later
 * expiration date, a change of primary copy, expiry, and an asynchronous contents request whose id
 * is read back from the first answer.
 */
package com.cyvira.catalog.images.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.ExtraCalls;
import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The catalog's images (/catalog/images): the checks the jobs make before they ask the catalog server, and the images
 * backups leave there.
 */
public class ImagesControllerTest {

    /**
     * A request id in UUID shape that no contents request is expected to carry, so both the GET
     * and the DELETE of its contents answer 404.
     */
    private static final String UNKNOWN_REQUEST = "00000000-0000-0000-0000-000000000000";

    private static String token;

    @BeforeClass
    public static void signIn() throws Exception {
        token = RunningWebapp.token();
    }

    @Test
    public void backupIdWithoutItsTimeIsRefused() throws Exception {
        // client-a has no underscore and time after it, so it is refused as a malformed backup id
        // (see the BackupIdUtils test).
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
        // The request is of type byBackupId but carries only a date and no backupId; the error
        // body must name code 8961.
        Answer answer = RunningWebapp.call("POST", "/catalog/images/update-expiration-date",
                "{\"data\":{\"type\":\"byBackupId\",\"attributes\":{\"date\":\"2030-01-01T00:00:00.000Z\"}}}", token,
                RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 400, answer.status);
        assertThat(answer.body, containsString("8961"));
    }

    @Test
    public void primaryCopyWithoutAnOptionIsRefused() throws Exception {
        // The request has a backupId but no option or optionValue.
        Answer answer = RunningWebapp.call("POST", "/catalog/images/update-primary-copy",
                "{\"data\":{\"type\":\"updatePrimaryCopy\",\"attributes\":{\"backupId\":\"client-a_1700000000\"}}}",
                token, RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }

    /**
     * The trailing comma lets this fragment be placed in front of further attributes.
     */
    private static final String DATE = "\"date\":\"2030-01-01T00:00:00.000Z\",";

    /**
     * The file parts come first and the JSON body part goes last, always for backup
     * client-a_1700000000. For example, expire("byBackupId", DATE + "\"copyNumber\":2") sends one
     * part with the attributes backupId, date and copyNumber 2.
     */
    private static Answer expire(String type, String attributes, String[]... files) throws Exception {
        // The array has one slot more than files, and that extra slot is for the body part.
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
        // Copy 2 lies inside the range; any answer passes unless it is a 400 or carries errorCode
        // 130.
        Answer byCopy = expire("byBackupId", DATE + "\"copyNumber\":2");
        assertTrue(byCopy.toString(), byCopy.status != 400 && !byCopy.body.contains("\"errorCode\":130"));
        // Copy 10 and retention level 100 are the upper ends of both ranges; byRecalculating needs
        // no date.
        Answer byLevel = expire("byRecalculating", "\"copyNumber\":10,\"retentionLevel\":100");
        assertTrue(byLevel.toString(), byLevel.status != 400 && !byLevel.body.contains("\"errorCode\":130"));
        // A bulk request: the selectionsFile part lists two backup ids, and the date is present.
        Answer bulk = expire("byBackupId", DATE + "\"copyNumber\":1", ExtraCalls.part("selectionsFile", "selections.json",
                "application/json", "[{\"backupId\":\"client-a_1700000000\"},{\"backupId\":\"client-b_1700000000\"}]"));
        assertTrue(bulk.toString(), bulk.status != 400 && !bulk.body.contains("\"errorCode\":130"));
    }

    @Test
    public void aBulkExpirationWithoutADateIsRefused() throws Exception {
        // The same bulk request without a date fails with the same code 8961 as a single
        // expiration that lacks its backupId.
        Answer bulk = expire("byBackupId", "\"copyNumber\":1", ExtraCalls.part("selectionsFile", "selections.json",
                "application/json", "[{\"backupId\":\"client-a_1700000000\"}]"));
        assertEquals(bulk.toString(), 400, bulk.status);
        assertThat(bulk.body, containsString("\"errorCode\":8961"));
    }

    @Test
    public void expirationsOutsideTheRangesAreRefused() throws Exception {
        // Copy 11 is one past the upper end of the copy range.
        Answer byCopy = expire("byBackupId", DATE + "\"copyNumber\":11");
        assertEquals(byCopy.toString(), 400, byCopy.status);
        assertThat(byCopy.body, containsString("catalog.error.images.images.CopyNumberNotInRange"));
        // Retention level 0 is one below the lower end of the level range.
        Answer byLevel = expire("byRecalculating", "\"retentionLevel\":0");
        assertEquals(byLevel.toString(), 400, byLevel.status);
        assertThat(byLevel.body, containsString("catalog.error.images.images.RetentionLevelNotInRange"));
    }

    @Test
    public void anUnknownBackupIdIsNotFound() throws Exception {
        // The id is well formed but names no image, so it answers 404 with errorCode 227 rather
        // than the 400 a malformed id gets.
        Answer one = RunningWebapp.call("GET", "/catalog/images/client1_1234567890", null, token, RunningWebapp.VERSIONED_JSON);
        assertEquals(one.toString(), 404, one.status);
        assertThat(one.body, containsString("\"errorCode\":227"));
    }

    /**
     * Reads one image by backup id with the class token.
     */
    private static Answer image(String backupId) throws Exception {
        return RunningWebapp.call("GET", "/catalog/images/" + backupId, null, token, RunningWebapp.VERSIONED_JSON);
    }

    /** Backups of two clients (a Standard and a VMware policy) are two images, each listed by its client and read. */
    @Test
    public void backupsOfTwoClientsAreTwoImages() throws Exception {
        // The Standard backup has two selections and the VMware backup has none; each gets its own
        // new client and policy.
        JsonNode standard = TestBackups.backUp("Standard", "/data", "/etc/hosts");
        JsonNode vmware = TestBackups.backUp("VMware");
        assertEquals("STANDARD", standard.at("/attributes/policyType").asText());
        // The schedule in TestBackups defines two copies, with retention levels 1 and 3, so
        // numCopies is 2.
        assertEquals(2, standard.at("/attributes/numCopies").asInt());
        Answer one = image(vmware.get("id").asText());
        assertEquals(one.toString(), 200, one.status);
        assertThat(one.body, containsString("\"policyType\":\"VMWARE\""));
    }

    @Test
    public void theExpirationAndThePrimaryCopyChangeAndAnImageExpiredNowGoes() throws Exception {
        // The steps below depend on each other and run on this one image, in order.
        String backupId = TestBackups.backUp("Standard", "/data").get("id").asText();
        String expire = "{\"data\":{\"type\":\"byBackupId\",\"attributes\":{\"backupId\":\"" + backupId + "\",\"date\":\"";
        // A later date answers 204 with no body, so the new date is checked by reading the image
        // back.
        Answer later = RunningWebapp.call("POST", "/catalog/images/update-expiration-date", expire
                + "2031-01-01T00:00:00.000Z\"}}}", token, RunningWebapp.VERSIONED_JSON);
        assertEquals(later.toString(), 204, later.status);
        assertThat(image(backupId).body, containsString("2031-01-01"));
        // With option copy and optionValue 2, copy 2 becomes the primary copy.
        String primary = "{\"data\":{\"type\":\"updatePrimaryCopy\",\"attributes\":{\"option\":\"copy\",\"optionValue\":2,"
                + "\"backupId\":\"" + backupId + "\"}}}";
        Answer second = RunningWebapp.call("POST", "/catalog/images/update-primary-copy", primary, token, RunningWebapp.VERSIONED_JSON);
        assertEquals(second.toString(), 204, second.status);
        assertThat(image(backupId).body, containsString("\"primaryCopy\":2"));
        // The same request, sent again once copy 2 is already primary, is refused with 400.
        Answer again = RunningWebapp.call("POST", "/catalog/images/update-primary-copy", primary, token, RunningWebapp.VERSIONED_JSON);
        assertEquals(again.toString(), 400, again.status);
        // A date at the epoch lies in the past, so the image expires at once and reading it
        // afterwards answers 404.
        Answer now = RunningWebapp.call("POST", "/catalog/images/update-expiration-date", expire
                + "1970-01-01T00:00:00.000Z\"}}}", token, RunningWebapp.VERSIONED_JSON);
        assertEquals(now.toString(), 204, now.status);
        assertEquals(404, image(backupId).status);
    }

    @Test
    public void theFilesOfAnImageAreReadThroughAContentsRequest() throws Exception {
        String backupId = TestBackups.backUp("Standard", "/data", "/etc/hosts").get("id").asText();
        // Asking for the contents answers 202 with a requestId rather than the files themselves.
        Answer request = RunningWebapp.call("GET", "/catalog/images/" + backupId + "/contents", null, token,
                RunningWebapp.VERSIONED_JSON);
        assertEquals(request.toString(), 202, request.status);
        // The requestId read from the first answer's body fetches the files, which must include
        // /etc/hosts.
        Answer files = RunningWebapp.call("GET", "/catalog/images/contents/" + new ObjectMapper().readTree(request.body)
                .at("/requestId").asText(), null, token, RunningWebapp.VERSIONED_JSON);
        assertEquals(files.toString(), 200, files.status);
        assertThat(files.body, containsString("/etc/hosts"));
    }
}
