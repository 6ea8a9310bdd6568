/*
 * Names each discovery workload by a lowercase display name, links it to a WorkloadType and
 * derives a bean name from that display name. Jackson writes the display name, and getWorkloadType
 * reads a name back without regard to case.
 */
package com.cyvira.nbenums.domain.enums;

import com.fasterxml.jackson.annotation.JsonValue;

public enum DiscoveryWorkload {

    vmware("vmware", WorkloadType.VMWARE),
    rhv("rhv", WorkloadType.RHV),
    ahv("ahv", WorkloadType.AHV),
    cloud("cloud", WorkloadType.CLOUD),
    kubernetes("kubernetes", WorkloadType.KUBERNETES);

    private final String displayName;
    private final WorkloadType realWorkloadType;
    public static final String BEAN_NAME_SUFFIX = "DiscoveryService";

    DiscoveryWorkload(String displayName, WorkloadType realWorkloadType) {
        this.displayName = displayName;
        this.realWorkloadType = realWorkloadType;
    }

    @JsonValue
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Appends the suffix to the display name, so kubernetes gives "kubernetesDiscoveryService".
     */
    public String getDefaultBeanName() {
        return displayName + BEAN_NAME_SUFFIX;
    }

    public WorkloadType getRealWorkloadType() {
        return realWorkloadType;
    }

    /**
     * Returns null when no display name matches, including for a null argument, since
     * equalsIgnoreCase(null) is false; "VMware" resolves to vmware.
     */
    public static DiscoveryWorkload getWorkloadType(String workloadName) {
        DiscoveryWorkload discoveryWorkload = null;
        for (DiscoveryWorkload workload : DiscoveryWorkload.values()) {
            if (workload.displayName.equalsIgnoreCase(workloadName)) {
                discoveryWorkload = workload;
                break;
            }
        }
        return discoveryWorkload;
    }
}
