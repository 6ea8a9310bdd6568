/*
 * Holds the catalog metadata of one backup image as a mutable bean that Jackson can fill from JSON
 * and write back, with custom deserializers on the Date fields and on dteMode. Callers build it
 * through one of the constructors and then adjust it with setters, which only assign. No method
 * validates a value or derives one field from another. Two members consult one static feature
 * toggle shared by every instance: getdteMode hides the stored value while feature 1 is off, and
 * setIntelligentCatalogArchiving ignores its input while feature 0 is off.
 */
package com.cyvira.catalog.service.images.beans;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.cyvira.common.featuretoggle.DefaultFeatureToggle;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.nbenums.domain.converters.DteModeTypeDeserializer;
import com.cyvira.nbenums.domain.enums.BackupCopyType;
import com.cyvira.nbenums.domain.enums.CompressionType;
import com.cyvira.nbenums.domain.enums.DteMode;
import com.cyvira.nbenums.domain.enums.EncryptionType;
import com.cyvira.nbenums.domain.enums.ImageType;
import com.cyvira.nbenums.domain.enums.ScheduleType;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.nbserialize.resource.NBDateDeserializer;
import com.cyvira.nbserialize.resource.NBExpirationDateDeserializer;
import com.cyvira.recoverypointserviceclient.dto.Fragment;

import java.util.Date;
import java.util.List;

/**
 * Overrides no equals, hashCode or toString, so two Image objects with the same backupId are still
 * distinct objects to collections and comparisons.
 */
public class Image {

	/**
	 * One toggle object serves every Image, and isFeatureEnabled is called each time getdteMode or
	 * setIntelligentCatalogArchiving runs rather than once at construction, so existing beans
	 * follow the toggle's current answer.
	 */
	private static FeatureToggle featureToggle = new DefaultFeatureToggle();

	/**
	 * Set by every constructor except the no-argument one, which leaves it null until setBackupId
	 * or deserialization supplies it.
	 */
	@EnableNBFilter
	private String backupId;                // the unique id of backup backupId

	@EnableNBFilter
	private String policyType;              // Policy Type

	@EnableNBFilter
	private String clientName;              // the name of client for which backup is created

	@EnableNBFilter
	private String policyName;              // policyName

	@EnableNBFilter
	private ScheduleType scheduleType;           // scheduleType e.g. FULL, INCR

	private BackupCopyType backupCopyType;

	/**
	 * backupTime, blockIncrementalFullTime and snapshotTime are read through NBDateDeserializer,
	 * while expiration uses NBExpirationDateDeserializer; these annotations only affect reading
	 * JSON, and writing these dates is not customised here.
	 */
	@EnableNBFilter
	@JsonDeserialize(using = NBDateDeserializer.class)
	private Date backupTime;               // the time indicating when the backup was created


	private int backupStatus;               // backupStatus e.g. 0 for success

	@JsonDeserialize(using = NBDateDeserializer.class)
	private Date blockIncrementalFullTime;  // blockIncrementalFullTime

	private int clientCharset;              // Client Character Set

	private boolean compression;            // true if compression is enabled, false otherwise

	private String contentFile;             // Master Server file containing backup content

	/**
	 * Kept as a String, unlike the numeric kbytes fields, so no parsing or range check happens on
	 * it in this class.
	 */
	private String contentFileSize;         // Size of file indicated by contentFile

	private CompressionType contentFileCompressed;

	private String creator;                 // Creator Id to indicate who created the backup

	private String dataClassification;      // Data classification

	/**
	 * The constructors and setdrMediaList store the caller's list reference itself, so later
	 * changes made through that reference show up in this bean; fragments is held the same way.
	 */
	private List<String> drMediaList;       // List of media servers running DR

	private int elapsedTimeSeconds;         // Elapsed Time (seconds)

	private EncryptionType encryption;

	@JsonDeserialize(using = NBExpirationDateDeserializer.class)
	private Date expiration;                // Expiration time

	private boolean extendedSecurityInfo;   // true if extended security information exists

