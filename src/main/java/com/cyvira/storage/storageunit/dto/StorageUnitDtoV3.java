/*
 * Carries one storage unit for the newer JSON:API resource type, with a diskPool relationship
 * whose links are kept in diskPoolLink. The one-argument constructor sets both id and name from
 * the unit name, and later setters change each separately. At class level NON_EMPTY leaves out
 * null values, empty strings and empty collections, so most wrapper-typed settings stay absent
 * until set. wormCapable, okOnRoot and stageData instead start at false. Cloud attributes are
 * returned only when isCloudSTU is Boolean.TRUE, and getNamespace gives the access-control
 * namespace for Authorizable.
 */
package com.cyvira.storage.storageunit.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.github.jasminb.jsonapi.Links;
import com.github.jasminb.jsonapi.StringIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.RelationshipLinks;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.storage.diskpool.dto.DiskPoolDto;
import com.cyvira.storage.storageserver.dto.MediaServerDetails;
import com.cyvira.storage.storageserver.dto.StorageCategory;
import com.cyvira.storage.util.StorageConstants;

import java.util.List;

import javax.validation.constraints.Size;

/*
 * This is the V3 representation of the StorageUnitDto class.

 * It has the JSON:API specific annotations which are documented at
 * http://jasminb.github.io/jsonapi-converter-java/.
 */
@Type(value = StorageUnitResourceTypeV3.STU_TYPE_V3, path = "/cyvira/storage/storage-units/{id}")
@JsonInclude(value = JsonInclude.Include.NON_EMPTY, content = JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "name", "storageType", "storageSubType", "storageServerType", "storageCategory", "absolutePath",
		"okOnRoot", "stageData", "useAnyAvailableMediaServer", "accelerator", "replicationCapable",
		"replicationSourceCapable", "replicationTargetCapable", "snapshot", "mirror", "independent", "primary",
		"instantAccessEnabled", "scaleOutEnabled", "isCloudSTU", "freeCapacityBytes", "totalCapacityBytes",
		"usedCapacityBytes", "mediaServerDetails", "maxFragmentSizeMegabytes", "maxConcurrentJobs", "onDemandOnly",
		"wormCapable", "useWorm", "capabilities" })
public class StorageUnitDtoV3 extends CyviRaResource implements Authorizable {

	// Bean Validation limits the id to 1 to 128 characters when a validator runs. Size treats null
	// as valid, so an unset id is not caught here.
	@Id(StringIdHandler.class)
	@Size(min = 1, max = 128)
	private String id;

	// Set together with id by the one-argument constructor. setName leaves id untouched, so after
	// a rename the two can differ.
	@EnableNBFilter
	private String name;

	// The converter writes the disk pool as a JSON:API relationship rather than as an attribute.
	@Relationship("diskPool")
	private DiskPoolDto diskPool;

	/*
	 * Links of the diskPool relationship.
	 */
	@RelationshipLinks("diskPool")
	private Links diskPoolLink;

	// The wrapper stays null, and is omitted, until set. The setter takes a primitive, so once set
	// the value can't be cleared back to null; onDemandOnly works the same way.
	private Boolean useAnyAvailableMediaServer;
	private List<MediaServerDetails> mediaServerDetails;
	// Like the other wrapper fields, null until set and then left out of the JSON by NON_EMPTY.
	private Integer maxFragmentSizeMegabytes;
	private Integer maxConcurrentJobs;
	private Boolean onDemandOnly;
	// Set from a host name and hidden from JSON, since both its getter and setter carry
	// JsonIgnore.
	private String masterServerName;

	@SuppressWarnings("squid:S1068")
	private String selfRef;

	@EnableNBFilter
	private String storageType;
	@EnableNBFilter
	private String storageSubType;
	@EnableNBFilter
	private String storageServerType;

	@EnableNBFilter
	private Boolean accelerator;
	@EnableNBFilter
	private Boolean replicationCapable;
	@EnableNBFilter
	private Boolean replicationSourceCapable;
	@EnableNBFilter
	private Boolean replicationTargetCapable;
	// Primitive, so snapshot, mirror, independent and primary default to false and always hold a
	// value, unlike the nullable wrapper flags around them.
	@EnableNBFilter
	@JsonProperty("snapshot")
	private boolean snapshot;
	@EnableNBFilter
	@JsonProperty("mirror")
	private boolean mirror;
	@EnableNBFilter
	@JsonProperty("independent")
	private boolean independent;
	@EnableNBFilter
	@JsonProperty("primary")
	private boolean primary;
	@EnableNBFilter
	private Boolean instantAccessEnabled;
	@EnableNBFilter
	private Boolean scaleOutEnabled;

	// For filtering storage unit of type Cloud
	@EnableNBFilter
	private Boolean isCloudSTU;

