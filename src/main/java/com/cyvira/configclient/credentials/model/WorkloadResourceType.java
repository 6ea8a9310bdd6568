/*
 * JSON:API type names for credential resources and the meta key for an access control id, in a
 * class that cannot be instantiated.
 */
package com.cyvira.configclient.credentials.model;

public final class WorkloadResourceType {
    public static final String CRED_TYPE = "credential";
    public static final String CRED_ACCESS_KEY = "accessCredentialRequest";
    public static final String CRED_CONTENT_TYPE = "credentialContents";
    public static final String CRED_REQUEST = "credentialRequest";
    public static final String CRED_SCHEMA_REQUEST = "credentialSchemaRequest";
    public static final String CRED_SCHEMA_TYPE = "credentialSchema";
    public static final String ACCESS_CONTROL_META_ID = "accessControlId";

    /**
     * Throwing here blocks instantiation even through reflection.
     */
    private WorkloadResourceType() {
        throw new IllegalStateException("Utility class");
    }
}
