/*
 * Sends recovery and pre-recovery-check requests to the running web application and asserts the
 * status and, where given, the errorCode of each answer. Most bodies are built by hand as JSON
 * strings. Two tests first make a backup through TestBackups so that the request gets past the
 * catalog lookup. The media type chooses the request version, and one test relies on a version 4
 * call being sent before a version 3 one. One token, fetched before any test, is shared by all of
 * them.
 */
package com.cyvira.recovery.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;

import com.cyvira.catalog.images.controller.TestBackups;
import com.cyvira.startuplistener.ExtraCalls;
import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Recovery and pre-recovery checks (/recovery/workloads/{workload}/scenarios/{scenarioType}/...): the checks the
 * jobs make before they hand the request to a backup server.
 */
public class RecoveryControllerTest {

    /**
     * A minimal request used where the path, not the body, is under test.
     */
    private static final String REQUEST = "{\"data\":{\"type\":\"recoveryRequest\",\"attributes\":"
            + "{\"recoveryPoint\":{\"client\":\"vm-a\",\"backupId\":\"vm-a_1700000000\"}}}}";
    /**
     * The server is a single space; the blank-server test expects 9902 for it, so a server holding
     * only whitespace is refused. The rest of the request is filled in so that the server field is
     * what fails.
     */
    private static final String PHYSICAL = "{\"data\":{\"type\":\"physicalFilesFoldersRecoveryRequest\",\"attributes\":"
            + "{\"recoveryPoint\":{\"client\":\"client-a\",\"policyType\":\"STANDARD\",\"startDate\":"
            + "\"2026-01-01T00:00:00.000Z\",\"endDate\":\"2026-12-31T00:00:00.000Z\"},\"recoveryOptions\":{\"server\":\" \","
            + "\"destinationClient\":\"client-a\",\"restoreList\":[{\"path\":\"/data/a\",\"backupTime\":"
            + "\"2026-06-01T00:00:00.000Z\"},{\"path\":\"/data/b\",\"backupTime\":\"2026-06-01T00:00:00.000Z\"}]}}}}";

    /**
     * Fetched once in signIn and reused by every call in the class.
     */
    private static String token;

    @BeforeClass
    public static void signIn() throws Exception {
        token = RunningWebapp.token();
    }

