/*
 * Runs Kubernetes restores end to end against the running webapp. backUp runs once before the
 * tests and does the setup: it picks a namespace asset, reads its provider id as the client and
 * creates a Kubernetes policy for that client. That policy's selection filters on cluster
 * localhost and the namespace. backUp then starts a manual full backup and keeps the first image
 * id listed for the client. The tests post recovery requests through restores, which polls the
 * resulting job until DONE. They also read the recovery point's Kubernetes info and check that a
 * request without a destination cluster gets error 9926. Every test depends on the three static
 * fields that backUp sets.
 */
package com.cyvira.recovery.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.assetdb.asset.controller.TestAssets;
import com.cyvira.catalog.images.controller.TestBackups;
import com.cyvira.sloengine.controller.SubscriptionControllerTest;
import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Kubernetes restores (/recovery/workloads/kubernetes/scenarios/{scenario}/recover) of a namespace of the cluster
 * localhost, backed up by a Kubernetes policy whose client is the namespace (its provider id) and whose selection names
 * its cluster and namespace: by backup id and by client, each a restore job; the recovery point's Kubernetes info; a
 * restore without a destination cluster.
 */
public class KubernetesRecoveryControllerTest {

    /**
     * Media type version 4.0 is used only to read jobs; every other call goes through call with
     * RunningWebapp.VERSIONED_JSON.
     */
    private static final String V4 = "application/vnd.cyvira+json;version=4.0";
    private static String namespace;
    private static String client;
    private static String backupId;

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    @BeforeClass
    public static void backUp() throws Exception {
        namespace = TestBackups.name("ns");
        // The first entry SubscriptionControllerTest.namespaces returns for the namespace is used
        // as the asset id whose details are read next.
        String asset = SubscriptionControllerTest.namespaces(namespace).get(0);
        // The JSON pointer reads data.attributes.commonAssetAttributes.providerGeneratedId, which
        // becomes both the policy's client and the name used in later filters.
        client = new ObjectMapper().readTree(call("GET", "/asset-service/workloads/kubernetes/assets/" + asset, null).body)
                .at("/data/attributes/commonAssetAttributes/providerGeneratedId").asText();
        String policy = TestBackups.name("k8s");
        // The policy has one full schedule every 604800 seconds, which is seven days, one copy at
        // retention level 1 and no start window. Its selection queries cluster localhost and the
        // new namespace.
        Answer created = call("POST", "/config/policies", "{\"data\":{\"type\":\"policy\",\"id\":\"" + policy + "\","
                + "\"attributes\":{\"policy\":{\"policyName\":\"" + policy + "\",\"policyType\":\"Kubernetes\","
                + "\"policyAttributes\":{\"active\":true},\"clients\":[{\"hostName\":\"" + client + "\"}],"
                + "\"schedules\":[{\"scheduleName\":\"full\",\"backupType\":\"Full Backup\",\"frequencySeconds\":604800,"
                + "\"scheduleType\":\"Frequency\",\"backupCopies\":{\"copies\":[{\"retentionLevel\":1}]},\"startWindow\":[]}],"
                + "\"backupSelections\":{\"selections\":[\"kubernetes:/?filter=clusterFqdn eq 'localhost' and namespace eq '"
                + namespace + "'\"]}}}}}");
        // Policy creation is expected to answer 204.
        assertEquals(created.toString(), 204, created.status);
        // The manual backup must be accepted with 202; the image lookup follows straight away,
        // without waiting.
        Answer backup = call("POST", "/admin/manual-backup", "{\"data\":{\"type\":\"backupRequest\",\"attributes\":"
                + "{\"policyName\":\"" + policy + "\",\"scheduleName\":\"full\",\"clientName\":\"" + client + "\"}}}");
        assertEquals(backup.toString(), 202, backup.status);
        // The filter text is encoded by TestAssets.encode before it goes into the query string.
        Answer images = call("GET", "/catalog/images?filter=" + TestAssets.encode("clientName eq '" + client + "'"), null);
        // The id of the first image listed for the client becomes backupId, used by every restore
        // and by the recovery point test.
        backupId = new ObjectMapper().readTree(images.body).at("/data/0/id").asText();
    }

