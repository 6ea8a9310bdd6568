/*
 * Holds the resource type name string for key management services.
 */
package com.cyvira.storage.kms.dto;

/**
 * Constants for KmsResourceType.
 *
 */
public class KmsResourceType {
    public static final String KMS_TYPE = "keyManagementService";

    private KmsResourceType() {

    }
}
