/*
 * Binds the JSON of one container asset for writing and exposes it through the Asset interface,
 * each property mapped by its @JsonProperty name. containerName is the JSON:API resource id, the
 * nested attributes arrive under commonAssetAttributes, and assetType is constrained as non-empty.
 * The serialization settings are carried beside the data but kept out of JSON, and equals and
 * hashCode cover the ten data fields only.
 */
package com.cyvira.assetservice.providers.nutanixahv.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.SerializationSettings;
import com.github.jasminb.jsonapi.annotations.Id;
import com.cyvira.assetservice.api.dto.asset.Asset;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.util.Objects;

import org.hibernate.validator.constraints.NotEmpty;

public class NtnxAssetContainerWrite implements Asset { 

    /**
     * As the resource id, containerName identifies the resource, so changing it changes which
     * resource this object stands for.
     */
    @Id
    @EnableNBFilter
    @JsonProperty("containerName")
    private String containerName;
    
    /**
     * The JSON key commonAssetAttributes binds to this field even though its Java name differs,
     * and the getter and setter below also use the JSON name.
     */
    @JsonProperty("commonAssetAttributes")
	private NtnxCntrCommonAssetAttributesWriteDto commonAssetAttributesWriteDto;
    
    /**
     * Excluded from JSON in both directions, so it is set only through its setter, and it is left
     * out of equals, hashCode and toString.
     */
    @JsonIgnore
    private SerializationSettings serializationSettings;  
	
    @EnableNBFilter
    @JsonProperty("containerUUID")
    private String containerUUID;
	
    @EnableNBFilter
    @JsonProperty("maxCapacity")
    private Long maxCapacity;
	
    @EnableNBFilter
    @JsonProperty("advertisedCapacity")
    private Long advertisedCapacity;
	
    @EnableNBFilter
    @JsonProperty("userFreeBytes")
    private Long userFreeBytes;
    
    @EnableNBFilter
    @JsonProperty("clusterName")
    private String clusterName;
    
    @EnableNBFilter
    @JsonProperty("clusterUUID")
    private String clusterUUID;
    
    @EnableNBFilter
    @JsonProperty("description")
    private String description;
    
    /**
     * The only constrained field here: validation rejects a null or empty assetType, though only
     * when a validator is actually run on the object.
     */
    @JsonProperty("assetType")
    @NotEmpty
	private String assetType;

	/**
	 * Overrides the Asset getter with the narrower write type of the nested attributes.
	 */
	@Override
	public NtnxCntrCommonAssetAttributesWriteDto getCommonAssetAttributes() {
		return commonAssetAttributesWriteDto;
		
	}
	
	/**
	 * The parameter is stored by reference, with no copy and no null check.
	 */
	public void setCommonAssetAttributes(NtnxCntrCommonAssetAttributesWriteDto commonAssetAttributes) {
		this.commonAssetAttributesWriteDto = commonAssetAttributes; 
		
	}
  

    public SerializationSettings getSerializationSettings() {
        return serializationSettings;
    }

    public void setSerializationSettings(SerializationSettings serializationSettings) {
        this.serializationSettings = serializationSettings;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	/**
	 * Prints the data fields only, leaving out the serialization settings.
	 */
	@Override
	public String toString() {
		return "NtnxAssetContainer [containerName=" + containerName + ", containerUUID=" + containerUUID + ", clusterName="
				+ clusterName + ", clusterUUID=" + clusterUUID + ", maxCapacity=" + maxCapacity
				+ ", advertisedCapacity=" + advertisedCapacity + ", userFreeBytes=" + userFreeBytes
				+ ", commonAssetAttributesWriteDto=" + commonAssetAttributesWriteDto
				+ ", assetType=" + assetType + ", description=" + description + "]";
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An exact class match means an instance of a subclass never equals an instance of this
		// class.
		if (getClass() != obj.getClass())
			return false;
		NtnxAssetContainerWrite other = (NtnxAssetContainerWrite) obj;
		return Objects.equals(containerName, other.containerName)
				&& Objects.equals(containerUUID, other.containerUUID)
				&& Objects.equals(clusterName, other.clusterName)
				&& Objects.equals(clusterUUID, other.clusterUUID)
				&& Objects.equals(maxCapacity, other.maxCapacity)
				&& Objects.equals(advertisedCapacity, other.advertisedCapacity)
				&& Objects.equals(userFreeBytes, other.userFreeBytes)
				&& Objects.equals(assetType, other.assetType)
				&& Objects.equals(description, other.description)
				&& Objects.equals(commonAssetAttributesWriteDto, other.commonAssetAttributesWriteDto);
	}

	/**
	 * Hashes the same ten fields that equals compares, keeping the two consistent.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(containerName,containerUUID, clusterName, clusterUUID, maxCapacity, advertisedCapacity,
				userFreeBytes, assetType, description, commonAssetAttributesWriteDto);
	}
	
	
}
