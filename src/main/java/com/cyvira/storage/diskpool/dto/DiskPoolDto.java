/*
 * Carries one disk pool as a JSON:API resource of type diskPool, with its storage servers as a
 * relationship and its disk volumes, capacities, water marks, state and capability lists as
 * attributes. Jackson leaves out null and empty values and writes the listed attributes first, in
 * that order. Some accessor pairs are annotated so that a value is read from input but not written
 * out, or the reverse. Fields marked JsonIgnore, such as dpCapabs, dpCapabsExt and the storage API
 * version, stay on the object and out of the JSON. The object reports a fixed disk-pool namespace
 * for access control through Authorizable.
 */
package com.cyvira.storage.diskpool.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.github.jasminb.jsonapi.Links;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.RelationshipLinks;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.storage.storageserver.dto.StorageCategory;
import com.cyvira.storage.storageserver.dto.StorageServerDto;
import com.cyvira.storage.util.StorageConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Null values and empty values, including empty lists, are dropped from output, and the type path
 * puts the pool id into the resource link.
 */
@JsonInclude(value = JsonInclude.Include.NON_EMPTY, content = JsonInclude.Include.NON_NULL)
@Type(value = "diskPool", path = "/cyvira/storage/disk-pools/{id}")
@JsonPropertyOrder({"name", "sType", "storageCategory", "diskVolumes", "highWaterMark", "lowWaterMark", "maximumIoStreams", "diskPoolState", "diskPoolCapabilities", "comment", "rawSizeBytes", "usableSizeBytes", "availableSpaceBytes", "usedCapacityBytes", "wormCapable", "readOnly"})
public class DiskPoolDto extends CyviRaResource implements Authorizable {
	
	// Acts as the JSON:API resource id, and because getId is JsonIgnore the id appears only as the
	// resource id and not again as an attribute.
	@Id
	private String diskPoolId;

	// Holds the links of the storageServers relationship, separately from the related server
	// objects in the next field.
	@RelationshipLinks("storageServers")
	private Links storageServerLinks;

	// The no-argument constructor starts this as an empty list, but the id constructor leaves it
	// null.
	@Relationship("storageServers")
	private List<StorageServerDto> storageServers;

	@EnableNBFilter
	@JsonProperty("name")
	private String name;
	// The getter is ignored and the setter is a JSON property, so this value is read from input
	// but never written to output.
	private String masterServerName;
	@JsonProperty("diskPoolCapabilities")
	private List<String> diskPoolCapabilities;
	@JsonProperty("rawSizeBytes")
	private Long rawSizeBytes;
	@JsonProperty("usableSizeBytes")
	private Long usableSizeBytes;
	@JsonProperty("availableSpaceBytes")
	private Long availableSpaceBytes;
	@JsonProperty("usedCapacityBytes")
	private Long usedCapacityBytes;
	// Serialized under the name maximumIoStreams, and getMaxIOStreamsValue reduces it to a single
	// number.
	@JsonProperty("maximumIoStreams")
	private MaximumIoStreamsDto maximumIoStreamsDto;
	@JsonProperty("highWaterMark")
	private Integer highWaterMark;
	@JsonProperty("lowWaterMark")
	private Integer lowWaterMark;
	@JsonProperty("diskPoolState")
	private DiskPoolState diskPoolState;
	@JsonProperty("diskVolumes")
	@EnableNBFilter(name = "diskVolumes", type ="CyviRa.DiskVolumeDto")
	private List<DiskVolumeDto> diskVolumes;
	// Starts as false rather than null, so a pool built without this value still holds a definite
	// flag.
	@EnableNBFilter
	@JsonProperty("wormCapable")
	private Boolean wormCapable = false;
	@JsonProperty("readOnly")
	private Boolean readOnly;

	private String selfRef;
	private String comment;
	// Accepted from input through the annotated setter, but the getter is ignored, so it never
	// appears in output.
	private String kmsKeyPassphrase;
	// Kept out of JSON in both directions by the annotations on this field and on both accessors.
	@JsonIgnore
	private long dpCapabs;
	@JsonIgnore
	private long dpCapabsExt;
	@EnableNBFilter
	private String sType;
	@EnableNBFilter
	private StorageCategory storageCategory;
	
	// Held only on the object, and never serialized or read from JSON.
	@JsonIgnore
	private float storageApiVersion;

	public float getStorageApiVersion() {
		return storageApiVersion;
	}

	public void setStorageApiVersion(float storageApiVersion) {
		this.storageApiVersion = storageApiVersion;
	}

	// Leaves storageServers and diskVolumes null, unlike the no-argument constructor, so callers
	// must set those lists before adding to them.
	public DiskPoolDto(String id) {
		this.diskPoolId = id;
	}

	// Starts both lists empty, so callers can add to them without a null check.
	public DiskPoolDto() {
		this.storageServers = new ArrayList<>();
		this.diskVolumes = new ArrayList<>();
	}

	@JsonIgnore
	public String getId() {
		return diskPoolId;
	}

