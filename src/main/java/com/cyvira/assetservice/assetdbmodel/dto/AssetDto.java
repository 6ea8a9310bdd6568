/*
 * Carries one asset as a JSON:API resource of the ASSET_TYPE type: its identity, type, version,
 * discovery times, hosts, protection methods, free-form extended attributes, and its read-only
 * subscriptions and groups. When Jackson deserializes it, the JsonCreator constructor takes four
 * properties and the rest are bound after construction. The other three constructors are for
 * building instances in code. Bean-validation annotations mark required fields and length limits,
 * and @Valid carries those checks into the nested sets. equals, hashCode and toString all cover
 * the same fields, and assetGroups is left out of all three.
 */
package com.cyvira.assetservice.assetdbmodel.dto;

import static com.cyvira.assetservice.assetdbmodel.dto.AssetResourceType.ASSET_TYPE;

import com.cyvira.assetdbclient.asset.dto.AssetLastBackupStatusDto;
import com.cyvira.assetdbclient.asset.dto.HostsDto;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.assetservice.api.dto.asset.enums.DetectionMethod;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.NotEmpty;

@Type(value = ASSET_TYPE, path = "/assets/{id}")
public class AssetDto extends CyviRaResource {

    /**
     * Serves as the JSON name of the extendedAttributes field, so changing this value renames that
     * property on the wire.
     */
    public static final String EXTENDED_ATTRIBUTES = "extendedAttributes";
    /**
     * Holds the same string as the JSON name on displayName, but nothing in this class refers to
     * it, so the two must be kept in step by hand.
     */
    public static final String DISPLAY_NAME_FIELD = "displayName";

    /**
     * Must be 1 to 1024 characters when validated. The JsonCreator constructor leaves it null, so
     * it has to arrive through field binding or setId.
     */
    @Id
    @EnableNBFilter
    @NotEmpty
    @Size(min = 1, max = 1024)
    @JsonProperty("id")
    private String id;

    /**
     * Required, and limited to 1 to 64 characters.
     */
    @EnableNBFilter
    @NotEmpty
    @Size(min = 1, max = 64)
    @JsonProperty("workloadType")
    private String workloadType;

    /**
     * Optional, at most 1024 characters. An empty string passes validation, and that is the value
     * the no-argument and id-only constructors store.
     */
    @EnableNBFilter
    @Size(max = 1024)
    @JsonProperty("displayName")
    private String displayName;

    /**
     * Required, 1 to 1024 characters. The JsonCreator constructor fills it from its newId
     * parameter.
     */
    @EnableNBFilter
    @NotEmpty
    @Size(min = 1, max = 1024)
    @JsonProperty("providerGeneratedId")
    private String providerGeneratedId;

    /**
     * Required, 1 to 128 characters.
     */
    @EnableNBFilter
    @NotEmpty
    @Size(min = 1, max = 128)
    @JsonProperty("assetType")
    private String assetType;

    /**
     * Optional, at most 128 characters.
     */
    @EnableNBFilter
    @Size(max = 128)
    @JsonProperty("version")
    private String version;

    /**
     * Has no length limit, unlike the other string fields.
     */
    @EnableNBFilter
    @JsonProperty("description")
    private String description;

    /**
     * Carries no validation constraint, unlike lastDiscoveredTime. Only the long constructor and
     * setFirstDiscoveredTime set it.
     */
    @EnableNBFilter
    @JsonIgnore
    @JsonProperty("firstDiscoveredTime")

    private Date firstDiscoveredTime;

    /**
     * The id-only and no-argument constructors default it to the current time so that NotNull
     * passes. The JsonCreator constructor stores whatever JSON supplied, which may be null.
     */
    @EnableNBFilter
    @NotNull
    @JsonProperty("lastDiscoveredTime")
    private Date lastDiscoveredTime;

    /**
     * A field initializer runs before every constructor body, so DISCOVERY is the starting value
     * on all four constructors, including during deserialization when JSON has no createdBy.
     */
    @EnableNBFilter
    @JsonProperty("createdBy")
    private DetectionMethod createdBy = DetectionMethod.DISCOVERY;

