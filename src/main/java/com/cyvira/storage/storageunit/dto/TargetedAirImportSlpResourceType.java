/*
 * Holds the JSON:API type strings for the two DTO versions; the private constructor blocks
 * instantiation.
 */
package com.cyvira.storage.storageunit.dto;

public class TargetedAirImportSlpResourceType {
    public static final String TARGETED_AIR_REPLICATION_RELATIONSHIP_TYPE = "replication-relationships";
    public static final String TARGETED_AIR_IMPORT_SLP_TYPE = "importSlp";
    private TargetedAirImportSlpResourceType(){
    }
}
