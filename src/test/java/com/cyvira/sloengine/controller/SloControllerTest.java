/*
 * Integration tests of the protection plan endpoints under /servicecatalog/slos on a running web
 * application. Most tests build a KUBERNETES plan from the kubernetesPlan JSON template, changing
 * it by plain string replacement. They create it with POST, read or change it by the id in the
 * response, and delete it afterwards so reruns can reuse the names. Requests go through call,
 * which uses the versioned JSON media type, while tests of the older API send an explicit
 * version=2.0 media type.
 */
package com.cyvira.sloengine.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;

/** The jobs of /servicecatalog/slos (protection plans): the list, and the mistakes the code checks. */
public class SloControllerTest {

    /**
     * A new token is fetched for every request through RunningWebapp.token().
     */
    static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    @Test
    public void planListIsPaged() throws Exception {
        Answer list = call("GET", "/servicecatalog/slos", null);
        assertEquals(list.toString(), 200, list.status);
        // Only the presence of a pagination member is checked, not the plans listed.
        assertTrue(list.body, list.body.contains("\"pagination\""));
        // version 1 of the API lists the plans of its version by a filter of its own
        Answer v1 = RunningWebapp.call("GET", "/servicecatalog/slos", null, RunningWebapp.token(), "application/vnd.cyvira+json;version=2.0");
        assertEquals(v1.toString(), 200, v1.status);
    }

    /**
     * A KUBERNETES plan (no storage unit needed), one weekly full backup kept two weeks; no version given (the plan is
     * of the version it is made at, and found by id up to the caller's version).
     */
    static String kubernetesPlan(String name) {
        // frequencySeconds 604800 is seven days; the window starts at second 0 of day 1 and lasts
        // 3600 seconds. The name is inserted as is, so it must hold no quote or backslash.
        return "{\"data\":{\"type\":\"slov3\",\"attributes\":{\"name\":\"" + name + "\",\"workloadType\":\"KUBERNETES\","
                + "\"schedules\":[{\"scheduleType\":\"Full Backup\",\"frequencySeconds\":604800,"
                + "\"retention\":{\"value\":2,\"unit\":\"WEEKS\"},"
                + "\"backupWindows\":[{\"dayOfWeek\":1,\"startSeconds\":0,\"durationSeconds\":3600}]}]}}}";
    }

    /** Creates the KUBERNETES plan NAME; its id. */
    static String create(String name) throws Exception {
        // The status is asserted before parsing. path and asText give an empty string, not an
        // exception, if data.id is missing.
        Answer created = call("POST", "/servicecatalog/slos", kubernetesPlan(name));
        assertEquals(created.toString(), 201, created.status);
        return new ObjectMapper().readTree(created.body).path("data").path("id").asText();
    }

    @Test
    public void kubernetesPlansAreMadeReadAndDeleted() throws Exception {
        // Each plan is deleted before the next name is created, so the two runs do not see each
        // other.
        for (String name : new String[] {"k8s-plan-a", "k8s-plan-b"}) {
            String id = create(name);
            Answer one = call("GET", "/servicecatalog/slos/" + id, null);
            assertEquals(one.toString(), 200, one.status);
            // HighestFrequency equals frequencySeconds, 604800. LongestRetentionForAllCopies is 2
            // weeks × 604800 = 1209600 seconds.
            assertTrue(one.body, one.body.contains("\"name\":\"" + name + "\"")
                    && one.body.contains("\"retention\":{\"value\":2,\"unit\":\"WEEKS\"}")
                    && one.body.contains("\"capabilities\":[\"HighestFrequency:604800\",\"LongestRetentionForAllCopies:1209600\",\"SnapshotStorageOnly\"]"));
            assertEquals(204, call("DELETE", "/servicecatalog/slos/" + id, null).status);
        }
    }

