/*
 * Tests of plan subscriptions and backup-now requests, driven through the running webapp with the
 * shared token and versioned JSON media type. Namespace assets on the cluster localhost are made
 * first through the asset service's named queries, and plans come from SloControllerTest. The
 * helpers build on one another: namespaces turns names into asset ids, selection turns an asset id
 * into a subscription body, and subscribe posts that body and returns the new id. Each test checks
 * HTTP statuses and, for refusals, the errorCode or field names in the body.
 */
package com.cyvira.sloengine.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.assetservice.controller.AssetServiceControllerTest;
import com.cyvira.k8sclientservice.controller.K8sServiceControllerTest;
import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Test;

/**
 * The jobs of /servicecatalog/slos/{sloId}/subscriptions and backup-now on KUBERNETES plans, whose assets are namespaces
 * of the cluster localhost (the Kubernetes API server stand-in) posted through the asset service; the mistakes the code
 * checks.
 */
public class SubscriptionControllerTest {

    /**
     * Every request carries a fresh RunningWebapp.token() and the versioned JSON type, so the
     * tests choose only the method, path and body.
     */
    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    /** The asset service's named query NAME on Kubernetes with PARAMETERS, once done (within 30 s): its answer. */
    private static JsonNode query(String name, String parameters) throws Exception {
        return AssetServiceControllerTest.query("kubernetes", name, parameters);
    }

    /**
     * New namespaces of the cluster localhost, added with a credential of the API server stand-in, all in one query:
     * their asset ids.
     */
    public static List<String> namespaces(String... names) throws Exception {
        // The cluster record is added or updated before any namespace, because each asset below
        // names clusterFqdn localhost; every call of namespaces repeats this step.
        query("add-or-update-cluster", "{\"clusterInfo\":{\"hostName\":\"localhost\",\"port\":6443,\"credentialId\":\""
                + K8sServiceControllerTest.clusterCredential() + "\",\"namespace\":\"default\",\"validate\":false}}");
        List<String> objects = new ArrayList<>();
        for (String name : names) {
            // A new random uid on each call gives every posted namespace its own
            // providerGeneratedId, even when a name was used in an earlier run.
            String uid = UUID.randomUUID().toString();
            // The correlationId is the namespace name, and the loop below uses it to match each
            // work item response back to its name.
            objects.add("{\"correlationId\":\"" + name + "\",\"asset\":{"
                    + "\"commonAssetAttributes\":{\"providerGeneratedId\":\"" + uid + "\",\"displayName\":\"" + name + "\"},"
                    + "\"namespace\":\"" + name + "\",\"name\":\"" + name + "\",\"uid\":\"" + uid + "\",\"clusterFqdn\":\"localhost\","
                    + "\"group\":\"\",\"version\":\"v1\",\"kind\":\"Namespace\"}}");
        }
        JsonNode done = query("create-or-update-assets", "{\"objectList\":[" + String.join(",", objects) + "]}");
        List<String> ids = new ArrayList<>();
        // Ids come out in the order of the given names, not the order of the response. A name with
        // no matching response adds nothing, so the list can be shorter than names, and a
        // duplicated name adds each match.
        for (String name : names) {
            for (JsonNode item : done.path("workItemResponses")) {
                if (name.equals(item.path("correlationId").asText())) {
                    String asset = item.at("/links/self/href").asText();
                    // Only the last path segment of the self link is kept; for example, an href
                    // ending in /assets/abc gives the id abc.
                    ids.add(asset.substring(asset.lastIndexOf('/') + 1));
                }
            }
        }
        return ids;
    }

    /**
     * Builds an ASSET selection body, used both to subscribe and to pick the target of a copy.
     */
    private static String selection(String asset) {
        return "{\"data\":{\"type\":\"subscription\",\"attributes\":{\"selectionType\":\"ASSET\",\"selectionId\":\""
                + asset + "\"}}}";
    }

    /** Subscribes ASSET to the plan SLO: the subscription's id. */
    private static String subscribe(String slo, String asset) throws Exception {
        Answer created = call("POST", "/servicecatalog/slos/" + slo + "/subscriptions", selection(asset));
        assertEquals(created.toString(), 201, created.status);
        // The new subscription's id is read from /data/id of the 201 answer.
        return new ObjectMapper().readTree(created.body).at("/data/id").asText();
    }

