/*
 * Maps one row of the NBWEBSVC.JobdJobCache table to a mutable bean. The row holds a job's
 * identity, policy, client, media, timing, progress, capability flags and audit values, and the
 * table has an index on the asset namespace column. Almost every field is read and written through
 * a plain getter and setter. The few methods with logic derive values: getNamespace parses the
 * stored namespace text, getAuditDomainTypeInteger exposes the audit domain enum's numeric id, and
 * getId reports the primary key. A JPA lifecycle callback fills lastUpdateTime before an insert or
 * update when it is still null, and asCursorableType builds the pagination cursor description from
 * the sortable fields listed in JobConstants.
 */
package com.cyvira.admin.jobs.cache.model;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.admin.jobs.common.JobConstants;
import com.cyvira.admin.jobs.common.JobSortableAttributes;
import com.cyvira.admin.jobs.domain.entity.NullableTimeConverter;
import com.cyvira.nbenums.domain.enums.AuditDomainType;
import com.cyvira.nbenums.domain.enums.JobDataMovement;
import com.cyvira.nbenums.domain.enums.JobState;
import com.cyvira.nbenums.domain.enums.JobSubType;
import com.cyvira.nbenums.domain.enums.JobTransportType;
import com.cyvira.nbenums.domain.enums.JobType;
import com.cyvira.nbenums.domain.enums.PolicyType;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.nbpagination.cursor.CursorableType;
import com.cyvira.nbpagination.cursor.SortableField;

import java.time.Instant;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * This Entity class represents the JobdJobCache table.
 *
 */
@Entity
@Table(name = "JobdJobCache", schema = "NBWEBSVC", indexes = { @Index(name = "namespace_index", columnList = "assetNamespace") })
public class CachedJob implements Authorizable, JobSortableAttributes
{
	// Primary key of the cached row. getId returns this field, and asCursorableType names it by
	// the string jobId, so renaming the field also means changing that string.
	@Id
	@EnableNBFilter
	private Integer jobId;

	// Marked Transient, so JPA neither reads nor writes it. getId returns jobId rather than this
	// field, and toString leaves this field out.
	@Transient
	private Integer id;

	@Column
	@EnableNBFilter
	private Integer parentJobId;

	// Each enum field in this class goes through its own converter class instead of JPA's default
	// enum mapping, so the stored column value is whatever that converter produces for the
	// constant.
	@Convert(converter = JobType.NullableJobTypeConverter.class)
	@Column
	@EnableNBFilter
	private JobType jobType;

	@Convert(converter = PolicyType.NullablePolicyTypeConverter.class)
	@Column
	@EnableNBFilter
	private PolicyType policyType;

	@Column
	@EnableNBFilter
	private String policyName;

	@Column
	@EnableNBFilter
	private String clientName;

	@Column
	@EnableNBFilter
	private String destinationMediaId;

	@Column
	@EnableNBFilter
	private String destinationStorageUnitName;

	// Kept as a raw Integer, while state below is converted to JobState. They are separate
	// columns, and nothing in this class keeps the two consistent with each other.
	@Column
	@EnableNBFilter
	private Integer status;

	@Convert(converter = JobState.NullableJobStateConverter.class)
	@Column
	@EnableNBFilter
	private JobState state;

	@Column
	@EnableNBFilter
	private Integer frozenImage;

	@Column
	@EnableNBFilter
	private String restoreBackupIDs;

	@Column
	@EnableNBFilter
	private String assetID;

	@Column
	@EnableNBFilter
	private String assetDisplayableName;

	// Each of these Date fields passes through NullableTimeConverter for storage and is serialized
	// to JSON as a string. The format is year-month-day, a literal T, then
	// hours:minutes:seconds.milliseconds, then an ISO offset. XXX writes Z for a zero offset and a
	// form such as +05:30 for any other offset.
	@Convert(converter = NullableTimeConverter.class)
	@JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX")
	@Column
	@EnableNBFilter
	private Date startTime;

