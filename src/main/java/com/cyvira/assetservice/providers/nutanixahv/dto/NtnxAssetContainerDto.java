/*
 * Holds one container asset as a JSON:API resource of type ahvAssetContainer, with guid as the
 * resource id and properties written in the alphabetical order listed on the class. Callers fill
 * it through setters, then trim it for a response. excludeNotSelectedFields nulls each field the
 * caller's list does not name and passes prefixed selections down to the nested common attributes.
 * setMetaFields copies the nested access-control id into the inherited meta when that name is in
 * its set.
 */
package com.cyvira.assetservice.providers.nutanixahv.dto;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.assetservice.providerutils.dto.asset.BaseAsset;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Jackson writes the listed properties first, in this order, and places any property left off the
 * list after them.
 */
@JsonPropertyOrder({"advertisedCapacity", "assetType","clusterName", "clusterUUID", "commonAssetAttributes","containerName",
		"containerUUID", "description", "guid", "isRestorable", "maxCapacity", "userFreeBytes"})
@Type(value = "ahvAssetContainer",path = "/asset-service/workloads/ahv/assets/{id}")
public class NtnxAssetContainerDto extends BaseAsset {

	// With the jsonapi-converter @Id, guid is emitted as the resource id rather than as an
	// ordinary attribute.
	@Id
	@EnableNBFilter
	private String guid;
	@EnableNBFilter
	private String assetType;
	@EnableNBFilter
	private String containerName;
	@EnableNBFilter
	private String containerUUID;
	@EnableNBFilter
	private String clusterName;
	@EnableNBFilter
	private String clusterUUID;
	@EnableNBFilter
	private Long maxCapacity;
	@EnableNBFilter
	private Long advertisedCapacity;
	@EnableNBFilter
	private Long userFreeBytes;
	@EnableNBFilter
	private String description;
	// Held as an Integer, so it can be null, which is how excludeNotSelectedFields clears it.
	@EnableNBFilter
	private Integer isRestorable;
	// The nested attributes object; unlike the plain fields, its filter annotation names an
	// explicit type.
	@EnableNBFilter(type = "CyviRa.NtnxCommonAssetAttributesDto")
	private NtnxCommonAssetAttributesDto commonAssetAttributes;

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getAssetType() {
		return assetType;
	}

	public void setAssetType(String assetType) {
		this.assetType = assetType;
	}

	public String getContainerName() {
		return containerName;
	}

	public void setContainerName(String containerName) {
		this.containerName = containerName;
	}

	public String getContainerUUID() {
		return containerUUID;
	}

	public void setContainerUUID(String containerUUID) {
		this.containerUUID = containerUUID;
	}

	public String getClusterName() {
		return clusterName;
	}

	public void setClusterName(String clusterName) {
		this.clusterName = clusterName;
	}

	public String getClusterUUID() {
		return clusterUUID;
	}

	public void setClusterUUID(String clusterUUID) {
		this.clusterUUID = clusterUUID;
	}

	public Long getMaxCapacity() {
		return maxCapacity;
	}

	public void setMaxCapacity(Long maxCapacity) {
		this.maxCapacity = maxCapacity;
	}

	public Long getAdvertisedCapacity() {
		return advertisedCapacity;
	}

	public void setAdvertisedCapacity(Long advertisedCapacity) {
		this.advertisedCapacity = advertisedCapacity;
	}

	public Long getUserFreeBytes() {
		return userFreeBytes;
	}

