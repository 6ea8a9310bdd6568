/*
 * Models one asset as a JSON:API resource of type asset, with Jackson property names, Bean
 * Validation limits and filter markings on its fields. Jackson builds instances through the
 * four-argument @JsonCreator constructor and then fills the remaining properties. Code can instead
 * use the full, id-only or no-argument constructor. equals, hashCode and toString each read the
 * fields directly, so any change to the field list must be made in all three methods.
 */
package com.cyvira.assetdbclient.asset.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.assetdbclient.asset.enums.CreatedBy;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.validation.constraints.CodePointSize;

import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.NotEmpty;

@Type(value = "asset", path = "/assets/{id}")
public class AssetDto extends CyviRaResource {
	public static final String EXTENDED_ATTRIBUTES = "extendedAttributes";
	public static final String CLOUD_TAGS = "tags";
	public static final String DISPLAY_NAME_FIELD = "displayName";

	@Id
	@EnableNBFilter
	@NotEmpty
	@Size(min = 1, max = 1024)
	@JsonProperty("id")
	private String id;

	@EnableNBFilter
	@NotEmpty
	@CodePointSize(min = 1, max = 64)
	@JsonProperty("workloadType")
	private String workloadType;

	@EnableNBFilter
	@CodePointSize(max = 1024)
	@JsonProperty("displayName")
	private String displayName;

	@EnableNBFilter
	@NotEmpty
	@CodePointSize(min = 1, max = 1024)
	@JsonProperty("providerGeneratedId")
	private String providerGeneratedId;

	@EnableNBFilter
	@NotEmpty
	@CodePointSize(min = 1, max = 128)
	@JsonProperty("assetType")
	private String assetType;

	@EnableNBFilter
	@CodePointSize(max = 128)
	@JsonProperty("version")
	private String version;

	@EnableNBFilter
	@JsonProperty("description")
	private String description;

	@EnableNBFilter
	@JsonIgnore
	@JsonProperty("firstDiscoveredTime")
	private Date firstDiscoveredTime;

	@EnableNBFilter
	@NotNull
	@JsonProperty("lastDiscoveredTime")
	private Date lastDiscoveredTime;

	/**
	 * No constructor assigns createdBy, so it stays DISCOVERY unless the JSON or setCreatedBy
	 * replaces it.
	 */
	@EnableNBFilter
	@JsonProperty("createdBy")
	private CreatedBy createdBy = CreatedBy.DISCOVERY;

	@JsonProperty("protectionMethods")
	@Valid
	private Set<ProtectionMethodDto> protectionMethods;

	@NotNull
	@JsonProperty("masters")
	@Valid
	private Set<HostsDto> masters;

	@JsonProperty("discoveryHosts")
	@Valid
	private Set<HostsDto> discoveryHosts;

	@JsonProperty(EXTENDED_ATTRIBUTES)
	private Map<String, Object> extendedAttributes;

	@EnableNBFilter
	@JsonIgnore
	private String extendedAttributesKey;

	@EnableNBFilter
	@JsonIgnore
	private String extendedAttributesValue;

	@JsonProperty(CLOUD_TAGS)
	private Map<String, String> tags;

	@EnableNBFilter
	@JsonIgnore
	private String tagKey;

	@EnableNBFilter
	@JsonIgnore
	private String tagValue;

	@EnableNBFilter
	@JsonIgnore
	private String sloId;

	@EnableNBFilter
	@JsonIgnore
	private String subscriptionId;

	@EnableNBFilter
	@JsonIgnore
	private String sloName;

	@EnableNBFilter
	@JsonProperty("serviceDomain")
	private String serviceDomain;

	@EnableNBFilter
	@JsonProperty("provider")
	private String provider;

	@EnableNBFilter
	@JsonProperty("region")
	private String region;

	/**
	 * properties holds one raw string rather than a map, and it is compared as text in equals.
	 */
	@JsonProperty("properties")
	private String properties;

	/**
	 * Defaults to false. Because the type is Boolean, JSON null or setDeleted(null) can still make
	 * it null, and equals and hashCode handle that case.
	 */
	@JsonProperty("isDeleted")
	private Boolean isDeleted = false;

	/**
	 * READ_ONLY means Jackson writes this field in output but ignores it when reading a request
	 * body, so clients cannot set subscriptions through input.
	 */
	@JsonProperty(value = "assetSubscriptions", access = JsonProperty.Access.READ_ONLY)
	private Set<AssetSubscriptionDto> assetSubscriptions;