	private boolean fileSystemOnly;         // true indicates that the backup is not recoverable without restoring the entire file system or raw partition

	private List<Fragment> fragments;   // List of fragments (Part of Image object).

	private int imageDumpLevel;             // logical level of this backup

	private ImageType imageType;

	private int jobId;                      // Job Id

	private long kbytes;                    // Kilobyte

	private String keyword;                 // Keyword

	private long kbytesDataTransferred;     // Kilobytes data transferred

	private boolean mpx;                    // Flag indicating if multiplexing is enabled for the backup.

	private int numCopies;                  // # of copies

	private int numFiles;                   // Number of files

	private int numberFragments;        // # of fragments

	private String originMasterServer;      // Origin Master Server is the Master Server from the catalog
											//   image was imported. Server-to-Server Transfers.

	private int pfiType;                    //	Path Frequency Index
											//		Does backup have path-based frequency-based incremental backup info?
											//		0 = no
											//		1 = yes, this was a path-based frequency-based incremental backup
											//		2 = yes, this was a path-based change journal-based incremental backup

	private int primaryCopy;

	private String proxyClient;		// Proxy Client for indirect backups.

	/**
	 * remoteExpiration and tirExpiration are plain longs with no custom deserializer, unlike the
	 * Date-typed expiration, so they hold whatever number the source sends.
	 */
	private long remoteExpiration;          // Remote Expiration

	private int retentionLevel;

	private String scheduleName;            // scheduleName

	private int slpVersion;

	@JsonDeserialize(using = NBDateDeserializer.class)
	private Date snapshotTime;              // Snapshot time

	private int slpCompleted;            // SLP completed (boolean int)

	private String slpName;

	private long tirExpiration;


	/**
	 * Only the two long constructors and setVersion assign it; the shorter constructors leave it
	 * at 0.
	 */
	private int version;                    // the version of image

	/**
	 * No constructor assigns providerGeneratedId, vmType, vmwareImage or appType, so they stay
	 * null or 0 until their setters or deserialization fill them.
	 */
	@EnableNBFilter
	private  String providerGeneratedId;        //Provider Generated Id (Instant Access)
	// only filled for Instant Access image copies

	@EnableNBFilter
	private int vmType;

	private VmwareImage vmwareImage;   //VMWare info.

	@EnableNBFilter
	private int appType;

	public int getAppType() {
		return appType;
	}

	public void setAppType(int appType) {
		this.appType = appType;
	}

	@EnableNBFilter
	private String fileName;

	@EnableNBFilter
	private String limitedFieldSet;

	/**
	 * Package-private, so code in this package can read the stored value directly and get it
	 * regardless of the toggle checked in getdteMode. NON_NULL means that when the getter returns
	 * null, because feature 1 is off or nothing was set, the dteMode key is left out of serialized
	 * JSON instead of being written as null.
	 */
	@EnableNBFilter
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonDeserialize(using = DteModeTypeDeserializer.class)
	DteMode dteMode;

	/**
	 * No constructor assigns it, and the setter only stores while feature 0 is enabled, so a fresh
	 * bean keeps null here.
	 */
	@EnableNBFilter
	private String intelligentCatalogArchiving;

	/**
	 * Used when Jackson creates the bean, since no other constructor is marked as a creator;
	 * references start null, numbers 0 and booleans false.
	 */
	public Image() {
	}

	public Image(String backupId) {
		this.backupId = backupId;
	}

	/**
	 * Takes policyType before clientName, whereas both long constructors take clientName before
	 * policyType; all are Strings, so a swapped argument compiles and is stored without complaint.
	 */
	public Image(String backupId, String policyType, String clientName, String policyName, ScheduleType scheduleType) {
		this.backupId = backupId;
		this.policyType = policyType;
		this.clientName = clientName;
		this.policyName = policyName;
		this.scheduleType = scheduleType;
	}