	public void setUserFreeBytes(Long userFreeBytes) {
		this.userFreeBytes = userFreeBytes;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getIsRestorable() {
		return isRestorable;
	}

	public void setIsRestorable(Integer isRestorable) {
		this.isRestorable = isRestorable;
	}

	// Stores the given reference as is; null is accepted and is what excludeNotSelectedFields
	// passes to drop the nested attributes.
	public void setCommonAssetAttributes(NtnxCommonAssetAttributesDto nbuAttributes) {
		this.commonAssetAttributes = nbuAttributes;
	}

	// Overrides the inherited getter with the narrower nested type, so callers here need no cast.
	@Override
	public NtnxCommonAssetAttributesDto getCommonAssetAttributes() {
		return commonAssetAttributes;
	}

	public Map<String, Object> sortedAttributes() {
		return null;
	}

	// Hashes the same eleven fields that equals compares, so objects that are equal always share a
	// hash.
	@Override
	public int hashCode() {
		return Objects.hash(advertisedCapacity, assetType, clusterName, clusterUUID, commonAssetAttributes, 
				containerName,containerUUID, description, guid, maxCapacity, userFreeBytes);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses an exact class match rather than instanceof, so an instance of a subclass is never
		// equal to an instance of this class.
		if (getClass() != obj.getClass())
			return false;
		NtnxAssetContainerDto other = (NtnxAssetContainerDto) obj;
		return Objects.equals(advertisedCapacity, other.advertisedCapacity)
				&& Objects.equals(assetType, other.assetType)
				&& Objects.equals(clusterName, other.clusterName)
				&& Objects.equals(clusterUUID, other.clusterUUID)
				&& Objects.equals(commonAssetAttributes, other.commonAssetAttributes)
				&& Objects.equals(containerName, other.containerName)
				&& Objects.equals(containerUUID, other.containerUUID)
				&& Objects.equals(description, other.description)
				&& Objects.equals(guid, other.guid)
				&& Objects.equals(maxCapacity, other.maxCapacity)
				&& Objects.equals(userFreeBytes, other.userFreeBytes);
	}

	// When the set contains accessControlId, commonAssetAttributes must be non-null, because its
	// getter is called without a check; a null set or one without that name does nothing.
	public void setMetaFields(Set<String> excludedAttributes) {
		if (Objects.nonNull(excludedAttributes) && excludedAttributes.contains("accessControlId")) {
			setMetaAccessControlId(commonAssetAttributes.getAccessControlId());
		}
	}

	@Override
	public String toString() {
		return "NtnxAssetContainerDto [guid=" + guid + ", assetType=" + assetType + ", containerName=" 
				+ containerName + ", containerUUID=" + containerUUID + ", clusterName=" + clusterName 
				+ ", clusterUUID=" + clusterUUID + ", maxCapacity=" + maxCapacity + ", advertisedCapacity=" 
				+ advertisedCapacity + ", userFreeBytes=" + userFreeBytes + ", description=" + description 
				+ ", commonAssetAttributes=" + commonAssetAttributes + "]";
	}

	// Prunes this object in place to the selected field names, for example ["guid",
	// "commonAssetAttributes.x"] keeps guid, nulls every other scalar field and prunes the nested
	// attributes.
	public void excludeNotSelectedFields(List<String> fields) {
		// A null or empty selection counts as no selection, so every field is kept.
		if (null != fields && !fields.isEmpty()) {
			if (!fields.contains("assetType")) {
				setAssetType(null);
			}
			if (!fields.contains("advertisedCapacity")) {
				setAdvertisedCapacity(null);
			}
			if (!fields.contains("clusterName")) {
				setClusterName(null);
			}
			if (!fields.contains("clusterUUID")) {
				setClusterUUID(null);
			}			
			if (!fields.contains("containerName")) {
				setContainerName(null);
			}
			if (!fields.contains("containerUUID")) {
				setContainerUUID(null);
			}			
			if (!fields.contains("description")) {
				setDescription(null);
			}
			if (!fields.contains("guid")) {
				setGuid(null);
			}
			if (!fields.contains("maxCapacity")) {
				setMaxCapacity(null);
			}
			if (!fields.contains("userFreeBytes")) {
				setUserFreeBytes(null);
			}
			if (!fields.contains("clusterUUID")) {
				setClusterUUID(null);
			}
			if (!fields.contains("isRestorable")) {
				setIsRestorable(null);
			}
			// Any entry beginning with the nested name keeps the object; with none, such as
			// ["guid"], the whole nested object is set to null.
			if (fields.stream().noneMatch(selection -> selection.startsWith("commonAssetAttributes"))) {
				setCommonAssetAttributes(null);
			} else if (!fields.contains("commonAssetAttributes") && commonAssetAttributes != null) {
				commonAssetAttributes.excludeNotSelectedFields("commonAssetAttributes", fields);
			}
		}
	}
}
