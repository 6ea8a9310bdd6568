package com.cyvira.storage.kms.utils;

/**
 * This file consists of constants related to kms module
 *
 */
public class KmsConstants {
    public static final String NBU_KMS = "CyviRa Key Management Service";
    public static final String NBU_KMS_ID = "nbkms";
    /**
     * Names must start with a letter or digit; after that word characters, space, colon, dot and
     * hyphen are allowed, e.g. "grp-1:a.b" matches.
     */
    public static final String KEYNAMEGROUP_SUPPORTED_REGEX = "^[A-Za-z0-9][\\w :\\.-]*";

}