    @Test
    public void recoveryOfAnUnknownWorkloadIsRefused() throws Exception {
        Answer answer = RunningWebapp.call("POST", "/recovery/workloads/tape/scenarios/full-vm/recover", REQUEST,
                token, RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }

    @Test
    public void recoveryRequestThatIsNoJsonIsRefused() throws Exception {
        // The body "{\"data\":{" is cut short, so it cannot be parsed, and the endpoint must
        // answer 400 rather than a server error.
        Answer answer = RunningWebapp.call("POST", "/recovery/workloads/vmware/scenarios/full-vm/recover",
                "{\"data\":{", token, RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }

    @Test
    public void preRecoveryCheckOfAnUnknownWorkloadIsRefused() throws Exception {
        Answer answer = RunningWebapp.call("POST", "/recovery/workloads/tape/scenarios/full-vm/pre-recovery-check",
                REQUEST, token, RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }

    @Test
    public void preRecoveryCheckThatIsNoJsonIsRefused() throws Exception {
        // "[" is sent with the version 3.0 media type, so the parse failure is checked on the
        // version 3 request too.
        Answer answer = RunningWebapp.call("POST", "/recovery/workloads/vmware/scenarios/full-vm/pre-recovery-check",
                "[", token, "application/vnd.cyvira+json;version=3.0");

        assertEquals(answer.toString(), 400, answer.status);
    }

    @Test
    public void fullVmPreRecoveryCheckWithoutVmEnvironmentIsRefused() throws Exception {
        // The request has a recovery host and an empty vmDisks list but no vmEnvironment, which
        // must be refused with errorCode 9953.
        Answer answer = RunningWebapp.call("POST", "/recovery/workloads/vmware/scenarios/full-vm/pre-recovery-check",
                "{\"data\":{\"type\":\"preRecoveryCheckRequest\",\"attributes\":{\"recoveryOptions\":{\"recoveryHost\":\"localhost\"},"
                + "\"recoveryObject\":{\"vmDisks\":[]}}}}",
                token, RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 400, answer.status);
        assertThat(answer.body, containsString("\"errorCode\":9953"));
    }

    @Test
    public void version3CheckOfAgentlessAhvFilesIsRefusedAfterAVersion4CheckWithCommunicationType() throws Exception {
        String path = "/recovery/workloads/ahv/scenarios/guestfs-agentless/pre-recovery-check";
        String check = "{\"data\":{\"type\":\"preRecoveryCheckRequest\",\"attributes\":"
                + "{\"recoveryOptions\":{\"communicationType\":\"SSH\"}}}}";
        // The answer to this first call is not checked; it is sent with the current version, which
        // reads communicationType.
        RunningWebapp.call("POST", path, check, token, RunningWebapp.VERSIONED_JSON);

        // version 3 reads no communication type: the scenario stays unsupported for AHV
        Answer answer = RunningWebapp.call("POST", path, check, token, "application/vnd.cyvira+json;version=3.0");

        assertEquals(answer.toString(), 400, answer.status);
        assertThat(answer.body, containsString("\"errorCode\":9931"));
    }

    @Test
    public void fullVmRecoveryOfAnImageTheCatalogDoesNotHoldIsNotFound() throws Exception {
        // Only backupId is given. vm-a_1700000000 is not in the catalog, so the answer is 404 with
        // 9944.
        Answer answer = RunningWebapp.call("POST", "/recovery/workloads/vmware/scenarios/full-vm/recover",
                "{\"data\":{\"type\":\"recoveryRequest\",\"attributes\":{\"recoveryPoint\":{\"backupId\":\"vm-a_1700000000\"}}}}",
                token, RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 404, answer.status);
        assertThat(answer.body, containsString("\"errorCode\":9944"));
    }

    @Test
    public void fullVmRecoveryOfABackedUpVmReadsItsVmList() throws Exception {
        // TestBackups makes a VMware image and its id is sent, so this request gets past the
        // catalog lookup that answers 9944 in the test above.
        String backupId = TestBackups.backUp("VMware").get("id").asText();
        Answer answer = RunningWebapp.call("POST", "/recovery/workloads/vmware/scenarios/full-vm/recover",
                "{\"data\":{\"type\":\"recoveryRequest\",\"attributes\":{\"recoveryPoint\":{\"backupId\":\"" + backupId
                + "\"},\"recoveryObject\":{\"vmEnvironment\":{\"vCenter\":\"vc1\",\"esxiServer\":\"esx1\"}}}}}", token,
                RunningWebapp.VERSIONED_JSON);

        // the VM list names the VM and its policy's vCenter: past its asset check, the destination vCenter is unknown
        assertEquals(answer.toString(), 404, answer.status);
        assertThat(answer.body, containsString("\"errorCode\":8801"));
    }

    /**
     * Posts a multipart request with three parts: the JSON request, a selections file of two paths
     * and a rename file. The type argument sets the request's data type, so one helper serves both
     * the accepted type and the refused one. Each selection's backup time, 2023-11-14T22:13:20Z,
     * lies between the start and end dates of the recovery point.
     */
    private static Answer recoverFiles(String type) throws Exception {
        String request = "{\"data\":{\"type\":\"" + type + "\",\"attributes\":{\"recoveryPoint\":{\"client\":\"client-a\","
                + "\"policyType\":\"STANDARD\",\"startDate\":\"2023-11-14T00:00:00.000Z\",\"endDate\":\"2023-11-15T00:00:00.000Z\"},"
                + "\"recoveryOptions\":{\"server\":\"localhost\",\"destinationClient\":\"client-a\",\"overwriteExistingFiles\":false}}}}";
        return ExtraCalls.post("/recovery/workloads/physical/scenarios/granular-files-folders/recover", token,
                RunningWebapp.VERSIONED_JSON,
                ExtraCalls.part("recoveryRequest", null, "application/json", request),
                ExtraCalls.part("selectionsFile", "selections.json", "application/json",
                        "[{\"path\":\"/data/a\",\"backupTime\":\"2023-11-14T22:13:20.000Z\"},"
                        + "{\"path\":\"/data/b\",\"backupTime\":\"2023-11-14T22:13:20.000Z\"}]"),
                ExtraCalls.part("renameFile", "rename.json", "application/json", "[{\"from\":\"/data/a\",\"to\":\"/data/c\"}]"));
    }

    @Test
    public void filesRecoveryWithItsSelectionAndRenameFilesFindsNoImageInTheCatalog() throws Exception {
        // With this type the request passes its type check, but no image for client-a is found in
        // that range: 404 with 9944.
        Answer answer = recoverFiles("physicalFilesFoldersRecoveryRequest");

        assertEquals(answer.toString(), 404, answer.status);
        assertThat(answer.body, containsString("\"errorCode\":9944"));
    }

    @Test
    public void filesRecoveryOfAnotherRequestTypeIsRefused() throws Exception {
        // The same multipart request with type recoveryRequest is refused with 400 and 9905.
        Answer answer = recoverFiles("recoveryRequest");

        assertEquals(answer.toString(), 400, answer.status);
        assertThat(answer.body, containsString("\"errorCode\":9905"));
    }

    @Test
    public void aBackedUpFileIsRestoredByAJob() throws Exception {
        // The image's client name and backup time are read back, so the start and end dates both
        // equal that time and the restore list names /etc/hosts at it.
        JsonNode image = TestBackups.backUp("Standard", "/data", "/etc/hosts");
        String client = image.at("/attributes/clientName").asText();
        String time = image.at("/attributes/backupTime").asText();
        Answer answer = RunningWebapp.call("POST", "/recovery/workloads/physical/scenarios/files-and-folders/recover",
                "{\"data\":{\"type\":\"physicalFilesFoldersRecoveryRequest\",\"attributes\":{\"recoveryPoint\":{\"client\":\""
                + client + "\",\"policyType\":\"STANDARD\",\"startDate\":\"" + time + "\",\"endDate\":\"" + time + "\"},"
                + "\"recoveryOptions\":{\"server\":\"localhost\",\"destinationClient\":\"" + client + "\",\"restoreList\":"
                + "[{\"path\":\"/etc/hosts\",\"backupTime\":\"" + time + "\"}]}}}}", token, RunningWebapp.VERSIONED_JSON);
        // A 201 answer carries a recoveryJob, whose id is read at /data/id to poll the job.
        assertEquals(answer.toString(), 201, answer.status);
        assertThat(answer.body, containsString("\"recoveryJob\""));
        String job = new ObjectMapper().readTree(answer.body).at("/data/id").asText();

        // the job daemon's stand-in ends the restore when the request's connection is closed
        Answer read = null;
        // The job is polled at most 20 times, 500 ms apart (about ten seconds), with the version
        // 4.0 media type, until its state is DONE; the assert below shows the last answer if it
        // never is.
        for (int i = 0; i < 20 && (read == null || !read.body.contains("\"state\":\"DONE\"")); i++) {
            Thread.sleep(500);
            read = RunningWebapp.call("GET", "/admin/jobs/" + job, null, token, "application/vnd.cyvira+json;version=4.0");
        }
        assertThat(read.toString(), read.body, containsString("\"state\":\"DONE\""));
    }

    @Test
    public void physicalRecoveryWithBlankServerIsRefused() throws Exception {
        // PHYSICAL carries a server of a single space, so the refusal with 9902 comes from the
        // blank server.
        Answer answer = RunningWebapp.call("POST", "/recovery/workloads/physical/scenarios/files-and-folders/recover",
                PHYSICAL, token, RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 400, answer.status);
        assertThat(answer.body, containsString("9902"));
    }
}
