package com.cyvira.recovery.domain;

/**
 *
 * <b>InstantRecoveryResourceType</b> - Resource type of instant recovery request object
 * 
 */
public class InstantRecoveryResourceType {
    /**
     * Type string for instant recovery request objects.
     */
    public static final String INSTANT_RECOVERY_RESOURCE_TYPE = "instantRecoveryInfo";
}