    @JsonProperty("protectionMethods")
    @Valid
    private Set<ProtectionMethodDto> protectionMethods;

    @NotNull
    @JsonProperty("masters")
    @Valid
    private Set<HostsDto> masters;

    /**
     * Optional. When present, each host is validated the same way as in masters.
     */
    @JsonProperty("discoveryHosts")
    @Valid
    private Set<HostsDto> discoveryHosts;

    /**
     * Free-form and unvalidated. The Object values hold whatever Jackson maps the JSON values to,
     * such as maps, lists, strings, numbers or booleans.
     */
    @JsonProperty(EXTENDED_ATTRIBUTES)
    private Map<String, Object> extendedAttributes;

    // these fields are used only for filtering by extended attribute key and value
    @EnableNBFilter
    @JsonIgnore
    private String extendedAttributesKey;
    @EnableNBFilter
    @JsonIgnore
    private String extendedAttributesValue;

    /**
     * Like subscriptionId and sloName below, this field is excluded from JSON and has no
     * constructor or accessor that sets it, yet it still feeds equals, hashCode and toString.
     */
    @EnableNBFilter
    @JsonIgnore
    private String sloId;

    @EnableNBFilter
    @JsonIgnore
    private String subscriptionId;

    @EnableNBFilter
    @JsonIgnore
    private String sloName;

    /**
     * Kept as one opaque string; nothing in this class parses it.
     */
    @JsonProperty("properties")
    private String properties;

    /**
     * READ_ONLY means Jackson writes this on output but ignores it on input, so a client payload
     * cannot set it and only setAssetSubscriptions can.
     */
    @JsonProperty(value = "assetSubscriptions", access = JsonProperty.Access.READ_ONLY)
    private Set<AssetSubscriptionDto> assetSubscriptions;

    /**
     * A JSON:API relationship that is also read-only on input. It is the one field left out of
     * equals, hashCode and toString.
     */
    @Relationship(value = "assetGroups", path = "asset-groups")
    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    private Set<AssetGroupInfoDto> assetGroups;

    /**
     * Read and written in both directions with no validation, unlike the read-only collections
     * above.
     */
    @JsonProperty("assetLastBackupStatuses")
    private Set<AssetLastBackupStatusDto> assetLastBackupStatuses;

    /**
     * Jackson calls this constructor with the four named properties, and any that are absent
     * arrive as null. Unlike the short constructors, it can leave masters and lastDiscoveredTime
     * null. Every other property is bound after construction.
     */
    @JsonCreator
    public AssetDto(
        @JsonProperty("providerGeneratedId")
        final String newId,
        @JsonProperty("displayName")
        final String newDisplayName,
        @JsonProperty("lastDiscoveredTime")
        final Date lastDiscoveredTime,
        @JsonProperty("masters")
        final Set<HostsDto> masters) {
        this.providerGeneratedId = newId;
        this.displayName = newDisplayName;
        this.lastDiscoveredTime = lastDiscoveredTime;
        this.masters = masters;

    }

    /**
     * Sets every field except createdBy (left at DISCOVERY), the filter-only fields, the
     * subscriptions, the groups and the backup statuses. The parameter order differs from the
     * field order, and most parameters are Strings, so swapping two of them still compiles.
     */
    public AssetDto(
    final String id,
    final String providerGeneratedId,
    final String displayName,
    final String workloadType,
    final String assetType,
    final String version,
    final String properties,
    final String description,
    final Date firstDiscoveredTime,
    final Date lastDiscoveredTime,
    final Set<ProtectionMethodDto> protectionMethods,
    final Set<HostsDto> masters,
    final Set<HostsDto> discoveryHosts,
    final Map<String, Object> extendedAttributes) {
        this.id = id;
        this.providerGeneratedId = providerGeneratedId;
        this.displayName = displayName;
        this.workloadType = workloadType;
        this.assetType = assetType;
        this.version = version;
        this.properties = properties;
        this.description = description;
        this.firstDiscoveredTime = firstDiscoveredTime;
        this.lastDiscoveredTime = lastDiscoveredTime;
        this.protectionMethods = protectionMethods;
        this.masters = masters;
        this.discoveryHosts = discoveryHosts;
        this.extendedAttributes = extendedAttributes;
    }