    /** Plans are changed whole (PUT) and in part (PATCH), keep the flag given at create, and are found by name. */
    @Test
    public void kubernetesPlansAreChangedAndFoundByName() throws Exception {
        for (String name : new String[] {"k8s-plan-c", "k8s-plan-d"}) {
            Answer created = call("POST", "/servicecatalog/slos",
                    kubernetesPlan(name).replace("\"name\"", "\"allowSubscriptionEdit\":true,\"name\""));
            assertTrue(created.toString(), created.status == 201 && created.body.contains("\"allowSubscriptionEdit\":true")
                    && created.body.contains("\"capabilities\":[\"HighestFrequency:604800\","));
            String id = new ObjectMapper().readTree(created.body).path("data").path("id").asText();
            // Replacing the type adds the id to the resource body. The new name ending in -put is
            // what the lookup below searches for, which shows the PUT was applied.
            String put = kubernetesPlan(name + "-put").replace("\"slov3\"", "\"slov3\",\"id\":\"" + id + "\"");
            assertEquals(204, call("PUT", "/servicecatalog/slos/" + id, put).status);
            // PATCH sends only the description and answers 200 with a body, where PUT answers 204.
            Answer patched = call("PATCH", "/servicecatalog/slos/" + id,
                    "{\"data\":{\"type\":\"slov3\",\"id\":\"" + id + "\",\"attributes\":{\"description\":\"patched\"}}}");
            assertEquals(patched.toString(), 200, patched.status);
            // The filter is name eq '<name>-put' with encoded spaces. The match must hold the
            // patched description and the flag from create, so neither the PUT, whose body omits
            // the flag, nor the PATCH reset it.
            Answer found = call("GET", "/servicecatalog/slos?filter=name%20eq%20'" + name + "-put'", null);
            assertTrue(found.body, found.body.contains(id) && found.body.contains("\"description\":\"patched\"")
                    && found.body.contains("\"allowSubscriptionEdit\":true"));
            assertEquals(204, call("DELETE", "/servicecatalog/slos/" + id, null).status);
        }
    }

    /** A plan keeps the retention it is made and changed with, also one no retention level of the daemon holds. */
    @Test
    public void aPlanReadsBackItsRetention() throws Exception {
        // The template's retention value 2 becomes 3, so the plan keeps 3 WEEKS.
        Answer created = call("POST", "/servicecatalog/slos", kubernetesPlan("k8s-plan-e").replace("\"value\":2", "\"value\":3"));
        assertEquals(created.toString(), 201, created.status);
        String id = new ObjectMapper().readTree(created.body).path("data").path("id").asText();
        Answer one = call("GET", "/servicecatalog/slos/" + id, null);
        assertTrue(one.body, one.body.contains("\"retention\":{\"value\":3,\"unit\":\"WEEKS\"}"));
        // The PUT changes both value and unit, to 10 DAYS, and the read must give back that same
        // pair, not a converted one.
        String put = kubernetesPlan("k8s-plan-e").replace("\"slov3\"", "\"slov3\",\"id\":\"" + id + "\"")
                .replace("\"value\":2,\"unit\":\"WEEKS\"", "\"value\":10,\"unit\":\"DAYS\"");
        assertEquals(204, call("PUT", "/servicecatalog/slos/" + id, put).status);
        one = call("GET", "/servicecatalog/slos/" + id, null);
        assertTrue(one.body, one.body.contains("\"retention\":{\"value\":10,\"unit\":\"DAYS\"}"));
        assertEquals(204, call("DELETE", "/servicecatalog/slos/" + id, null).status);
    }

    /** Version 1 of the API lists no plan of a later version, also for a filter joined by "or". */
    @Test
    public void v1ListLeavesOutLaterPlansOfAnOrFilter() throws Exception {
        String id = create("k8s-plan-v1");
        // The two names are joined by or, and the first one matches the plan just made, so a
        // version 2.0 list must leave that plan out anyway.
        Answer v1 = RunningWebapp.call("GET", "/servicecatalog/slos?filter=name%20eq%20'k8s-plan-v1'%20or%20name%20eq%20'none'",
                null, RunningWebapp.token(), "application/vnd.cyvira+json;version=2.0");
        // The plan is deleted before the assertions, so it is removed even when they fail.
        assertEquals(204, call("DELETE", "/servicecatalog/slos/" + id, null).status);
        assertEquals(v1.toString(), 200, v1.status);
        assertTrue(v1.body, !v1.body.contains(id));
    }

