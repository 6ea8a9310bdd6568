/*
 * Maps each row of Policy_List_View to one flat policy record keyed by its name, with one nullable
 * field per column. Nothing here computes or validates a value: the public constructor fixes only
 * the key, and the plain setters and getters store and return fields as given. JPA fills the
 * remaining fields directly on load, so adding a column means adding a field whose name matches
 * it. Some fields carry EnableNBFilter and others do not.
 */
package com.cyvira.config.policies.h2.model;

import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * JPA annotated POJO class to abstract a CyviRa policy from H2 database
 */
@Entity
@Table(name = "Policy_List_View")
public class PolicyLite implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable while the field set is unchanged; changing
	 * fields without revisiting this value risks mismatched reads.
	 */
	private static final long serialVersionUID = 3933048222291252192L;
	/**
	 * Held in a constant so the key mapping and any code reading the same column use one spelling.
	 */
	private static final String POLICY_NAME_COL = "name";
	
	/**
	 * The primary key comes from the column called name rather than the field name, so a query
	 * that filters on this field goes through that column.
	 */
	@Id
	@EnableNBFilter
	@Column(name = POLICY_NAME_COL)
	private String policyName;
	
	/**
	 * Integer wrappers are used throughout so a missing column value loads as null instead of
	 * zero.
	 */
	@Column
	private Integer generationId;
	
	/**
	 * Kept as raw text, unlike the enum mapping in PolicyLink, so any value the column holds loads
	 * without conversion and none is rejected.
	 */
	@EnableNBFilter
	@Column
	private String policyType;

	@EnableNBFilter
	@Column
	private String dataClassification;

	@EnableNBFilter
	@Column
	private String storage;

	@EnableNBFilter
	@Column
	private String volumePool;

	@EnableNBFilter
	@Column
	private String mediaOwner;

	/**
	 * Numeric settings are copied as stored; no range is checked here, so zero or negative values
	 * pass through unchanged.
	 */
	@Column
	private Integer checkpointIntervalMinutes;

	@Column
	private Integer jobLimit;

	@Column
	private Integer priority;

	/**
	 * Boolean wrappers keep three states: true, false and null for an unset column. Unboxing a
	 * getter result into a primitive boolean throws NullPointerException when the column was null.
	 */
	@Column
	private Boolean active;

	/**
	 * No Temporal annotation is given here, so how much of the date and time survives is left to
	 * the persistence provider's default for java.util.Date.
	 */
	@Column
	private Date effectiveDateUTC;

	@Column
	private Boolean clientCompress;

	@Column
	private Boolean clientEncrypt;

	@Column
	private Boolean blockIncremental;

	@Column
	private Boolean followNFSMounts;

	@Column
	private Boolean crossMountPoints;

	@Column
	private Boolean individualFileRestore;

	/**
	 * Text, not a Boolean like most of the nearby restore options, so the column's value is passed
	 * through exactly as stored.
	 */
	@EnableNBFilter
	@Column
	private String collectTrueImageRestoreInfo;

	@Column
	private Boolean collectBareMetalRestoreInfo;

	@Column
	private Boolean disableClientSideDeduplication;

	@Column
	private Boolean granularRecovery;

	@Column
	private Boolean snapshotBackup;

	@Column
	private Boolean retainSnapshot;

	@EnableNBFilter
	@Column
	private String alternateClientHostname;

	@EnableNBFilter
	@Column
	private String dataMoverMachine;

	@EnableNBFilter
	@Column
	private String backupHost;

	@EnableNBFilter
	@Column
	private String snapshotMethod;

	@EnableNBFilter
	@Column
	private String keyword;

	@EnableNBFilter
	@Column
	private String exchangeServerList;
	
	@Column
	private Boolean useAccelerator;
	
	@Column
	private Boolean optimizedBackup;
	
	@Column
	private Boolean useMultipleDataStreams;
	
	@EnableNBFilter
	@Column
	private String exchangeDatabaseBackupSource;
	
	/**
	 * Integer field carrying EnableNBFilter, unlike the other numeric columns, which carry none.
	 */
	@EnableNBFilter
	@Column
	private Integer autoManagedType;
	
	@EnableNBFilter
	@Column
	private String backupHostPool;
	
	/**
	 * TIMESTAMP keeps both the date and the time of day, so two updates on the same day still
	 * compare in order.
	 */
	@EnableNBFilter
	@Column
	@Temporal(javax.persistence.TemporalType.TIMESTAMP)
	private Date dirtyDate;
	
	// JPA design requires a default constructor
	private PolicyLite() {
	}

	/**
	 * Sets only the key; every other field stays null until a setter runs or the entity is loaded.
	 */
	public PolicyLite(String inputName) {
		this.policyName = inputName;
	}
	
	public String getPolicyName() {
		return policyName;
	}

	/**
	 * policyName is the identifier, so it should be set before the entity is persisted; the other
	 * columns can change freely afterwards.
	 */
	public void setPolicyName(String inputName) {
		this.policyName = inputName;
	}

	public Integer getGenerationId() {
		return generationId;
	}

	public void setGenerationId(Integer generationId) {
		this.generationId = generationId;
	}

	public String getPolicyType() {
		return policyType;
	}

	public void setPolicyType(String policyType) {
		this.policyType = policyType;
	}

	public String getDataClassification() {
		return dataClassification;
	}

	public void setDataClassification(String dataClassification) {
		this.dataClassification = dataClassification;
	}

	public String getStorage() {
		return storage;
	}

	public void setStorage(String storage) {
		this.storage = storage;
	}

	public String getVolumePool() {
		return volumePool;
	}

	public void setVolumePool(String volumePool) {
		this.volumePool = volumePool;
	}

	public String getMediaOwner() {
		return mediaOwner;
	}

	public void setMediaOwner(String mediaOwner) {
		this.mediaOwner = mediaOwner;
	}

	public Integer getCheckpointIntervalMinutes() {
		return checkpointIntervalMinutes;
	}

	public void setCheckpointIntervalMinutes(Integer checkpointIntervalMinutes) {
		this.checkpointIntervalMinutes = checkpointIntervalMinutes;
	}

	public Integer getJobLimit() {
		return jobLimit;
	}

	public void setJobLimit(Integer jobLimit) {
		this.jobLimit = jobLimit;
	}

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	/**
	 * The stored Date instance is returned and kept as is, not copied, so a caller that mutates it
	 * alters this entity's value as well.
	 */
	public Date getEffectiveDateUTC() {
		return effectiveDateUTC;
	}

	public void setEffectiveDateUTC(Date effectiveDateUTC) {
		this.effectiveDateUTC = effectiveDateUTC;
	}

	public Boolean getClientCompress() {
		return clientCompress;
	}

	public void setClientCompress(Boolean clientCompress) {
		this.clientCompress = clientCompress;
	}

	public Boolean getClientEncrypt() {
		return clientEncrypt;
	}

	public void setClientEncrypt(Boolean clientEncrypt) {
		this.clientEncrypt = clientEncrypt;
	}

	public Boolean getBlockIncremental() {
		return blockIncremental;
	}

	public void setBlockIncremental(Boolean blockIncremental) {
		this.blockIncremental = blockIncremental;
	}

	public Boolean getFollowNFSMounts() {
		return followNFSMounts;
	}

	public void setFollowNFSMounts(Boolean followNFSMounts) {
		this.followNFSMounts = followNFSMounts;
	}

	public Boolean getCrossMountPoints() {
		return crossMountPoints;
	}

	public void setCrossMountPoints(Boolean crossMountPoints) {
		this.crossMountPoints = crossMountPoints;
	}

	public Boolean getIndividualFileRestore() {
		return individualFileRestore;
	}

	public void setIndividualFileRestore(Boolean individualFileRestore) {
		this.individualFileRestore = individualFileRestore;
	}

	public String getCollectTrueImageRestoreInfo() {
		return collectTrueImageRestoreInfo;
	}

	public void setCollectTrueImageRestoreInfo(
			String collectTrueImageRestoreInfo) {
		this.collectTrueImageRestoreInfo = collectTrueImageRestoreInfo;
	}

	public Boolean getCollectBareMetalRestoreInfo() {
		return collectBareMetalRestoreInfo;
	}

	public void setCollectBareMetalRestoreInfo(
			Boolean collectBareMetalRestoreInfo) {
		this.collectBareMetalRestoreInfo = collectBareMetalRestoreInfo;
	}

	public Boolean getDisableClientSideDeduplication() {
		return disableClientSideDeduplication;
	}

	public void setDisableClientSideDeduplication(
			Boolean disableClientSideDeduplication) {
		this.disableClientSideDeduplication = disableClientSideDeduplication;
	}

	public Boolean getGranularRecovery() {
		return granularRecovery;
	}

	public void setGranularRecovery(Boolean granularRecovery) {
		this.granularRecovery = granularRecovery;
	}

	public Boolean getSnapshotBackup() {
		return snapshotBackup;
	}

	public void setSnapshotBackup(Boolean snapshotBackup) {
		this.snapshotBackup = snapshotBackup;
	}

	public Boolean getRetainSnapshot() {
		return retainSnapshot;
	}

	public void setRetainSnapshot(Boolean retainSnapshot) {
		this.retainSnapshot = retainSnapshot;
	}

	public String getAlternateClientHostname() {
		return alternateClientHostname;
	}

	public void setAlternateClientHostname(String alternateClientHostname) {
		this.alternateClientHostname = alternateClientHostname;
	}

	public String getDataMoverMachine() {
		return dataMoverMachine;
	}

	public void setDataMoverMachine(String dataMoverMachine) {
		this.dataMoverMachine = dataMoverMachine;
	}

	public String getBackupHost() {
		return backupHost;
	}

	public void setBackupHost(String backupHost) {
		this.backupHost = backupHost;
	}

	public String getSnapshotMethod() {
		return snapshotMethod;
	}

	public void setSnapshotMethod(String snapshotMethod) {
		this.snapshotMethod = snapshotMethod;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getExchangeServerList() {
		return exchangeServerList;
	}

	public void setExchangeServerList(String exchangeServerList) {
		this.exchangeServerList = exchangeServerList;
	}

	public Boolean getUseAccelerator() {
		return useAccelerator;
	}

	public void setUseAccelerator(Boolean useAccelerator) {
		this.useAccelerator = useAccelerator;
	}

	public Boolean getOptimizedBackup() {
		return optimizedBackup;
	}

	public void setOptimizedBackup(Boolean optimizedBackup) {
		this.optimizedBackup = optimizedBackup;
	}

	public Boolean getUseMultipleDataStreams() {
		return useMultipleDataStreams;
	}

	public void setUseMultipleDataStreams(Boolean inputUseMultipleDataStreams) {
		this.useMultipleDataStreams = inputUseMultipleDataStreams;
	}
	
	public String getExchangeDatabaseBackupSource() {
		return exchangeDatabaseBackupSource;
	}

	public void setExchangeDatabaseBackupSource(String inputExchangeDbBackupSrc) {
		this.exchangeDatabaseBackupSource = inputExchangeDbBackupSrc;
	}

	public Integer getAutoManagedType() {
		return autoManagedType;
	}

	public void setAutoManagedType(Integer inputAutoManagedType) {
		this.autoManagedType = inputAutoManagedType;
	}
	
	public String getBackupHostPool() {
		return backupHostPool;
	}
	
	public void setBackupHostPool(String backupHostPool) {
		this.backupHostPool = backupHostPool;
	}

	/**
	 * Accepts null, which clears the timestamp; no ordering against earlier values is enforced.
	 */
	public void setDirtyDate(Date inputDirtyDate) {
		this.dirtyDate = inputDirtyDate;
	}
	public Date getDirtyDate() {
		return dirtyDate;
	}
}
