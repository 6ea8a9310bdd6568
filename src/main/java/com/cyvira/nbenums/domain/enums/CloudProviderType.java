package com.cyvira.nbenums.domain.enums;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * The enum of cloud provider vendors.
 */
public enum CloudProviderType {

    /**
     * Azure and AzureStack use mixed-case constant names, so Enum.valueOf needs "Azure", while
     * fromName and valueFor match the lower-case value.
     */
    AWS("aws"),
    GCP("gcp"),
    Azure("azure"),
    AzureStack("azurestack");

    /**
     * The Cloud type.
     */
    private final String cloudType;

    /**
     * Cloud provider Vendor type.
     *
     * @param cloudType the cloud type
     */
    CloudProviderType(String cloudType) {
        this.cloudType = cloudType;
    }

    /**
     * Returns the value of the cloud type.
     *
     * @return the cloud type
     */
    @JsonValue
    public String getValue() {
        return cloudType;
    }
    /**
     * Returns the value of the cloud type enum  from the name.
     *
     * @param cloudType the cloudType
     * @return the cloudType
     */
    public static CloudProviderType fromName(String cloudType) {
        for (CloudProviderType s : CloudProviderType.values()) {
            if (cloudType.equalsIgnoreCase(s.getValue())) {
                return s;
            }
        }
        return null;
    }
    /**
     * Returns the enum of enum Cloud Vendor Type.
     * @param cloudType the cloud type value
     * @return the enum of associated Cloud Vendor Type
     */
    @JsonCreator
    public static CloudProviderType valueFor(String cloudType) {
        for (CloudProviderType s : CloudProviderType.values()) {
            if (cloudType.equalsIgnoreCase(s.getValue())) {
                return s;
            }
        }
        return null;
    }
}
