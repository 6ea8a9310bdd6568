/*
 * Reads one storage unit's joined row of server, disk pool, capacity and type columns through JPA,
 * then turns the raw codes into readable values. The @PostLoad hook calculateDerived decodes the
 * three flag words into capability name lists and boolean flags. It also parses the server type's
 * ending to detect cloud units and build their CloudAttributes. The state and type getters
 * translate stored codes into strings on each call, and fall back to Unknown or TRANSIENT for
 * codes outside their tables. The derived fields are @Transient, so they exist only in memory and
 * are rebuilt on each load.
 */
package com.cyvira.storage.storageunit.domain;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.DiskPoolCapabilityEnum;
import com.cyvira.nbenums.domain.enums.StorageServerCapabilityEnum;
import com.cyvira.nbenums.domain.enums.StorageServerCapabilityExtEnum;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.PostLoad;
import javax.persistence.Transient;

@Entity
public class StorageUnitCompleteDetails {
	@Id
	@Column(name = "StorageUnitName")
	private String storageUnitName;

	@Column(name = "SSExtCaps")
	private String ssExtCaps;

	@Column(name = "StorageServerState")
	private int ssState;

	@Column(name = "DiskPoolState")
	private int dpState;

	@Column(name = "DiskPoolName")
	private String diskPoolName;

	@Column(name = "DiskGroupFlags")
	private int diskPoolFlags;

	@Column(name = "StorageServerFlags")
	private int storageServerFlags;

	@Column(name = "StorageServerFlagsExt")
	private long storageServerFlagsExt;

	@Column(name = "ServerType")
	private String storageServerType;

	@Column(name = "ServerName")
	private String storageServerName;

	@Column(name = "MachineName")
	private String machinePrimaryName;

	@Column(name = "VolumeName")
	private String volumeName;

	@Column(name = "TotalCapacity")
	private long totalCapacityBytes;

	@Column(name = "UsedCapacity")
	private long usedCapacityBytes;

	@Column(name = "FreeCapacity")
	private long freeCapacityBytes;

	@Column(name = "StorageType")
	private int storageType;

	@Column(name = "StorageSubtype")
	private int storageSubType;
	
	@Column(name = "StuFlags")
	private int stuFlags;

	/**
	 * Capability names from both storage server flag words, in enum order: the basic word's names
	 * come first, then the extended word's. The list is filled only by calculateDerived.
	 */
	@Transient
	ArrayList<String> ssCaps = new ArrayList<String>();

	/**
	 * Disk pool capability names decoded from diskPoolFlags by calculateDerived.
	 */
	@Transient
	ArrayList<String> dgCaps = new ArrayList<String>();

	/**
	 * This and the booleans below start false and are set only by calculateDerived or their
	 * setters. They are never read from the database.
	 */
	@Transient
	private boolean accelerator;

	@Transient
	private boolean replicationCapable;

	@Transient
	private boolean replicationSourceCapable;

	@Transient
	private boolean replicationTargetCapable;

	@Transient
	private boolean snapshot;

	@Transient
	private boolean independent;
	
	@Transient
	private boolean mirror;

	@Transient
	private boolean primary;

	@Transient
	private boolean instantAccessEnabled;
	
	@Transient 
	private boolean scaleOutEnabled;

	@Transient
	private boolean isCloudSTU;

	@Transient
	private CloudAttributes cldAttrs;

	/**
	 * Indexed by the storageType column value, so the entry order is the code mapping; for
	 * example, 6 yields "Disk Staging".
	 */
	private static final String[] STORAGE_TYPES = {
		"Disk",
		"OpenV*UniTree",
		"Tape",
		"NDMP",
		"Unused",
		"Disk Snapshot",
		"Disk Staging"
		};

	/**
	 * Indexed by storageSubType in the same way; for example, 6 yields "DiskPool".
	 */
	private static final String[] STORAGE_SUBTYPES = {
		"Default",
		"Basic",
		"NearStore",
		"SnapVault",
		"deprecated storage unit type no. 4",
		"deprecated storage unit type no. 5",
		"DiskPool"
	};

