/*
 * Carries one storage unit for the older JSON:API resource type, using the unit name as the id.
 * Jackson annotations shape the output: several getters turn the placeholder "Unknown" into null,
 * and NON_NULL then drops the field. The cloud attributes appear only while isCloudSTU is true.
 * The machine primary name, the raw extended-capability string and the flags integer are held but
 * hidden from JSON. getNamespace gives the access-control namespace that Authorizable requires.
 */
package com.cyvira.storage.storageunit.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.github.jasminb.jsonapi.StringIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.storage.util.StorageConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The JSON:API converter types the resource with the STU_TYPE constant and builds its link from
 * this path, with the id in place of {id}. The order list fixes the attribute sequence, and
 * properties not named in it come after the listed ones.
 */
@Type(value = StorageUnitResourceType.STU_TYPE, path = "/storage/storage-units/{id}")
@JsonPropertyOrder({ "storageUnitName", "storageType", "storageSubType", "storageServerType", "storageServerName",
		"storageServerState", "diskPoolState", "diskPoolCapabilities", "storageServerCapabilities", "accelerator",
		"replicationCapable", "replicationSourceCapable", "replicationTargetCapable", "snapshot", "mirror",
		"independent", "primary", "instantAccessEnabled", "scaleOutEnabled", "isCloudSTU", "cloudAttributes",
		"totalCapacityBytes", "usedCapacityBytes", "freeCapacityBytes" })
public class StorageUnitDto extends CyviRaResource implements Authorizable {

	// The unit name serves as the JSON:API id, handled as a plain string, and Jackson calls it
	// storageUnitName instead of name.
	@Id(StringIdHandler.class)
	@JsonProperty("storageUnitName")
	private String name;
	// Raw server type, read only through getStorageServerType. The placeholder "Unknown" here also
	// hides both capability lists and both state fields.
	private String stype;

	private String storageServerName;
	private String machinePrimaryName;

	private String diskPoolName;

	@SuppressWarnings("squid:S1068")
	private List<String> diskPoolCapabilities;
	// Extended capabilities as one space-separated string. Only
	// getStorageServerExtendedCapabilities turns it into a list, and neither form is serialized.
	private String ssExtCaps;

	@SuppressWarnings("squid:S1068")
	private List<String> storageServerCapabilities;

	// Byte counts default to 0 when never set and are stored as given, with no check that used and
	// free add up to total.
	private long totalCapacityBytes;
	private long usedCapacityBytes;
	private long freeCapacityBytes;

	private boolean accelerator;
	private boolean replicationCapable;
	private boolean replicationSourceCapable;
	private boolean replicationTargetCapable;
	@JsonProperty("snapshot")
	private boolean snapshot;
	@JsonProperty("mirror")
	private boolean mirror;
	@JsonProperty("independent")
	private boolean independent;
	@JsonProperty("primary")
	private boolean primary;
	private boolean instantAccessEnabled;
	private boolean scaleOutEnabled;

	private String storageType;
	private String storageSubType;

	private String storageServerState;
	private String diskPoolState;

	// Cloud attributes are only exposed for cloud storage units
	private boolean isCloudSTU;
	// Kept even while isCloudSTU is false. getCloudAttributes consults the flag at read time, so
	// the flag and the attributes may be set in either order.
	private CloudAttributesDto cldAttrs;

	private String selfRef;
	// Integer flags held for callers and hidden from JSON by its getter.
	private int stuFlags;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@JsonProperty("storageServerType")
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public String getStorageServerType() {
		// Case-sensitive check: only the exact text "Unknown" becomes null, and NON_NULL then
		// leaves storageServerType out. "UNKNOWN" passes through unchanged, and null is omitted as
		// well.
		if ("Unknown".equals(stype))
			return null;
		return stype;
	}

	public void setStorageServerType(String stype) {
		this.stype = stype;
	}

	@JsonProperty("storageServerName")
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public String getStorageServerName() {
		// Unlike the capability and state getters, this one tests its own value. A known server
		// type with server name "Unknown" therefore omits only the name.
		if ("Unknown".equals(storageServerName))
			return null;
		return storageServerName;
	}

	public void setStorageServerName(String storageServerName) {
		this.storageServerName = storageServerName;
	}

	@JsonIgnore
	public String getMachinePrimaryName() {
		// Hidden from JSON, but callers in code still get null instead of "Unknown".
		if ("Unknown".equals(machinePrimaryName))
			return null;
		return machinePrimaryName;
	}

	public void setMachinePrimaryName(String machinePrimaryName) {
		this.machinePrimaryName = machinePrimaryName;
	}

	@JsonProperty("diskPoolCapabilities")
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public List<String> getDiskPoolCapabilities() {
		// Hiding is keyed on the server type, not on the list. With stype "Unknown" the list is
		// dropped even if filled. With any other type an empty list is still written, because
		// NON_NULL keeps empties.
		if ("Unknown".equals(stype))
			return null;
		return diskPoolCapabilities;
	}

	public void setDiskPoolCapabilities(List<String> diskPoolCapabilities) {
		this.diskPoolCapabilities = diskPoolCapabilities;
	}

	@JsonProperty("storageServerCapabilities")
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public List<String> getStorageServerCapabilities() {
		// Same server-type rule as the disk pool capabilities.
		if ("Unknown".equals(stype))
			return null;
		return storageServerCapabilities;
	}

