package com.cyvira.nbenums.domain.enums;

import com.fasterxml.jackson.annotation.JsonValue;

public enum VirtualMachineWorkloadType {
    NONE(0,"None"),
    VMWARE(1,"VMware"),
    HYPERV(2,"Hyper-V"),
    VXVI(3,"VxVI"),
    HYPERSCALE(4,"HyperScale"),
    RHV(5,"RHV"),
    AHV(6,"AHV");

    private final int typeId;
    private final String displayName;

    VirtualMachineWorkloadType(int workloadType, String workloadTypeString) {

        this.typeId = workloadType;
        this.displayName = workloadTypeString;
    }

    public int getId() {
        return typeId;
    }

    /**
     * Jackson serializes each constant as its display name, so HYPERV is written as "Hyper-V".
     */
    @JsonValue
    public String getDisplayName() {
        return displayName;
    }
}