	private static final int SS_UP = 1;
	private static final int SS_DOWN = 2;
	private static final int SS_UNKNOWN = -1;
	
	/**
	 * Disk pool codes are compared only against the low four bits of dpState, which DG_MASK
	 * selects.
	 */
	private static final int DG_UP = 2;
	private static final int DG_DOWN = 3;
	private static final int DG_UNKNOWN = -1;
	private static final int DG_MASK = 15;

	private static final String UP_STATUS = "UP";
	private static final String DOWN_STATUS = "DOWN";
	private static final String TRANSIENT_STATUS = "TRANSIENT";
	private static final String UNKNOWN_STATUS = "Unknown";


	/**
	 * One row of the cloud suffix table: a server type ending and the compression, encryption and
	 * catalyst settings it implies.
	 */
	private static class CloudSuffix {
		private String suffix;
		private boolean compression;
		private boolean encryption;
		private boolean catalyst;

		private CloudSuffix (String suffix, boolean compression, boolean encryption, boolean catalyst) {
			this.suffix = suffix;
			this.compression = compression;
			this.encryption = encryption;
			this.catalyst = catalyst;
		}
		public String getSuffix() {
			return suffix;
		}
		public boolean getCompression() {
			return compression;
		}
		public boolean getEncryption() {
			return encryption;
		}
		public boolean getCatalyst() {
			return catalyst;
		}
	}

	/**
	 * The loop checks entries in order and stops at the first match. No entry is a suffix of
	 * another, so at most one can match and the order does not change the result. Entries ending
	 * in c turn on compression, entries ending in d turn on catalyst, and the crypt entries turn
	 * on encryption.
	 */
	@Transient
	private final CloudSuffix[] cloudStypeSuffixes = {
			new CloudSuffix("raw", false, false, false),
			new CloudSuffix("rawc", true, false, false),
			new CloudSuffix("rawd", false, false, true),
			new CloudSuffix("crypt", false, true, false),
			new CloudSuffix("cryptc", true, true, false),
			new CloudSuffix("cryptd", false, true, true)
	};

	private static final ILogger LOGGER = LoggerFactory.getLogger(StorageUnitCompleteDetails.class);
	
	/**
	 * JPA needs this no-argument constructor to build instances, and loaded column values then
	 * replace these defaults. Every derived flag starts false.
	 */
	public StorageUnitCompleteDetails() {
		this.accelerator = false;
		this.replicationCapable = false;
		this.replicationSourceCapable = false;
		this.replicationTargetCapable = false;
		this.instantAccessEnabled = false;
		this.scaleOutEnabled=false;
		this.snapshot = false;
		this.mirror = false;
		this.independent=false;
		this.primary=false;
		this.isCloudSTU = false;
		this.storageServerType = "";
		this.storageServerName = "";
		this.ssState = 0;
		this.dpState = 0;
		this.diskPoolName = "";
	}
	
	/**
	 * Sets only the key; unlike the no-argument constructor, this leaves the server type, server
	 * name and pool name null.
	 */
	public StorageUnitCompleteDetails(String storageUnitName) {
		this.storageUnitName = storageUnitName;
	}
	
	public String getName() {
		return storageUnitName;
	}

	public void setStorageUnitName(String storageUnitName) {
		this.storageUnitName = storageUnitName;
	}

	public int getDiskPoolFlags() {
		return diskPoolFlags;
	}

	public void setDiskPoolFlags(int diskPoolFlags) {
		this.diskPoolFlags = diskPoolFlags;
	}

	public void setDiskPoolName(String diskPoolName) {
		this.diskPoolName = diskPoolName;
	}

	public String getDiskPoolName() {
		return diskPoolName;
	}

	public int getStorageServerFlags() {
		return storageServerFlags;
	}

