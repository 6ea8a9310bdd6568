package com.cyvira.catalog.images.controller;

import static org.junit.Assert.assertEquals;

import com.cyvira.assetdb.asset.controller.TestAssets;
import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.UUID;

/**
 * Backups of one client each, through /config/policies and /admin/manual-backup, for the tests of the image catalog's
 * jobs: names made per run (the catalog is the running program's, shared by the tests).
 */
public final class TestBackups {

    private TestBackups() {
    }

    /** A name of this run. */
    public static String name(String prefix) {
        // The prefix, a dash and the first 8 hex digits of a random UUID, e.g. "client-" plus 8
        // digits, so backups from other tests and runs in the shared catalog never share a policy
        // or client name.
        return prefix + "-" + UUID.randomUUID().toString().substring(0, 8);
    }

    /**
     * Creates a policy of TYPE (Standard or VMware, whose client is then a discovered VM and whose server list names a
     * vCenter, or Universal-Share) with a new client, a storage for a Standard policy (any available for the others), a
     * full schedule of two copies and the backup selections SELECTIONS (if any), backs the client up (one job) and
     * answers its image, the only one /catalog/images lists for the client.
     */
    public static JsonNode backUp(String type, String... selections) throws Exception {
        // E.g. "vmware-" plus 8 hex digits; the storage becomes "stu-" and the vCenter "vc-" in
        // front of this name.
        String policy = name(type.toLowerCase());
        String client = name("client");
        // frequencySeconds 604800 is 7 × 86400, one week. backupSelections is sent only when
        // selections are given, joined into ["/data","/etc/hosts"].
        Answer created = call("POST", "/config/policies", "{\"data\":{\"type\":\"policy\",\"id\":\"" + policy
                + "\",\"attributes\":{\"policy\":{\"policyName\":\"" + policy + "\",\"policyType\":\"" + type + "\","
                + "\"policyAttributes\":{\"active\":true"
                + ("Standard".equals(type) ? ",\"storage\":\"stu-" + policy + "\"" : "")
                + ("VMware".equals(type) ? ",\"snapshotMethodArgs\":\"serverlist=vc-" + policy + "\"" : "") + "},"
                + "\"clients\":[{\"hostName\":\"" + client + "\",\"hardware\":\"Linux\",\"OS\":\"RedHat\"}],"
                + "\"schedules\":[{\"scheduleName\":\"full\",\"backupType\":\"Full Backup\",\"frequencySeconds\":604800,"
                + "\"scheduleType\":\"Frequency\",\"backupCopies\":{\"copies\":[{\"retentionLevel\":1},{\"retentionLevel\":3}]},"
                + "\"startWindow\":[]}]" + (selections.length == 0 ? "" : ",\"backupSelections\":{\"selections\":[\""
                + String.join("\",\"", selections) + "\"]}") + "}}}}");
        assertEquals(created.toString(), 204, created.status);
        // The VM has to be in the asset tables before the manual backup names it as the client.
        if ("VMware".equals(type)) {
            discoverVm(client);
        }
        Answer backup = call("POST", "/admin/manual-backup", "{\"data\":{\"type\":\"backupRequest\",\"attributes\":"
                + "{\"policyName\":\"" + policy + "\",\"scheduleName\":\"full\",\"clientName\":\"" + client + "\"}}}");
        assertEquals(backup.toString(), 202, backup.status);
        Answer images = call("GET", "/catalog/images?filter=" + TestAssets.encode("clientName eq '" + client + "'"), null);
        JsonNode listed = new ObjectMapper().readTree(images.body);
        // Exactly one image, since the client name is new to this run and was backed up once.
        assertEquals(images.body, 1, listed.at("/meta/pagination/count").asInt());
        JsonNode image = listed.at("/data/0");
        // The image has to belong to the job the manual backup started: its jobId equals the first
        // job's id in that answer.
        assertEquals(images.body, new ObjectMapper().readTree(backup.body).at("/data/0/id").asInt(),
                image.at("/attributes/jobId").asInt());
        return image;
    }

    /** The VM NAME as a discovery leaves it in the asset service's tables (no vCenter here to discover it). */
    private static void discoverVm(String name) throws Exception {
        try (Connection db = DriverManager.getConnection("jdbc:sybase:Tds:localhost:13785?ServiceName=NBDB", "NBWEBSVC",
                "nbwebsvc");
                PreparedStatement asset = db.prepareStatement("INSERT INTO NBWEBSVC.AST_Asset (GUID, ProviderGeneratedId,"
                        + " DisplayName, WorkloadType, AccessControlId, IsDeleted, IsProtectable, IsRecoverable, CreatedBy)"
                        + " VALUES (?, ?, ?, 'VMware', '|ASSETS|VMWARE|', 0, 'Yes', 'Yes', 0)");
                PreparedStatement vm = db.prepareStatement("INSERT INTO NBWEBSVC.AST_VMware_Attributes (AssetId,"
                        + " InstanceUuid) SELECT AssetId, ProviderGeneratedId FROM NBWEBSVC.AST_Asset WHERE ProviderGeneratedId = ?")) {
            // ProviderGeneratedId and DisplayName both get the VM name; the GUID is random.
            asset.setString(1, UUID.randomUUID().toString());
            asset.setString(2, name);
            asset.setString(3, name);
            asset.executeUpdate();
            // The second insert copies ProviderGeneratedId into InstanceUuid, so it only finds the
            // row the first insert just made. The instance UUID then equals the name, and the
            // names are unique per run, so one row is copied.
            vm.setString(1, name);
            vm.executeUpdate();
        }
    }

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }
}
