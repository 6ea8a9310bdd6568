/*
 * Binds a service objective from JSON: a name, a monitored flag, recovery targets and rpoInMin
 * entries. Unknown keys are ignored on reading, and null fields are omitted on writing.
 */
package com.cyvira.resiliencyservice.discovery.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class VrpServiceObjective {

    @JsonProperty("name")
    private String name;

    /**
     * Boxed Boolean, so a missing monitored key stays null rather than false and is then left out
     * on writing. The getMonitored/setMonitored pair uses the same property name.
     */
    @JsonProperty("monitored")
    private Boolean isMonitored;

    /**
     * The JSON key recoveryTargets binds to this list field, which has a different name.
     */
    @JsonProperty("recoveryTargets")
    private List<VrpRecoveryTargets> recoveryTargetsList;

    @JsonProperty("rpoInMin")
    private List<VrpRpoInMin> rpoInMin;

    public String getName() {
        return name;

    }

    public List<VrpRecoveryTargets> getRecoveryTargetsList() {
        return recoveryTargetsList;
    }

    public void setRecoveryTargetsList(
            List<VrpRecoveryTargets> recoveryTargetsList) {
        this.recoveryTargetsList = recoveryTargetsList;
    }

    public List<VrpRpoInMin> getRpoInMin() {
        return rpoInMin;
    }

    public void setRpoInMin(List<VrpRpoInMin> rpoInMin) {
        this.rpoInMin = rpoInMin;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getMonitored() {
        return isMonitored;
    }

    public void setMonitored(Boolean monitored) {
        isMonitored = monitored;
    }
}
