/*
 * Sends policy requests to the running web application. Eight tests post {} to a write endpoint
 * and expect 400 with errorCode 9926; the other three build policies with create and take them
 * through list, read, change, copy, part edits, deletes and the server's 404, 409 and 412 answers.
 * Policy names are fixed, and each of those three deletes what it created at its end.
 */
package com.cyvira.config.policies.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;

/**
 * The jobs of /config/policies, answered from the database daemon's stand-in, and the mistakes they check (before it,
 * and its not-found, exists and generation mismatch).
 */
public class PolicyControllerTest {

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    /**
     * The code is matched as the literal text "errorCode": directly followed by the digits, so it
     * must be a JSON number written with no space after the colon.
     */
    private static void assertRefused(Answer answer, int status, String code) {
        assertEquals(answer.toString(), status, answer.status);
        assertTrue(answer.body, answer.body.contains("\"errorCode\":" + code));
    }

    @Test
    public void aPolicyCreateWithoutDataIsRefusedBeforeTheServer() throws Exception {
        assertRefused(call("POST", "/config/policies", "{}"), 400, "9926");
    }

    @Test
    public void aPolicyUpdateWithoutDataIsRefusedBeforeTheServer() throws Exception {
        assertRefused(call("PUT", "/config/policies/p1", "{}"), 400, "9926");
    }

    @Test
    public void aPolicyPatchWithoutDataIsRefusedBeforeTheServer() throws Exception {
        assertRefused(call("PATCH", "/config/policies/p1", "{}"), 400, "9926");
    }

    @Test
    public void aPolicyCopyWithoutDataIsRefusedBeforeTheServer() throws Exception {
        assertRefused(call("POST", "/config/policies/p1/copy", "{}"), 400, "9926");
    }

    @Test
    public void backupSelectionsWithoutDataAreRefusedBeforeTheServer() throws Exception {
        assertRefused(call("PUT", "/config/policies/p1/backupselections", "{}"), 400, "9926");
    }

    @Test
    public void aClientWithoutDataIsRefusedBeforeTheServer() throws Exception {
        assertRefused(call("PUT", "/config/policies/p1/clients/c1", "{}"), 400, "9926");
    }

    @Test
    public void aScheduleWithoutDataIsRefusedBeforeTheServer() throws Exception {
        assertRefused(call("PUT", "/config/policies/p1/schedules/s1", "{}"), 400, "9926");
    }

    @Test
    public void aSnapshotValidationWithoutDataIsRefusedBeforeTheServer() throws Exception {
        assertRefused(call("POST", "/config/policies/p1//validate-snapshot-configuration", "{}"), 400, "9926");
    }

    /** Creates the Standard policy NAME with one client, one schedule and one backup selection: its ETag. */
    public static String create(String name) throws Exception {
        // The name goes into both the JSON:API id and policyName; the full schedule repeats every
        // 604800 seconds, which is 7 × 86400, one week.
        Answer created = call("POST", "/config/policies", "{\"data\":{\"type\":\"policy\",\"id\":\"" + name
                + "\",\"attributes\":{\"policy\":{\"policyName\":\"" + name + "\",\"policyType\":\"Standard\","
                + "\"policyAttributes\":{\"active\":true,\"jobLimit\":4},"
                + "\"clients\":[{\"hostName\":\"client1\",\"hardware\":\"Linux\",\"OS\":\"RedHat\"}],"
                + "\"schedules\":[{\"scheduleName\":\"full\",\"backupType\":\"Full Backup\",\"frequencySeconds\":604800,"
                + "\"scheduleType\":\"Frequency\",\"backupCopies\":{\"copies\":[{\"retentionLevel\":1}]},"
                + "\"startWindow\":[{\"dayOfWeek\":1,\"startSeconds\":3600,\"durationSeconds\":7200}]}],"
                + "\"backupSelections\":{\"selections\":[\"/data\"]}}}}}");
        assertEquals(created.toString(), 204, created.status);
        // Creating answers 204; the ETag header comes back for later If-Match use, or null when
        // the answer has none.
        return created.headers.firstValue("ETag").orElse(null);
    }