	/**
	 * Parameter order is not the field declaration order: clientName precedes policyType,
	 * policyName sits between pfiType and primaryCopy, and scheduleType follows scheduleName, so
	 * match arguments by name. dteMode, providerGeneratedId, vmType, vmwareImage, appType and
	 * intelligentCatalogArchiving keep their defaults.
	 */
	public Image(String backupId, BackupCopyType backupCopyType, Date backupTime, int backupStatus,
			Date blockIncrementalFullTime, int clientCharset, String clientName, String policyType, boolean compression,
			String contentFile, String contentFileSize, CompressionType contentFileCompressed, String creator,
			String dataClassification, List<String> drMediaList, int elapsedTimeSeconds, EncryptionType encryption,
			Date expiration, boolean extendedSecurityInfo, boolean fileSystemOnly, List<Fragment> fragments,
			int imageDumpLevel, ImageType imageType, int jobId, long kbytes, String keyword, long kbytesDataTransferred,
			boolean mpx, int numCopies, int numFiles, int numberFragments, String originMasterServer, int pfiType,
			String policyName, int primaryCopy, String proxyClient, long remoteExpiration, int retentionLevel,
			String scheduleName, ScheduleType scheduleType, int slpVersion, Date snapshotTime, int slpCompleted,
			String slpName, long tirExpiration, int version) {
		this.backupId = backupId;
		this.policyType = policyType;
		this.clientName = clientName;
		this.policyName = policyName;
		this.scheduleType = scheduleType;
		this.backupCopyType = backupCopyType;
		this.backupTime = backupTime;
		this.backupStatus = backupStatus;
		this.blockIncrementalFullTime = blockIncrementalFullTime;
		this.clientCharset = clientCharset;
		this.compression = compression;
		this.contentFile = contentFile;
		this.contentFileSize = contentFileSize;
		this.contentFileCompressed = contentFileCompressed;
		this.creator = creator;
		this.dataClassification = dataClassification;
		this.drMediaList = drMediaList;
		this.elapsedTimeSeconds = elapsedTimeSeconds;
		this.encryption = encryption;
		this.expiration = expiration;
		this.extendedSecurityInfo = extendedSecurityInfo;
		this.fileSystemOnly = fileSystemOnly;
		this.fragments = fragments;
		this.imageDumpLevel = imageDumpLevel;
		this.imageType = imageType;
		this.jobId = jobId;
		this.kbytes = kbytes;
		this.keyword = keyword;
		this.kbytesDataTransferred = kbytesDataTransferred;
		this.mpx = mpx;
		this.numCopies = numCopies;
		this.numFiles = numFiles;
		this.numberFragments = numberFragments;
		this.originMasterServer = originMasterServer;
		this.pfiType = pfiType;
		this.primaryCopy = primaryCopy;
		this.proxyClient = proxyClient;
		this.remoteExpiration = remoteExpiration;
		this.retentionLevel = retentionLevel;
		this.scheduleName = scheduleName;
		this.slpVersion = slpVersion;
		this.snapshotTime = snapshotTime;
		this.slpCompleted = slpCompleted;
		this.slpName = slpName;
		this.tirExpiration = tirExpiration;
		this.version = version;
	}