	/**
	 * This is a JSON:API relationship named assetGroups with relationship path asset-groups, and
	 * incoming JSON cannot set it. It is the only field left out of equals, hashCode and toString.
	 */
	@Relationship(value = "assetGroups", path = "asset-groups")
	@JsonProperty(access = JsonProperty.Access.READ_ONLY)
	private Set<AssetGroupInfoDto> assetGroups;

	@JsonProperty("assetLastBackupStatuses")
	private Set<AssetLastBackupStatusDto> assetLastBackupStatuses;

	@JsonCreator
	public AssetDto(@JsonProperty("providerGeneratedId") String providerGeneratedId,
			@JsonProperty("displayName") String displayName,
			@JsonProperty("lastDiscoveredTime") Date lastDiscoveredTime,
			@JsonProperty("masters") Set<HostsDto> masters) {
		this.providerGeneratedId = providerGeneratedId;
		this.displayName = displayName;
		this.lastDiscoveredTime = lastDiscoveredTime;
		this.masters = masters;
	}

	/**
	 * The parameter order differs from the field order: providerGeneratedId comes before
	 * displayName, and properties comes before description. Swapping two String arguments compiles
	 * without any error. createdBy and isDeleted keep their defaults, and the fields not passed in
	 * stay null.
	 */
	public AssetDto(String id, String providerGeneratedId, String displayName, String workloadType, String assetType,
			String version, String properties, String description, Date firstDiscoveredTime, Date lastDiscoveredTime,
			Set<ProtectionMethodDto> protectionMethods, Set<HostsDto> masters, Set<HostsDto> discoveryHosts,
			Map<String, Object> extendedAttributes, Map<String, String> tags, String serviceDomain, String provider,
			String region, String sloName) {
		super();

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
		this.tags = tags;
		this.serviceDomain = serviceDomain;
		this.provider = provider;
		this.region = region;
		this.sloName = sloName;
	}

	public AssetDto(String id) {
		this.id = id;
		this.displayName = "";
		this.lastDiscoveredTime = new Date();
		this.masters = new HashSet<HostsDto>();
	}

