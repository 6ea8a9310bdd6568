/*
 * Holds one image recovery point as a mutable bean that Jackson can bind from JSON: it builds the
 * object with the no-argument constructor, fills fields through the setters, and runs the three
 * Date fields through NBDateDeserializer. Code can instead build a filled instance with the
 * all-arguments constructor, which sets every field except providerGeneratedId and vmType. Nothing
 * in this class sets the state inherited from ExtendedAttributes. No method validates or derives a
 * value, so each getter returns exactly what was last stored, including shared references to lists
 * and dates.
 */
package com.cyvira.recoverypointserviceclient.dto;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.cyvira.nbenums.domain.enums.BackupCopyType;
import com.cyvira.nbenums.domain.enums.CompressionType;
import com.cyvira.nbenums.domain.enums.EncryptionType;
import com.cyvira.nbenums.domain.enums.ImageType;
import com.cyvira.nbenums.domain.enums.ScheduleType;
import com.cyvira.nbenums.domain.enums.VmImageType;
import com.cyvira.nbserialize.resource.NBDateDeserializer;

import java.util.Date;
import java.util.List;

public class ImageRecoveryPointDto extends ExtendedAttributes {

	private String backupId;

	private String policyType;

	private String clientName;

	private String policyName;

	private ScheduleType scheduleType; //enum

	private BackupCopyType backupCopyType; //enum

	/**
	 * Jackson reads this field with NBDateDeserializer instead of its default Date handling. A
	 * direct call to setBackupTime from Java skips that deserializer and stores the Date as given.
	 */
	@JsonDeserialize(using = NBDateDeserializer.class)
	private Date backupTime;

	/**
	 * If the JSON leaves this out, it stays 0 from the no-argument constructor, and callers cannot
	 * tell that apart from a status actually sent as 0. The same holds for every primitive field
	 * below, with false for the booleans.
	 */
	private int  backupStatus;

	private int  clientCharset;

	private boolean  compression;

	private String  contentFile;

	/**
	 * Stored as text, not a number, so a caller that needs its size as a number must parse it, and
	 * nothing here checks its format.
	 */
	private String  contentFileSize;

	/**
	 * This is separate from the compression flag above, and nothing keeps the two consistent, so
	 * readers must check each one on its own.
	 */
	private CompressionType contentFileCompressed; //enum

	private String creator;

	private String dataClassification;

	/**
	 * The list is stored by reference, not copied. Edits to the list passed in, or to the one a
	 * getter returns, change this object. It is null until something assigns it.
	 */
	private List<String> drMediaList;

	private int elapsedTimeSeconds;
	
	private EncryptionType encryption; //enum
	
	/**
	 * Read through the same deserializer as backupTime, unlike remoteExpiration and tirExpiration,
	 * which are longs and take whatever number the JSON holds.
	 */
	@JsonDeserialize(using = NBDateDeserializer.class)
	private Date expiration;
	
	private boolean extendedSecurityInfo;
	
	private boolean fileSystemOnly;

	/**
	 * Shared by reference in the same way as drMediaList, and its size is not tied to
	 * numberFragments.
	 */
	private List<Fragment> fragments;

	private int imageDumpLevel;
	
	private ImageType imageType;
	
	private int jobId;
	
	private long kbytes;

	private String keyword;
	
	private long kbytesDataTransferred;

	private boolean mpx;
	
	private int numCopies;

	private int numFiles;

	/**
	 * A count set on its own. Nothing compares it with fragments.size(), so the two can differ
	 * once either one is set.
	 */
	private int  numberFragments;

	private String originMasterServer;

	private int pfiType;

	private int primaryCopy;

	private String proxyClient;

	/**
	 * A plain long with no date conversion, unlike expiration.
	 */
	private long remoteExpiration;

	private int retentionLevel;
	
	private String scheduleName;

	private int slpVersion;

	@JsonDeserialize(using = NBDateDeserializer.class)
	private Date snapshotTime;

	private int slpCompleted;
	
	private String slpName;

	private long tirExpiration;

	/**
	 * Neither this field nor vmType is a constructor parameter, so both are null after either
	 * constructor, and only their setters or JSON binding assign them.
	 */
	private String providerGeneratedId;
	
	private VmImageType vmType; //enum

	/**
	 * Jackson uses this constructor and then calls the setters. Every reference field starts as
	 * null and every primitive starts at 0 or false.
	 */
	public ImageRecoveryPointDto() {
	}

