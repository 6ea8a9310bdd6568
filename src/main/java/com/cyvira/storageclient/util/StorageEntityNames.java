/*
 * Maps storage resource type keys to readable names, falling back to the key itself when no name
 * is registered. ENTITY_NAMES is one shared static HashMap seeded by an instance initializer, and
 * put adds to it or overwrites it at run time, so a name registered by any caller is seen by every
 * later get.
 */
package com.cyvira.storageclient.util;

import java.util.HashMap;

/***
 * Class to represent entity. Default values for resourceTypes are provided.
 * However resourceTypes can be populated and queried by Storage entities.
 */
public class StorageEntityNames {
    public static final HashMap<String, String> ENTITY_NAMES = new HashMap<String, String>() {
        {
            put("storageServer", "Storage server");
            put("storageUnit", "Storage unit");
            // The camel-case and hyphenated keys map to the same name, so either spelling
            // resolves.
            put("storage-unit", "Storage unit");
            put("diskPool", "Disk pool");
            put("diskVolume", "Disk volume");
            put("replication-target", "Replication target");
            put("cloudProvider", "Cloud provider");
            put("cloudBucket", "Cloud bucket");
            put("keyManagementService", "Key management service");
            put("volumeReplicationTarget", "Volume replication target");
            put("importSlp", "Import slp");
            put("replication-relationships", "Replication relationships");
            put("replicationTargetRequest", "Replication target request");
            put("candidateReplicationTargetResponse", "Candidate replication target response");
            put("swiftRegionResponse", "Swift region response");
            put("swiftRegionRequest", "Swift region request");
        }
    };

    public static void put(String resourceType, String friendlyName) {
        ENTITY_NAMES.put(resourceType, friendlyName);
    }

    public static String get(String resourceName) {
        // An absent key is returned unchanged, so get("foo") gives foo.
        if (ENTITY_NAMES.containsKey(resourceName)) return ENTITY_NAMES.get(resourceName);
        else return resourceName;
    }
}
