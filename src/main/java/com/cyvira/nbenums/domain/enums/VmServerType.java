package com.cyvira.nbenums.domain.enums;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum VmServerType {


    VMWARE_VIRTUAL_CENTER_SERVER(1,"VMWARE_VIRTUAL_CENTER_SERVER"),

    VMWARE_ESX_SERVER(2,"VMWARE_ESX_SERVER"),

    VMWARE_RESTORE_ESX_SERVER(3,"VMWARE_RESTORE_ESX_SERVER"),

    VMWARE_VCLOUD_DIRECTOR(4,"VMWARE_VCLOUD_DIRECTOR"),

    HYPERV_SERVER(5,"HYPERV_SERVER"),

    SYSTEM_CENTER_VMM_SERVER(6,"SYSTEM_CENTER_VMM_SERVER"),

    HYPERV_CLUSTER_SERVER(7,"HYPERV_CLUSTER_SERVER"),

    HYPERSCALE_SERVER(8,"HYPERSCALE_SERVER"),

    NUTANIX_ACROPOLIS_CLUSTER(9,"NUTANIX_ACROPOLIS_CLUSTER"),

    RED_HAT_VIRTUALIZATION_MANAGER(10,"RED_HAT_VIRTUALIZATION_MANAGER"),

    VMWARE_GUEST_VIRTUAL_MACHINE(11,"VMWARE_GUEST_VIRTUAL_MACHINE"),

    OPENSTACK_HORIZON_SERVER(12,"OPENSTACK_HORIZON_SERVER"),

    SNAPSHOT_MANAGEMENT_SERVER(13,"SNAPSHOT_MANAGEMENT_SERVER"),

    SNAPSHOT_MANAGEMENT_SERVER_CONFIG(14,"SNAPSHOT_MANAGEMENT_SERVER_CONFIG"),

    KUBERNETES_CLUSTER(15,"KUBERNETES_CLUSTER"),
    /**
     * The trailing comma before the semicolon is legal Java and lets constants be appended without
     * editing the last entry.
     */
    ;

    private final int vmType;
    private final String vmTypeString;

    /**
     * The serialized form is the stored string, e.g. "HYPERV_SERVER" for HYPERV_SERVER.
     */
    @JsonValue
    public String getVmTypeString() {
        return vmTypeString;
    }

    VmServerType(int vmType, String vmTypeString) {

        this.vmType = vmType;
        this.vmTypeString = vmTypeString;
    }

    public int getVmType() {return vmType;}

    /**
     * Codes 1 to 15 each map to one constant; any other code, including 0, throws a plain
     * RuntimeException.
     */
    public static VmServerType valueFor(int vmType) {
        for (VmServerType type: values()) {
            if (vmType == type.getVmType()) {
                return type;
            }
        }
        throw new RuntimeException("Unsupported VM Server type");
    }

    /**
     * Accepts any case, so "kubernetes_cluster" gives KUBERNETES_CLUSTER; an unknown string throws
     * RuntimeException and a null string throws NullPointerException.
     */
    @JsonCreator
    public static VmServerType valueFor(String vmTypeString) {
        for (VmServerType type: values()) {
            if (vmTypeString.equalsIgnoreCase(type.getVmTypeString())) {
                return type;
            }
        }
        throw new RuntimeException("Unsupported VM Server type");
    }

}