	@JsonProperty("freeCapacityBytes")
	private Long freeCapacityBytes;
	@JsonProperty("totalCapacityBytes")
	private Long totalCapacityBytes;
	@JsonProperty("usedCapacityBytes")
	private Long usedCapacityBytes;

	// Stored as set, but read only through getCloudAttributes, which hides it unless isCloudSTU is
	// true.
	private CloudAttributesDto cloudAttributes;

	@EnableNBFilter
	@JsonProperty("wormCapable")
	private Boolean wormCapable = false;

	@EnableNBFilter
	@JsonProperty("useWorm")
	private Boolean useWorm;

	@EnableNBFilter
	private StorageCategory storageCategory;

	@JsonProperty("absolutePath")
	private String absolutePath;

	@JsonProperty("okOnRoot")
	private Boolean okOnRoot = false;

	@JsonProperty("stageData")
	private Boolean stageData = false;

	// Exposed in JSON as capabilities, the last entry of the order list, while the Java accessors
	// keep the longer storageServerCapabilities name.
	@JsonProperty("capabilities")
	private List<String> storageServerCapabilities;

	/**
	 * Constructs a StorageUnitDtoV3 object with the specified name.
	 * @param storageUnitName The name of the storage unit.
	 */
	public StorageUnitDtoV3(String storageUnitName) {
		// Id and name get the same value here, so the resource link and the name attribute start
		// in step.
		this.id = storageUnitName;
		this.name = storageUnitName;
	}

	/**
	 * Constructs a StorageUnitDtoV3 object.
	 */
	public StorageUnitDtoV3() {
		// same as default constructor
	}
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	// Returns the wrapper, so callers see null when the value was never set and must not unbox it
	// blindly.
	public Boolean isUseAnyAvailableMediaServer() {
		return this.useAnyAvailableMediaServer;
	}

	public void setUseAnyAvailableMediaServer(boolean useAnyAvailableMediaServer) {
		this.useAnyAvailableMediaServer = useAnyAvailableMediaServer;
	}

	public List<MediaServerDetails> getMediaServerDetails() {
		return mediaServerDetails;
	}

	public void setMediaServerDetails(List<MediaServerDetails> mediaServerDetails) {
		this.mediaServerDetails = mediaServerDetails;
	}

	public Integer getMaxFragmentSizeMegabytes() {
		return maxFragmentSizeMegabytes;
	}

	public void setMaxFragmentSizeMegabytes(Integer maxFragmentSizeMegabytes) {
		this.maxFragmentSizeMegabytes = maxFragmentSizeMegabytes;
	}

	public Integer getMaxConcurrentJobs() {
		return maxConcurrentJobs;
	}

	public void setMaxConcurrentJobs(Integer maxConcurrentJobs) {
		this.maxConcurrentJobs = maxConcurrentJobs;
	}

	public Boolean isOnDemandOnly() {
		return this.onDemandOnly;
	}

	public void setOnDemandOnly(boolean onDemandOnly) {
		this.onDemandOnly = onDemandOnly;
	}

	public String getSelfRef() {
		return selfRef;
	}

	@JsonProperty("cloudAttributes")
	public CloudAttributesDto getCloudAttributes() {
		// Boolean.TRUE.equals treats both null and false as not cloud, so no unboxing failure
		// occurs when isCloudSTU was never set.
		if (Boolean.TRUE.equals(isCloudSTU))
			return this.cloudAttributes;
		return null;
	}

	// Accepts attributes for any unit. Whether they are shown depends on isCloudSTU at read time,
	// so call order doesn't matter.
	public void setCloudAttributes(CloudAttributesDto cldAttrs) {
		this.cloudAttributes = cldAttrs;
	}

	@JsonIgnore
	public void setSelfRef(String selfRef) {
		this.selfRef = selfRef;
	}

	@JsonIgnore
	public String getMasterServerName() {
		return masterServerName;
	}

	@JsonIgnore
	public void setMasterServerName(String hostName) {
		this.masterServerName = hostName;
	}

	public String getStorageType() {
		return storageType;
	}

	public void setStorageType(String storageType) {
		this.storageType = storageType;
	}

	public String getStorageSubType() {
		return storageSubType;
	}

	public void setStorageSubType(String storageSubType) {
		this.storageSubType = storageSubType;
	}

	public Boolean getAccelerator() {
		return accelerator;
	}

	public void setAccelerator(Boolean accelerator) {
		this.accelerator = accelerator;
	}

	public Boolean getReplicationCapable() {
		return replicationCapable;
	}

	public void setReplicationCapable(Boolean replicationCapable) {
		this.replicationCapable = replicationCapable;
	}

	public Boolean getReplicationSourceCapable() {
		return replicationSourceCapable;
	}