	/**
	 * Same as the constructor above plus a trailing dteMode, which is stored as given even while
	 * feature 1 is off; getdteMode decides later whether it is visible.
	 */
	public Image(String backupId, BackupCopyType backupCopyType, Date backupTime, int backupStatus,
			Date blockIncrementalFullTime, int clientCharset, String clientName, String policyType, boolean compression,
			String contentFile, String contentFileSize, CompressionType contentFileCompressed, String creator,
			String dataClassification, List<String> drMediaList, int elapsedTimeSeconds, EncryptionType encryption,
			Date expiration, boolean extendedSecurityInfo, boolean fileSystemOnly, List<Fragment> fragments,
			int imageDumpLevel, ImageType imageType, int jobId, long kbytes, String keyword, long kbytesDataTransferred,
			boolean mpx, int numCopies, int numFiles, int numberFragments, String originMasterServer, int pfiType,
			String policyName, int primaryCopy, String proxyClient, long remoteExpiration, int retentionLevel,
			String scheduleName, ScheduleType scheduleType, int slpVersion, Date snapshotTime, int slpCompleted,
			String slpName, long tirExpiration, int version, DteMode dteMode) {
		this.backupId = backupId;
		this.policyType = policyType;
		this.clientName = clientName;
		this.policyName = policyName;
		this.scheduleType = scheduleType;
		this.backupCopyType = backupCopyType;
		this.backupTime = backupTime;
		this.backupStatus = backupStatus;
		this.blockIncrementalFullTime = blockIncrementalFullTime;
		this.clientCharset = clientCharset;
		this.compression = compression;
		this.contentFile = contentFile;
		this.contentFileSize = contentFileSize;
		this.contentFileCompressed = contentFileCompressed;
		this.creator = creator;
		this.dataClassification = dataClassification;
		this.drMediaList = drMediaList;
		this.elapsedTimeSeconds = elapsedTimeSeconds;
		this.encryption = encryption;
		this.expiration = expiration;
		this.extendedSecurityInfo = extendedSecurityInfo;
		this.fileSystemOnly = fileSystemOnly;
		this.fragments = fragments;
		this.imageDumpLevel = imageDumpLevel;
		this.imageType = imageType;
		this.jobId = jobId;
		this.kbytes = kbytes;
		this.keyword = keyword;
		this.kbytesDataTransferred = kbytesDataTransferred;
		this.mpx = mpx;
		this.numCopies = numCopies;
		this.numFiles = numFiles;
		this.numberFragments = numberFragments;
		this.originMasterServer = originMasterServer;
		this.pfiType = pfiType;
		this.primaryCopy = primaryCopy;
		this.proxyClient = proxyClient;
		this.remoteExpiration = remoteExpiration;
		this.retentionLevel = retentionLevel;
		this.scheduleName = scheduleName;
		this.slpVersion = slpVersion;
		this.snapshotTime = snapshotTime;
		this.slpCompleted = slpCompleted;
		this.slpName = slpName;
		this.tirExpiration = tirExpiration;
		this.version = version;
		this.dteMode = dteMode;
	}

	public BackupCopyType getBackupCopyType() {
		return backupCopyType;
	}

	public void setBackupCopyType(BackupCopyType backupCopyType) {
		this.backupCopyType = backupCopyType;
	}

	public Date getBackupTime() {
		return backupTime;
	}

	public void setBackupTime(Date backupTime) {
		this.backupTime = backupTime;
	}

	public int getBackupStatus() {
		return backupStatus;
	}

	public void setBackupStatus(int backupStatus) {
		this.backupStatus = backupStatus;
	}

	public Date getBlockIncrementalFullTime() {
		return blockIncrementalFullTime;
	}

	public void setBlockIncrementalFullTime(Date blockIncrementalFullTime) {
		this.blockIncrementalFullTime = blockIncrementalFullTime;
	}

	public int getClientCharset() {
		return clientCharset;
	}

	public void setClientCharset(int clientCharset) {
		this.clientCharset = clientCharset;
	}

	public boolean isCompression() {
		return compression;
	}

	public void setCompression(boolean compression) {
		this.compression = compression;
	}

	public String getContentFile() {
		return contentFile;
	}

	public void setContentFile(String contentFile) {
		this.contentFile = contentFile;
	}

	public String getContentFileSize() {
		return contentFileSize;
	}

	public void setContentFileSize(String contentFileSize) {
		this.contentFileSize = contentFileSize;
	}

	public CompressionType getContentFileCompressed() {
		return contentFileCompressed;
	}