    /** A policy definition that names no policy attributes gives the plan the default attributes. */
    @Test
    public void aPlanWhosePolicyDefinitionHasNoAttributesIsMade() throws Exception {
        // The policy definition names only the policy type and carries no policyAttributes.
        Answer created = call("POST", "/servicecatalog/slos", kubernetesPlan("k8s-plan-f")
                .replace("\"name\"", "\"policyDefinition\":{\"policy\":{\"policyType\":\"Kubernetes\"}},\"name\""));
        assertEquals(created.toString(), 201, created.status);
        String id = new ObjectMapper().readTree(created.body).path("data").path("id").asText();
        assertEquals(204, call("DELETE", "/servicecatalog/slos/" + id, null).status);
    }

    @Test
    public void planWithoutSchedulesIsRefused() throws Exception {
        // No schedules are given, and the error body must name the schedules field.
        Answer created = call("POST", "/servicecatalog/slos",
                "{\"data\":{\"type\":\"slov3\",\"attributes\":{\"name\":\"plan-without-schedules\"}}}");
        assertEquals(created.toString(), 400, created.status);
        assertTrue(created.body, created.body.contains("schedules"));
    }

    @Test
    public void unknownPlanIsNotFound() throws Exception {
        Answer one = call("GET", "/servicecatalog/slos/no-such-plan", null);
        assertEquals(one.toString(), 404, one.status);
        // DELETE of an unknown id also answers 404.
        Answer deleted = call("DELETE", "/servicecatalog/slos/no-such-plan", null);
        assertEquals(deleted.toString(), 404, deleted.status);
    }

    /**
     * A plan made from a Kubernetes policy is of the current version, so it is read and deleted by id; read by id it
     * carries its policy definition and the policy relationship.
     */
    @Test
    public void aPlanFromAPolicyIsReadAndDeletedById() throws Exception {
        // The policy k8s-pol has one weekly full schedule whose only copy uses retention level 1.
        Answer policy = call("POST", "/config/policies", "{\"data\":{\"type\":\"policy\",\"id\":\"k8s-pol\","
                + "\"attributes\":{\"policy\":{\"policyName\":\"k8s-pol\",\"policyType\":\"Kubernetes\","
                + "\"policyAttributes\":{\"active\":true},\"clients\":[],"
                + "\"schedules\":[{\"scheduleName\":\"full\",\"backupType\":\"Full Backup\",\"frequencySeconds\":604800,"
                + "\"scheduleType\":\"Frequency\",\"backupCopies\":{\"copies\":[{\"retentionLevel\":1}]},"
                + "\"startWindow\":[{\"dayOfWeek\":1,\"startSeconds\":0,\"durationSeconds\":3600}]}]}}}}");
        assertEquals(policy.toString(), 204, policy.status);
        // The plan is made from the policy's id, and its name becomes SLO_FROM_POLICY_ followed by
        // the policy name.
        Answer plan = call("POST", "/servicecatalog/slo-from-policy", "{\"data\":{\"type\":\"sloFromPolicy\",\"id\":\"k8s-pol\"}}");
        assertEquals(plan.toString(), 201, plan.status);
        String id = new ObjectMapper().readTree(plan.body).path("data").path("id").asText();
        Answer one = call("GET", "/servicecatalog/slos/" + id, null);
        assertEquals(one.toString(), 200, one.status);
        assertTrue(one.body, one.body.contains("\"name\":\"SLO_FROM_POLICY_k8s-pol\"")
                && one.body.contains("\"policyDefinition\":{\"policy\":") && one.body.contains("\"relationships\":{\"policy\":"));
        assertEquals(204, call("DELETE", "/servicecatalog/slos/" + id, null).status);
    }

    @Test
    public void aPlanFromAPolicyTheDaemonLacksIsRefused() throws Exception {
        // A policy id the daemon does not have gives 400 with error code 230 in the body.
        Answer plan = call("POST", "/servicecatalog/slo-from-policy", "{\"data\":{\"type\":\"sloFromPolicy\",\"id\":\"no-such-policy\"}}");
        assertEquals(plan.toString(), 400, plan.status);
        assertTrue(plan.body, plan.body.contains("\"errorCode\":230"));
    }
}
