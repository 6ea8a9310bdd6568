package com.cyvira.recovery.domain;

/**
 *
 * <b>PreRecoveryCheckResourceType</b> - Resource type of prerecovery check response object
 *
 */
public class PreRecoveryCheckResourceType {
    /**
     * Type string set on every pre-recovery check response.
     */
    public static final String PRE_RECOVERY_CHECK_RESOURCE_TYPE = "recoveryValidationItem";
}
