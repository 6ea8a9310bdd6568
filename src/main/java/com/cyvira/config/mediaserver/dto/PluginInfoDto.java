/*
 * Holds seven descriptive strings about a plugin, with plain getters and setters and no logic
 * beyond toString. Every accessor carries @JsonIgnore and the private fields have no Jackson
 * annotation, so under Jackson's default visibility none of these values is read from or written
 * to JSON.
 */
package com.cyvira.config.mediaserver.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class PluginInfoDto {

    /**
     * The fields are independent of each other; nothing here checks them for null or empty values.
     */
    private String pluginName;

    private String prefix;

    private String label;

    private String buildVersion;

    private String buildVersionMinor;

    private String operatingVersion;

    private String vendorVersion;

    @JsonIgnore
    public String getPluginName() {
        return pluginName;
    }

    @JsonIgnore
    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    @JsonIgnore
    public String getPrefix() {
        return prefix;
    }

    @JsonIgnore
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    @JsonIgnore
    public String getLabel() {
        return label;
    }

    @JsonIgnore
    public void setLabel(String label) {
        this.label = label;
    }

    @JsonIgnore
    public String getBuildVersion() {
        return buildVersion;
    }

    @JsonIgnore
    public void setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
    }

    @JsonIgnore
    public String getBuildVersionMinor() {
        return buildVersionMinor;
    }

    @JsonIgnore
    public void setBuildVersionMinor(String buildVersionMinor) {
        this.buildVersionMinor = buildVersionMinor;
    }

    @JsonIgnore
    public String getOperatingVersion() {
        return operatingVersion;
    }

    @JsonIgnore
    public void setOperatingVersion(String operatingVersion) {
        this.operatingVersion = operatingVersion;
    }

    @JsonIgnore
    public String getVendorVersion() {
        return vendorVersion;
    }

    @JsonIgnore
    public void setVendorVersion(String vendorVersion) {
        this.vendorVersion = vendorVersion;
    }

    /**
     * Concatenation prints unset fields as null, e.g. with only pluginName set to p the result
     * starts "PluginInfoDto [pluginName=p, prefix=null, label=null" and goes on the same way for
     * the remaining four fields.
     */
    @Override
    public String toString() {
        return "PluginInfoDto [pluginName=" + pluginName + ", prefix=" + prefix + ", label=" + label
                + ", buildVersion=" + buildVersion + ", buildVersionMinor=" + buildVersionMinor
                + ", operatingVersion=" + operatingVersion + ", vendorVersion=" + vendorVersion
                + "]";
    }
}