	public void setStorageServerCapabilities(List<String> storageServerCapabilities) {
		this.storageServerCapabilities = storageServerCapabilities;
	}

	public String getSelfRef() {
		return selfRef;
	}

	public void setSelfRef(String selfRef) {
		this.selfRef = selfRef;
	}

	@JsonProperty("totalCapacityBytes")
	public long getTotalCapacityBytes() {
		return totalCapacityBytes;
	}

	public void setTotalCapacityBytes(long totalCapacityBytes) {
		this.totalCapacityBytes = totalCapacityBytes;
	}

	@JsonProperty("usedCapacityBytes")
	public long getUsedCapacityBytes() {
		return usedCapacityBytes;
	}

	public void setUsedCapacityBytes(long usedCapacityBytes) {
		this.usedCapacityBytes = usedCapacityBytes;
	}

	@JsonProperty("freeCapacityBytes")
	public long getFreeCapacityBytes() {
		return freeCapacityBytes;
	}

	public void setFreeCapacityBytes(long freeCapacityBytes) {
		this.freeCapacityBytes = freeCapacityBytes;
	}

	/**
	 * Splits the space-separated extended capabilities. Not serialized.
	 */
	@JsonIgnore
	public List<String> getStorageServerExtendedCapabilities() {
		// Returns a fresh mutable list on each call, so "A B" gives [A, B], and repeated spaces
		// yield empty entries, as "A  B" gives [A, , B]. A null string gives the shared immutable
		// empty list, which callers can't add to.
		if (null != ssExtCaps)
			return new ArrayList<>(Arrays.asList(ssExtCaps.split(" ")));
		else
			return Collections.emptyList();
	}

	@JsonIgnore
	public String getSsExtCaps() {
		return ssExtCaps;
	}

	public void setSsExtCaps(String ssExtCaps) {
		this.ssExtCaps = ssExtCaps;
	}

	public boolean getAccelerator() {
		return accelerator;
	}

	public void setAccelerator(boolean accelerator) {
		this.accelerator = accelerator;
	}

	public boolean getReplicationCapable() {
		return replicationCapable;
	}

	public void setReplicationCapable(boolean replicationCapable) {
		this.replicationCapable = replicationCapable;
	}

	public boolean getReplicationSourceCapable() {
		return replicationSourceCapable;
	}

	public void setReplicationSourceCapable(boolean replicationSourceCapable) {
		this.replicationSourceCapable = replicationSourceCapable;
	}

	public boolean getReplicationTargetCapable() {
		return replicationTargetCapable;
	}

	public void setReplicationTargetCapable(boolean replicationTargetCapable) {
		this.replicationTargetCapable = replicationTargetCapable;
	}

	public boolean getInstantAccessEnabled() {
		return instantAccessEnabled;
	}

	public void setInstantAccessEnabled(boolean instantAccessEnabled) {
		this.instantAccessEnabled = instantAccessEnabled;
	}

	public boolean getScaleOutEnabled() {
		return scaleOutEnabled;
	}

	public void setScaleOutEnabled(boolean scaleOutEnabled) {
		this.scaleOutEnabled = scaleOutEnabled;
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

	@JsonProperty("storageServerState")
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public String getStorageServerState() {
		// State is hidden whenever the server type is "Unknown", whatever the state field itself
		// holds. The same rule applies to diskPoolState.
		if ("Unknown".equals(stype))
			return null;
		return storageServerState;
	}

	public void setStorageServerState(String storageServerState) {
		this.storageServerState = storageServerState;
	}

	@JsonProperty("diskPoolState")
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public String getDiskPoolState() {
		if ("Unknown".equals(stype))
			return null;
		return diskPoolState;
	}

	public void setDiskPoolState(String diskPoolState) {
		this.diskPoolState = diskPoolState;
	}

	// Jackson derives the property name isCloudSTU from this getter, matching the entry in the
	// order list.
	public boolean getIsCloudSTU() {
		return isCloudSTU;
	}

	public void setIsCloudSTU(boolean isCloudSTU) {
		this.isCloudSTU = isCloudSTU;
	}

	@JsonProperty("cloudAttributes")
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public CloudAttributesDto getCloudAttributes() {
		// Returns null for non-cloud units so NON_NULL omits cloudAttributes, even if attributes
		// were set.
		if (isCloudSTU)
			return cldAttrs;
		return null;
	}

	public void setCloudAttributes(CloudAttributesDto cldAttrs) {
		this.cldAttrs = cldAttrs;
	}

	public String getDiskPoolName() {
		return diskPoolName;
	}

	public void setDiskPoolName(String diskPoolName) {
		this.diskPoolName = diskPoolName;
	}

	@JsonIgnore
	public int getStuFlags() {
		return stuFlags;
	}

	public void setStuFlags(int stuFlags) {
		this.stuFlags = stuFlags;
	}

	@JsonIgnore
	@Override
	public Namespace getNamespace() {
		// Builds a new Namespace from the storage-unit constant on every call. StorageUnitDtoV3
		// uses the same constant.
		return new Namespace(StorageConstants.STORAGE_UNIT_NAMESPACE);
	}

	// Uses an is-prefix where the other boolean getters use get. For a primitive boolean Jackson
	// maps both forms to the plain property name, here snapshot.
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

}