    /**
     * The defaults satisfy NotNull on lastDiscoveredTime and masters. workloadType,
     * providerGeneratedId and assetType remain null, so a validator rejects the object until they
     * are set.
     */
    public AssetDto(final String id) {
        this.id = id;
        this.displayName = "";
        this.lastDiscoveredTime = new Date();
        masters = new HashSet<>();
    }

    /**
     * Uses the same defaults as the id-only constructor, with id left null.
     */
    public AssetDto() {
        this.displayName = "";
        this.lastDiscoveredTime = new Date();
        masters = new HashSet<>();
    }

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public Map<String, Object> getExtendedAttributes() {
        return extendedAttributes;
    }

    public void setExtendedAttributes(final Map<String, Object> extendedAttributes) {
        this.extendedAttributes = extendedAttributes;
    }

    /**
     * These accessor annotations use the same name as the field annotation, so the field and the
     * accessors bind to one JSON property rather than two.
     */
    @JsonProperty("workloadType")
    public String getWorkloadType() {
        return workloadType;
    }

    @JsonProperty("workloadType")
    public void setWorkloadType(final String workloadType) {
        this.workloadType = workloadType;
    }

    @JsonProperty("displayName")
    public String getDisplayName() {
        return displayName;
    }

    @JsonProperty("displayName")
    public void setDisplayName(final String displayName) {
        this.displayName = displayName;
    }

    public String getProviderGeneratedId() {
        return providerGeneratedId;
    }

    public void setProviderGeneratedId(final String providerGeneratedId) {
        this.providerGeneratedId = providerGeneratedId;
    }

    public String getAssetType() {
        return assetType;
    }

    /**
     * Stores the providerType argument into assetType.
     */
    public void setAssetType(final String providerType) {
        this.assetType = providerType;
    }


    public String getVersion() {
        return version;
    }

    public void setVersion(final String version) {
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }


    public Date getFirstDiscoveredTime() {
        return firstDiscoveredTime;
    }

    public void setFirstDiscoveredTime(final Date firstDiscoveredTime) {
        this.firstDiscoveredTime = firstDiscoveredTime;
    }

    public Date getLastDiscoveredTime() {
        return lastDiscoveredTime;
    }

    public void setLastDiscoveredTime(final Date lastDiscoveredTime) {
        this.lastDiscoveredTime = lastDiscoveredTime;
    }

    public DetectionMethod getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(final DetectionMethod createdBy) {
        this.createdBy = createdBy;
    }

    public Set<ProtectionMethodDto> getProtectionMethods() {
        return protectionMethods;
    }

    public void setProtectionMethods(final Set<ProtectionMethodDto> protectionMethods) {
        this.protectionMethods = protectionMethods;
    }

    /**
     * Returns the stored set itself, so changes made through it change this object's masters and
     * its hashCode.
     */
    public Set<HostsDto> getMasters() {
        return masters;
    }

    public void setMasters(final Set<HostsDto> masters) {
        this.masters = masters;
    }

    @JsonProperty("discoveryHosts")
    public Set<HostsDto> getDiscoveryHosts() {
        return discoveryHosts;
    }

    @JsonProperty("discoveryHosts")
    public void setDiscoveryHosts(final Set<HostsDto> discoveryHosts) {
        this.discoveryHosts = discoveryHosts;
    }

    public String getProperties() {
        return properties;
    }

    public void setProperties(final String properties) {
        this.properties = properties;
    }

    /**
     * Because JSON input ignores this property, this setter is the only way a value gets in.
     */
    public Set<AssetSubscriptionDto> getAssetSubscriptions() {
        return assetSubscriptions;
    }