	public void setStorageServerFlags(int storageServerFlags) {
		this.storageServerFlags = storageServerFlags;
	}
	
	public long getStorageServerFlagsExt() {
		return storageServerFlagsExt;
	}

	public void setStorageServerFlagsExt(long storageServerFlagsExt) {
		this.storageServerFlagsExt = storageServerFlagsExt;
	}

	public String getStorageServerType() {
		return storageServerType;
	}

	public void setStorageServerType(String storageServerType) {
		this.storageServerType = storageServerType;
	}

	public String getStorageServerName() {
		return storageServerName;
	}

	public void setStorageServerName(String storageServerName) {
		this.storageServerName = storageServerName;
	}

	public String getMachinePrimaryName() {
		return machinePrimaryName;
	}

	public void setMachinePrimaryName(String machinePrimaryName) {
		this.machinePrimaryName = machinePrimaryName;
	}

	/**
	 * Returns the list field itself, so any change the caller makes alters this entity's list.
	 */
	public List<String> getDiskPoolCapabilities() {
		return dgCaps;
	}

	public List<String> getStorageServerCapabilities() {
		return ssCaps;
	}

	public long getTotalCapacityBytes() {
		return totalCapacityBytes;
	}

	public void setTotalCapacityBytes(long totalCapacityBytes) {
		this.totalCapacityBytes = totalCapacityBytes;
	}

	public long getUsedCapacityBytes() {
		return usedCapacityBytes;
	}

	public void setUsedCapacityBytes(long usedCapacityBytes) {
		this.usedCapacityBytes = usedCapacityBytes;
	}

	public long getFreeCapacityBytes() {
		return freeCapacityBytes;
	}

	public void setFreeCapacityBytes(long freeCapacityBytes) {
		this.freeCapacityBytes = freeCapacityBytes;
	}

	public String getSsExtCaps() {
		return ssExtCaps;
	}

	public void setSsExtCaps(String ssExtCaps) {
		this.ssExtCaps = ssExtCaps;
	}

	@Transient
	public boolean getAccelerator() {
		return this.accelerator;
	}

	@Transient
	public boolean getReplicationCapable() {
		return this.replicationCapable;
	}

	@Transient
	public boolean getReplicationSourceCapable() {
		return this.replicationSourceCapable;
	}

	public void setReplicationSourceCapable(boolean bCapable) {
		this.replicationSourceCapable = bCapable;
	}

	@Transient
	public boolean isSnapshot() {
		return this.snapshot;
	}

	public void setSnapshot(boolean snapshot) {
		this.snapshot = snapshot;
	}

	@Transient
	public boolean isMirror() {
		return this.mirror;
	}

	public void setMirror(boolean mirror) {
		this.mirror = mirror;
	}

	@Transient
	public boolean isIndependent() {
		return this.independent;
	}
	
	public void setIndependent(boolean independent) {
		this.independent=independent;
	}
	@Transient
	public boolean isPrimary() {
		return this.primary;
	}

	public void setPrimary(boolean primary) {
		this.primary = primary;
	}
	
	@Transient
	public boolean getReplicationTargetCapable() {
		return this.replicationTargetCapable;
	}

	@Transient
	public boolean getInstantAccessEnabled() {
		return this.instantAccessEnabled;
	}

	@Transient
	public boolean getScaleOutEnabled() {
		return this.scaleOutEnabled;
	}
	
	/**
	 * Maps the stored code through STORAGE_TYPES; any code at or past the table length, such as 7,
	 * gives "Unknown".
	 */
	public String getStorageType() {
		if (this.storageType >= StorageUnitCompleteDetails.STORAGE_TYPES.length) {
			return UNKNOWN_STATUS;
		} else {
			return StorageUnitCompleteDetails.STORAGE_TYPES[this.storageType];
		}
	}

	public void setStorageType(int storageType) {
		this.storageType = storageType;
	}