	// Uses the same converter and JSON string format as startTime.
	@Convert(converter = NullableTimeConverter.class)
	@JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX")
	@Column
	@EnableNBFilter
	private Date endTime;

	@Column
	@EnableNBFilter
	private Integer applicationType;

	@Column
	@EnableNBFilter
	private Integer dteMode;

	// Unlike its neighbours, this field carries no EnableNBFilter. It is the column behind the
	// namespace_index table index and the raw text that getNamespace parses on each call.
	@Column
	private String assetNamespace;

	@Column
	@EnableNBFilter
	private String workloadDisplayName;

	@Column
	private Integer scheduleType;

	@Column
	private String scheduleName;

	@Column
	private Float dedupRatio;

	@Column
	private Float acceleratorOptimization;

	@Column
	private Integer activeProcessId;

	// Mapped to the column named try. The field cannot take that name because try is a reserved
	// Java keyword, so the Column name attribute bridges the two.
	@Column(name = "try")
	private Integer tryField;

	@Column
	@Convert(converter = JobSubType.NullableJobSubTypeConverter.class)
	private JobSubType jobSubType;

	@Convert(converter = JobDataMovement.NullableJobDataMovementConverter.class)
	@Column
	private JobDataMovement dataMovement;

	@Column
	private Long  estimatedFiles;

	@Column
	private Long  numberOfFiles;

	@Column
	private String instanceDatabaseName;

	@Column
	private Long kilobytesTransferred;

	@Column
	private String jobOwner;
	
	@Column
	private Integer offHostType;

	@Column
	private Integer priority;

	@Column
	private String profileName;

	@Column
	private String robotName;

	@Column
	private Integer sessionId;

	@Convert(converter = JobTransportType.NullableJobTransportTypeConverter.class)
	@Column
	private JobTransportType transportType;

	@Column
	private String vaultName;

	@Column
	private Integer percentComplete;

	// This field has no Column annotation, but as a non-transient field of an entity it is still
	// mapped under JPA's default rules, with its field name as the column name. It shares the
	// converter and JSON date format used by startTime.
	@Convert(converter = NullableTimeConverter.class)
	@JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX")
	private Date activeTryStartTime;

	@Column
	private Integer mainProcessId;
	
	@Column
	private String controlHost;
	
	@Column
	private String jobGroup;
	
	@Column
	private String backupId;
	
	@Column
	private String sourceMediaId;
	
	@Column
	private String sourceStorageUnitName;
	
	@Column
	private String sourceMediaServerName;
	
	@Column
	private String destinationMediaServerName;
	
	@Column
	private Integer streamNumber;
	
	@Column
	private Integer copyNumber;
	
	@Column
	private Integer retention;
	
	@Column
	private Integer compression;
	
	@Column
	private Integer done;
	
	@Column
	private Long kilobytesToTransfer;
	
	@Column
	private Long transferRate;
	
	// These capability values are held as Integer, not Boolean. This class passes them through
	// unchanged and gives no meaning to particular numbers.
	@Column
	private Integer restartable;
	
	@Column
	private Integer suspendable;
	
	@Column
	private Integer resumable;
	
	@Column
	private Integer killable;
	
	@Column
	private Integer currentOperation;
	
	@Column
	private Integer qReasonCode;
	
	@Column
	private String qResource;
	
	@Column
	private Integer numberOfTapeToEject;
	
	@Column
	private Integer submissionType;
	
	@Column
	private String dumpHost;
	
	@Column
	private String auditUserName;
	
	@Column
	private String auditDomainName;
	
	// getAuditDomainTypeInteger reads this enum and returns its numeric id, or null when it is
	// unset.
	@Column
	@Convert(converter = AuditDomainType.NullableAuditDomainTypeConverter.class)
	private AuditDomainType auditDomainType;
	
	// Filled with the current time by applyDateDefaults when it is still null as the row is
	// persisted or updated.
	@Column
	@Convert(converter = NullableTimeConverter.class)
	@JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX")
	private Date lastUpdateTime;
	
	// Stored in a separate column from kilobytesTransferred. No code in this class derives either
	// value from the other.
	@Column
	private Long kilobytesDataTransfered;

