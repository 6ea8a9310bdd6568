/*
 * Central string constants for the JSON:API type names used in @Type annotations, such as the two
 * policy DTOs, so serializer and resources agree on each name.
 */
package com.cyvira.configclient.policies.dto;

public class PolicyResourceType {
    public static final String POLICY_TYPE = "policy";
    public static final String PATCH_POLICY_TYPE = "patchPolicyRequest";
    public static final String COPY_POLICY_TYPE = "copyPolicyRequest";
    public static final String SCHEDULE_TYPE = "schedule";
    public static final String CLIENTS_TYPE = "client";
    public static final String BACKUP_SELECTIONS_TYPE = "backupSelection";
    public static final String UNIQUE_CLIENTS_TYPE = "uniqueClient";
    public static final String POLICY_SNAPSHOT_VALIDATION_REQUEST_TYPE = "policySnapshotValidationRequest";
    public static final String POLICY_SNAPSHOT_VALIDATION_RESPONSE_TYPE = "policySnapshotValidationResponse";

    /**
     * Private so the class serves only as a constant holder and cannot be instantiated.
     */
    private PolicyResourceType() {
    }
}
