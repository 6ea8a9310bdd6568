/*
 * Maps one row of the JOBD_Job table in the JOBD_MAIN schema to a mutable Java object that is also
 * read from and written to JSON. Because @Id sits on getJobId, JPA reads and writes the row
 * through the getters and setters, so each mapped getter's @Column name, not the field name, ties
 * a property to its column. Jackson works through the same accessors and also picks up the field
 * annotations for JSON names, ignored members and date formats. getNamespace turns the stored
 * namespace text into a Namespace for the Authorizable contract, and asCursorableType supplies a
 * paging descriptor. equals, hashCode and toString work directly over the field values.
 */
package com.cyvira.admin.jobs.domain.entity;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.admin.jobs.common.JobConstants;
import com.cyvira.admin.jobs.common.JobSortableAttributes;
import com.cyvira.adminclient.jobs.domain.entity.CustomByteArrayDeserializer;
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

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Entity class for JOBD Job table
 */
@Entity
@Table(name = "JOBD_Job", schema = "JOBD_MAIN", catalog = "NBDB")
public class JobdJobEntity implements Serializable, Authorizable, JobSortableAttributes
{

    /**
     * Fixed version for Java serialization; changing it makes instances serialized under the old
     * value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    

    @JsonIgnore
    private long masterServerKey;

    /**
     * Second view of the JobId column, filled through getId; the key itself lives in jobId. It is
     * left out of equals and hashCode, so two entities that differ only here compare equal.
     */
    private int id;

    @EnableNBFilter
    private Integer jobId;

    /**
     * This is Parent job id .
     */
    @EnableNBFilter
    private Integer parentJobId;

    /**
     * This is Active process id.
     */
    private Integer activeProcessId;

    /**
     * This is Main process id.
     */
    private int mainProcessId;

    /**
     * This is Product type.
     */
    private int productType;


    /**
     * This is Namespace.
     */
    private String assetNamespace;

    /**
     * This is Job Type.
     */
    @Convert(converter = JobType.JobTypeConverter.class)
    @EnableNBFilter
    private JobType jobType;

    /**
     * This is Job sub Type.
     */
    @Convert(converter = JobSubType.JobSubTypeConverter.class)
    private JobSubType jobSubType;

    /**
     * This is Policy type.
     */
    @Convert(converter = PolicyType.PolicyTypeConverter.class)
    @EnableNBFilter
    private PolicyType policyType;

    /**
     * This is Policy name.
     */
    @EnableNBFilter
    private String policyName;

    /**
     * This is Schedule type.
     */
    private Integer scheduleType;

    /**
     * This is Schedule name.
     */
    private String scheduleName;

    /**
     * This is Client name.
     */
    @EnableNBFilter
    private String clientName;

    /**
     * This is Control host.
     */
    private String controlHost;

    /**
     * This is Job owner.
     */
    private String jobOwner;

    /**
     * This is Job group.
     */
    private String jobGroup;

    /**
     * This is Backup id.
     */
    private String backupId;

    /**
     * This is Source media id.
     */
    private String sourceMediaId;

    /**
     * This is Source storage unit name.
     */
    private String sourceStorageUnitName;

    /**
     * This is Source media server name.
     */
    private String sourceMediaServerName;

    /**
     * This is Destination media id.
     */
    @EnableNBFilter
    private String destinationMediaId;

    /**
     * This is Destination storage unit name.
     */
    @EnableNBFilter
    private String destinationStorageUnitName;

    /**
     * This is Destination media server name.
     */
    private String destinationMediaServerName;

    /**
     * This is Data movement.
     */
    @Convert(converter = JobDataMovement.JobDataMovementConverter.class)
    private JobDataMovement dataMovement;

    /**
     * This is Stream number.
     */
    private int streamNumber;

    /**
     * This is Copy Number.
     */
    private int copyNumber;

    /**
     * This is Priority.
     */
    private Integer priority;

    /**
     * This is Retention.
     */
    private int retention;

    /**
     * This is Compression.
     */
    private int compression;

    /**
     * This is Status.
     */
    @EnableNBFilter
    private Integer status;

    /**
     * This is State.
     */
    @Convert(converter = JobState.JobStateConverter.class)
    @EnableNBFilter
    private JobState state;

    /**
     * This is done.
     */
    private int done;

    /**
     * This is Try, serialized to JSON as "try".
     */
    @JsonProperty("try")
    private Integer tryField;

    /**
     * This is number of files.
     */
    private Long numberOfFiles;

    /**
     * This is estimated files.
     */
    private Long estimatedFiles;

    /**
     * This is kilobytes transferred.
     */
    private Long kilobytesTransferred;

    /**
     * This is kilobytes to transfer.
     */
    private long kilobytesToTransfer;

