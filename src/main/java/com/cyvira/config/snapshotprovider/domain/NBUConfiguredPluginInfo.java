/*
 * JSON bean for one configured plugin entry. It maps the keys Plugin_ID, Plugin_Type, Config_ID,
 * Disabled and Plugin_Category onto camel-case fields, and each string stays null when its key is
 * missing.
 */
package com.cyvira.config.snapshotprovider.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

public class NBUConfiguredPluginInfo{
    @JsonProperty("Plugin_ID")
    private String pluginId;
    @JsonProperty("Plugin_Type")
    private String pluginType;
    @JsonProperty("Config_ID")
    private String configId;
    /**
     * A missing "Disabled" key leaves this false, since the field is a primitive boolean.
     */
    @JsonProperty("Disabled")
    private boolean disabled;
    @JsonProperty("Plugin_Category")
    private String pluginCategory;

    public String getPluginCategory() {
        return pluginCategory;
    }

    public void setPluginCategory(String pluginCategory) {
        this.pluginCategory = pluginCategory;
    }

    public String getPluginId() {
        return pluginId;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public String getPluginType() {
        return pluginType;
    }

    public void setPluginType(String pluginType) {
        this.pluginType = pluginType;
    }

    public String getConfigId() {
        return configId;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    /**
     * Named getDisabled rather than isDisabled. Jackson accepts both forms, and the annotation on
     * the field fixes the JSON name as "Disabled".
     */
    public boolean getDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

}