	/**
	 * Assigns each argument to the field of the same name with no checks, so null arguments stay
	 * null, and lists and dates stay shared with the caller. Many neighbouring parameters share a
	 * type, such as the ints numCopies, numFiles and numberFragments. Swapping two of them still
	 * compiles, so call sites must follow this exact order.
	 */
	public ImageRecoveryPointDto(String backupId, String policyType, String clientName, String policyName,
			ScheduleType scheduleType, BackupCopyType backupCopyType, Date backupTime, int backupStatus,
			int clientCharset, boolean compression, String contentFile, String contentFileSize,
			CompressionType contentFileCompressed, String creator, String dataClassification, List<String> drMediaList,
			int elapsedTimeSeconds, EncryptionType encryption, Date expiration, boolean extendedSecurityInfo,
			boolean fileSystemOnly, List<Fragment> fragments, int imageDumpLevel, ImageType imageType, int jobId,
			long kbytes, String keyword, long kbytesDataTransferred, boolean mpx, int numCopies, int numFiles,
			int numberFragments, String originMasterServer, int pfiType, int primaryCopy, String proxyClient,
			long remoteExpiration, int retentionLevel, String scheduleName, int slpVersion, Date snapshotTime,
			int slpCompleted, String slpName, long tirExpiration) {
		// Runs the no-argument constructor of ExtendedAttributes, and none of the arguments here
		// set any of its state.
		super();
		this.backupId = backupId;
		this.policyType = policyType;
		this.clientName = clientName;
		this.policyName = policyName;
		this.scheduleType = scheduleType;
		this.backupCopyType = backupCopyType;
		this.backupTime = backupTime;
		this.backupStatus = backupStatus;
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
	}

	
	/**
	 * None of the accessors below validate or copy. Jackson maps JSON properties by these accessor
	 * names, so renaming one changes which property it binds.
	 */
	public String getBackupId() {
		return backupId;
	}

	public void setBackupId(String backupId) {
		this.backupId = backupId;
	}

	public String getPolicyType() {
		return policyType;
	}

	public void setPolicyType(String policyType) {
		this.policyType = policyType;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public String getPolicyName() {
		return policyName;
	}

	public void setPolicyName(String policyName) {
		this.policyName = policyName;
	}

	public ScheduleType getScheduleType() {
		return scheduleType;
	}

	public void setScheduleType(ScheduleType scheduleType) {
		this.scheduleType = scheduleType;
	}

	public BackupCopyType getBackupCopyType() {
		return backupCopyType;
	}

	public void setBackupCopyType(BackupCopyType backupCopyType) {
		this.backupCopyType = backupCopyType;
	}

	/**
	 * Returns the stored Date itself, so a caller that calls setTime on it changes this object
	 * too.
	 */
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

	public int getClientCharset() {
		return clientCharset;
	}

	public void setClientCharset(int clientCharset) {
		this.clientCharset = clientCharset;
	}

	/**
	 * Jackson reads this is-prefixed boolean getter as the property compression, which pairs it
	 * with setCompression. isMpx and mpx pair the same way.
	 */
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

	public List<String> getDrMediaList() {
		return drMediaList;
	}

	public void setDrMediaList(List<String> drMediaList) {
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

	/**
	 * Returns the shared list, or null when neither the JSON nor the constructor supplied one.
	 */
	public List<Fragment> getFragments() {
		return fragments;
	}

	public void setFragments(List<Fragment> fragments) {
		this.fragments = fragments;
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
	 * Returns the stored count, not the size of fragments.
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

	public void setPfiType(int pfiType) {
		this.pfiType = pfiType;
	}

	public int getPrimaryCopy() {
		return primaryCopy;
	}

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

	/**
	 * Returns null unless setProviderGeneratedId or JSON binding has assigned it, since neither
	 * constructor sets it.
	 */
	public String getProviderGeneratedId() {
		return providerGeneratedId;
	}

	public void setProviderGeneratedId(String providerGeneratedId) {
		this.providerGeneratedId = providerGeneratedId;
	}

	public VmImageType getVmType() {
		return vmType;
	}

	/**
	 * Besides JSON binding, this is the only way to give vmType a value, since neither constructor
	 * takes it.
	 */
	public void setVmType(VmImageType vmType) {
		this.vmType = vmType;
	}

}
