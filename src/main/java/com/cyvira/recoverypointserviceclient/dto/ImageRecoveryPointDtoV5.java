/*
 * Holds the metadata of one backup image as a Jackson-bound bean extending ExtendedAttributes,
 * filled either through the no-argument constructor and setters or through the all-arguments
 * constructor. Three expiry values (expiration, remote expiry and TIR expiry) share one read rule:
 * their getters return null both when nothing is stored and when the stored instant equals
 * Constants.NB_INFINITY seconds, so callers and the JSON output cannot tell the two cases apart.
 * Remote and TIR expiry also keep a raw seconds value hidden from JSON, and the setters for those
 * seconds derive the matching Date; setting the Date does not update the seconds.
 */
package com.cyvira.recoverypointserviceclient.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.cyvira.nbenums.domain.enums.BackupCopyType;
import com.cyvira.nbenums.domain.enums.CompressionType;
import com.cyvira.nbenums.domain.enums.EncryptionType;
import com.cyvira.nbenums.domain.enums.ImageType;
import com.cyvira.nbenums.domain.enums.ScheduleType;
import com.cyvira.nbenums.domain.enums.VmImageType;
import com.cyvira.nbserialize.resource.NBDateDeserializer;
import com.cyvira.recoverypointserviceclient.util.Constants;

import java.util.Date;
import java.util.List;

/**
 * KubernetesRecoveryPointDto nests an instance of this class as its imageAttributes, so renaming a
 * property here also changes that nested payload.
 */
public class ImageRecoveryPointDtoV5 extends ExtendedAttributes {

	private String backupId;
	private String policyType;
	private String clientName;
	private String policyName;
	private ScheduleType scheduleType;
	private BackupCopyType backupCopyType;
	/**
	 * Parsed with NBDateDeserializer instead of Jackson's default Date handling; the annotation
	 * affects reading only, not how the value is written.
	 */
	@JsonDeserialize(using = NBDateDeserializer.class)
	private Date backupTime;
	private int backupStatus;
	private int clientCharset;
	private boolean compression;
	private String contentFile;
	/**
	 * Held as a String rather than a number, so callers must parse it themselves before doing any
	 * arithmetic on the size.
	 */
	private String contentFileSize;
	private CompressionType contentFileCompressed;
	private String creator;
	private String dataClassification;
	private List<String> drMediaList;
	private int elapsedTimeSeconds;
	private EncryptionType encryption;
	@JsonDeserialize(using = NBDateDeserializer.class)
	@JsonInclude
	private Date expiration;
	private boolean extendedSecurityInfo;
	private boolean fileSystemOnly;
	/**
	 * Kept separately from numberFragments, and nothing here derives one from the other, so the
	 * two agree only if callers set both.
	 */
	private List<FragmentV5> fragments;
	private int imageDumpLevel;
	private ImageType imageType;
	private int jobId;
	private long kbytes;
	private String keyword;
	private long kbytesDataTransferred;
	private boolean mpx;
	private int numCopies;
	private int numFiles;
	private int numberFragments;
	private String originMasterServer;
	private int pfiType;
	private int primaryCopy;
	private String proxyClient;
	@JsonIgnore
	private long remoteExpiration;
	@JsonInclude
	private Date remoteExpirationDate;
	private int retentionLevel;
	private String scheduleName;
	private int slpVersion;
	@JsonDeserialize(using = NBDateDeserializer.class)
	private Date snapshotTime;
	private int slpCompleted;
	private String slpName;
	@JsonIgnore
	private long tirExpiration;
	@JsonInclude
	private Date tirExpirationDate;
	private String providerGeneratedId;
	private VmImageType vmType;
	
	/**
	 * Lets Jackson create the object before applying setters; every field starts at null, 0 or
	 * false.
	 */
	public ImageRecoveryPointDtoV5() {
	}

