/*
 * Exercises /config/slps over HTTP in the running web app, with every request sent through call
 * with a token and the versioned JSON media type. Request bodies are JSON strings: slpNamed builds
 * an SLP of backup operations, and patch builds an operation change. assertRefused checks the
 * status and then searches the body for an errorCode. Some tests create fixed names such as
 * slp-gold and slp-eac on the server. slpsAreCreatedListedReplacedAndDeleted instead derives its
 * names from System.nanoTime, so its duplicate-name check hits only the SLP it has just created.
 */
package com.cyvira.config.slps.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The jobs of /config/slps, answered from the database daemon's stand-in, and the mistakes they check. */
public class SLPControllerTest {

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    /**
     * The status is checked first, with the whole answer as the message. The code is then looked
     * for as text following "errorCode": in the body.
     */
    private static void assertRefused(Answer answer, int status, String code) {
        assertEquals(answer.toString(), status, answer.status);
        assertTrue(answer.body, answer.body.contains("\"errorCode\":" + code));
    }

    @Test
    public void anSlpCreateWithoutDataIsRefusedBeforeTheServer() throws Exception {
        // "{}" has no data member, so the request is refused with 9926 whatever the SLP would be.
        assertRefused(call("POST", "/config/slps", "{}"), 400, "9926");
    }

    @Test
    public void anSlpPatchWithoutDataIsRefusedBeforeTheServer() throws Exception {
        assertRefused(call("PATCH", "/config/slps/noslp", "{}"), 400, "9926");
    }

    @Test
    public void anSlpReplaceWithoutDataIsRefusedBeforeTheServer() throws Exception {
        assertRefused(call("PUT", "/config/slps/noslp", "{}"), 400, "9926");
    }

    @Test
    public void aConflictCheckWithoutDataIsRefusedBeforeTheServer() throws Exception {
        assertRefused(call("POST", "/config/slps/noslp/check-conflicts", "{}"), 400, "9926");
    }

    private static String slp(String... indexes) {
        return slpNamed("slp-a", indexes);
    }

    /**
     * Adds one operation per string in indexes. Each string is spliced in right after the opening
     * brace, so it must be empty or a full "key":value pair ending in a comma. For example,
     * slpNamed("x", "\"operationIndex\":1,") gives operationList
     * [{"operationIndex":1,"operationType":"BACKUP",...}], and no strings give "operationList":[].
     */
    private static String slpNamed(String name, String... indexes) {
        StringBuilder operations = new StringBuilder();
        for (String index : indexes) {
            // The builder's length tells whether an operation has been added yet, so commas go
            // only before the second and later operations.
            operations.append(operations.length() == 0 ? "" : ",").append("{").append(index)
                    .append("\"operationType\":\"BACKUP\",\"sourceOperationIndex\":0,\"storage\":{\"name\":\"stu-a\"},"
                            + "\"retentionPeriod\":{\"value\":1,\"unit\":\"WEEKS\"}}");
        }
        return "{\"data\":{\"type\":\"slp\",\"id\":\"" + name + "\",\"attributes\":{\"slpName\":\"" + name
                + "\",\"operationList\":[" + operations + "]}}}";
    }

    /** Creates the SLP NAME of one backup operation, its data classification CLASSIFICATION. */
    public static void createClassified(String name, String classification) throws Exception {
        // slpNamed(name, "") gives one operation without an index. The replace inserts
        // dataClassification as the attribute just before operationList.
        Answer created = call("POST", "/config/slps", slpNamed(name, "").replace("\"operationList\"",
                "\"dataClassification\":\"" + classification + "\",\"operationList\""));
        assertEquals(created.toString(), 201, created.status);
    }

    private static String patch(int index) {
        // The operation is chosen only by operationIndex, and only volumePool is changed.
        return "{\"data\":{\"type\":\"slp\",\"attributes\":{\"operationList\":[{\"operationIndex\":" + index
                + ",\"volumePool\":\"pool-b\"}]}}}";
    }

    /** The daemon numbers an SLP's operations from 1, so an SLP as created is patched by that index. */
    @Test
    public void classifiedSlpsArePatchedByOperationIndex() throws Exception {
        for (String[] slp : new String[][] {{"slp-gold", "Gold"}, {"slp-silver", "Silver"}}) {
            createClassified(slp[0], slp[1]);
            // The SLP was created with no operation index, yet patch(1) finds its only operation.
            // The answer must show the new pool and still carry the classification.
            Answer patched = call("PATCH", "/config/slps/" + slp[0], patch(1));
            assertEquals(patched.toString(), 200, patched.status);
            assertTrue(patched.body, patched.body.contains("\"volumePool\":\"pool-b\"")
                    && patched.body.contains("\"dataClassification\":\"" + slp[1] + "\""));
        }
        // slp-gold has a single operation, so index 2 matches nothing and is refused with 8961 and
        // the invalid-index message key.
        Answer unknown = call("PATCH", "/config/slps/slp-gold", patch(2));
        assertRefused(unknown, 400, "8961");
        assertTrue(unknown.body, unknown.body.contains("config.error.slp.operationlist.operationindex.Invalid"));
    }

