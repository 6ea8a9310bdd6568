/*
 * Jackson and JSON:API bean carrying one job's full record: identity and process ids, type and
 * policy, hosts, media and storage units, progress counters, control flags, queue reason, audit
 * fields, asset data and times. Lombok supplies the getters, setters and no-argument constructor,
 * and JobDtoV2 to JobDtoV5 register under the same JSON:API type name.
 */
package com.cyvira.adminclient.jobs.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.github.jasminb.jsonapi.IntegerIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbenums.domain.enums.JobDataMovement;
import com.cyvira.nbenums.domain.enums.JobState;
import com.cyvira.nbenums.domain.enums.JobSubType;
import com.cyvira.nbenums.domain.enums.JobTransportType;
import com.cyvira.nbenums.domain.enums.JobType;
import com.cyvira.nbenums.domain.enums.PolicyType;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * JSON:API resource of one job, filled by name from the job record (JobdJobEntity or its cached
 * copy); the later versions of the jobs API extend it.
 */
@Getter
@Setter
@NoArgsConstructor
@Type(JobResourceType.JOB_DTO_TYPE)
public class JobDto extends CyviRaResource {
	/**
	 * The JSON:API resource id is kept as an Integer; IntegerIdHandler converts it to and from the
	 * document's string id.
	 */
	@Id(IntegerIdHandler.class)
	private Integer id;
	/**
	 * This is a separate field from the resource id, and each is set on its own.
	 */
	private Integer jobId;
	private Integer parentJobId;
	private Integer activeProcessId;
	private Integer mainProcessId;
	private Integer productType;
	private String assetNamespace;
	private JobType jobType;
	private JobSubType jobSubType;
	private PolicyType policyType;
	private String policyName;
	/**
	 * A raw Integer code, unlike the enum-typed jobType, jobSubType and policyType.
	 */
	private Integer scheduleType;
	private String scheduleName;
	private String clientName;
	private String controlHost;
	private String jobOwner;
	private String jobGroup;
	private String backupId;
	private String sourceMediaId;
	private String sourceStorageUnitName;
	private String sourceMediaServerName;
	private String destinationMediaId;
	private String destinationStorageUnitName;
	private String destinationMediaServerName;
	private JobDataMovement dataMovement;
	private Integer streamNumber;
	private Integer copyNumber;
	private Integer priority;
	private Integer retention;
	private Integer compression;
	/**
	 * status is a plain Integer, held apart from the JobState enum in state.
	 */
	private Integer status;
	private JobState state;
	/**
	 * done and the control flags below are Integer, not Boolean, unlike the Boolean flags of
	 * JobData.
	 */
	private Integer done;
	private Integer tryField;
	private Long numberOfFiles;
	private Long estimatedFiles;
	private Long kilobytesTransferred;
	private Long kilobytesToTransfer;
	private Long transferRate;
	private Integer percentComplete;
	private String currentFile;
	private Integer restartable;
	private Integer suspendable;
	private Integer resumable;
	private Integer killable;
	private Integer frozenImage;
	private JobTransportType transportType;
	private Float dedupRatio;
	private Float dedupSpaceRatio;
	private Float compressionSpaceRatio;
	private Integer currentOperation;
	private Integer qReasonCode;
	private String qResource;
	private String robotName;
	private String vaultName;
	private String profileName;
	private Integer sessionId;
	private Integer numberOfTapeToEject;
	private Integer submissionType;
	private Float acceleratorOptimization;
	private String dumpHost;
	private String instanceDatabaseName;
	private String auditUserName;
	private String auditDomainName;
	private Integer auditDomainType;
	/**
	 * A single String here, whereas the update request carries restoreBackupIDs as a List.
	 */
	private String restoreBackupIDs;
	private String assetID;
	private String assetDisplayableName;
	/**
	 * Serialized as text: four-digit year, month, day, 'T', time to milliseconds and an ISO
	 * offset, where X writes Z for UTC. With no timezone on the annotation, Jackson formats in its
	 * default zone, which is UTC unless the mapper sets another.
	 */
	@JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX")
	private Date startTime;
	@JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX")
	private Date endTime;
	@JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX")
	private Date activeTryStartTime;
	@JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX")
	private Date lastUpdateTime;
	private Long kilobytesDataTransfered;
	private String initiatorId;
	private Integer offHostType;
	private Integer applicationType;
	private Integer dteMode;
	private String workloadDisplayName;
}