    public void setAssetSubscriptions(Set<AssetSubscriptionDto> assetSubscriptions) {
        this.assetSubscriptions = assetSubscriptions;
    }

    public Set<AssetLastBackupStatusDto> getAssetLastBackupStatuses() {
        return assetLastBackupStatuses;
    }

    public void setAssetLastBackupStatuses(Set<AssetLastBackupStatusDto> assetLastBackupStatuses) {
        this.assetLastBackupStatuses = assetLastBackupStatuses;
    }

    public Set<AssetGroupInfoDto> getAssetGroups() {
        return assetGroups;
    }

    public void setAssetGroups(Set<AssetGroupInfoDto> assetGroups) {
        this.assetGroups = assetGroups;
    }

    /**
     * Folds 22 fields, each counted as 0 when null, with result = 31 * result + fieldHash. For
     * example, starting at 1, a first field hash of 5 gives 31*1+5 = 36, and a second hash of 2
     * gives 31*36+2 = 1118. Products beyond the int range wrap around silently.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((assetLastBackupStatuses == null) ? 0 : assetLastBackupStatuses.hashCode());
        result = prime * result + ((assetSubscriptions == null) ? 0 : assetSubscriptions.hashCode());
        result = prime * result + ((assetType == null) ? 0 : assetType.hashCode());
        result = prime * result + ((description == null) ? 0 : description.hashCode());
        result = prime * result + ((discoveryHosts == null) ? 0 : discoveryHosts.hashCode());
        result = prime * result + ((displayName == null) ? 0 : displayName.hashCode());
        result = prime * result + ((extendedAttributes == null) ? 0 : extendedAttributes.hashCode());
        result = prime * result + ((extendedAttributesKey == null) ? 0 : extendedAttributesKey.hashCode());
        result = prime * result + ((extendedAttributesValue == null) ? 0 : extendedAttributesValue.hashCode());
        result = prime * result + ((firstDiscoveredTime == null) ? 0 : firstDiscoveredTime.hashCode());
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((lastDiscoveredTime == null) ? 0 : lastDiscoveredTime.hashCode());
        result = prime * result + ((createdBy == null) ? 0 : createdBy.hashCode());
        result = prime * result + ((masters == null) ? 0 : masters.hashCode());
        result = prime * result + ((properties == null) ? 0 : properties.hashCode());
        result = prime * result + ((protectionMethods == null) ? 0 : protectionMethods.hashCode());
        result = prime * result + ((providerGeneratedId == null) ? 0 : providerGeneratedId.hashCode());
        result = prime * result + ((sloId == null) ? 0 : sloId.hashCode());
        result = prime * result + ((subscriptionId == null) ? 0 : subscriptionId.hashCode());
        result = prime * result + ((sloName == null) ? 0 : sloName.hashCode());
        result = prime * result + ((version == null) ? 0 : version.hashCode());
        result = prime * result + ((workloadType == null) ? 0 : workloadType.hashCode());
        return result;
    }

    /**
     * Compares the same 22 fields as hashCode, null-safely and one at a time, so equal objects
     * produce equal hashes. A field added to one method must be added to the other.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Uses an exact class match instead of instanceof, so an instance of a subclass never
        // equals an AssetDto.
        if (getClass() != obj.getClass())
            return false;
        AssetDto other = (AssetDto) obj;
        if (assetLastBackupStatuses == null) {
            if (other.assetLastBackupStatuses != null)
                return false;
        } else if (!assetLastBackupStatuses.equals(other.assetLastBackupStatuses))
            return false;
        if (assetSubscriptions == null) {
            if (other.assetSubscriptions != null)
                return false;
        } else if (!assetSubscriptions.equals(other.assetSubscriptions))
            return false;
        if (assetType == null) {
            if (other.assetType != null)
                return false;
        } else if (!assetType.equals(other.assetType))
            return false;
        if (description == null) {
            if (other.description != null)
                return false;
        } else if (!description.equals(other.description))
            return false;
        if (discoveryHosts == null) {
            if (other.discoveryHosts != null)
                return false;
        } else if (!discoveryHosts.equals(other.discoveryHosts))
            return false;
        if (displayName == null) {
            if (other.displayName != null)
                return false;
        } else if (!displayName.equals(other.displayName))
            return false;
        if (extendedAttributes == null) {
            if (other.extendedAttributes != null)
                return false;
        } else if (!extendedAttributes.equals(other.extendedAttributes))
            return false;
        if (extendedAttributesKey == null) {
            if (other.extendedAttributesKey != null)
                return false;
        } else if (!extendedAttributesKey.equals(other.extendedAttributesKey))
            return false;
        if (extendedAttributesValue == null) {
            if (other.extendedAttributesValue != null)
                return false;
        } else if (!extendedAttributesValue.equals(other.extendedAttributesValue))
            return false;
        if (firstDiscoveredTime == null) {
            if (other.firstDiscoveredTime != null)
                return false;
        } else if (!firstDiscoveredTime.equals(other.firstDiscoveredTime))
            return false;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        if (lastDiscoveredTime == null) {
            if (other.lastDiscoveredTime != null)
                return false;
        } else if (!lastDiscoveredTime.equals(other.lastDiscoveredTime))
            return false;
        if (createdBy == null) {
            if (other.createdBy != null)
                return false;
        } else if (!createdBy.equals(other.createdBy))
            return false;
        if (masters == null) {
            if (other.masters != null)
                return false;
        } else if (!masters.equals(other.masters))
            return false;
        if (properties == null) {
            if (other.properties != null)
                return false;
        } else if (!properties.equals(other.properties))
            return false;
        if (protectionMethods == null) {
            if (other.protectionMethods != null)
                return false;
        } else if (!protectionMethods.equals(other.protectionMethods))
            return false;
        if (providerGeneratedId == null) {
            if (other.providerGeneratedId != null)
                return false;
        } else if (!providerGeneratedId.equals(other.providerGeneratedId))
            return false;
        if (sloId == null) {
            if (other.sloId != null)
                return false;
        } else if (!sloId.equals(other.sloId))
            return false;
        if (subscriptionId == null) {
            if (other.subscriptionId != null)
                return false;
        } else if (!subscriptionId.equals(other.subscriptionId))
            return false;
        if (sloName == null) {
            if (other.sloName != null)
                return false;
        } else if (!sloName.equals(other.sloName))
            return false;
        if (version == null) {
            if (other.version != null)
                return false;
        } else if (!version.equals(other.version))
            return false;
        if (workloadType == null) {
            if (other.workloadType != null)
                return false;
        } else if (!workloadType.equals(other.workloadType))
            return false;
        return true;
    }

    /**
     * protectionMethods, masters and discoveryHosts print as an empty string when null, while the
     * other fields print "null". assetGroups is omitted. A set of two protection methods prints as
     * [protectionMethodName=a, protectionMethodName=b].
     */
    @Override
    public String toString() {
        return "AssetDto [" + "id=" + id + ", workloadType=" + workloadType + ", displayName=" + displayName
                + ", providerGeneratedId=" + providerGeneratedId + ", assetType=" + assetType
                + ", version=" + version + ", description=" + description + ", firstDiscoveredTime=" + firstDiscoveredTime
                + ", lastDiscoveredTime=" + lastDiscoveredTime + ", createdBy=" + createdBy + ", protectionMethods="
                + (protectionMethods == null ? "" : protectionMethods.toString()) + ", masters="
                + (masters == null ? "" : masters.toString()) + ", discoveryHosts="
                + (discoveryHosts == null ? "" : discoveryHosts.toString()) + ", extendedAttributes="
                + extendedAttributes + ", extendedAttributesKey=" + extendedAttributesKey
                + ", extendedAttributesValue=" + extendedAttributesValue + ", sloId=" + sloId + ", subscriptionId="
                + subscriptionId + ", sloName=" + sloName + ", properties=" + properties
                + ", assetSubscriptions=" + assetSubscriptions + ", assetLastBackupStatuses="
                + assetLastBackupStatuses + "]";
    }
}
