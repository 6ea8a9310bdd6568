package com.cyvira.config.snapshotprovider.domain;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

/**
 * Describes one plugin: its name and display name, version, categories, configuration templates,
 * flags for multiple configs and on-host use, and an optional count. Every field is an object
 * type, so each can be null and, under NON_NULL, left out of the JSON.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PluginInfo {

    /**
     * Elements may be ConfigTemplateV3 instances, since that class extends ConfigTemplate.
     */
    private List<ConfigTemplate> configTemplate;
    private String displayName;
    private Boolean multipleConfigs;
    private String name;
    private Boolean onHost;
    private String version;
    /**
     * A boxed Integer, so an unknown count stays null and is dropped from the output, unlike the
     * int counts in AssetSpecificConfResponse, which are always written.
     */
    private Integer count;
    private List<String> category;


    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public List<ConfigTemplate> getConfigTemplate() {

        return configTemplate;
    }

    /**
     * The parameter name is plural, but the bean property is still "configTemplate", matching the
     * getter.
     */
    public void setConfigTemplate(List<ConfigTemplate> configTemplates) {
        this.configTemplate = configTemplates;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Boolean getMultipleConfigs() {
        return multipleConfigs;
    }

    public void setMultipleConfigs(Boolean multipleConfigs) {
        this.multipleConfigs = multipleConfigs;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getOnHost() {
        return onHost;
    }

    public void setOnHost(Boolean onHost) {
        this.onHost = onHost;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<String> getCategory() {
        return category;
    }

    public void setCategory(List<String> category) {
        this.category = category;
    }

}
