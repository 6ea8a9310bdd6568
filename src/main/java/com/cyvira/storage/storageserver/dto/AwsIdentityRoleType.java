package com.cyvira.storage.storageserver.dto;

/**
 * Single-value enum whose toString gives EC2_ROLE, the same text as its constant name.
 */
public enum AwsIdentityRoleType {
    EC2_ROLE("EC2_ROLE");

    private final String value;

    AwsIdentityRoleType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