    /** Recovers by SCENARIO with the request's ATTRIBUTES: a restore job, which the job daemon keeps and ends. */
    private static void restores(String scenario, String attributes) throws Exception {
        Answer recovered = call("POST", "/recovery/workloads/kubernetes/scenarios/" + scenario + "/recover",
                "{\"data\":{\"type\":\"recoveryRequest\",\"attributes\":" + attributes + "}}");
        // A created recovery answers 201, with the job id at /data/id.
        assertEquals(recovered.toString(), 201, recovered.status);
        String job = new ObjectMapper().readTree(recovered.body).at("/data/id").asText();
        Answer read = RunningWebapp.call("GET", "/admin/jobs/" + job, null, RunningWebapp.token(), V4);
        // Polls up to ten more times, one second apart, so a job gets about ten seconds to reach
        // DONE. The final assertion then also requires status 200 and jobType RESTORE.
        for (int i = 0; i < 10 && !read.body.contains("\"state\":\"DONE\""); i++) { // done when the request has ended
            Thread.sleep(1000);
            read = RunningWebapp.call("GET", "/admin/jobs/" + job, null, RunningWebapp.token(), V4);
        }
        assertTrue(read.toString(), read.status == 200 && read.body.contains("\"jobType\":\"RESTORE\"")
                && read.body.contains("\"state\":\"DONE\""));
    }

    @Test
    public void aNamespaceIsRestoredByItsBackupId() throws Exception {
        // Restores into a new namespace named after the source with "-restored" appended.
        restores("namespace", "{\"recoveryPoint\":{\"backupId\":\"" + backupId + "\"},\"recoveryObject\":"
                + "{\"destinationCluster\":\"localhost\",\"destinationNamespace\":\"" + namespace + "-restored\"}}");
    }

    @Test
    public void persistentVolumesAreRestoredByTheirBackupId() throws Exception {
        // Uses the same backup with the persistent-volumes scenario and a "-volumes" target, so
        // its destination differs from the namespace restore's.
        restores("persistent-volumes", "{\"recoveryPoint\":{\"backupId\":\"" + backupId + "\"},\"recoveryObject\":"
                + "{\"destinationCluster\":\"localhost\",\"destinationNamespace\":\"" + namespace + "-volumes\"}}");
    }

    @Test
    public void aNamespaceIsRestoredFromTheLatestBackupOfItsClient() throws Exception {
        // The recovery point names only the client, leaving the choice of backup to the service,
        // and no destination namespace is sent.
        restores("namespace", "{\"recoveryPoint\":{\"client\":\"" + client + "\"},\"recoveryObject\":"
                + "{\"destinationCluster\":\"localhost\"}}");
    }

    @Test
    public void theRecoveryPointNamesItsClusterBackupAndNamespace() throws Exception {
        // The include parameter adds the Kubernetes info as the first included resource, which is
        // read at /included/0/attributes.
        Answer point = call("GET", "/recovery-point-service/workloads/kubernetes/recovery-points/" + backupId
                + "?include=optionalKubernetesRecoveryPointInfo", null);
        assertEquals(point.toString(), 200, point.status);
        JsonNode info = new ObjectMapper().readTree(point.body).at("/included/0/attributes");
        assertEquals(point.body, "localhost", info.path("clusterName").asText());
        // backupName is expected to equal the backup id itself.
        assertEquals(point.body, backupId, info.path("backupName").asText());
        assertEquals(point.body, namespace, info.path("namespaceName").asText());
    }

    @Test
    public void aRestoreWithoutDestinationClusterIsRefused() throws Exception {
        // The body is the namespace restore's without destinationCluster; it must be refused with
        // 400 and errorCode 9926.
        Answer recovered = call("POST", "/recovery/workloads/kubernetes/scenarios/namespace/recover",
                "{\"data\":{\"type\":\"recoveryRequest\",\"attributes\":{\"recoveryPoint\":{\"backupId\":\"" + backupId
                + "\"},\"recoveryObject\":{\"destinationNamespace\":\"" + namespace + "-restored\"}}}}");
        assertEquals(recovered.toString(), 400, recovered.status);
        assertTrue(recovered.body, recovered.body.contains("\"errorCode\":9926"));
    }
}