    @Test
    public void subscriptionWithoutSelectionIsRefused() throws Exception {
        // The plan does not exist, yet the test expects 400 rather than 404, so a missing
        // selectionType and selectionId must be reported before the plan is looked up.
        Answer created = call("POST", "/servicecatalog/slos/no-such-plan/subscriptions",
                "{\"data\":{\"type\":\"subscription\",\"attributes\":{}}}");
        assertEquals(created.toString(), 400, created.status);
        assertTrue(created.body, created.body.contains("selectionId") && created.body.contains("selectionType"));
    }

    @Test
    public void backupNowWithoutSelectionIsRefused() throws Exception {
        // Same check for backup-now; here only selectionId has to be named in the refusal.
        Answer backup = call("POST", "/servicecatalog/slos/no-such-plan/backup-now",
                "{\"data\":{\"type\":\"backupNowRequest\",\"attributes\":{}}}");
        assertEquals(backup.toString(), 400, backup.status);
        assertTrue(backup.body, backup.body.contains("selectionId"));
    }

    /** A KUBERNETES plan is subscribed to by its assets: no discovery runs here, so an asset named is not found. */
    @Test
    public void subscriptionOfAKubernetesPlanToAnUnknownAssetIsNotFound() throws Exception {
        // Each pass creates its own plan and deletes it at the end, so the two names never share a
        // plan.
        for (String name : new String[] {"k8s-plan-sub-a", "k8s-plan-sub-b"}) {
            String id = SloControllerTest.create(name);
            Answer created = call("POST", "/servicecatalog/slos/" + id + "/subscriptions", "{\"data\":{\"type\":"
                    + "\"subscription\",\"attributes\":{\"selectionType\":\"ASSET\",\"selectionId\":\"no-such-asset\"}}}");
            assertEquals(created.toString(), 404, created.status);
            // Besides the 404, the body must carry errorCode 9715.
            assertTrue(created.body, created.body.contains("\"errorCode\":9715"));
            assertEquals(204, call("DELETE", "/servicecatalog/slos/" + id, null).status);
        }
    }

    @Test
    public void subscriptionOfUnknownPlanIsNotFound() throws Exception {
        // An unknown plan together with an unknown subscription id must give 404 on a single read.
        Answer one = call("GET", "/servicecatalog/slos/no-such-plan/subscriptions/no-such-subscription", null);
        assertEquals(one.toString(), 404, one.status);
    }

    /** A namespace is subscribed like another (its own policy, copied from the other's); one subscribed is refused. */
    @Test
    public void aSubscriptionIsCopiedToAnotherNamespace() throws Exception {
        List<String> assets = namespaces("copy-a", "copy-b");
        String plan = SloControllerTest.create("k8s-plan-copy");
        // The copy path is built from a subscription of the first namespace; both copy calls below
        // post to the same path.
        String copy = "/servicecatalog/slos/" + plan + "/subscriptions/" + subscribe(plan, assets.get(0)) + "/copy";
        Answer copied = call("POST", copy, selection(assets.get(1)));
        assertEquals(copied.toString(), 201, copied.status);
        JsonNode subscription = new ObjectMapper().readTree(copied.body).path("data");
        assertEquals(copied.body, assets.get(1), subscription.at("/attributes/selectionId").asText());
        // The copy must carry a policy id starting with PROTECTION_PLAN_MANAGED+ and a Location
        // header ending in its own subscription id.
        assertTrue(copied.body, subscription.at("/relationships/policy/data/id").asText().startsWith("PROTECTION_PLAN_MANAGED+")
                && copied.headers.firstValue("Location").orElse("").endsWith("/subscriptions/" + subscription.path("id").asText()));
        // Copying onto the namespace that is now subscribed must be refused with 409 and errorCode
        // 9700.
        Answer again = call("POST", copy, selection(assets.get(1)));
        assertEquals(again.toString(), 409, again.status);
        assertTrue(again.body, again.body.contains("\"errorCode\":9700"));
    }

    /** Subscriptions are reset to their plan; an unknown one is not found. */
    @Test
    public void subscriptionsAreResetToTheirPlan() throws Exception {
        String plan = SloControllerTest.create("k8s-plan-reset");
        for (String asset : namespaces("reset-a", "reset-b")) {
            // Each namespace is subscribed and reset at once. The reset is sent with an empty body
            // rather than null.
            Answer reset = call("PUT", "/servicecatalog/slos/" + plan + "/subscriptions/" + subscribe(plan, asset) + "/reset", "");
            assertEquals(reset.toString(), 204, reset.status);
        }
        // An unknown subscription id under an existing plan must give 404.
        Answer unknown = call("PUT", "/servicecatalog/slos/" + plan + "/subscriptions/no-such-subscription/reset", "");
        assertEquals(unknown.toString(), 404, unknown.status);
    }