	/**
	 * Same lookup against STORAGE_SUBTYPES, giving "Unknown" for codes of 7 and above.
	 */
	public String getStorageSubType() {
		if (this.storageSubType >= StorageUnitCompleteDetails.STORAGE_SUBTYPES.length) {
			return UNKNOWN_STATUS;
		} else {
			return StorageUnitCompleteDetails.STORAGE_SUBTYPES[storageSubType];
		}
	}

	public void setStorageSubType (int storageSubType) {
		this.storageSubType = storageSubType;
	}


	/**
	 * Codes 1 and 2 give UP and DOWN, and -1 gives Unknown. Any other code, including the default
	 * 0, is logged at debug level and reported as TRANSIENT.
	 */
	public String getStorageServerState() {
		if (this.ssState == SS_UP) {
			return UP_STATUS;
		} else if (this.ssState == SS_DOWN) {
			return DOWN_STATUS;
		} else if (this.ssState == SS_UNKNOWN){
			return UNKNOWN_STATUS;
		} else {
			LOGGER.debug("Unexpected SS state: " + this.ssState);
			return TRANSIENT_STATUS;
		}
	}

	public void setStorageServerState(int storageServerState) {
		this.ssState = storageServerState;
	}
	
	public String getDiskPoolState() {
		// -1 is tested before masking because -1 & 15 is 15, which would otherwise be reported as
		// TRANSIENT.
		if (this.dpState == DG_UNKNOWN) {
			return UNKNOWN_STATUS;
		}
		// Only the low four bits decide the state: for example, 0x12 masks to 2 and reads as UP,
		// and 0x13 masks to 3 and reads as DOWN.
		int state = this.dpState & DG_MASK;
		if (state == DG_UP) {
			return UP_STATUS;
		} else if (state == DG_DOWN) {
			return DOWN_STATUS;
		} else {
			LOGGER.debug("Unexpected DP state: " + this.dpState);
			return TRANSIENT_STATUS;
		}
	}

	public void setDiskPoolState(int diskPoolState) {
		this.dpState = diskPoolState;
	}


	public boolean getIsCloudSTU() {
		return isCloudSTU;
	}

	public CloudAttributes getCloudAttributes() {
		return cldAttrs;
	}
	
	public int getStuFlags() {
		return stuFlags;
	}

	public void setStuFlags(int stuFlags) {
		this.stuFlags = stuFlags;
	}