	/**
	 * Copies each argument into its field and stores list arguments by reference, without copying
	 * them. The raw remoteExpiration and tirExpiration seconds, providerGeneratedId and vmType are
	 * not parameters, so they stay at 0 or null. The two expiry Dates are set directly, so
	 * getRemoteExpiration and getTirExpiration return 0 even when those Dates are present.
	 */
	public ImageRecoveryPointDtoV5(String backupId, String policyType, String clientName, String policyName,
			ScheduleType scheduleType, BackupCopyType backupCopyType, Date backupTime, int backupStatus,
			int clientCharset, boolean compression, String contentFile, String contentFileSize,
			CompressionType contentFileCompressed, String creator, String dataClassification, List<String> drMediaList,
			int elapsedTimeSeconds, EncryptionType encryption, Date expiration, boolean extendedSecurityInfo,
			boolean fileSystemOnly, List<FragmentV5> fragments, int imageDumpLevel, ImageType imageType, int jobId,
			long kbytes, String keyword, long kbytesDataTransferred, boolean mpx, int numCopies, int numFiles,
			int numberFragments, String originMasterServer, int pfiType, int primaryCopy, String proxyClient,
			Date remoteExpirationDate, int retentionLevel, String scheduleName, int slpVersion, Date snapshotTime,
			int slpCompleted, String slpName,Date tirExpirationDate) {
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
		this.remoteExpirationDate = remoteExpirationDate;
		this.retentionLevel = retentionLevel;
		this.scheduleName = scheduleName;
		this.slpVersion = slpVersion;
		this.snapshotTime = snapshotTime;
		this.slpCompleted = slpCompleted;
		this.slpName = slpName;
		this.tirExpirationDate = tirExpirationDate;
	}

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

	/**
	 * Returns null when the stored value is unset or equals the infinity marker. NB_INFINITY is in
	 * seconds, so it is scaled by 1000L to milliseconds in long arithmetic before being compared
	 * with getTime(). The match is exact, so an instant even one millisecond away is returned
	 * unchanged, and the infinity value itself is never returned.
	 */
	public Date getExpiration() {
		Date returnDate=null;
		 if(!(expiration == null || expiration.getTime() == Constants.NB_INFINITY.longValue() * 1000L)){
			 returnDate=expiration;
		 }
		return returnDate;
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

	public List<FragmentV5> getFragments() {
		return fragments;
	}

	public void setFragments(List<FragmentV5> fragments) {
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

	/**
	 * Stores the seconds and builds the Date by multiplying by 1000 in long arithmetic. For
	 * example, 60 gives a Date 60,000 ms after the epoch, and NB_INFINITY seconds gives a Date
	 * that getRemoteExpirationDate then reports as null. An input of 0 still produces a non-null
	 * Date at the epoch instant.
	 */
	public void setRemoteExpiration(long remoteExpiration) {
		this.remoteExpiration = remoteExpiration;
		this.setRemoteExpirationDate(new Date(this.remoteExpiration * 1000));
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

	/**
	 * Same conversion as setRemoteExpiration: the seconds times 1000 become tirExpirationDate, so
	 * 90 seconds gives 90,000 ms.
	 */
	public void setTirExpiration(long tirExpiration) {
		this.tirExpiration = tirExpiration;
		this.setTirExpirationDate(new Date(this.tirExpiration * 1000));
	}
	
	public String getProviderGeneratedId() {
		return providerGeneratedId;
	}

	public void setProviderGeneratedId(String providerGeneratedId) {
		this.providerGeneratedId = providerGeneratedId;
	}

	public VmImageType getVmType() {
		return vmType;
	}

	public void setVmType(VmImageType vmType) {
		this.vmType = vmType;
	}

	/**
	 * Applies the same null-for-unset-or-infinity rule as getExpiration. Because this getter, not
	 * the field, feeds serialization, an infinite remote expiry appears in the JSON as null.
	 */
	public Date getRemoteExpirationDate() {
		Date returnDate=null;
		 if(!(remoteExpirationDate == null || remoteExpirationDate.getTime() == Constants.NB_INFINITY.longValue() * 1000L)){
			 returnDate=remoteExpirationDate;
		 }
		return returnDate;
	}

	/**
	 * Sets only the Date; remoteExpiration keeps its previous seconds value, so the two can
	 * disagree after this call.
	 */
	public void setRemoteExpirationDate(Date remoteExpirationDate) {
		this.remoteExpirationDate = remoteExpirationDate;
	}

	/**
	 * Same rule as getRemoteExpirationDate, applied to the TIR expiry.
	 */
	public Date getTirExpirationDate() {
		Date returnDate=null;
		 if(!(tirExpirationDate == null || tirExpirationDate.getTime() == Constants.NB_INFINITY.longValue() * 1000L)){
			 returnDate=tirExpirationDate;
		 }
		 return returnDate;
	}

	/**
	 * Like setRemoteExpirationDate, this leaves the seconds field untouched.
	 */
	public void setTirExpirationDate(Date tirExpirationDate) {
		this.tirExpirationDate = tirExpirationDate;
	}
}
