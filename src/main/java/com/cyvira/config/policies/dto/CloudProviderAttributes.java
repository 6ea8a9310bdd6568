/*
 * Holds a policy's cloud snapshot options; ALWAYS writes both members even when null, as in
 * {"createRegionalSnap":null,"resourceGroup":null}, and ResourceGroup writes its own four members
 * the same way.
 */
package com.cyvira.config.policies.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Cloud provider options of a policy: regional snapshots and the resource group to use.
 */
@JsonInclude(JsonInclude.Include.ALWAYS)
public class CloudProviderAttributes {

    /**
     * A Boolean rather than a boolean, so an unset flag stays null instead of becoming false.
     */
    @JsonProperty("createRegionalSnap")
    private Boolean createRegionalSnap;
    @JsonProperty("resourceGroup")
    private ResourceGroup resourceGroup;

    public Boolean getCreateRegionalSnap() {
        return createRegionalSnap;
    }

    public void setCreateRegionalSnap(Boolean createRegionalSnap) {
        this.createRegionalSnap = createRegionalSnap;
    }

    public ResourceGroup getResourceGroup() {
        return resourceGroup;
    }

    public void setResourceGroup(ResourceGroup resourceGroup) {
        this.resourceGroup = resourceGroup;
    }
}
