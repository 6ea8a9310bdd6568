/*
 * Exercises the job endpoints of the running webapp with jobs the tests create through POST
 * /admin/jobs. Reads sent with V4 see a job as soon as it is made. Reads through the job cache are
 * polled until the job shows. The state tests drive one job through its operations and check each
 * change with a V4 read. The unknown-job tests use an id no test creates and expect 404 with a
 * code in the body.
 */
package com.cyvira.admin.jobs.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The jobs of /admin/jobs: jobs made through the job daemon's stand-in, listed, read and acted on, and the mistakes
 * the code checks.
 */
public class JobControllerTest {

    /**
     * Media type of the direct reads; every other call sends RunningWebapp.VERSIONED_JSON.
     */
    private static final String V4 = "application/vnd.cyvira+json;version=4.0";
    /**
     * %1$s is the single positional argument, used four times (client name, log message and both
     * file paths), so every read can be traced back to its job.
     */
    private static final String JOB = "{\"data\":{\"type\":\"jobRequest\",\"attributes\":{\"jobData\":{\"jobType\":"
            + "\"BACKUP\",\"suspendable\":true,\"resumable\":true,\"restartable\":true,\"cancellable\":true},"
            + "\"jobUpdateData\":{\"newTry\":true,\"clientName\":\"%1$s\",\"tryLogList\":[{\"program\":\"bpbrm\","
            + "\"pid\":7,\"message\":\"begin %1$s\"}],\"fileList\":[\"/data/%1$s/a\",\"/data/%1$s/b\"]}}}}";

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    /** A new active backup job of CLIENT, with a try log line and two files; its id. */
    private static int create(String client) throws Exception {
        Answer created = call("POST", "/admin/jobs", String.format(JOB, client));
        assertEquals(created.toString(), 201, created.status);
        // The first "jobId" number in the answer is taken as the new job's id, and find fails the
        // test if there is none.
        Matcher id = Pattern.compile("\"jobId\":(\\d+)").matcher(created.body);
        assertTrue(created.body, id.find());
        return Integer.parseInt(id.group(1));
    }

    /** The v6 answer to PATH once it has (within 150 s) TEXT: the job cache follows the job daemon. */
    private static Answer awaitCached(String path, String text) throws Exception {
        Answer answer = null;
        // Polls up to 150 times, a second apart, and returns the last answer even when it lacks
        // TEXT, so callers must assert on it.
        for (int i = 0; i < 150; i++) {
            answer = call("GET", path, null);
            if (answer.status == 200 && answer.body != null && answer.body.contains(text)) {
                break;
            }
            Thread.sleep(1000);
        }
        return answer;
    }

    @Test
    public void createdJobsAreListedAndRead() throws Exception {
        int first = create("client-one");
        int second = create("client-two");
        // page[limit]=100 with the brackets percent-encoded, so both new jobs fit on one page.
        Answer v4 = RunningWebapp.call("GET", "/admin/jobs?page%5Blimit%5D=100", null, RunningWebapp.token(), V4);
        assertEquals(v4.toString(), 200, v4.status);
        assertTrue(v4.body, v4.body.contains("client-one") && v4.body.contains("client-two"));
        Answer one = RunningWebapp.call("GET", "/admin/jobs/" + first, null, RunningWebapp.token(), V4);
        assertEquals(one.toString(), 200, one.status);
        // The direct read already shows the job ACTIVE, with no wait for the cache.
        assertTrue(one.body, one.body.contains("client-one") && one.body.contains("ACTIVE"));
        Answer v6 = awaitCached("/admin/jobs?page%5Blimit%5D=100", "client-two");
        // The trailing comma keeps id 12 from matching inside id 123.
        assertTrue(v6.toString(), v6.body.contains("\"jobId\":" + first + ",")
                && v6.body.contains("\"jobId\":" + second + ",") && v6.body.contains("client-two"));
        Answer cached = awaitCached("/admin/jobs/" + second, "client-two");
        assertTrue(cached.toString(), cached.body.contains("client-two"));
    }

    @Test
    public void descendantsOfAJobStartWithIt() throws Exception {
        int job = create("client-tree");
        // Waits for the job's own id, since the descendants list starts with the job itself.
        Answer descendants = awaitCached("/admin/jobs/" + job + "/descendants", "\"jobId\":" + job + ",");
        assertTrue(descendants.toString(), descendants.body.contains("client-tree"));
    }