	@Column
	private Float dedupSpaceRatio;

	@Column
	private Float compressionSpaceRatio;

	// JPA calls this before the first insert and before each update, because both annotations sit
	// on the same method. It fills lastUpdateTime only when it is null, so a caller's explicit
	// value is kept. A value already present is also not refreshed on later updates. For example,
	// a row saved with a null time gets the current instant, and an update of that loaded row
	// keeps the same instant unless the caller sets it or clears it to null first.
	@PrePersist
	@PreUpdate
	private void applyDateDefaults()
	{
		if (Objects.isNull(lastUpdateTime))
			lastUpdateTime = Date.from(Instant.now());
	}

	// JPA needs this no-argument constructor to create instances when it loads rows. Every field
	// is a reference type, so each one starts as null.
	public CachedJob() {}

	// Sets only the primary key, so every other field, including lastUpdateTime, stays null until
	// it is set or the persist callback runs.
	public CachedJob(final Integer jobId)
	{
		this.jobId = jobId;
	}

	@Override
	public Integer getJobId()
	{
		return jobId;
	}

	public void setJobId(final Integer jobId)
	{
		this.jobId = jobId;
	}

	@Override
	public Integer getParentJobId()
	{
		return parentJobId;
	}

	public void setParentJobId(final Integer parentJobId)
	{
		this.parentJobId = parentJobId;
	}

	@Override
	public JobType getJobType()
	{
		return jobType;
	}

	public void setJobType(final JobType jobType)
	{
		this.jobType = jobType;
	}

	@Override
	public PolicyType getPolicyType()
	{
		return policyType;
	}

	public void setPolicyType(final PolicyType policyType)
	{
		this.policyType = policyType;
	}

	@Override
	public String getPolicyName()
	{
		return policyName;
	}

	public void setPolicyName(final String policyName)
	{
		this.policyName = policyName;
	}

	@Override
	public String getClientName()
	{
		return clientName;
	}

	public void setClientName(final String clientName)
	{
		this.clientName = clientName;
	}

	@Override
	public String getDestinationMediaId()
	{
		return destinationMediaId;
	}

	public void setDestinationMediaId(final String destinationMediaId)
	{
		this.destinationMediaId = destinationMediaId;
	}

	@Override
	public String getDestinationStorageUnitName()
	{
		return destinationStorageUnitName;
	}

	public void setDestinationStorageUnitName(final String destinationStorageUnitName)
	{
		this.destinationStorageUnitName = destinationStorageUnitName;
	}

	@Override
	public Integer getStatus()
	{
		return status;
	}

	public void setStatus(final Integer status)
	{
		this.status = status;
	}

	@Override
	public JobState getState()
	{
		return state;
	}

	public void setState(final JobState state)
	{
		this.state = state;
	}

	@Override
	public Integer getFrozenImage()
	{
		return frozenImage;
	}

	public void setFrozenImage(final Integer frozenImage)
	{
		this.frozenImage = frozenImage;
	}

	@Override
	public String getRestoreBackupIDs()
	{
		return restoreBackupIDs;
	}

	public void setRestoreBackupIDs(final String restoreBackupIDs)
	{
		this.restoreBackupIDs = restoreBackupIDs;
	}

	@Override
	public String getAssetID()
	{
		return assetID;
	}

	public void setAssetID(final String assetID)
	{
		this.assetID = assetID;
	}

	@Override
	public Date getStartTime()
	{
		return startTime;
	}

	public void setStartTime(final Date startTime)
	{
		this.startTime = startTime;
	}

	@Override
	public Date getEndTime()
	{
		return endTime;
	}

	public void setEndTime(final Date endTime)
	{
		this.endTime = endTime;
	}

	@Override
	public Integer getApplicationType()
	{
		return applicationType;
	}

	public void setApplicationType(final Integer applicationType)
	{
		this.applicationType = applicationType;
	}

	@Override
	public Integer getDteMode()
	{
		return dteMode;
	}