    /** Subscribed namespaces are backed up now, each by a job of its own (the request daemon's stand-in starts them). */
    @Test
    public void subscribedNamespacesAreBackedUpNow() throws Exception {
        String plan = SloControllerTest.create("k8s-plan-backup-now");
        List<Integer> jobs = new ArrayList<>();
        // Holds the last pass's body, so the unknown-plan call below reuses a valid request; it
        // stays null only if namespaces returned no ids.
        String backupNow = null;
        for (String asset : namespaces("now-a", "now-b")) {
            subscribe(plan, asset);
            backupNow = "{\"data\":{\"type\":\"backupNowRequest\",\"attributes\":{\"selectionType\":\"ASSET\",\"selectionId\":\""
                    + asset + "\"}}}";
            Answer backup = call("POST", "/servicecatalog/slos/" + plan + "/backup-now", backupNow);
            assertEquals(backup.toString(), 202, backup.status);
            // The job id is read from the first element of data; asInt gives 0 when it is missing,
            // and the check below treats 0 as a failure.
            jobs.add(new ObjectMapper().readTree(backup.body).at("/data/0/attributes/jobId").asInt());
        }
        // Both ids must be positive and distinct, showing that each namespace got its own job.
        assertTrue(jobs.toString(), jobs.get(0) > 0 && jobs.get(1) > 0 && !jobs.get(0).equals(jobs.get(1)));
        Answer unknownPlan = call("POST", "/servicecatalog/slos/no-such-plan/backup-now", backupNow);
        assertEquals(unknownPlan.toString(), 404, unknownPlan.status);
    }

    /**
     * Namespaces are subscribed to a plan that lets its subscriptions be changed (once naming isCustomized false, once
     * not), read, changed (a backup window of their own: now customized) and unsubscribed.
     */
    @Test
    public void namespacesAreSubscribedReadChangedAndUnsubscribed() throws Exception {
        // String.replace puts allowSubscriptionEdit:true in front of every "name" key in the plan
        // body, not only the first.
        Answer made = call("POST", "/servicecatalog/slos", SloControllerTest.kubernetesPlan("k8s-plan-subscribed")
                .replace("\"name\"", "\"allowSubscriptionEdit\":true,\"name\""));
        String plan = new ObjectMapper().readTree(made.body).at("/data/id").asText();
        // The first pass sends isCustomized false explicitly and the second omits it; both must
        // read back as false.
        String[] customized = {",\"isCustomized\":false", ""};
        List<String> assets = namespaces("sub-a", "sub-b");
        for (int i = 0; i < 2; i++) {
            Answer created = call("POST", "/servicecatalog/slos/" + plan + "/subscriptions",
                    selection(assets.get(i)).replace("\"}}}", "\"" + customized[i] + "}}}"));
            assertEquals(created.toString(), 201, created.status);
            String id = new ObjectMapper().readTree(created.body).at("/data/id").asText();
            String one = "/servicecatalog/slos/" + plan + "/subscriptions/" + id;
            Answer read = call("GET", one, null);
            assertTrue(read.toString(), read.status == 200 && read.body.contains("\"selectionId\":\"" + assets.get(i)
                    + "\"") && read.body.contains("\"isCustomized\":false") && read.body.contains("\"policyDefinition\":{"));
            String window = "{\"dayOfWeek\":1,\"durationSeconds\":3600,\"startSeconds\":";
            // The attributes just read are sent back with one change each. A window
            // {"dayOfWeek":1,"durationSeconds":3600,"startSeconds":0} becomes the same window with
            // startSeconds 7200, and "FULL" becomes "Full Backup". This only changes anything if
            // the read body holds that exact text.
            String attributes = new ObjectMapper().readTree(read.body).at("/data/attributes").toString()
                    .replace(window + "0}", window + "7200}").replace("\"FULL\"", "\"Full Backup\"");
            Answer changed = call("PUT", one, "{\"data\":{\"type\":\"subscription\",\"id\":\"" + id + "\",\"attributes\":"
                    + attributes + "}}");
            assertEquals(changed.toString(), 204, changed.status);
            Answer again = call("GET", one, null);
            // After the change the subscription must read as customized and hold the moved window.
            assertTrue(again.body, again.body.contains("\"isCustomized\":true") && again.body.contains(window + "7200}"));
            assertEquals(204, call("DELETE", one, null).status);
            // Once unsubscribed, the same subscription path must answer 404.
            assertEquals(404, call("GET", one, null).status);
        }
        assertEquals(204, call("DELETE", "/servicecatalog/slos/" + plan, null).status);
    }
}
