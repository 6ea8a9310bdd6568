/*
 * Names one cloud resource group by four strings: its name, configuration name, region and
 * subscription id. ALWAYS writes all four with null included, so a partly filled group shows its
 * gaps as null members.
 */
package com.cyvira.config.policies.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The cloud resource group snapshots are placed in, with the configuration, region and subscription it belongs to.
 */
@JsonInclude(JsonInclude.Include.ALWAYS)
public class ResourceGroup {

    @JsonProperty("name")
    private String name;
    @JsonProperty("configurationName")
    private String configurationName;
    @JsonProperty("region")
    private String region;
    @JsonProperty("subscriptionId")
    private String subscriptionId;

    /**
     * The accessors copy the field unchecked; no member is required here, so a group with only a
     * name is still written with three null members.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getConfigurationName() {
        return configurationName;
    }

    public void setConfigurationName(String configurationName) {
        this.configurationName = configurationName;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }
}