	public void setDteMode(final Integer dteMode)
	{
		this.dteMode = dteMode;
	}

	// Returns the stored text as is; getNamespace gives the parsed Namespace form of the same
	// value.
	public String getAssetNamespace()
	{
		return assetNamespace;
	}

	public void setAssetNamespace(final String assetNamespace)
	{
		this.assetNamespace = assetNamespace;
	}

	@Override
	public String getAssetDisplayableName()
	{
		return assetDisplayableName;
	}

	// The parameter is named assetName, but it writes the assetDisplayableName field, which
	// getAssetDisplayableName returns.
	public void setAssetDisplayableName(final String assetName)
	{
		this.assetDisplayableName = assetName;
	}

	@Override
	public Integer getScheduleType()
	{
		return scheduleType;
	}

	public void setScheduleType(final Integer scheduleType)
	{
		this.scheduleType = scheduleType;
	}

	@Override
	public Float getDedupRatio() {
		return dedupRatio;
	}

	public void setDedupRatio(Float dedupRatio) {
		this.dedupRatio = dedupRatio;
	}

	@Override
	public Date getActiveTryStartTime()
	{
		return activeTryStartTime;
	}

	public void setActiveTryStartTime(final Date activeTryStartTime)
	{
		this.activeTryStartTime = activeTryStartTime;
	}

	@Override
	public String getWorkloadDisplayName()
	{
		return workloadDisplayName;
	}

	public void setWorkloadDisplayName(String workloadDisplayName)
	{
		this.workloadDisplayName = workloadDisplayName;
	}

	// Parses assetNamespace on every call and does not cache the result. A null or empty string
	// yields null without calling Namespace.fromString, so callers of this Authorizable method
	// must handle a null namespace. Any other text, including a string of only spaces, is passed
	// to fromString unchanged, and whatever that method does with bad input reaches the caller.
	@Override
	@Transient
	public Namespace getNamespace()
	{
		Namespace namespace = null;
		if (!Objects.isNull(assetNamespace) && !assetNamespace.isEmpty()) 
		{
			namespace = Namespace.fromString(assetNamespace);
		}
		return namespace;
	}

	@Override
	public Float getAcceleratorOptimization() {
		return acceleratorOptimization;
	}

	public void setAcceleratorOptimization(Float acceleratorOptimization) {
		this.acceleratorOptimization = acceleratorOptimization;
	}

	@Override
	public Integer getActiveProcessId() {
		return activeProcessId;
	}

	public void setActiveProcessId(Integer activeProcessId) {
		this.activeProcessId = activeProcessId;
	}

	// Returns the value stored in the column named try, which the field name cannot use directly.
	@Override
	public Integer getTryField() {
		return tryField;
	}

	public void setTryField(Integer tryField) {
		this.tryField = tryField;
	}

	@Override
	public JobSubType getJobSubType() {
		return jobSubType;
	}

	public void setJobSubType(JobSubType jobSubType) {
		this.jobSubType = jobSubType;
	}

	@Override
	public JobDataMovement getDataMovement() {
		return dataMovement;
	}

	public void setDataMovement(JobDataMovement dataMovement) {
		this.dataMovement = dataMovement;
	}

	@Override
	public Long getEstimatedFiles() {
		return estimatedFiles;
	}

	public void setEstimatedFiles(Long estimatedFiles) {
		this.estimatedFiles = estimatedFiles;
	}

	@Override
	public Long getNumberOfFiles() {
		return numberOfFiles;
	}

	public void setNumberOfFiles(Long numberOfFiles) {
		this.numberOfFiles = numberOfFiles;
	}

	@Override
	public String getInstanceDatabaseName() {
		return instanceDatabaseName;
	}

	public void setInstanceDatabaseName(String instanceDatabaseName) {
		this.instanceDatabaseName = instanceDatabaseName;
	}

	@Override
	public Long getKilobytesTransferred() {
		return kilobytesTransferred;
	}

	public void setKilobytesTransferred(Long kilobytesTransferred) {
		this.kilobytesTransferred = kilobytesTransferred;
	}