    @Test
    public void logsAndFilesOfAJobAreRead() throws Exception {
        int job = create("client-logs");
        Answer tries = call("GET", "/admin/jobs/" + job + "/try-logs", null); // parsed: the texts are the bundles'
        assertEquals(tries.toString(), 200, tries.status);
        // The first try is numbered 1, and its entry has INFO severity.
        assertTrue(tries.body, tries.body.contains("\"tryNumber\":1") && tries.body.contains("\"severity\":\"INFO\""));
        Answer progress = call("GET", "/admin/jobs/" + job + "/progress-logs", null);
        assertEquals(progress.toString(), 200, progress.status);
        // The try log message "begin <client>" reappears in the progress log.
        assertTrue(progress.body, progress.body.contains("begin client-logs"));
        Answer files = call("GET", "/admin/jobs/" + job + "/file-lists", null);
        assertEquals(files.toString(), 200, files.status);
        assertTrue(files.body, files.body.contains("/data/client-logs/a") && files.body.contains("/data/client-logs/b"));
    }

    private static void assertState(int job, String state) throws Exception {
        Answer read = RunningWebapp.call("GET", "/admin/jobs/" + job, null, RunningWebapp.token(), V4);
        // Reads through V4 so that a state change shows at once.
        assertTrue(read.toString(), read.body.contains("\"state\":\"" + state + "\""));
    }

    private static void assertNotValid(Answer answer) {
        assertEquals(answer.toString(), 400, answer.status);
        // A refused operation answers 400 with this message key.
        assertTrue(answer.body, answer.body.contains("admin.error.OperationNotValid"));
    }

    @Test
    public void suspendedJobIsResumedOnce() throws Exception {
        int job = create("client-pause");
        // Suspend and resume each succeed once; a second resume on an active job is invalid.
        assertEquals(202, call("POST", "/admin/jobs/" + job + "/suspend", "{}").status);
        assertState(job, "SUSPENDED");
        assertEquals(202, call("POST", "/admin/jobs/" + job + "/resume", "{}").status);
        assertState(job, "ACTIVE");
        assertNotValid(call("POST", "/admin/jobs/" + job + "/resume", "{}"));
    }

    @Test
    public void cancelledJobIsDoneAndRestarted() throws Exception {
        int job = create("client-stop");
        // Restart is invalid while the job is active. It is accepted only after cancel has ended
        // the job as DONE, and it then leaves the job QUEUED; a second cancel on a done job is
        // invalid.
        assertNotValid(call("POST", "/admin/jobs/" + job + "/restart", "{}"));
        assertEquals(202, call("POST", "/admin/jobs/" + job + "/cancel", "{}").status);
        assertState(job, "DONE");
        assertNotValid(call("POST", "/admin/jobs/" + job + "/cancel", "{}"));
        assertEquals(202, call("POST", "/admin/jobs/" + job + "/restart", "{}").status);
        assertState(job, "QUEUED");
    }

    @Test
    public void deletedJobIsGone() throws Exception {
        int job = create("client-gone");
        assertEquals(202, call("DELETE", "/admin/jobs/" + job, "{}").status);
        assertEquals(404, RunningWebapp.call("GET", "/admin/jobs/" + job, null, RunningWebapp.token(), V4).status);
        // After deletion, a second delete finds no record.
        assertNoRecord(call("DELETE", "/admin/jobs/" + job, "{}"));
    }

    @Test
    public void jobRequestWithoutDataIsRefusedBeforeTheJobDaemon() throws Exception {
        // The attributes lack jobData, so the request is refused with 400 and InvalidJobRequest.
        Answer created = call("POST", "/admin/jobs", "{\"data\":{\"type\":\"jobRequest\",\"attributes\":{}}}");
        assertEquals(created.toString(), 400, created.status);
        assertTrue(created.body, created.body.contains("admin.error.InvalidJobRequest"));
    }

    @Test
    public void descendantsOfUnknownJobAreNotFound() throws Exception {
        Answer descendants = call("GET", "/admin/jobs/987654/descendants", null);
        assertEquals(descendants.toString(), 404, descendants.status);
        // Descendants of an unknown job carry their own code, 227, not the 821 that assertNoRecord
        // expects.
        assertTrue(descendants.body, descendants.body.contains("227"));
    }

    private static void assertNoRecord(Answer answer) {
        assertEquals(answer.toString(), 404, answer.status);
        // Shared by the unknown-job checks for deletion, file lists, try logs and cancel.
        assertTrue(answer.body, answer.body.contains("821"));
    }

    @Test
    public void fileListOfUnknownJobIsNotFound() throws Exception {
        assertNoRecord(call("GET", "/admin/jobs/987654/file-lists", null));
    }

    @Test
    public void tryLogsOfUnknownJobAreNotFound() throws Exception {
        assertNoRecord(call("GET", "/admin/jobs/987654/try-logs", null));
    }

    @Test
    public void cancelOfUnknownJobIsNotFound() throws Exception {
        assertNoRecord(call("POST", "/admin/jobs/987654/cancel", "{}"));
    }

    @Test
    public void deletionOfUnknownJobIsNotFound() throws Exception {
        assertNoRecord(call("DELETE", "/admin/jobs/987654", "{}"));
    }
}