	public void setContentFileCompressed(CompressionType contentFileCompressed) {
		this.contentFileCompressed = contentFileCompressed;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getDataClassification() {
		return dataClassification;
	}

	public void setDataClassification(String dataClassification) {
		this.dataClassification = dataClassification;
	}

	/**
	 * With the lowercase d after get, Jackson's derived property name is drMediaList, matching the
	 * field, and setdrMediaList maps to the same name.
	 */
	public List<String> getdrMediaList() {
		return drMediaList;
	}

	public void setdrMediaList(List<String> drMediaList) {
		this.drMediaList = drMediaList;
	}

	public int getElapsedTimeSeconds() {
		return elapsedTimeSeconds;
	}

	public void setElapsedTimeSeconds(int elapsedTimeSeconds) {
		this.elapsedTimeSeconds = elapsedTimeSeconds;
	}

	public EncryptionType getEncryption() {
		return encryption;
	}

	public void setEncryption(EncryptionType encryption) {
		this.encryption = encryption;
	}

	public Date getExpiration() {
		return expiration;
	}

	public void setExpiration(Date expiration) {
		this.expiration = expiration;
	}

	public boolean isExtendedSecurityInfo() {
		return extendedSecurityInfo;
	}

	public void setExtendedSecurityInfo(boolean extendedSecurityInfo) {
		this.extendedSecurityInfo = extendedSecurityInfo;
	}

	public boolean isFileSystemOnly() {
		return fileSystemOnly;
	}

	public void setFileSystemOnly(boolean fileSystemOnly) {
		this.fileSystemOnly = fileSystemOnly;
	}

	public int getImageDumpLevel() {
		return imageDumpLevel;
	}

	public void setImageDumpLevel(int imageDumpLevel) {
		this.imageDumpLevel = imageDumpLevel;
	}

	public ImageType getImageType() {
		return imageType;
	}

	public void setImageType(ImageType imageType) {
		this.imageType = imageType;
	}

	public int getJobId() {
		return jobId;
	}

	public void setJobId(int jobId) {
		this.jobId = jobId;
	}

	public long getKbytes() {
		return kbytes;
	}

	public void setKbytes(long kbytes) {
		this.kbytes = kbytes;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public long getKbytesDataTransferred() {
		return kbytesDataTransferred;
	}

	public void setKbytesDataTransferred(long kbytesDataTransferred) {
		this.kbytesDataTransferred = kbytesDataTransferred;
	}

	public boolean isMpx() {
		return mpx;
	}

	public void setMpx(boolean mpx) {
		this.mpx = mpx;
	}

	public int getNumCopies() {
		return numCopies;
	}

	public void setNumCopies(int numCopies) {
		this.numCopies = numCopies;
	}

	public int getNumFiles() {
		return numFiles;
	}

	public void setNumFiles(int numFiles) {
		this.numFiles = numFiles;
	}

	/**
	 * Stored independently of fragments: setFragments does not update it, so a bean can report 3
	 * here while holding a list of 2 fragments.
	 */
	public int getNumberFragments() {
		return numberFragments;
	}

	public void setNumberFragments(int numberFragments) {
		this.numberFragments = numberFragments;
	}

	public String getOriginMasterServer() {
		return originMasterServer;
	}

	public void setOriginMasterServer(String originMasterServer) {
		this.originMasterServer = originMasterServer;
	}

	public int getPfiType() {
		return pfiType;
	}

	/**
	 * Accepts any int; nothing here limits it to the 0, 1 and 2 codes described at the field.
	 */
	public void setPfiType(int pfiType) {
		this.pfiType = pfiType;
	}

	public int getPrimaryCopy() {
		return primaryCopy;
	}

	/**
	 * Not compared with numCopies, so a primaryCopy of 3 with numCopies 2 is stored as is.
	 */
	public void setPrimaryCopy(int primaryCopy) {
		this.primaryCopy = primaryCopy;
	}

	public String getProxyClient() {
		return proxyClient;
	}

	public void setProxyClient(String proxyClient) {
		this.proxyClient = proxyClient;
	}

	public long getRemoteExpiration() {
		return remoteExpiration;
	}

	public void setRemoteExpiration(long remoteExpiration) {
		this.remoteExpiration = remoteExpiration;
	}

	public int getRetentionLevel() {
		return retentionLevel;
	}

	public void setRetentionLevel(int retentionLevel) {
		this.retentionLevel = retentionLevel;
	}

	public String getScheduleName() {
		return scheduleName;
	}

	public void setScheduleName(String scheduleName) {
		this.scheduleName = scheduleName;
	}

	public int getSlpVersion() {
		return slpVersion;
	}

	public void setSlpVersion(int slpVersion) {
		this.slpVersion = slpVersion;
	}

	public Date getSnapshotTime() {
		return snapshotTime;
	}

	public void setSnapshotTime(Date snapshotTime) {
		this.snapshotTime = snapshotTime;
	}

	public int getSlpCompleted() {
		return slpCompleted;
	}

	/**
	 * Accepts any int, even though the field is described as a boolean int; values other than 0
	 * and 1 pass through unchanged.
	 */
	public void setSlpCompleted(int slpCompleted) {
		this.slpCompleted = slpCompleted;
	}

	public String getSlpName() {
		return slpName;
	}

	public void setSlpName(String slpName) {
		this.slpName = slpName;
	}

	public long getTirExpiration() {
		return tirExpiration;
	}

	public void setTirExpiration(long tirExpiration) {
		this.tirExpiration = tirExpiration;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * Returns the stored list itself, so a caller that modifies it changes this bean's fragments
	 * too.
	 */
	public List<Fragment> getFragments() {
		return fragments;
	}

	public void setFragments(List<Fragment> fragments) {
		this.fragments = fragments;
	}

	public String getBackupId() {
		return this.backupId;
	}

	public void setBackupId(String backupId) {
		this.backupId = backupId;
	}

	public String getPolicyType() {
		return this.policyType;
	}

	public void setPolicyType(String policyType) {
		this.policyType = policyType;
	}

	public String getClientName() {
		return this.clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public String getPolicyName() {
		return this.policyName;
	}

	public void setPolicyName(String policyName) {

		this.policyName = policyName;

	}

	public ScheduleType getScheduleType() {
		return this.scheduleType;
	}

	public void setScheduleType(ScheduleType scheduleType) {
		this.scheduleType = scheduleType;
	}

	public VmwareImage getVmwareImage() {
		return this.vmwareImage;
	}

	public void setVmwareImage(VmwareImage vmwareImage) {
		this.vmwareImage = vmwareImage;
	}


	public String getProviderGeneratedId() {
		return providerGeneratedId;
	}

	public void setProviderGeneratedId(String providerGeneratedId) {
		this.providerGeneratedId = providerGeneratedId;
	}

	public int getVmType() {
		return vmType;
	}

	public void setVmType(int vmType) {
		this.vmType = vmType;
	}

	/**
	 * Returns the stored value only while feature 1 is enabled and null otherwise, for JSON output
	 * and direct callers alike; the field is never cleared, so turning the toggle back on exposes
	 * the same value again. Example: dteMode set and feature 1 off gives null here, and through
	 * NON_NULL the written JSON has no dteMode key.
	 */
	@JsonProperty("dteMode")
	public DteMode getdteMode() {
		// dteMode is only exposed while its feature toggle is on
		if (featureToggle.isFeatureEnabled(1)) {
			return dteMode;
		}
		return null;
	}

	/**
	 * Stores without any toggle check, so deserialization keeps an incoming value even while
	 * getdteMode hides it.
	 */
	public void setdteMode(DteMode dteMode) {
		this.dteMode = dteMode;
	}

	/**
	 * Reads the field with no toggle check; while feature 0 is off it returns whatever was stored
	 * earlier, null for a fresh bean.
	 */
	public String getIntelligentCatalogArchiving() {
		return this.intelligentCatalogArchiving;
	}

	public void setIntelligentCatalogArchiving(String intelligentCatalogArchiving) {
		// With feature 0 disabled the call does nothing and throws nothing, and any earlier value
		// stays. Example: set "A" with the toggle on, turn it off, then set "B"; the getter still
		// returns "A".
		if (featureToggle.isFeatureEnabled(0)) {
			this.intelligentCatalogArchiving = intelligentCatalogArchiving;
		}
	}
}
