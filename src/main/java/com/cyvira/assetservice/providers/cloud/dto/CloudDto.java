/*
 * Serves one cloud asset as a JSON:API resource of type cloud. Most string attributes are marked
 * EnableNBFilter, while plugin, protection levels, config ids, actions, tags and extended
 * attributes are not. Asset groups appear twice. assetGroupsInfo goes out as the assetGroups
 * relationship and is ignored on input, while assetGroups is accepted on input and never written
 * out. assetGroupMeta is attached as that relationship's meta, and setMetaFields copies the access
 * control id from the common attributes into the inherited meta when asked.
 */
package com.cyvira.assetservice.providers.cloud.dto;

import com.cyvira.assetservice.assetdbmodel.dto.AssetGroupInfoDto;
import com.cyvira.assetservicecommon.dto.CommonAssetAttributesDto;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.RelType;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.RelationshipMeta;
import com.github.jasminb.jsonapi.annotations.Type;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * JSON:API resource of one cloud asset: the plugin attributes it was discovered with, its tags,
 * its extended attributes and its common attributes, with its asset groups as an "assetGroups"
 * relationship.
 */
@Type(value = "cloud", path = "/asset-service/workloads/cloud/assets/{id}")
public class CloudDto extends CloudBaseAsset {

    /**
     * Carries an explicit filter type name, unlike the string fields below, which use the
     * annotation without arguments.
     */
    @EnableNBFilter(type = "CyviRa.CommonAssetAttributesDto")
    private CommonAssetAttributesDto commonAssetAttributes;
    @EnableNBFilter
    private String assetType;
    @EnableNBFilter
    private String description;
    @EnableNBFilter
    private String version;
    @EnableNBFilter
    private String pluginId;
    @EnableNBFilter
    private String cpHost;
    @EnableNBFilter
    private String vendor;
    @EnableNBFilter
    private String location;
    @EnableNBFilter
    private String providerDisplayName;
    @EnableNBFilter
    private String displayNameLong;
    @EnableNBFilter
    private String hostId;
    @EnableNBFilter
    private String credentialName;
    @EnableNBFilter
    private String serviceDomain;
    @EnableNBFilter
    private String region;
    /**
     * From here down, none of the fields carry EnableNBFilter.
     */
    private String plugin;
    private String protectionLevels;
    private List<String> configId;
    private List<String> actions;
    /**
     * Tags hold one String per key, while extendedAttributes accepts any Object as a value.
     */
    private Map<String, String> tags;
    private Map<String, Object> extendedAttributes;
    /**
     * READ_ONLY lets Jackson write this out but ignore it in incoming JSON; it is published as the
     * relationship named assetGroups with the related path asset-groups.
     */
    @Relationship(value = "assetGroups", relType = RelType.RELATED, relatedPath = "asset-groups")
    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    private Set<AssetGroupInfoDto> assetGroupsInfo;
    /**
     * WRITE_ONLY is the input-side counterpart: clients may send groups here, but the field never
     * appears in output.
     */
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private Set<CloudAssetGroupDto> assetGroups;
    /**
     * Attached as the meta of the assetGroups relationship declared above.
     */
    @RelationshipMeta("assetGroups")
    private CloudAssetGroupMetaDto assetGroupMeta;

    public CommonAssetAttributesDto getCommonAssetAttributes() {
        return commonAssetAttributes;
    }

    public void setCommonAssetAttributes(CommonAssetAttributesDto commonAssetAttributes) {
        this.commonAssetAttributes = commonAssetAttributes;
    }

    public String getAssetType() {
        return assetType;
    }

    public void setAssetType(String assetType) {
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

    public String getProviderDisplayName() {
        return providerDisplayName;
    }

    public void setProviderDisplayName(String providerDisplayName) {
        this.providerDisplayName = providerDisplayName;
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

    public Set<AssetGroupInfoDto> getAssetGroupsInfo() {
        return assetGroupsInfo;
    }

    public void setAssetGroupsInfo(Set<AssetGroupInfoDto> assetGroupsInfo) {
        this.assetGroupsInfo = assetGroupsInfo;
    }

    public Set<CloudAssetGroupDto> getAssetGroups() {
        return assetGroups;
    }

    public void setAssetGroups(Set<CloudAssetGroupDto> assetGroups) {
        this.assetGroups = assetGroups;
    }

    public CloudAssetGroupMetaDto getAssetGroupMeta() {
        return assetGroupMeta;
    }

    public void setAssetGroupMeta(CloudAssetGroupMetaDto assetGroupMeta) {
        this.assetGroupMeta = assetGroupMeta;
    }

    /**
     * Copies the accessControlId into the meta section when it is requested.
     */
    public void setMetaFields(Set<String> metaFields) {
        // All three checks must pass, and the name match is exact and case-sensitive. With
        // metaFields {"accessControlId"} and common attributes present, the id is copied. With
        // {"name"}, null metaFields or null common attributes, nothing changes, and any meta value
        // set earlier stays as it was.
        if (Objects.nonNull(metaFields) && metaFields.contains("accessControlId") && Objects.nonNull(commonAssetAttributes)) {
            // The setter is inherited from CloudBaseAsset; the value is taken as-is, including
            // null.
            setMetaAccessControlId(commonAssetAttributes.getAccessControlId());
        }
    }
}