    /**
     * This is transfer rate.
     */
    private long transferRate;

    /**
     * This is percent complete.
     */
    private Integer percentComplete;

    /**
     * This is Current file.
     */
    private String currentFile;

    /**
     * This is restartable.
     */
    private int restartable;

    /**
     * This is suspendable.
     */
    private int suspendable;

    /**
     * This is resumable.
     */
    private int resumable;

    /**
     * This is killable.
     */
    private int killable;

    /**
     * This is frozen image.
     */
    @EnableNBFilter
    private Integer frozenImage;

    /**
     * This is Transport Type.
     */
    @Convert(converter = JobTransportType.JobTransportTypeConverter.class)
    private JobTransportType transportType;

    /**
     * This is Dedup ratio.
     */
    private Float dedupRatio;

    /**
     * This is dedup Space Ratio.
     */
    private float dedupSpaceRatio;

    /**
     * This is compression Space Ratio.
     */
    private float compressionSpaceRatio;

    /**
     * This is current operation.
     */
    private int currentOperation;

    /**
     * This is q Reason Code.
     */
    private int qReasonCode;

    /**
     * This is q Resource.
     */
    private String qResource;

    /**
     * This is Robot name.
     */
    private String robotName;

    /**
     * This is Vault name.
     */
    private String vaultName;

    /**
     * This is Profile name.
     */
    private String profileName;

    /**
     * This is Session id.
     */
    private Integer sessionId;

    /**
     * This is Number of tape to eject.
     */
    private int numberOfTapeToEject;

    /**
     * This is Submission type.
     */
    private int submissionType;

    /**
     * This is Accelerator Optimization.
     */
    private Float acceleratorOptimization;

    /**
     * This is Dump host.
     */
    private String dumpHost;

    /**
     * This is InstanceDatabaseName.
     */
    private String instanceDatabaseName;

    /**
     * This is Audit user name.
     */
    private String auditUserName;

    /**
     * This is Audit domain name.
     */
    private String auditDomainName;

    /**
     * This is Audit domain type.
     */
    @Convert(converter = AuditDomainType.Converter.class)
    private int auditDomainType;

    /**
     * This is Restore backup id's.
     */
    @EnableNBFilter
    private String restoreBackupIDs;

    /**
     * This is Asset ID.
     */
    @EnableNBFilter
    private String assetID;

    /**
     * This is Asset display name.
     */
    @EnableNBFilter
    private String assetDisplayableName;

    /**
     * This is BitField.
     */
    @JsonIgnore
    private byte[] bitField;

    /**
     * This is Start time.
     */
    @Convert(converter = TimetoLongConverter.class)
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX")
    @EnableNBFilter
    private Date startTime;

    /**
     * This is End time.
     */
    @Convert(converter = TimetoLongConverter.class)
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX")
    @EnableNBFilter
    private Date endTime;

    /**
     * This is Active try start time.
     */
    @Convert(converter = TimetoLongConverter.class)
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX")
    private Date activeTryStartTime;

    /**
     * This is Last update time.
     */
    @Convert(converter = TimetoLongConverter.class)
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX")
    private Date lastUpdateTime;

    /**
     * This is kilobytes data transfered.
     */
    private long kilobytesDataTransfered;

    /**
     * This is Initiator id.
     */
    @EnableNBFilter(name = "initiatorId")
    private String initiatorId;

    /**
     * This is offhost type.
     */
    private Integer offHostType;

    /**
     * This is application type.
     */
    @EnableNBFilter
    private Integer applicationType;

    /**
     * This is DteMode.
     */
    @EnableNBFilter
    private Integer dteMode;
    
    private String workloadDisplayName;
    
    
    @Override
	@Basic
	@Column(name = "Try")
	public Integer getTryField() {
		return tryField;
	}

	public void setTryField(Integer tryField) {
		this.tryField = tryField;
	}
	
    @JsonIgnore
    @Column(name = "MasterServerKey")
    public long getMasterServerKey() {
        return masterServerKey;
    }

    @JsonProperty
    public void setMasterServerKey(long masterServerKey) {
        this.masterServerKey = masterServerKey;
    }

 
    
    @Override
    @Id
    @Column(name = "JobId")
    public Integer getJobId() {
        return jobId;
    }

    public void setJobId(Integer jobId) {
        this.jobId = jobId;
    }


    /**
     * insertable and updatable are false because JobId is already written through getJobId;
     * mapping one column twice as writable is rejected by JPA providers, so this copy can only be
     * read back.
     */
    @Column(name = "JobId", insertable = false, updatable = false)
    public int getId() {
        return id;
    }

    /**
     * The parameter is named jobId but fills id, not the primary key field; calling this does not
     * change what gets persisted.
     */
    public void setId(int jobId) {
        this.id = jobId;
    }

