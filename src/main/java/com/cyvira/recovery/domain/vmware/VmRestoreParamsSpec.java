/*
 * Models the VMware-specific block of a restore request as JSON through Jackson. The field
 * annotations fix each output key, the class-level order emits the keys in the listed sequence,
 * and any null property is left out. The single constructor takes all five values at once, and the
 * setters let callers replace single values afterwards.
 */
package com.cyvira.recovery.domain.vmware;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

/**
 * DTO used to hold the VMware restore parameters for a recovery request.
 */
@JsonPropertyOrder({"VMwareThinClientStagingLocation","VMwareRestoreInstanceGuid", "VMInstanceUuid", "VMName", "VMwareVirtualDiskDestination"})
@JsonInclude(JsonInclude.Include.NON_NULL)
public class VmRestoreParamsSpec {
    @JsonProperty("VMwareThinClientStagingLocation")
    private String stagingLocation;
    @JsonProperty("VMwareRestoreInstanceGuid")
    private String restoreGuid;
    @JsonProperty("VMInstanceUuid")
    private String instanceUuid;
    @JsonProperty("VMName")
    private String vmName;
    @JsonProperty("VMwareVirtualDiskDestination")
    private List<VmDiskDestinationSpec> diskDestination;

    // Arguments follow the output order: staging location, restore GUID, instance UUID, VM name,
    // then disk destinations. The list is kept as the same object, so later changes to the
    // caller's list show up when this is serialized.
    public VmRestoreParamsSpec(String stagingLocation, String guid, String uuid, String displayname, List<VmDiskDestinationSpec> destination) {
        this.stagingLocation = stagingLocation;
        this.restoreGuid = guid;
        this.instanceUuid = uuid;
        this.vmName = displayname;
        this.diskDestination = destination;
    }

    public String getStagingLocation() {
        return stagingLocation;
    }

    public void setStagingLocation(String stagingLocation) {
        this.stagingLocation = stagingLocation;
    }

    public String getRestoreGuid() {
        return restoreGuid;
    }

    public void setRestoreGuid(String guid) {
        this.restoreGuid = guid;
    }

    public String getInstanceUuid() {
        return instanceUuid;
    }

    public void setInstanceUuid(String uuid) {
        this.instanceUuid = uuid;
    }

    // Repeating the key on this getter keeps the output at VMName, since the accessor name alone
    // would not line up with the field vmName.
    @JsonProperty("VMName")
    public String getVMName() {
        return vmName;
    }

    public void setVMName(String displayname) {
        this.vmName = displayname;
    }

    public List<VmDiskDestinationSpec> getDiskDestination () {
        return diskDestination;
    }

    public void setDiskDestination(List<VmDiskDestinationSpec> destination) {
        this.diskDestination = destination;
    }
}