	@Override
	public String getJobOwner() {
		return jobOwner;
	}

	public void setJobOwner(String jobOwner) {
		this.jobOwner = jobOwner;
	}

	@Override
	public Integer getOffHostType() {
		return offHostType;
	}

	public void setOffHostType(Integer offHostType) {
		this.offHostType = offHostType;
	}

	@Override
	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	@Override
	public String getProfileName() {
		return profileName;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	@Override
	public String getRobotName() {
		return robotName;
	}

	public void setRobotName(String robotName) {
		this.robotName = robotName;
	}

	@Override
	public Integer getSessionId() {
		return sessionId;
	}

	public void setSessionId(Integer sessionId) {
		this.sessionId = sessionId;
	}

	@Override
	public JobTransportType getTransportType() {
		return transportType;
	}

	public void setTransportType(JobTransportType transportType) {
		this.transportType = transportType;
	}

	@Override
	public String getVaultName() {
		return vaultName;
	}

	public void setVaultName(String vaultName) {
		this.vaultName = vaultName;
	}

	@Override
	public Integer getPercentComplete() {
		return percentComplete;
	}

	public void setPercentComplete(Integer percentComplete) {
		this.percentComplete = percentComplete;
	}

	@Override
	public String getScheduleName() {
		return scheduleName;
	}

	public void setScheduleName(String scheduleName) {
		this.scheduleName = scheduleName;
	}

	// From here on, the getters carry no Override annotation, but they are still plain reads of
	// the matching fields.
	public Integer getMainProcessId() {
		return mainProcessId;
	}

	public void setMainProcessId(Integer mainProcessId) {
		this.mainProcessId = mainProcessId;
	}

	public String getControlHost() {
		return controlHost;
	}

	public void setControlHost(String controlHost) {
		this.controlHost = controlHost;
	}

	public String getJobGroup() {
		return jobGroup;
	}

	public void setJobGroup(String jobGroup) {
		this.jobGroup = jobGroup;
	}

	public String getBackupId() {
		return backupId;
	}

	public void setBackupId(String backupId) {
		this.backupId = backupId;
	}

	public String getSourceMediaId() {
		return sourceMediaId;
	}

	public void setSourceMediaId(String sourceMediaId) {
		this.sourceMediaId = sourceMediaId;
	}

	public String getSourceStorageUnitName() {
		return sourceStorageUnitName;
	}

	public void setSourceStorageUnitName(String sourceStorageUnitName) {
		this.sourceStorageUnitName = sourceStorageUnitName;
	}

	public String getSourceMediaServerName() {
		return sourceMediaServerName;
	}

	public void setSourceMediaServerName(String sourceMediaServerName) {
		this.sourceMediaServerName = sourceMediaServerName;
	}

	public String getDestinationMediaServerName() {
		return destinationMediaServerName;
	}

	public void setDestinationMediaServerName(String destinationMediaServerName) {
		this.destinationMediaServerName = destinationMediaServerName;
	}

	public Integer getStreamNumber() {
		return streamNumber;
	}

	public void setStreamNumber(Integer streamNumber) {
		this.streamNumber = streamNumber;
	}

	public Integer getCopyNumber() {
		return copyNumber;
	}

	public void setCopyNumber(Integer copyNumber) {
		this.copyNumber = copyNumber;
	}

	public Integer getRetention() {
		return retention;
	}

	public void setRetention(Integer retention) {
		this.retention = retention;
	}

	public Integer getCompression() {
		return compression;
	}

	public void setCompression(Integer compression) {
		this.compression = compression;
	}

	public Integer getDone() {
		return done;
	}

	public void setDone(Integer done) {
		this.done = done;
	}

	public Long getKilobytesToTransfer() {
		return kilobytesToTransfer;
	}

	public void setKilobytesToTransfer(Long kilobytesToTransfer) {
		this.kilobytesToTransfer = kilobytesToTransfer;
	}

	public Long getTransferRate() {
		return transferRate;
	}

	public void setTransferRate(Long transferRate) {
		this.transferRate = transferRate;
	}

	public Integer getRestartable() {
		return restartable;
	}

	public void setRestartable(Integer restartable) {
		this.restartable = restartable;
	}

	public Integer getSuspendable() {
		return suspendable;
	}

	public void setSuspendable(Integer suspendable) {
		this.suspendable = suspendable;
	}

	public Integer getResumable() {
		return resumable;
	}

	public void setResumable(Integer resumable) {
		this.resumable = resumable;
	}

	public Integer getKillable() {
		return killable;
	}

	public void setKillable(Integer killable) {
		this.killable = killable;
	}

	public Integer getCurrentOperation() {
		return currentOperation;
	}

	public void setCurrentOperation(Integer currentOperation) {
		this.currentOperation = currentOperation;
	}

	// The lowercase q after get matters for the JavaBeans name. Under the Introspector
	// decapitalize rule, this getter derives the property name qReasonCode, equal to the field
	// name. A getter named getQReasonCode would derive QReasonCode instead, because a name whose
	// first two letters are capitals is not lowercased.
	public Integer getqReasonCode() {
		return qReasonCode;
	}

	public void setqReasonCode(Integer qReasonCode) {
		this.qReasonCode = qReasonCode;
	}

	// Follows the same lowercase-q naming as getqReasonCode, so the derived property name stays
	// equal to the field name qResource.
	public String getqResource() {
		return qResource;
	}

	public void setqResource(String qResource) {
		this.qResource = qResource;
	}

	public Integer getNumberOfTapeToEject() {
		return numberOfTapeToEject;
	}

	public void setNumberOfTapeToEject(Integer numberOfTapeToEject) {
		this.numberOfTapeToEject = numberOfTapeToEject;
	}

	public Integer getSubmissionType() {
		return submissionType;
	}

	public void setSubmissionType(Integer submissionType) {
		this.submissionType = submissionType;
	}

	public String getDumpHost() {
		return dumpHost;
	}

	public void setDumpHost(String dumpHost) {
		this.dumpHost = dumpHost;
	}

	public String getAuditUserName() {
		return auditUserName;
	}

	public void setAuditUserName(String auditUserName) {
		this.auditUserName = auditUserName;
	}

	public String getAuditDomainName() {
		return auditDomainName;
	}

	public void setAuditDomainName(String auditDomainName) {
		this.auditDomainName = auditDomainName;
	}

	public AuditDomainType getAuditDomainType() {
		return auditDomainType;
	}

	// Returns null when no audit domain type is set, and otherwise the number from the enum's
	// getId. Callers get a nullable Integer they can store or compare without handling the enum
	// type.
	public Integer getAuditDomainTypeInteger() {
		Integer auditDomainTypeId = null;
		if(!Objects.isNull(auditDomainType)) {
			auditDomainTypeId = auditDomainType.getId();
		}
		return auditDomainTypeId;
	}

	public void setAuditDomainType(AuditDomainType auditDomainType) {
		this.auditDomainType = auditDomainType;
	}

	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public Long getKilobytesDataTransfered() {
		return kilobytesDataTransfered;
	}

	public void setKilobytesDataTransfered(Long kilobytesDataTransfered) {
		this.kilobytesDataTransfered = kilobytesDataTransfered;
	}

	// The id is the job id.
	public Integer getId() {
		// Reads jobId rather than the transient id field, so the value always matches the primary
		// key. It is null for an instance made with the no-argument constructor until setJobId is
		// called.
		return jobId;
	}

	public Float getDedupSpaceRatio() {
		return dedupSpaceRatio;
	}

	public void setDedupSpaceRatio(Float dedupSpaceRatio) {
		this.dedupSpaceRatio = dedupSpaceRatio;
	}

	public Float getCompressionSpaceRatio() {
		return compressionSpaceRatio;
	}

	public void setCompressionSpaceRatio(Float compressionSpaceRatio) {
		this.compressionSpaceRatio = compressionSpaceRatio;
	}

	// Builds a new CursorableType on each call from the list that JobConstants.getSortableFields
	// returns, together with the string jobId, which names this entity's key field. The string is
	// not checked against the field at compile time.
	public static CursorableType<CachedJob> asCursorableType(){
		// The sortable field list comes from JobConstants, so adding or removing a sortable
		// attribute is done in that list rather than in this method.
		List<SortableField<CachedJob, ?>> sf = JobConstants.getSortableFields();
		return new CursorableType<>(sf, "jobId");
	}

	// Lists every field except the transient id, in the order the fields are declared, and prints
	// null for unset values. Dates appear through Date.toString rather than the JSON pattern
	// declared on the fields, so logged times look different from serialized ones. The output
	// includes audit user and domain names as well.
	@Override
	public String toString() {
		return "CachedJob [jobId=" + jobId + ", parentJobId=" + parentJobId + ", jobType=" + jobType + ", policyType=" + policyType
				+ ", policyName=" + policyName + ", clientName=" + clientName + ", destinationMediaId=" + destinationMediaId
				+ ", destinationStorageUnitName=" + destinationStorageUnitName + ", status=" + status + ", state=" + state
				+ ", frozenImage=" + frozenImage + ", restoreBackupIDs=" + restoreBackupIDs + ", assetID=" + assetID
				+ ", assetDisplayableName=" + assetDisplayableName + ", startTime=" + startTime + ", endTime=" + endTime + ", applicationType="
				+ applicationType + ", dteMode=" + dteMode + ", assetNamespace=" + assetNamespace + ", workloadDisplayName=" + workloadDisplayName
				+ ", scheduleType=" + scheduleType + ", scheduleName=" + scheduleName + ", dedupRatio=" + dedupRatio 
				+ ", acceleratorOptimization=" + acceleratorOptimization + ", activeProcessId=" + activeProcessId + ", tryField=" + tryField 
				+ ", jobSubType=" + jobSubType + ", dataMovement=" + dataMovement + ", estimatedFiles=" + estimatedFiles + ", numberOfFiles=" + numberOfFiles
				+ ", instanceDatabaseName=" + instanceDatabaseName + ", kilobytesTransferred=" + kilobytesTransferred + ", jobOwner=" + jobOwner + ", offHostType=" + offHostType
				+ ", priority=" + priority + ", profileName=" + profileName + ", robotName=" + robotName + ", sessionId=" + sessionId
				+ ", transportType=" + transportType + ", vaultName=" + vaultName + ", percentComplete=" + percentComplete + ", activeTryStartTime=" + activeTryStartTime
				+ ", mainProcessId=" + mainProcessId + ", controlHost=" + controlHost + ", jobGroup=" + jobGroup + ", backupId=" + backupId
				+ ", sourceMediaId=" + sourceMediaId + ", sourceStorageUnitName=" + sourceStorageUnitName + ", sourceMediaServerName=" + sourceMediaServerName
				+ ", destinationMediaServerName=" + destinationMediaServerName + ", streamNumber=" + streamNumber 
				+ ", copyNumber=" + copyNumber + ", retention=" + retention + ", compression=" + compression
				+ ", done=" + done + ", kilobytesToTransfer=" + kilobytesToTransfer + ", transferRate=" + transferRate
				+ ", restartable=" + restartable + ", suspendable=" + suspendable + ", resumable=" + resumable
				+ ", killable=" + killable + ", currentOperation=" + currentOperation + ", qReasonCode=" + qReasonCode
				+ ", qResource=" + qResource + ", numberOfTapeToEject=" + numberOfTapeToEject
				+ ", submissionType=" + submissionType + ", dumpHost=" + dumpHost + ", auditUserName=" + auditUserName
				+ ", auditDomainName=" + auditDomainName + ", auditDomainType=" + auditDomainType + ", lastUpdateTime=" + lastUpdateTime
				+ ", kilobytesDataTransfered=" + kilobytesDataTransfered
				+ ", dedupSpaceRatio=" + dedupSpaceRatio + ", compressionSpaceRatio=" + compressionSpaceRatio + "]";
	}
}
