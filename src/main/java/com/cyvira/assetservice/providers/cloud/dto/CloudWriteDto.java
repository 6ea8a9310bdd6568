/*
 * Receives a cloud asset from JSON for writing and exposes it through the Asset interface. Jackson
 * skips fields it does not know, and validation requires and descends into commonAssetAttributes.
 * serializationSettings is held for the interface without ever passing through JSON. Unlike the
 * CloudDto resource, assetType is the AssetType enum rather than a String, there is an id and a
 * createdBy, and there are no provider display name or asset group fields, so such values sent by
 * a client are dropped.
 */
package com.cyvira.assetservice.providers.cloud.dto;

import com.cyvira.assetservice.api.dto.asset.Asset;
import com.cyvira.assetservice.api.dto.asset.enums.DetectionMethod;
import com.cyvira.assetservice.providers.cloud.enums.AssetType;
import com.cyvira.assetservicecommon.dto.CommonAssetAttributesWriteDto;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.SerializationSettings;
import java.util.List;
import java.util.Map;
import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * Create and update payload for one cloud asset: the plugin attributes, tags and extended
 * attributes it is written with, and its common attributes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CloudWriteDto implements Asset {

    /**
     * A plain field with no JSON:API id annotation; Jackson reads it as an ordinary id property.
     */
    private String id;
    /**
     * Valid makes a validator also check the constraints inside CommonAssetAttributesWriteDto, and
     * NotNull fails the object when the property is missing; neither runs unless the caller
     * validates.
     */
    @Valid
    @NotNull
    @JsonProperty("commonAssetAttributes")
    private CommonAssetAttributesWriteDto commonAssetAttributes;
    /**
     * Read into the AssetType enum, so the JSON value must match one of its constants as Jackson
     * maps them.
     */
    private AssetType assetType;
    private String description;
    private String version;
    private String pluginId;
    private String cpHost;
    private String vendor;
    private String location;
    private String displayNameLong;
    private String hostId;
    private String credentialName;
    private String serviceDomain;
    private String region;
    private String plugin;
    private String protectionLevels;
    private List<String> configId;
    private List<String> actions;
    private Map<String, String> tags;
    private Map<String, Object> extendedAttributes;
    /**
     * Typed DetectionMethod, a different enum from the CreatedBy that the Host entity stores.
     */
    private DetectionMethod createdBy;
    /**
     * Marked JsonIgnore here and on its getter, so it is neither read from nor written to JSON;
     * only setSerializationSettings fills it.
     */
    @JsonIgnore
    private SerializationSettings serializationSettings;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public CommonAssetAttributesWriteDto getCommonAssetAttributes() {
        return commonAssetAttributes;
    }

    public void setCommonAssetAttributes(CommonAssetAttributesWriteDto commonAssetAttributes) {
        this.commonAssetAttributes = commonAssetAttributes;
    }

    public AssetType getAssetType() {
        return assetType;
    }

    public void setAssetType(AssetType assetType) {
        this.assetType = assetType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPluginId() {
        return pluginId;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public String getCpHost() {
        return cpHost;
    }

    public void setCpHost(String cpHost) {
        this.cpHost = cpHost;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDisplayNameLong() {
        return displayNameLong;
    }

    public void setDisplayNameLong(String displayNameLong) {
        this.displayNameLong = displayNameLong;
    }

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public String getCredentialName() {
        return credentialName;
    }

    public void setCredentialName(String credentialName) {
        this.credentialName = credentialName;
    }

    public String getServiceDomain() {
        return serviceDomain;
    }

    public void setServiceDomain(String serviceDomain) {
        this.serviceDomain = serviceDomain;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getPlugin() {
        return plugin;
    }

    public void setPlugin(String plugin) {
        this.plugin = plugin;
    }

    public String getProtectionLevels() {
        return protectionLevels;
    }

    public void setProtectionLevels(String protectionLevels) {
        this.protectionLevels = protectionLevels;
    }

    public List<String> getConfigId() {
        return configId;
    }

    public void setConfigId(List<String> configId) {
        this.configId = configId;
    }

    public List<String> getActions() {
        return actions;
    }

    public void setActions(List<String> actions) {
        this.actions = actions;
    }

    public Map<String, String> getTags() {
        return tags;
    }

    public void setTags(Map<String, String> tags) {
        this.tags = tags;
    }

    public Map<String, Object> getExtendedAttributes() {
        return extendedAttributes;
    }

    public void setExtendedAttributes(Map<String, Object> extendedAttributes) {
        this.extendedAttributes = extendedAttributes;
    }

    public DetectionMethod getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(DetectionMethod createdBy) {
        this.createdBy = createdBy;
    }

    @Override
    @JsonIgnore
    public SerializationSettings getSerializationSettings() {
        return serializationSettings;
    }

    /**
     * Stores the settings as given; within this class, only the getter reads them.
     */
    @Override
    public void setSerializationSettings(SerializationSettings serializationSettings) {
        this.serializationSettings = serializationSettings;
    }

    @Override
    public String toString() {
        // Prints only the id, asset type and placement fields, leaving out common attributes, tags
        // and extended attributes.
        return "CloudWriteDto{id='" + id + "', assetType=" + assetType + ", location='" + location + "', vendor='" + vendor
                + "', hostId='" + hostId + "', region='" + region + "', serviceDomain='" + serviceDomain + "'}";
    }
}
