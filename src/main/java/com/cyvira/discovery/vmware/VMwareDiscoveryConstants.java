/*
 * Holds shared string constants for VMware discovery resources, the mock vCenter names, and the
 * set of VmServerType values treated as supported. The class cannot be instantiated.
 */
package com.cyvira.discovery.vmware;

import com.cyvira.nbenums.domain.enums.VmServerType;
import com.cyvira.nbenums.domain.enums.WorkloadType;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class VMwareDiscoveryConstants {

    public static final String DISCOVERY_RESOURCE = "vmwareDiscovery";
    public static final String DISCOVERY_REQUEST_TYPE = "discoveryRequest";
    public static final String DISCOVERY = "/discovery";
    public static final String VMWARE = "vmware";
    public static final String VMWARE_RESOURCE = "/vmware";
    public static final String VMWARE_ASSET_RESOURCE_TYPE = "vmwareAsset";
    public static final String VMWARE_VM_ASSET_TYPE = "vm";
    public static final String MOCKVCENTERONE = "mockvcenterone";
    public static final String MOCKVCENTERTWO = "mockvcentertwo";
    /**
     * Suffix appended to the mock vCenter names, so MOCK_VCENTERONE_NAME is
     * "mockvcenterone/;componenttest".
     */
    public static final String MOCK_VCENTER_PARAMETER = "/;componenttest";
    public static final String MOCK_VCENTERONE_NAME = MOCKVCENTERONE + MOCK_VCENTER_PARAMETER;
    public static final String MOCK_VCENTERTWO_NAME = MOCKVCENTERTWO + MOCK_VCENTER_PARAMETER;
    /**
     * Read from the WorkloadType enum when the class initializes, so it matches that enum's
     * display name.
     */
    public static final String VMWARE_WORKLOAD_TYPE = WorkloadType.VMWARE.getDisplayName();
    /**
     * Holds three server types. The set is wrapped as unmodifiable, so any add or remove throws
     * UnsupportedOperationException.
     */
    public static final Set<VmServerType> VMWARE_SUPPORTED_VMSERVERTYPE_SET =
            Collections.unmodifiableSet(new HashSet<VmServerType>(
                    Arrays.asList(VmServerType.VMWARE_VIRTUAL_CENTER_SERVER,
                                  VmServerType.VMWARE_ESX_SERVER,
                                  VmServerType.VMWARE_RESTORE_ESX_SERVER)));

    /**
     * Throws so that even a reflective call cannot create an instance.
     */
    private VMwareDiscoveryConstants() {
        throw new IllegalStateException("Utility class");
    }
}
