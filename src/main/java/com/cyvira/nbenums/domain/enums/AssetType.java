/*
 * Gives each asset type two strings: one is the JSON form, and the other serves as the filter
 * value and toString. Either string can be resolved back to a constant without regard to case, and
 * a miss throws IllegalArgumentException.
 */
package com.cyvira.nbenums.domain.enums;

import com.fasterxml.jackson.annotation.JsonValue;

public enum AssetType implements NBFilterEnum {
    VIRTUAL_MACHINE("Virtual Machine", "VIRTUAL_MACHINE"),
    REDHAT_VIRTUAL_MACHINE("RedHat Virtual Machine", "REDHAT_VIRTUAL_MACHINE"),
    HOST("host", "HOST"),
    DISK("disk", "DISK"),
    APPLICATION("application", "APPLICATION"),
    REGION("region", "REGION"),
    LOCATION("location", "LOCATION");

    private final String displayName;
    private final String assetTypeName;

    /**
     * The first argument is the assetTypeName, so VIRTUAL_MACHINE has assetTypeName "Virtual
     * Machine" and displayName "VIRTUAL_MACHINE".
     */
    AssetType(String assetTypeName, String displayName) {
        this.assetTypeName = assetTypeName;
        this.displayName = displayName;
    }

    /**
     * equalsIgnoreCase is called on the argument, so it must be non-null. For example,
     * "virtual_machine" resolves to VIRTUAL_MACHINE.
     */
    public static AssetType fromDisplayName(String displayName) {
        for (AssetType type : AssetType.values()) {
            if (displayName.equalsIgnoreCase(type.getDisplayName())) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unsupported asset type: " + displayName);
    }

    /**
     * Same scan against assetTypeName; "HOST" matches HOST because case is ignored.
     */
    public static AssetType fromAssetTypeName(String assetTypeName) {
        for (AssetType type : AssetType.values()) {
            if (assetTypeName.equalsIgnoreCase(type.assetTypeName)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unsupported asset type: " + assetTypeName);
    }

    public String getAssetTypeName() {
        return assetTypeName;
    }

    @JsonValue
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getFilterValue() {
        return assetTypeName;
    }

    /**
     * Returns assetTypeName, so string concatenation shows "Virtual Machine" rather than the JSON
     * form "VIRTUAL_MACHINE".
     */
    @Override
    public String toString() {
        return assetTypeName;
    }
}