    /** Without flagValues the replacement goes on past the flags (it was a NullPointerException, 500/130). */
    @Test
    public void anSlpReplaceWithoutFlagValuesReachesTheDatabaseDaemon() throws Exception {
        // Two operations with indexes 1 and 2 and no flagValues. Any status except 400 passes, as
        // long as the body holds no errorCode 130.
        Answer replaced = call("PUT", "/config/slps/slp-a", slp("\"operationIndex\":1,", "\"operationIndex\":2,"));
        assertTrue(replaced.toString(), replaced.status != 400 && !replaced.body.contains("\"errorCode\":130"));
    }

    @Test
    public void anSlpReplaceWithAnOperationWithoutIndexIsRefused() throws Exception {
        // The second string is empty, so the second operation has no operationIndex.
        Answer replaced = call("PUT", "/config/slps/slp-a", slp("\"operationIndex\":1,", ""));
        assertRefused(replaced, 400, "8961");
        assertTrue(replaced.body, replaced.body.contains("config.error.slp.operationlist.operationindex.Required"));
    }

    @Test
    public void anSlpReplaceWithoutOperationListIsRefused() throws Exception {
        // slpNamed with no index strings ends in ,"operationList":[], and the replace drops that
        // member, leaving attributes without any operation list.
        assertRefused(call("PUT", "/config/slps/slp-a", slpNamed("slp-a").replace(",\"operationList\":[]", "")), 400, "8961");
    }

    /** An operation that expires after its copy is kept without a retention period, and is read back. */
    @Test
    public void anSlpWhoseBackupExpiresAfterCopyIsReadBack() throws Exception {
        // The operation's retentionPeriod is swapped for retentionType EXPIRE_AFTER_COPY.
        Answer created = call("POST", "/config/slps", slpNamed("slp-eac", "")
                .replace("\"retentionPeriod\":{\"value\":1,\"unit\":\"WEEKS\"}", "\"retentionType\":\"EXPIRE_AFTER_COPY\""));
        assertEquals(created.toString(), 201, created.status);
        assertEquals(200, call("GET", "/config/slps/slp-eac", null).status);
        // Deleting the SLP afterwards lets a later run create slp-eac again.
        assertEquals(204, call("DELETE", "/config/slps/slp-eac", null).status);
    }

    @Test
    public void slpsAreCreatedListedReplacedAndDeleted() throws Exception {
        // nanoTime written in base 36 gives a short name that differs from run to run.
        String first = "slp-" + Long.toString(System.nanoTime(), 36);
        String second = first + "-b";
        assertEquals(201, call("POST", "/config/slps", slpNamed(first, "\"operationIndex\":1,")).status);
        assertEquals(201, call("POST", "/config/slps", slpNamed(second, "\"operationIndex\":1,")).status);
        // A second create under the first name answers 409 with code 226.
        assertRefused(call("POST", "/config/slps", slpNamed(first, "\"operationIndex\":1,")), 409, "226");

        Answer list = call("GET", "/config/slps", null);
        assertTrue(list.body, list.body.contains("\"id\":\"" + first + "\"") && list.body.contains("\"id\":\"" + second + "\""));
        Answer replaced = call("PUT", "/config/slps/" + first, slpNamed(first, "\"operationIndex\":1,"));
        assertEquals(replaced.toString(), 200, replaced.status);
        // After one PUT, the answer carries versionNumber 1.
        assertTrue(replaced.body, replaced.body.contains("\"versionNumber\":1"));
        assertEquals(204, call("DELETE", "/config/slps/" + second, null).status);
        // The deleted SLP then reads as 404, while the first SLP is left on the server.
        assertEquals(404, call("GET", "/config/slps/" + second, null).status);
    }

    @Test
    public void theDaemonsSlpsAreListedAndItsNotFoundIsAnswered() throws Exception {
        Answer list = call("GET", "/config/slps", null);
        assertEquals(list.toString(), 200, list.status);
        assertEquals(404, call("GET", "/config/slps/no-such-slp", null).status);
        // An unknown SLP answers 404 for a version read and for a delete as well as for a plain
        // read.
        assertEquals(404, call("GET", "/config/slps/no-such-slp/versions/0", null).status);
        assertEquals(404, call("DELETE", "/config/slps/no-such-slp", null).status);
    }
}