	@PostLoad
	public void calculateDerived() {
		
		// A flag word of -1 has every bit set and would match every capability, so it is skipped.
		// The same guard applies to the extended and disk pool words.
		if (storageServerFlags != -1) {
			for (StorageServerCapabilityEnum e : StorageServerCapabilityEnum.values()) {
				if ((this.storageServerFlags & e.getBitMask()) != 0) {
					// The include-in-image bit is the one that also turns on accelerator; its name
					// is still added to ssCaps.
					if(e.getBitMask() == StorageServerCapabilityEnum.DSM_STS_FLAG_INCLUDE_IN_IMAGE.getBitMask())
						this.accelerator=true;
					ssCaps.add(e.name());
				}
			}
		}
		if (this.storageServerFlagsExt != -1) {
			for (StorageServerCapabilityExtEnum e : StorageServerCapabilityExtEnum.values()) {
				if ((this.storageServerFlagsExt & e.getBitMask()) != 0) {
					// The instant access bit sets instantAccessEnabled, and its name joins the
					// same ssCaps list after the basic word's names.
					if(e.getBitMask() == StorageServerCapabilityExtEnum.DSM_STS_FLAG_EXT_INSTANT_ACCESS.getBitMask())
						this.instantAccessEnabled=true;
					ssCaps.add(e.name());
				}
			}
		}
		
		if (this.diskPoolFlags != -1) {
			for (DiskPoolCapabilityEnum e : DiskPoolCapabilityEnum.values()) {
				if ((this.diskPoolFlags & e.getBitMask()) != 0) {
					// The source and target bits each set replicationCapable, so a pool with
					// either or both reports it. Every other branch maps one bit to one flag. Each
					// matched bit's name is added to dgCaps whichever branch it took.
					if(e.getBitMask() == DiskPoolCapabilityEnum.DSM_DG_FLAG_REPLICATION_SOURCE.getBitMask()) {
						this.replicationCapable=true;
						this.replicationSourceCapable=true;
					}
					else if(e.getBitMask() == DiskPoolCapabilityEnum.DSM_DG_FLAG_REPLICATION_TARGET.getBitMask()){
						this.replicationCapable=true;
						this.replicationTargetCapable=true;
					}
					else if (e.getBitMask() == DiskPoolCapabilityEnum.DSM_DG_FLAG_SNAPSHOT.getBitMask()){
						this.snapshot=true;
					}
					else if (e.getBitMask() == DiskPoolCapabilityEnum.DSM_DG_FLAG_INDEPENDENT_COPY.getBitMask()){
						this.independent=true;
					}
					else if (e.getBitMask() == DiskPoolCapabilityEnum.DSM_DG_FLAG_MIRROR.getBitMask()){
						this.mirror=true;
					}
					else if (e.getBitMask() == DiskPoolCapabilityEnum.DSM_DG_FLAG_PRIMARY.getBitMask()){
						this.primary=true;
					}
					dgCaps.add(e.name());
				}
			}
		}

		// These defaults survive when no suffix matches, but they are used only when one does.
		String cloudProvider = "";
		boolean cloudCompression = false;
		boolean cloudEncryption = false;
		boolean cloudCatalyst = false;

		for (int i=0; i<cloudStypeSuffixes.length; i++) {
			// For example, a type ending in "cryptc" marks the unit as cloud with compression and
			// encryption on and catalyst off.
			if (this.storageServerType.endsWith(cloudStypeSuffixes[i].getSuffix())) {
				this.isCloudSTU = true;
				cloudCompression = cloudStypeSuffixes[i].getCompression();
				cloudEncryption = cloudStypeSuffixes[i].getEncryption();
				cloudCatalyst = cloudStypeSuffixes[i].getCatalyst();
				break;
			}
		}

		if (isCloudSTU) {
			// The provider name is the segment before the last '_' of the server type
			int lastpos = this.storageServerType.lastIndexOf('_');
			if (lastpos != -1) {
				// Looks for the '_' before the last one, so the provider is the text between the
				// two, or from the start when there is only one.
				int lastpos2 = this.storageServerType.lastIndexOf('_',  lastpos-1);
				if (lastpos2 == -1) {
					// For example, "vendor_raw" has its only '_' at index 6, giving "vendor".
					cloudProvider = this.storageServerType.substring(0, lastpos);
				} else {
					// For example, "x_vendor_cryptc" has '_' at indexes 1 and 8, giving
					// substring(2, 8), which is "vendor".
					cloudProvider = this.storageServerType.substring(lastpos2 + 1, lastpos);

				}
				// Only a lowercase first letter is raised, so "vendor" becomes "Vendor" and the
				// rest keeps its case.
				if (Character.isLowerCase(cloudProvider.charAt(0))) {
					cloudProvider = Character.toString(Character.toUpperCase(cloudProvider.charAt(0))) + cloudProvider.substring(1);
				}
			}

			// Built for every suffix match; when the type has no '_', the provider stays the empty
			// string.
			this.cldAttrs = new CloudAttributes(cloudProvider, cloudCompression, cloudEncryption, cloudCatalyst);
		}

		// Runs after, and apart from, the suffix check. A PureDisk server with any volume other
		// than PureDiskVolume counts as cloud, but "PureDisk" matches no suffix, so cldAttrs stays
		// null for such a unit.
		if (this.storageServerType.equals("PureDisk") && !this.volumeName.equals("PureDiskVolume")) {
			this.isCloudSTU = true;
		}
	}
}