	public void setReplicationSourceCapable(Boolean replicationSourceCapable) {
		this.replicationSourceCapable = replicationSourceCapable;
	}

	public Boolean getReplicationTargetCapable() {
		return replicationTargetCapable;
	}

	public void setReplicationTargetCapable(Boolean replicationTargetCapable) {
		this.replicationTargetCapable = replicationTargetCapable;
	}

	public Boolean getInstantAccessEnabled() {
		return instantAccessEnabled;
	}

	public void setInstantAccessEnabled(Boolean instantAccessEnabled) {
		this.instantAccessEnabled = instantAccessEnabled;
	}

	public Boolean getScaleOutEnabled() {
		return scaleOutEnabled;
	}

	public void setScaleOutEnabled(Boolean scaleOutEnabled) {
		this.scaleOutEnabled = scaleOutEnabled;
	}

	// Returns the raw wrapper, which is null when never set. getCloudAttributes is the place that
	// interprets it.
	public Boolean getIsCloudSTU() {
		return isCloudSTU;
	}

	public void setIsCloudSTU(Boolean isCloudSTU) {
		this.isCloudSTU = isCloudSTU;
	}

	public Long getFreeCapacityBytes() {
		return freeCapacityBytes;
	}

	public void setFreeCapacityBytes(Long freeCapacityBytes) {
		this.freeCapacityBytes = freeCapacityBytes;
	}

	public Long getTotalCapacityBytes() {
		return totalCapacityBytes;
	}

	public void setTotalCapacityBytes(Long totalCapacityBytes) {
		this.totalCapacityBytes = totalCapacityBytes;
	}

	public Long getUsedCapacityBytes() {
		return usedCapacityBytes;
	}

	public void setUsedCapacityBytes(Long usedCapacityBytes) {
		this.usedCapacityBytes = usedCapacityBytes;
	}

	public Links getDiskPoolLink() {
		return diskPoolLink;
	}

	public void setDiskPoolLink(Links diskPoolLink) {
		this.diskPoolLink = diskPoolLink;
	}

	public String getStorageServerType() {
		return storageServerType;
	}

	public void setStorageServerType(String storageServerType) {
		this.storageServerType = storageServerType;
	}

	public DiskPoolDto getDiskPool() {
		return diskPool;
	}

	public void setDiskPool(DiskPoolDto diskPool) {
		this.diskPool = diskPool;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public StorageCategory getStorageCategory() {
		return storageCategory;
	}

	public void setStorageCategory(StorageCategory storageCategory) {
		this.storageCategory = storageCategory;
	}

	public Boolean getWormCapable() {
		return wormCapable;
	}

	// Marked JsonIgnore, so this setter is not used when reading JSON and the value is set from
	// code.
	@JsonIgnore
	public void setWormCapable(Boolean wormCapable) {
		this.wormCapable = wormCapable;
	}

	public Boolean getUseWorm() {
		return useWorm;
	}

	public void setUseWorm(Boolean useWorm) {
		this.useWorm = useWorm;
	}

	@JsonIgnore
	@Override
	public Namespace getNamespace() {
		// Builds a new Namespace on each call from the same storage-unit constant as
		// StorageUnitDto.
		return new Namespace(StorageConstants.STORAGE_UNIT_NAMESPACE);
	}

	public boolean isSnapshot() {
		return snapshot;
	}

	@JsonIgnore
	public void setSnapshot(boolean snapshot) {
		this.snapshot = snapshot;
	}

	public boolean isMirror() {
		return mirror;
	}

	@JsonIgnore
	public void setMirror(boolean mirror) {
		this.mirror = mirror;
	}

	public boolean isIndependent() {
		return independent;
	}

	@JsonIgnore
	public void setIndependent(boolean independent) {
		this.independent = independent;
	}

	public boolean isPrimary() {
		return primary;
	}

	@JsonIgnore
	public void setPrimary(boolean primary) {
		this.primary = primary;
	}

	public String getAbsolutePath() {
		return absolutePath;
	}

	@JsonIgnore
	public void setAbsolutePath(String absolutePath) {
		this.absolutePath = absolutePath;
	}

	public Boolean getOkOnRoot() {
		return okOnRoot;
	}

	@JsonIgnore
	public void setOkOnRoot(Boolean okOnRoot) {
		this.okOnRoot = okOnRoot;
	}

	public Boolean getStageData() {
		return stageData;
	}

	@JsonIgnore
	public void setStageData(Boolean stageData) {
		this.stageData = stageData;
	}

	// Returned as held, without copying, so changes made to the list show up in this object.
	public List<String> getStorageServerCapabilities() {
		return storageServerCapabilities;
	}

	public void setStorageServerCapabilities(List<String> storageServerCapabilities) {
		this.storageServerCapabilities = storageServerCapabilities;
	}
}