    @Override
    @Basic
    @Column(name = "ParentJobId")
    public Integer getParentJobId() {
        return parentJobId;
    }

    public void setParentJobId(Integer parentJobId) {
        this.parentJobId = parentJobId;
    }

    
    @Override
    @Basic
    @Column(name = "ActiveProcessId")
    public Integer getActiveProcessId() {
        return activeProcessId;
    }

    public void setActiveProcessId(Integer activeProcessId) {
        this.activeProcessId = activeProcessId;
    }


    @Basic
    @Column(name = "MainProcessId")
    public int getMainProcessId() {
        return mainProcessId;
    }

    public void setMainProcessId(int mainProcessId) {
        this.mainProcessId = mainProcessId;
    }


    @Basic
    @Column(name = "ProductType")
    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    @Column(name = "AssetNamespace")
    public String getAssetNamespace() {
        return assetNamespace;
    }

    public void setAssetNamespace(String assetNamespace) {
        this.assetNamespace = assetNamespace;
    }

    /**
     * The converter translates between the JobType enum and the value held in the JobType column;
     * the same converter pattern applies to the sub type, policy type, data movement, state and
     * transport type getters below.
     */
    @Override
    @Basic
    @Convert(converter = JobType.JobTypeConverter.class)
    @Column(name = "JobType")
    public JobType getJobType() {

        return jobType;
    }

    public void setJobType(JobType jobType) {
        this.jobType = jobType;
    }

    @Override
    @Basic
    @Convert(converter = JobSubType.JobSubTypeConverter.class)
    @Column(name = "JobSubType")
    public JobSubType getJobSubType() {
        return jobSubType;
    }

    public void setJobSubType(JobSubType jobSubType) {
        this.jobSubType = jobSubType;
    }

    @Override
    @Basic
    @Convert(converter = PolicyType.PolicyTypeConverter.class)
    @Column(name = "PolicyType")
    public PolicyType getPolicyType() {
        return policyType;
    }

    public void setPolicyType(PolicyType policyType) {
        this.policyType = policyType;
    }