	public void setId(String id) {
		this.diskPoolId = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@JsonProperty("diskPoolCapabilities")
	public List<String> getDiskPoolCapabilities() {
		return diskPoolCapabilities;
	}

	@JsonIgnore
	public void setDiskPoolCapabilities(List<String> diskPoolCapabilities) {
		this.diskPoolCapabilities = diskPoolCapabilities;
	}

	public DiskPoolState getDiskPoolState() {
		return diskPoolState;
	}

	public void setDiskPoolState(DiskPoolState diskPoolState) {
		this.diskPoolState = diskPoolState;
	}

	@JsonIgnore
	public String getMasterServerName() {
		return masterServerName;
	}

	@JsonProperty("masterServerName")
	public void setMasterServerName(String masterServerName) {
		this.masterServerName = masterServerName;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public Long getRawSizeBytes() {
		return rawSizeBytes;
	}

	public void setRawSizeBytes(Long rawSizeBytes) {
		this.rawSizeBytes = rawSizeBytes;
	}

	public Long getUsableSizeBytes() {
		return usableSizeBytes;
	}

	public void setUsableSizeBytes(Long usableSizeBytes) {
		this.usableSizeBytes = usableSizeBytes;
	}

	public Integer getHighWaterMark() {
		return highWaterMark;
	}

	public void setHighWaterMark(Integer highWaterMark) {
		this.highWaterMark = highWaterMark;
	}

	public Integer getLowWaterMark() {
		return lowWaterMark;
	}

	public void setLowWaterMark(Integer lowWaterMark) {
		this.lowWaterMark = lowWaterMark;
	}

	public List<DiskVolumeDto> getDiskVolumes() {
		return diskVolumes;
	}

	public void setDiskVolumes(List<DiskVolumeDto> diskVolumes) {
		this.diskVolumes = diskVolumes;
	}

	public String getSelfRef() {
		return selfRef;
	}

	public void setSelfRef(String selfRef) {
		this.selfRef = selfRef;
	}

	@JsonIgnore
	public String getKmsKeyPassphrase() {
		return kmsKeyPassphrase;
	}

	@JsonProperty("kmsKeyPassphrase")
	public void setKmsKeyPassphrase(String kmsKeyPassphrase) {
		this.kmsKeyPassphrase = kmsKeyPassphrase;
	}

	@JsonIgnore
	public long getDpCapabs() {
		return dpCapabs;
	}

	@JsonIgnore
	public void setDpCapabs(long dpCapabs) {
		this.dpCapabs = dpCapabs;
	}

	@JsonIgnore
	public long getDpCapabsExt() {
		return dpCapabsExt;
	}

	@JsonIgnore
	public void setDpCapabsExt(long dpCapabsExt) {
		this.dpCapabsExt = dpCapabsExt;
	}

	// Written to output as sType but ignored on input, so JSON input cannot change it.
	@JsonProperty("sType")
	public String getsType() {
		return sType;
	}

	@JsonIgnore
	public void setsType(String sType) {
		this.sType = sType;
	}

	@JsonProperty("storageCategory")
	public StorageCategory getStorageCategory() {
		return storageCategory;
	}

	public void setStorageCategory(StorageCategory storageCategory) {
		this.storageCategory = storageCategory;
	}

	public Links getStorageServerLinks() {
		return storageServerLinks;
	}

	public void setStorageServerLinks(Links storageServerLinks) {
		this.storageServerLinks = storageServerLinks;
	}

	public List<StorageServerDto> getStorageServers() {
		return storageServers;
	}

	public void setStorageServers(List<StorageServerDto> storageServers) {
		this.storageServers = storageServers;
	}

	public MaximumIoStreamsDto getMaximumIoStreamsDto() {
		return maximumIoStreamsDto;
	}

	public void setMaximumIoStreamsDto(MaximumIoStreamsDto maximumIoStreamsDto) {
		this.maximumIoStreamsDto = maximumIoStreamsDto;
	}

	// Returns streamsPerVolume only when limitIoStreams is exactly TRUE; a null DTO, a null flag
	// or FALSE gives 0. For example, TRUE with 8 streams gives 8, and FALSE with 8 streams gives
	// 0. If the flag is TRUE and streamsPerVolume is null, the result is null. JsonIgnore keeps
	// this derived value out of the payload.
	@JsonIgnore
	public Long getMaxIOStreamsValue() {
		if (null != maximumIoStreamsDto && Boolean.TRUE.equals(maximumIoStreamsDto.getLimitIoStreams())) {
			return maximumIoStreamsDto.getStreamsPerVolume();
		} else {
			return 0L;
		}
	}

	public Boolean getWormCapable() {
		return wormCapable;
	}

	@JsonIgnore
	public void setWormCapable(Boolean wormCapable) {
		this.wormCapable = wormCapable;
	}

	@JsonIgnore
	public void setReadOnly(Boolean readOnly) {
		this.readOnly = readOnly;
	}

	public Boolean getReadOnly() {
		return readOnly;
	}

	public Long getAvailableSpaceBytes() {
		return availableSpaceBytes;
	}

	public void setAvailableSpaceBytes(Long availableSpaceBytes) {
		this.availableSpaceBytes = availableSpaceBytes;
	}

	public Long getUsedCapacityBytes() {
		return usedCapacityBytes;
	}

	public void setUsedCapacityBytes(Long usedCapacityBytes) {
		this.usedCapacityBytes = usedCapacityBytes;
	}

	// Builds a new Namespace from the shared disk-pool constant on each call, so every instance
	// reports the same namespace, and JsonIgnore keeps it out of the payload.
	@JsonIgnore
	@Override
	public Namespace getNamespace() {
		return new Namespace(StorageConstants.DISK_POOL_NAMESPACE);
	}
}