	public AssetDto() {
		this.displayName = "";
		this.lastDiscoveredTime = new Date();
		this.masters = new HashSet<HostsDto>();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Map<String, Object> getExtendedAttributes() {
		return extendedAttributes;
	}

	public void setExtendedAttributes(Map<String, Object> extendedAttributes) {
		this.extendedAttributes = extendedAttributes;
	}

	public Map<String, String> getTags() {
		return tags;
	}

	public void setTags(Map<String, String> tags) {
		this.tags = tags;
	}

	public String getServiceDomain() {
		return serviceDomain;
	}

	public void setServiceDomain(String serviceDomain) {
		this.serviceDomain = serviceDomain;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public Boolean getDeleted() {
		return isDeleted;
	}

	public void setDeleted(Boolean deleted) {
		isDeleted = deleted;
	}

	@JsonProperty("workloadType")
	public String getWorkloadType() {
		return workloadType;
	}

	@JsonProperty("workloadType")
	public void setWorkloadType(String workloadType) {
		this.workloadType = workloadType;
	}

	@JsonProperty("displayName")
	public String getDisplayName() {
		return displayName;
	}

	@JsonProperty("displayName")
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getProviderGeneratedId() {
		return providerGeneratedId;
	}

	public void setProviderGeneratedId(String providerGeneratedId) {
		this.providerGeneratedId = providerGeneratedId;
	}

	public String getAssetType() {
		return assetType;
	}

	public void setAssetType(String providerType) {
		this.assetType = providerType;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getFirstDiscoveredTime() {
		return firstDiscoveredTime;
	}

	public void setFirstDiscoveredTime(Date firstDiscoveredTime) {
		this.firstDiscoveredTime = firstDiscoveredTime;
	}

	public Date getLastDiscoveredTime() {
		return lastDiscoveredTime;
	}

	public void setLastDiscoveredTime(Date lastDiscoveredTime) {
		this.lastDiscoveredTime = lastDiscoveredTime;
	}

	public CreatedBy getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(CreatedBy createdBy) {
		this.createdBy = createdBy;
	}

	public Set<ProtectionMethodDto> getProtectionMethods() {
		return protectionMethods;
	}

	public void setProtectionMethods(Set<ProtectionMethodDto> protectionMethods) {
		this.protectionMethods = protectionMethods;
	}

	/**
	 * Returns the stored set itself, so any change made through it alters this object and its
	 * hashCode.
	 */
	public Set<HostsDto> getMasters() {
		return this.masters;
	}

	public void setMasters(Set<HostsDto> masters) {
		this.masters = masters;
	}

	@JsonProperty("discoveryHosts")
	public Set<HostsDto> getDiscoveryHosts() {
		return this.discoveryHosts;
	}

	@JsonProperty("discoveryHosts")
	public void setDiscoveryHosts(Set<HostsDto> discoveryHosts) {
		this.discoveryHosts = discoveryHosts;
	}

	public String getProperties() {
		return properties;
	}

	public void setProperties(String properties) {
		this.properties = properties;
	}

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

	public String getSloName() {
		return sloName;
	}

	public void setSloName(String sloName) {
		this.sloName = sloName;
	}

	/**
	 * Starts at 1 and, for each field, computes result = 31 * result + field hash, with null
	 * counting as 0. For example, two null fields in a row give 31 * (31 * 1 + 0) + 0 = 961.
	 * Because mutable sets, maps and Date values feed into the hash, changing one after the object
	 * is placed in a HashSet leaves it stored under its old hash bucket. Superclass state is not
	 * part of the hash.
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
		result = prime * result + ((tags == null) ? 0 : tags.hashCode());
		result = prime * result + ((tagKey == null) ? 0 : tagKey.hashCode());
		result = prime * result + ((tagValue == null) ? 0 : tagValue.hashCode());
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
		result = prime * result + ((serviceDomain == null) ? 0 : serviceDomain.hashCode());
		result = prime * result + ((provider == null) ? 0 : provider.hashCode());
		result = prime * result + ((region == null) ? 0 : region.hashCode());
		result = prime * result + ((isDeleted == null) ? 0 : isDeleted.hashCode());
		return result;
	}

	/**
	 * Compares the same fields as hashCode, so equal objects always produce equal hashes. The
	 * getClass check means an instance of a subclass never equals a plain AssetDto.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		// Each block that follows treats two nulls as equal and null against non-null as
		// different. Collections are compared by content, so two sets holding the same hosts match
		// regardless of insertion order. Two no-argument instances created in different
		// milliseconds differ on lastDiscoveredTime.
		AssetDto other = (AssetDto) obj;
		if (assetLastBackupStatuses == null) {
			if (other.assetLastBackupStatuses != null) {
				return false;
			}
		} else if (!assetLastBackupStatuses.equals(other.assetLastBackupStatuses)) {
			return false;
		}
		if (assetSubscriptions == null) {
			if (other.assetSubscriptions != null) {
				return false;
			}
		} else if (!assetSubscriptions.equals(other.assetSubscriptions)) {
			return false;
		}
		if (assetType == null) {
			if (other.assetType != null) {
				return false;
			}
		} else if (!assetType.equals(other.assetType)) {
			return false;
		}
		if (description == null) {
			if (other.description != null) {
				return false;
			}
		} else if (!description.equals(other.description)) {
			return false;
		}
		if (discoveryHosts == null) {
			if (other.discoveryHosts != null) {
				return false;
			}
		} else if (!discoveryHosts.equals(other.discoveryHosts)) {
			return false;
		}
		if (displayName == null) {
			if (other.displayName != null) {
				return false;
			}
		} else if (!displayName.equals(other.displayName)) {
			return false;
		}
		if (extendedAttributes == null) {
			if (other.extendedAttributes != null) {
				return false;
			}
		} else if (!extendedAttributes.equals(other.extendedAttributes)) {
			return false;
		}
		if (extendedAttributesKey == null) {
			if (other.extendedAttributesKey != null) {
				return false;
			}
		} else if (!extendedAttributesKey.equals(other.extendedAttributesKey)) {
			return false;
		}
		if (extendedAttributesValue == null) {
			if (other.extendedAttributesValue != null) {
				return false;
			}
		} else if (!extendedAttributesValue.equals(other.extendedAttributesValue)) {
			return false;
		}
		if (tags == null) {
			if (other.tags != null) {
				return false;
			}
		} else if (!tags.equals(other.tags)) {
			return false;
		}
		if (tagKey == null) {
			if (other.tagKey != null) {
				return false;
			}
		} else if (!tagKey.equals(other.tagKey)) {
			return false;
		}
		if (tagValue == null) {
			if (other.tagValue != null) {
				return false;
			}
		} else if (!tagValue.equals(other.tagValue)) {
			return false;
		}
		if (firstDiscoveredTime == null) {
			if (other.firstDiscoveredTime != null) {
				return false;
			}
		} else if (!firstDiscoveredTime.equals(other.firstDiscoveredTime)) {
			return false;
		}
		if (id == null) {
			if (other.id != null) {
				return false;
			}
		} else if (!id.equals(other.id)) {
			return false;
		}
		if (lastDiscoveredTime == null) {
			if (other.lastDiscoveredTime != null) {
				return false;
			}
		} else if (!lastDiscoveredTime.equals(other.lastDiscoveredTime)) {
			return false;
		}
		if (createdBy == null) {
			if (other.createdBy != null) {
				return false;
			}
		} else if (!createdBy.equals(other.createdBy)) {
			return false;
		}
		if (masters == null) {
			if (other.masters != null) {
				return false;
			}
		} else if (!masters.equals(other.masters)) {
			return false;
		}
		if (properties == null) {
			if (other.properties != null) {
				return false;
			}
		} else if (!properties.equals(other.properties)) {
			return false;
		}
		if (protectionMethods == null) {
			if (other.protectionMethods != null) {
				return false;
			}
		} else if (!protectionMethods.equals(other.protectionMethods)) {
			return false;
		}
		if (providerGeneratedId == null) {
			if (other.providerGeneratedId != null) {
				return false;
			}
		} else if (!providerGeneratedId.equals(other.providerGeneratedId)) {
			return false;
		}
		if (sloId == null) {
			if (other.sloId != null) {
				return false;
			}
		} else if (!sloId.equals(other.sloId)) {
			return false;
		}
		if (subscriptionId == null) {
			if (other.subscriptionId != null) {
				return false;
			}
		} else if (!subscriptionId.equals(other.subscriptionId)) {
			return false;
		}
		if (sloName == null) {
			if (other.sloName != null) {
				return false;
			}
		} else if (!sloName.equals(other.sloName)) {
			return false;
		}
		if (version == null) {
			if (other.version != null) {
				return false;
			}
		} else if (!version.equals(other.version)) {
			return false;
		}
		if (workloadType == null) {
			if (other.workloadType != null) {
				return false;
			}
		} else if (!workloadType.equals(other.workloadType)) {
			return false;
		}
		if (serviceDomain == null) {
			if (other.serviceDomain != null) {
				return false;
			}
		} else if (!serviceDomain.equals(other.serviceDomain)) {
			return false;
		}
		if (provider == null) {
			if (other.provider != null) {
				return false;
			}
		} else if (!provider.equals(other.provider)) {
			return false;
		}
		if (region == null) {
			if (other.region != null) {
				return false;
			}
		} else if (!region.equals(other.region)) {
			return false;
		}
		if (isDeleted == null) {
			if (other.isDeleted != null) {
				return false;
			}
		} else if (!isDeleted.equals(other.isDeleted)) {
			return false;
		}
		return true;
	}

	/**
	 * A null protectionMethods, masters or discoveryHosts prints as empty text, while other null
	 * fields print as "null". assetGroups is not printed.
	 */
	@Override
	public String toString() {
		return "AssetDto [id=" + id + ", workloadType=" + workloadType + ", displayName=" + displayName
				+ ", providerGeneratedId=" + providerGeneratedId + ", assetType=" + assetType + ", version=" + version
				+ ", description=" + description + ", firstDiscoveredTime=" + firstDiscoveredTime
				+ ", lastDiscoveredTime=" + lastDiscoveredTime + ", createdBy=" + createdBy + ", protectionMethods="
				+ (protectionMethods == null ? "" : protectionMethods.toString()) + ", masters="
				+ (masters == null ? "" : masters.toString()) + ", discoveryHosts="
				+ (discoveryHosts == null ? "" : discoveryHosts.toString()) + ", extendedAttributes="
				+ extendedAttributes + ", extendedAttributesKey=" + extendedAttributesKey + ", extendedAttributesValue="
				+ extendedAttributesValue + ", tags=" + tags + ", region=" + region + ", serviceDomain=" + serviceDomain
				+ ", provider=" + provider + ", isDeleted=" + isDeleted + ", Key=" + tagKey + ", tagValue=" + tagValue
				+ ", sloId=" + sloId + ", subscriptionId=" + subscriptionId + ", sloName=" + sloName + ", properties="
				+ properties + ", assetSubscriptions=" + assetSubscriptions + ", assetLastBackupStatuses="
				+ assetLastBackupStatuses + "]";
	}

}
