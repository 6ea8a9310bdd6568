package com.cyvira.config.resourcelimit.controller;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.cyvira.config.exception.ResourceLimitValidationFailedException;
import com.cyvira.i18n.message.LocalizableMessage;

/**
 * Supported workload type Enum for resource limit management
 */
public enum ResourceLimitWorkloadType {
    /**
     * Enum names are lowercase because the URL path values and bean names are built from them;
     * display names are what JSON uses.
     */
    vmware ("VMware"),
    hyperv ("Hyper-V"),
    rhv ("RHV"),
    ahv ("AHV"),
    cloud ("Cloud"),
    kubernetes ("Kubernetes"),
    cdp ("Cdp");

    String displayName;
    /**
     * Bean names have the form enum name plus suffix, for example "vmwareResourceLimitService".
     */
    public static final String BEAN_NAME_SUFFIX = "ResourceLimitService";

    ResourceLimitWorkloadType(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Serializes as the display name, for example "Hyper-V", not "hyperv".
     */
    @JsonValue
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Utility method to convert the given workload type string to the corresponding enum value.
     * The given workload type is case-insensitive to the Enum name.
     * @param enumName of supported workload types. Does not depend on case; only Enum name
     * @return Enum corresponding to the supported workload type
     * @throws ResourceLimitValidationFailedException in case workload specified is not supported
     */
    public static ResourceLimitWorkloadType fromName(String enumName)
            throws ResourceLimitValidationFailedException {
        // Case-insensitive linear match on the enum name; a null argument throws
        // NullPointerException rather than the validation exception.
        for (ResourceLimitWorkloadType workloadType: ResourceLimitWorkloadType.values()) {
            if (enumName.equalsIgnoreCase(workloadType.name())) {
                return workloadType;
            }
        }
        throw new ResourceLimitValidationFailedException(
                new LocalizableMessage("config.error.resource-limits.workload.notSupported",
                        new String[]{enumName}));
    }

    /**
     * Utility method to convert the given workload type string to the corresponding enum value.
     * The given workload type is case-insensitive to the display Name.
     * @param displayName of supported workload types. Does not depend on case; only displayName
     * @return Enum corresponding to the supported workload type
     * @throws ResourceLimitValidationFailedException in case workload specified is not supported
     */
    @JsonCreator
    public static ResourceLimitWorkloadType valueFor(String displayName)
            throws ResourceLimitValidationFailedException {
        for (ResourceLimitWorkloadType workloadType: ResourceLimitWorkloadType.values()) {
            if (displayName.equalsIgnoreCase(workloadType.getDisplayName())) {
                return workloadType;
            }
        }
        throw new ResourceLimitValidationFailedException(
                new LocalizableMessage("config.error.resource-limits.workload.notSupported",
                        new String[]{displayName}));
    }

    /**
     * Utility method to reverse engineer the name of the bean registered in the Spring context
     * for resource limit service corresponding to the given workload type.
     * @param workloadType ==  enumName of supported workload types. Case ignored here.
     * @return bean name in Spring context
     * @throws ResourceLimitValidationFailedException in case workload specified is not supported
     */
    public static String getResourceLimitWorkloadBeanName(String workloadType)
            throws ResourceLimitValidationFailedException {
        // Uses the canonical lowercase name, so "VMWARE" maps to "vmwareResourceLimitService".
        return fromName(workloadType).name() + BEAN_NAME_SUFFIX;
    }
}