    @Test
    public void policiesAreCreatedListedReadUpdatedCopiedAndDeleted() throws Exception {
        // pol-a and pol-b are both created so the list can be checked for more than one name.
        create("pol-a");
        create("pol-b");
        Answer list = call("GET", "/config/policies", null);
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains("pol-a") && list.body.contains("pol-b"));
        Answer got = call("GET", "/config/policies/pol-a", null);
        assertEquals(got.toString(), 200, got.status);
        assertTrue(got.body, got.body.contains("client1") && got.body.contains("/data") && got.body.contains("full"));
        // The read answer is reused as the PUT body: links is dropped from data and jobLimit goes
        // from 4 to 7, while the rest goes back as read.
        ObjectNode put = (ObjectNode) new ObjectMapper().readTree(got.body);
        ((ObjectNode) put.get("data")).remove("links");
        ((ObjectNode) put.at("/data/attributes/policy/policyAttributes")).put("jobLimit", 7);
        // No If-Match is sent, and the PUT is still accepted with 204.
        Answer updated = call("PUT", "/config/policies/pol-a", put.toString());
        assertEquals(updated.toString(), 204, updated.status);
        assertTrue(call("GET", "/config/policies/pol-a", null).body.contains("\"jobLimit\":7"));
        // The PATCH document holds only the attribute to change, active false, under type
        // patchPolicyRequest.
        Answer patched = call("PATCH", "/config/policies/pol-a", "{\"data\":{\"type\":\"patchPolicyRequest\",\"id\":\"pol-a\","
                + "\"attributes\":{\"policy\":{\"policyAttributes\":{\"active\":false}}}}}");
        assertEquals(patched.toString(), 204, patched.status);
        // The new name comes from newPolicyName; reading pol-c must show client1, the client of
        // pol-a.
        Answer copied = call("POST", "/config/policies/pol-a/copy",
                "{\"data\":{\"type\":\"copyPolicyRequest\",\"id\":\"pol-a\",\"attributes\":{\"newPolicyName\":\"pol-c\"}}}");
        assertEquals(copied.toString(), 204, copied.status);
        assertTrue(call("GET", "/config/policies/pol-c", null).body.contains("client1"));
        // The copy is deleted too, so after the loop pol-a reads as 404.
        for (String name : new String[] {"pol-a", "pol-b", "pol-c"}) {
            Answer deleted = call("DELETE", "/config/policies/" + name, null);
            assertEquals(deleted.toString(), 204, deleted.status);
        }
        assertEquals(404, call("GET", "/config/policies/pol-a", null).status);
    }

    @Test
    public void backupSelectionsClientsAndSchedulesAreSetAndDeleted() throws Exception {
        create("pol-parts");
        // Replacing the selections answers 204, while adding a client or a schedule below answers
        // 201.
        Answer selections = call("PUT", "/config/policies/pol-parts/backupselections",
                "{\"data\":{\"type\":\"backupSelection\",\"attributes\":{\"selections\":[\"/home\",\"/etc\"]}}}");
        assertEquals(selections.toString(), 204, selections.status);
        Answer client = call("PUT", "/config/policies/pol-parts/clients/client2",
                "{\"data\":{\"type\":\"client\",\"attributes\":{\"hostName\":\"client2\",\"hardware\":\"Linux\","
                + "\"OS\":\"Debian\"}}}");
        assertEquals(client.toString(), 201, client.status);
        // An empty startWindow array is accepted, and retentionLevel is 0 here against 1 in
        // create.
        Answer schedule = call("PUT", "/config/policies/pol-parts/schedules/incr",
                "{\"data\":{\"type\":\"schedule\",\"id\":\"incr\",\"attributes\":{\"scheduleName\":\"incr\",\"backupType\":\"Differential Incremental Backup\","
                + "\"frequencySeconds\":86400,\"scheduleType\":\"Frequency\",\"backupCopies\":{\"copies\":[{\"retentionLevel\":0}]},"
                + "\"startWindow\":[]}}}");
        assertEquals(schedule.toString(), 201, schedule.status);
        String got = call("GET", "/config/policies/pol-parts", null).body;
        assertTrue(got, got.contains("/etc") && got.contains("client2") && got.contains("incr"));
        // Each part is deleted on its own path; a fresh read must then show none of /etc, client2
        // or incr.
        assertEquals(204, call("DELETE", "/config/policies/pol-parts/clients/client2", null).status);
        assertEquals(204, call("DELETE", "/config/policies/pol-parts/schedules/incr", null).status);
        assertEquals(204, call("DELETE", "/config/policies/pol-parts/backupselections", null).status);
        got = call("GET", "/config/policies/pol-parts", null).body;
        assertFalse(got, got.contains("/etc") || got.contains("client2") || got.contains("incr"));
        assertEquals(204, call("DELETE", "/config/policies/pol-parts", null).status);
    }

    @Test
    public void theDaemonsNotFoundExistsAndGenerationMismatchAreAnswered() throws Exception {
        String etag = create("pol-checks");
        // Copying a policy onto its own name is refused with 409, the exists case.
        assertEquals(409, call("POST", "/config/policies/pol-checks/copy",
                "{\"data\":{\"type\":\"copyPolicyRequest\",\"id\":\"pol-checks\",\"attributes\":{\"newPolicyName\":\"pol-checks\"}}}").status);
        // Unknown policies, clients and schedules give 404 for reads and deletes alike.
        assertEquals(404, call("GET", "/config/policies/no-such-policy", null).status);
        assertEquals(404, call("DELETE", "/config/policies/no-such-policy", null).status);
        assertEquals(404, call("DELETE", "/config/policies/pol-checks/clients/no-such-client", null).status);
        assertEquals(404, call("DELETE", "/config/policies/pol-checks/schedules/no-such-schedule", null).status);
        // If-Match "999" does not match the ETag from create, so the delete gets 412 and the
        // policy stays for the next call, which sends the real ETag and gets 204.
        Answer stale = RunningWebapp.call("DELETE", "/config/policies/pol-checks", null, RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON, "If-Match", "\"999\"");
        assertEquals(stale.toString(), 412, stale.status);
        assertEquals(204, RunningWebapp.call("DELETE", "/config/policies/pol-checks", null, RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON, "If-Match", etag).status);
    }
}
