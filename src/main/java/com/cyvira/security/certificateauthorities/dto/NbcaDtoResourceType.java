/*
 * String constants serving as JSON:API resource type names, as in the @Type annotations of the
 * response DTOs. Each value is the "type" member a serialized resource carries, so changing one
 * changes the payloads clients see.
 */
package com.cyvira.security.certificateauthorities.dto;

public class NbcaDtoResourceType {

    public static final String NBCA_INITIATE_CA_MIGRATION_REQUEST_TYPE = "initiateCAMigrationRequest";
    public static final String NBCA_CERT_DETAILS = "nbcaCertDetails";
    public static final String NBCA_INITIATE_CA_MIGRATION_RESPONSE_TYPE = "initiateCAMigrationResponse";
    public static final String NBCA_GET_CA_RESPONSE_TYPE = "cyviraCADetails";
    public static final String NBCA_GET_CA_TRUST_VERSION_RESPONSE_TYPE = "trustVersion";
    public static final String NBCA_GET_HOST_PENDING_TRUST_PROPAGATION_RESPONSE_TYPE = "hostPendingTrustPropagation";
    public static final String NBCA_GET_NBCA_MIGRATION_SUMMARY_RESPONSE_TYPE = "nbcaMigrationSummary";
    public static final String NBCA_MIGRATION_ACTIVATE_REQUEST_TYPE = "nbcaMigrationActivateRequest";
    public static final String NBCA_MIGRATION_COMPLETE_REQUEST_TYPE = "nbcaMigrationCompleteRequest";

}