    @Override
    @Basic
    @Column(name = "PolicyName")
    public String getPolicyName() {

        return policyName;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    @Override
    @Basic
    @Column(name = "ScheduleType")
    public Integer getScheduleType() {
        return scheduleType;
    }

    public void setScheduleType(Integer scheduleType) {
        this.scheduleType = scheduleType;
    }

    @Override
    @Basic
    @Column(name = "ScheduleName")
    public String getScheduleName() {
        return scheduleName;
    }

    public void setScheduleName(String scheduleName) {
        this.scheduleName = scheduleName;
    }

    @Override
    @Basic
    @Column(name = "ClientName")
    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    
    @Basic
    @Column(name = "ControlHost")
    public String getControlHost() {
        return controlHost;
    }

    public void setControlHost(String controlHost) {
        this.controlHost = controlHost;
    }

    @Override
    @Basic
    @Column(name = "JobOwner")
    public String getJobOwner() {
        return jobOwner;
    }

    public void setJobOwner(String jobOwner) {
        this.jobOwner = jobOwner;
    }

    
    @Basic
    @Column(name = "JobGroup")
    public String getJobGroup() {
        return jobGroup;
    }

    public void setJobGroup(String jobGroup) {
        this.jobGroup = jobGroup;
    }

    
    @Basic
    @Column(name = "BackupId")
    public String getBackupId() {
        return backupId;
    }

    public void setBackupId(String backupId) {
        this.backupId = backupId;
    }

    
    @Basic
    @Column(name = "SourceMediaId")
    public String getSourceMediaId() {
        return sourceMediaId;
    }

    public void setSourceMediaId(String sourceMediaId) {
        this.sourceMediaId = sourceMediaId;
    }

    
    @Basic
    @Column(name = "SourceStorageUnitName")
    public String getSourceStorageUnitName() {
        return sourceStorageUnitName;
    }

    public void setSourceStorageUnitName(String sourceStorageUnitName) {
        this.sourceStorageUnitName = sourceStorageUnitName;
    }

    
    @Basic
    @Column(name = "SourceMediaServerName")
    public String getSourceMediaServerName() {
        return sourceMediaServerName;
    }

    public void setSourceMediaServerName(String sourceMediaServerName) {
        this.sourceMediaServerName = sourceMediaServerName;
    }

    
    @Override
    @Basic
    @Column(name = "DestinationMediaId")
    public String getDestinationMediaId() {
        return destinationMediaId;
    }

    public void setDestinationMediaId(String destinationMediaId) {
        this.destinationMediaId = destinationMediaId;
    }

    
    @Override
    @Basic
    @Column(name = "DestinationStorageUnitName")
    public String getDestinationStorageUnitName() {
        return destinationStorageUnitName;
    }

    public void setDestinationStorageUnitName(String destinationStorageUnitName) {
        this.destinationStorageUnitName = destinationStorageUnitName;
    }

    
    @Basic
    @Column(name = "DestinationMediaServerName")
    public String getDestinationMediaServerName() {
        return destinationMediaServerName;
    }

    public void setDestinationMediaServerName(String destinationMediaServerName) {
        this.destinationMediaServerName = destinationMediaServerName;
    }

    
    /**
     * The JSON and bean property is dataMovement, while the setter parameter is named differently;
     * only the accessor names decide the property name.
     */
    @Override
    @Basic
    @Convert(converter = JobDataMovement.JobDataMovementConverter.class)
    @Column(name = "DataMovement")
    public JobDataMovement getDataMovement() {
        return dataMovement;
    }

    public void setDataMovement(JobDataMovement jobDataMoveMent) {
        this.dataMovement = jobDataMoveMent;
    }

    
    @Basic
    @Column(name = "StreamNumber")
    public int getStreamNumber() {
        return streamNumber;
    }

    public void setStreamNumber(int streamNumber) {
        this.streamNumber = streamNumber;
    }

    
    @Basic
    @Column(name = "CopyNumber")
    public int getCopyNumber() {
        return copyNumber;
    }

    public void setCopyNumber(int copyNumber) {
        this.copyNumber = copyNumber;
    }

    
    @Override
    @Basic
    @Column(name = "Priority")
    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    
    @Basic
    @Column(name = "Retention")
    public int getRetention() {
        return retention;
    }

    public void setRetention(int retention) {
        this.retention = retention;
    }

    
    @Basic
    @Column(name = "Compression")
    public int getCompression() {
        return compression;
    }

    public void setCompression(int compression) {
        this.compression = compression;
    }

    
    @Override
    @Basic
    @Column(name = "Status")
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    
    @Override
    @Basic
    @Convert(converter = JobState.JobStateConverter.class)
    @Column(name = "State")
    public JobState getState() {
        return state;
    }

    public void setState(JobState state) {
        this.state = state;
    }

    
    @Basic
    @Column(name = "Done")
    public int getDone() {
        return done;
    }

    public void setDone(int done) {
        this.done = done;
    }

    
    @Override
    @Basic
    @Column(name = "NumberOfFiles")
    public Long getNumberOfFiles() {
        return numberOfFiles;
    }

    public void setNumberOfFiles(Long numberOfFiles) {
        this.numberOfFiles = numberOfFiles;
    }

    
    @Override
    @Basic
    @Column(name = "EstimatedFiles")
    public Long  getEstimatedFiles() {
        return estimatedFiles;
    }

    public void setEstimatedFiles(Long estimatedFiles) {
        this.estimatedFiles = estimatedFiles;
    }

    
    /**
     * The column name is spelled KilobytesTransfered while the property is kilobytesTransferred,
     * so renaming one does not rename the other; the column string must match the table exactly.
     */
    @Override
    @Basic
    @Column(name = "KilobytesTransfered")
    public Long getKilobytesTransferred() {
        return kilobytesTransferred;
    }

    public void setKilobytesTransferred(Long kilobytesTransferred) {
        this.kilobytesTransferred = kilobytesTransferred;
    }


    @Basic
    @Column(name = "KilobytesToTransfer")
    public long getKilobytesToTransfer() {
        return kilobytesToTransfer;
    }

    public void setKilobytesToTransfer(long kilobytesToTransfer) {
        this.kilobytesToTransfer = kilobytesToTransfer;
    }

    
    @Basic
    @Column(name = "TransferRate")
    public long getTransferRate() {
        return transferRate;
    }

    public void setTransferRate(long transferRate) {
        this.transferRate = transferRate;
    }

    
    @Override
    @Basic
    @Column(name = "PercentComplete")
    public Integer getPercentComplete() {
        return percentComplete;
    }

    public void setPercentComplete(Integer percentComplete) {
        this.percentComplete = percentComplete;
    }

    
    @Basic
    @Column(name = "CurrentFile")
    public String getCurrentFile() {
        return currentFile;
    }

    public void setCurrentFile(String currentFile) {
        this.currentFile = currentFile;
    }

    
    @Basic
    @Column(name = "Restartable")
    public int getRestartable() {
        return restartable;
    }

    public void setRestartable(int restartable) {
        this.restartable = restartable;
    }

    
    @Basic
    @Column(name = "Suspendable")
    public int getSuspendable() {
        return suspendable;
    }

    public void setSuspendable(int suspendable) {
        this.suspendable = suspendable;
    }

    
    @Basic
    @Column(name = "Resumable")
    public int getResumable() {
        return resumable;
    }

    public void setResumable(int resumable) {
        this.resumable = resumable;
    }

    
    @Basic
    @Column(name = "Killable")
    public int getKillable() {
        return killable;
    }

    public void setKillable(int killable) {
        this.killable = killable;
    }

    
    @Override
    @Basic
    @Column(name = "FrozenImage")
    public Integer getFrozenImage() {
        return frozenImage;
    }

    public void setFrozenImage(Integer frozenImage) {
        this.frozenImage = frozenImage;
    }

   
    @Override
    @Basic
    @Convert(converter = JobTransportType.JobTransportTypeConverter.class)
    @Column(name = "TransportType")
    public JobTransportType getTransportType() {
        return transportType;
    }

    public void setTransportType(JobTransportType transportType) {
        this.transportType = transportType;
    }

   
    @Override
    @Basic
    @Column(name = "DedupRatio")
    public Float getDedupRatio() {
        return dedupRatio;
    }

    public void setDedupRatio(Float dedupRatio) {
        this.dedupRatio = dedupRatio;
    }

    
    @Basic
    @Column(name = "DedupSpaceRatio")
    public float getDedupSpaceRatio() {
        return dedupSpaceRatio;
    }

    public void setDedupSpaceRatio(float dedupSpaceRatio) {
        this.dedupSpaceRatio = dedupSpaceRatio;
    }

    
    @Basic
    @Column(name = "CompressionSpaceRatio")
    public float getCompressionSpaceRatio() {
        return compressionSpaceRatio;
    }

    public void setCompressionSpaceRatio(float compressionSpaceRatio) {
        this.compressionSpaceRatio = compressionSpaceRatio;
    }

    
    @Basic
    @Column(name = "CurrentOperation")
    public int getCurrentOperation() {
        return currentOperation;
    }

    public void setCurrentOperation(int currentOperation) {
        this.currentOperation = currentOperation;
    }

    
    /**
     * The lower-case q after get keeps the derived bean property name as qReasonCode, matching the
     * field; an upper-case Q would make JPA and Jackson derive a different name. The same holds
     * for getqResource.
     */
    @Basic
    @Column(name = "QReasonCode")
    public int getqReasonCode() {
        return qReasonCode;
    }

    public void setqReasonCode(int qReasonCode) {
        this.qReasonCode = qReasonCode;
    }

    
    @Basic
    @Column(name = "QResource")
    public String getqResource() {
        return qResource;
    }

    public void setqResource(String qResource) {
        this.qResource = qResource;
    }

    
    @Override
    @Basic
    @Column(name = "RobotName")
    public String getRobotName() {
        return robotName;
    }

    public void setRobotName(String robotName) {
        this.robotName = robotName;
    }

    
    @Override
    @Basic
    @Column(name = "VaultName")
    public String getVaultName() {
        return vaultName;
    }

    public void setVaultName(String vaultName) {
        this.vaultName = vaultName;
    }

    
    @Override
    @Basic
    @Column(name = "ProfileName")
    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    
    @Override
    @Basic
    @Column(name = "SessionId")
    public Integer getSessionId() {
        return sessionId;
    }

    public void setSessionId(Integer sessionId) {
        this.sessionId = sessionId;
    }

    
    @Basic
    @Column(name = "NumberOfTapeToEject")
    public int getNumberOfTapeToEject() {
        return numberOfTapeToEject;
    }

    public void setNumberOfTapeToEject(int numberOfTapeToEject) {
        this.numberOfTapeToEject = numberOfTapeToEject;
    }

    
    @Basic
    @Column(name = "SubmissionType")
    public int getSubmissionType() {
        return submissionType;
    }

    public void setSubmissionType(int submissionType) {
        this.submissionType = submissionType;
    }

    
    @Override
    @Basic
    @Column(name = "AcceleratorOptimization")
    public Float getAcceleratorOptimization() {
        return acceleratorOptimization;
    }

    public void setAcceleratorOptimization(Float acceleratorOptimization) {
        this.acceleratorOptimization = acceleratorOptimization;
    }

    
    @Basic
    @Column(name = "DumpHost")
    public String getDumpHost() {
        return dumpHost;
    }

    public void setDumpHost(String dumpHost) {
        this.dumpHost = dumpHost;
    }

    
    @Override
    @Basic
    @Column(name = "InstanceDatabaseName")
    public String getInstanceDatabaseName() {
        return instanceDatabaseName;
    }

    public void setInstanceDatabaseName(String instanceDatabaseName) {
        this.instanceDatabaseName = instanceDatabaseName;
    }

    
    @Basic
    @Column(name = "AuditUserName")
    public String getAuditUserName() {
        return auditUserName;
    }

    public void setAuditUserName(String auditUserName) {
        this.auditUserName = auditUserName;
    }

    
    @Basic
    @Column(name = "AuditDomainName")
    public String getAuditDomainName() {
        return auditDomainName;
    }

    public void setAuditDomainName(String auditDomainName) {
        this.auditDomainName = auditDomainName;
    }

    
    @Basic
    @Column(name = "AuditDomainType")
    public int getAuditDomainType() {
        return auditDomainType;
    }

    public void setAuditDomainType(int auditDomainType) {
        this.auditDomainType = auditDomainType;
    }
    
   
    @Override
    @Basic
    @Column(name = "RestoreBackupIDs")
    public String getRestoreBackupIDs() {
        return restoreBackupIDs;
    }

    public void setRestoreBackupIDs(String restoreBackupIDs) {
        this.restoreBackupIDs = restoreBackupIDs;
    }

    
    /**
     * The property is assetID but the column is AssetGUID, so filters or queries written against
     * the column must use that name.
     */
    @Override
    @Basic
    @Column(name = "AssetGUID")
    public String getAssetID() {
        return assetID;
    }

    public void setAssetID(String assetID) {
        this.assetID = assetID;
    }

    
    @Override
    @Basic
    @Column(name = "AssetDisplayableName")
    public String getAssetDisplayableName() {
        return assetDisplayableName;
    }

    public void setAssetDisplayableName(String assetDisplayableName) {
        this.assetDisplayableName = assetDisplayableName;
    }


    /**
     * Never returns null: a null field yields a new zero-length array, and otherwise a fresh copy,
     * so callers that modify the result leave the entity untouched. Because JPA reads through this
     * getter, a null field is stored as an empty array rather than as null.
     */
    @Basic
    @Column(name = "BitField")
    @JsonIgnore
    public byte[] getBitField() {
        // Example: a new entity whose bitField was never set returns an array of length 0 here,
        // while equals, which compares the field directly, still sees null.
        if (bitField == null) {
            return new byte[0];
        }
        return Arrays.copyOf(bitField, bitField.length);
    }

    
    /**
     * Copies the incoming array so later changes by the caller do not reach the entity. A null
     * argument is ignored, leaving any earlier value in place, so this setter cannot clear the
     * field. Incoming JSON for this property goes through the custom deserializer named here.
     */
    @JsonProperty
    @JsonDeserialize(using = CustomByteArrayDeserializer.class)
    public void setBitField(byte[] bitField) {
        if (bitField != null) {
            this.bitField = Arrays.copyOf(bitField, bitField.length);
        }
    }

    
    /**
     * JSON output uses the pattern on the field: a string with milliseconds and a zone offset. The
     * same format applies to endTime, activeTryStartTime and lastUpdateTime.
     */
    @Override
    @Basic
    @Column(name = "StartTime")
    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    
    @Override
    @Basic
    @Column(name = "EndTime")
    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    
    @Override
    @Basic
    @Column(name = "ActiveTryStartTime")
    public Date getActiveTryStartTime() {
        return activeTryStartTime;
    }

    public void setActiveTryStartTime(Date activeTryStartTime) {
        this.activeTryStartTime = activeTryStartTime;
    }

   
    @Basic
    @Column(name = "LastUpdateTime")
    public Date getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(Date lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    
    /**
     * Unlike getKilobytesTransferred, here the column is spelled KilobytesDataTransferred while
     * the property is kilobytesDataTransfered; each name is kept exactly as the table and callers
     * expect.
     */
    @Basic
    @Column(name = "KilobytesDataTransferred")
    public long getKilobytesDataTransfered() {
        return kilobytesDataTransfered;
    }

    public void setKilobytesDataTransfered(long kilobytesDataTransfered) {
        this.kilobytesDataTransfered = kilobytesDataTransfered;
    }

    
    @Basic
    @Column(name = "InitiatorId")
    public String getInitiatorId() {
        return initiatorId;
    }

    public void setInitiatorId(String initiatorId) {
        this.initiatorId = initiatorId;
    }
    
    @Override
    @Basic
    @Column(name = "OffhostType")
    public Integer getOffHostType() {
    	return offHostType;
    }
    
    public void setOffHostType(final Integer offHostType) {
    	this.offHostType = offHostType;
    }
    
    @Override
    @Basic
    @Column(name = "ApplicationType")
    public Integer getApplicationType() {
    	return applicationType;
    }
    
    public void setApplicationType(final Integer applicationType) {
    	this.applicationType = applicationType;
    }
    
    /**
     * The property is dteMode but the column is DteEnabled; the value is an Integer rather than a
     * boolean, so any non-null number may be stored.
     */
    @Override
    @Basic
    @Column(name = "DteEnabled")
    public Integer getDteMode() {
    	return dteMode;
    }
    
    public void setDteMode(final Integer dteMode) {
    	this.dteMode = dteMode;
    }

    @Override
    @Transient
    public Namespace getNamespace(){
        Namespace namespace = null;
        // Both null and an empty string yield null without calling fromString, so only non-empty
        // text is parsed; for example, an assetNamespace of "" returns null.
        if (!Objects.isNull(this.assetNamespace) && !this.assetNamespace.isEmpty()) {
            namespace = Namespace.fromString(this.assetNamespace);
        }
        return namespace;
    }
    
    @Override
    @Transient
    public String getWorkloadDisplayName() {
    	return workloadDisplayName;
    }
    
    public void setWorkloadDisplayName(final String workloadDisplayName) {
    	this.workloadDisplayName = workloadDisplayName;
    }
   
    /*
     * Builds the CursorableType used for cursor-based paging of jobs, from the
     * sortable fields in JobConstants, keyed on the "jobId" field.
     */
    public static CursorableType<JobdJobEntity> asCursorableType() {
        // A new CursorableType is built on each call from the list JobConstants returns; "jobId"
        // must name a field that list's sort setup can resolve on this entity.
        List<SortableField<JobdJobEntity, ?>> sf = JobConstants.getSortableFields();
        return new CursorableType<>(sf, "jobId");
    }

    /**
     * Combines the field values in the listed order. bitField, id and workloadDisplayName are left
     * out, which keeps the hash consistent with equals because those fields never make equal
     * objects differ here. Since every included field is mutable, changing one changes the hash,
     * so an entity must not be modified while it sits in a hash-based set or map key.
     */
    @Override
    public int hashCode() {
        final HashCodeBuilder builder = new HashCodeBuilder();
        builder.append(acceleratorOptimization);
        builder.append(activeProcessId);
        builder.append(activeTryStartTime);
        builder.append(applicationType);
        builder.append(assetDisplayableName);
        builder.append(assetID);
        builder.append(auditDomainName);
        builder.append(auditDomainType);
        builder.append(auditUserName);
        builder.append(backupId);
        builder.append(clientName);
        builder.append(compression);
        builder.append(compressionSpaceRatio);
        builder.append(controlHost);
        builder.append(copyNumber);
        builder.append(currentFile);
        builder.append(currentOperation);
        builder.append(dataMovement);
        builder.append(dedupRatio);
        builder.append(dedupSpaceRatio);
        builder.append(destinationMediaId);
        builder.append(destinationMediaServerName);
        builder.append(destinationStorageUnitName);
        builder.append(done);
        builder.append(dteMode);
        builder.append(dumpHost);
        builder.append(endTime);
        builder.append(estimatedFiles);
        builder.append(frozenImage);
        builder.append(initiatorId);
        builder.append(instanceDatabaseName);
        builder.append(jobGroup);
        builder.append(jobId);
        builder.append(jobOwner);
        builder.append(jobSubType);
        builder.append(jobType);
        builder.append(killable);
        builder.append(kilobytesDataTransfered);
        builder.append(kilobytesToTransfer);
        builder.append(kilobytesTransferred);
        builder.append(lastUpdateTime);
        builder.append(mainProcessId);
        // Included even though it is hidden from JSON output, so two entities from different
        // master server keys never compare equal.
        builder.append(masterServerKey);
        builder.append(numberOfFiles);
        builder.append(numberOfTapeToEject);
        builder.append(offHostType);
        builder.append(parentJobId);
        builder.append(percentComplete);
        builder.append(policyName);
        builder.append(policyType);
        builder.append(priority);
        builder.append(productType);
        builder.append(profileName);
        builder.append(qReasonCode);
        builder.append(qResource);
        builder.append(restartable);
        builder.append(restoreBackupIDs);
        builder.append(resumable);
        builder.append(retention);
        builder.append(robotName);
        builder.append(scheduleName);
        builder.append(scheduleType);
        builder.append(sessionId);
        builder.append(sourceMediaId);
        builder.append(sourceMediaServerName);
        builder.append(sourceStorageUnitName);
        builder.append(startTime);
        builder.append(state);
        builder.append(status);
        builder.append(streamNumber);
        builder.append(submissionType);
        builder.append(suspendable);
        builder.append(transferRate);
        builder.append(transportType);
        builder.append(tryField);
        builder.append(vaultName);
        
        return builder.toHashCode();
    }

    /**
     * Compares every column-backed field except id, plus bitField, so it is value equality over
     * the row rather than identity by primary key. The getClass check means an instance of any
     * subclass never equals an instance of this class.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        
        if (getClass() != obj.getClass()) {
            return false;
        }
        
        final EqualsBuilder builder = new EqualsBuilder();
        final JobdJobEntity other = (JobdJobEntity) obj;
        builder.append(acceleratorOptimization, other.acceleratorOptimization);
        builder.append(activeProcessId, other.activeProcessId);
        builder.append(activeTryStartTime, other.activeTryStartTime);
        builder.append(applicationType, other.applicationType);
        builder.append(assetDisplayableName, other.assetDisplayableName);
        builder.append(assetID, other.assetID);
        builder.append(auditDomainName, other.auditDomainName);
        builder.append(auditDomainType, other.auditDomainType);
        builder.append(auditUserName, other.auditUserName);
        builder.append(backupId, other.backupId);
        // EqualsBuilder compares arrays element by element, so equal contents match; a null array
        // never matches an empty one, even though the getter returns an empty array for both.
        builder.append(bitField, other.bitField);
        builder.append(clientName, other.clientName);
        builder.append(compression, other.compression);
        // EqualsBuilder compares floats by their bit patterns, so NaN equals NaN and 0.0 does not
        // equal -0.0; dedupRatio, dedupSpaceRatio and acceleratorOptimization behave the same way.
        builder.append(compressionSpaceRatio, other.compressionSpaceRatio);
        builder.append(controlHost, other.controlHost);
        builder.append(copyNumber, other.copyNumber);
        builder.append(currentFile, other.currentFile);
        builder.append(currentOperation, other.currentOperation);
        builder.append(dataMovement, other.dataMovement);
        builder.append(dedupRatio, other.dedupRatio);
        builder.append(dedupSpaceRatio, other.dedupSpaceRatio);
        builder.append(destinationMediaId, other.destinationMediaId);
        builder.append(destinationMediaServerName, other.destinationMediaServerName);
        builder.append(destinationStorageUnitName, other.destinationStorageUnitName);
        builder.append(done, other.done);
        builder.append(dteMode, other.dteMode);
        builder.append(dumpHost, other.dumpHost);
        // Dates are compared with Date.equals, which matches on the millisecond value; a null on
        // one side and a value on the other gives false.
        builder.append(endTime, other.endTime);
        builder.append(estimatedFiles, other.estimatedFiles);
        builder.append(frozenImage, other.frozenImage);
        builder.append(initiatorId, other.initiatorId);
        builder.append(instanceDatabaseName, other.instanceDatabaseName);
        builder.append(jobGroup, other.jobGroup);
        builder.append(jobId, other.jobId);
        builder.append(jobOwner, other.jobOwner);
        builder.append(jobSubType, other.jobSubType);
        builder.append(jobType, other.jobType);
        builder.append(killable, other.killable);
        builder.append(kilobytesDataTransfered, other.kilobytesDataTransfered);
        builder.append(kilobytesToTransfer, other.kilobytesToTransfer);
        builder.append(kilobytesTransferred, other.kilobytesTransferred);
        builder.append(lastUpdateTime, other.lastUpdateTime);
        builder.append(mainProcessId, other.mainProcessId);
        builder.append(masterServerKey, other.masterServerKey);
        builder.append(numberOfFiles, other.numberOfFiles);
        builder.append(numberOfTapeToEject, other.numberOfTapeToEject);
        builder.append(offHostType, other.offHostType);
        builder.append(parentJobId, other.parentJobId);
        builder.append(percentComplete, other.percentComplete);
        builder.append(policyName, other.policyName);
        builder.append(policyType, other.policyType);
        builder.append(priority, other.priority);
        builder.append(productType, other.productType);
        builder.append(profileName, other.profileName);
        builder.append(qReasonCode, other.qReasonCode);
        builder.append(qResource, other.qResource);
        builder.append(restartable, other.restartable);
        builder.append(restoreBackupIDs, other.restoreBackupIDs);
        builder.append(resumable, other.resumable);
        builder.append(retention, other.retention);
        builder.append(robotName, other.robotName);
        builder.append(scheduleName, other.scheduleName);
        builder.append(scheduleType, other.scheduleType);
        builder.append(sessionId, other.sessionId);
        builder.append(sourceMediaId, other.sourceMediaId);
        builder.append(sourceMediaServerName, other.sourceMediaServerName);
        builder.append(sourceStorageUnitName, other.sourceStorageUnitName);
        builder.append(startTime, other.startTime);
        builder.append(state, other.state);
        builder.append(status, other.status);
        builder.append(streamNumber, other.streamNumber);
        builder.append(submissionType, other.submissionType);
        builder.append(suspendable, other.suspendable);
        builder.append(transferRate, other.transferRate);
        builder.append(transportType, other.transportType);
        builder.append(tryField, other.tryField);
        builder.append(vaultName, other.vaultName);
      
        return builder.isEquals();
    }

    /**
     * Reflection prints every instance field, including bitField, id, masterServerKey and
     * workloadDisplayName, after the simple class name; static fields such as serialVersionUID are
     * skipped.
     */
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }

}
