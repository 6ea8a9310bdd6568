/*
 * Forms the top-level VMware restore request body for Jackson. Keys are fixed by the annotations,
 * emitted in the listed order, and null properties are dropped. The constructor presets the
 * agentless settings, and the nested VMware parameters come only through setRestoreParams.
 */
package com.cyvira.recovery.domain.vmware;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * DTO used to hold the restore parameters for a recovery request.
 */
@JsonPropertyOrder({"RestoreType", "AgentlessCommunicationMode",  "AgentlessOption", "VMwareRestoreParameters"})
@JsonInclude(JsonInclude.Include.NON_NULL)
public class VmRestoreSpec {
    @JsonProperty("RestoreType")
    private String restoreType;

    @JsonProperty("AgentlessCommunicationMode")
    private String agentlessCommunicationMode;

    @JsonProperty("AgentlessOption")
    private String agentlessOption;

    // Left null by the constructor, so the VMwareRestoreParameters key is absent from the output
    // until this is set.
    @JsonProperty("VMwareRestoreParameters")
    private VmRestoreParamsSpec restoreParams;

    // The mode is always preset to Hypervisor. The option becomes RestrictedRestoreMode for true
    // and JIT for false, and a null Boolean throws NullPointerException on unboxing. Both values
    // can be overwritten later through their setters.
    public VmRestoreSpec(String type, Boolean restrictedRestoreMode) {
        this.restoreType = type;
        this.agentlessCommunicationMode = "Hypervisor";
        this.agentlessOption = restrictedRestoreMode ? "RestrictedRestoreMode" : "JIT";
    }

    public String getRestoreType() {
        return restoreType;
    }

    public void setAgentlessCommunicationMode(String agentlessCommunicationMode) {
        this.agentlessCommunicationMode = agentlessCommunicationMode;
    }

    public String getAgentlessCommunicationMode() {
        return agentlessCommunicationMode;
    }

    public void setAgentlessOption(String agentlessOption) {
        this.agentlessOption = agentlessOption;
    }

    public String getAgentlessOption() {
        return agentlessOption;
    }

    public void setRestoreType(String type) {
        this.restoreType = type;
    }

    public VmRestoreParamsSpec getRestoreParams() {
        return restoreParams;
    }

    public void setRestoreParams(VmRestoreParamsSpec params) {
        this.restoreParams = params;
    }


}
