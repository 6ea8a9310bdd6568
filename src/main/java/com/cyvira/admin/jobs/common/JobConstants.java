/*
 * Holds the string keys and queries shared by the admin jobs code: WebSocket paths, job attribute
 * names, request parameters, per-workload named query names, and the H2 statements that rebuild a
 * JobdJobCache table from a CSV file. getSortableFields builds a fresh list on each call, pairing
 * each sort key with a JobSortableAttributes getter and the Class of its result. The cache
 * statements depend on order. The drop statement has to run before the create-from-CSV statement,
 * because a plain CREATE TABLE fails when the table exists. The CSV columns have to follow the
 * create statement's column order, which H2_BULK_LOAD_QUERY_HEADER repeats.
 */
package com.cyvira.admin.jobs.common;

import com.cyvira.nbenums.domain.enums.JobDataMovement;
import com.cyvira.nbenums.domain.enums.JobState;
import com.cyvira.nbenums.domain.enums.JobSubType;
import com.cyvira.nbenums.domain.enums.JobTransportType;
import com.cyvira.nbenums.domain.enums.JobType;
import com.cyvira.nbenums.domain.enums.PolicyType;
import com.cyvira.nbpagination.cursor.SortableField;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * JobConstants interface contains jobs related constants
 *
 */
public interface JobConstants {

	/**
	 * Endpoint path for the notification socket; the prefixes below are kept apart from it and
	 * from each other.
	 */
	String WS_ENDPOINT = "/admin/notification";
	/**
	 * A lone asterisk, the wildcard form that admits any origin when used as an allowed-origins
	 * value.
	 */
	String ALLOW_ALL_ORIGINS = "*";

	/**
	 * The /watch and /topic prefixes define two separate destination roots; since
	 * FILTER_NOTIFICATION_URI carries its own leading slash, plain concatenation gives for example
	 * "/topic/filter".
	 */
	String WS_MESSAGE_URI_PREFIX = "/watch";
	String WS_NOTIFICATION_URI_PREFIX = "/topic";
	String FILTER_NOTIFICATION_URI = "/filter";

	/**
	 * Attribute keys for job fields. Several differ in spelling from the cache column and sort key
	 * for the same field, so a JOB_ATTR_ value cannot be used as a sort key without checking it.
	 */
	String JOB_ATTR_POLICY_TYPE = "policyType";
	String JOB_ATTR_APPLICATION_TYPE = "applicationType";
	String JOB_ATTR_ASSET_ID = "assetId";
	String JOB_ATTR_ASSET_NAME = "assetName";
	String JOB_ATTR_PARENT_JOB_ID = "parentJobId";
	String JOB_ATTR_ASSET_NAMESPACE = "assetNamespace";
	String JOB_ATTR_TYPE = "jobType";
	String JOB_ATTR_STATUS = "status";
	String JOB_ATTR_POLICY_NAME = "policyName";
	String JOB_ATTR_CLIENT = "clientName";
	String JOB_ATTR_STATE = "state";

	/**
	 * Value is destinationStorageUnit, while the cache column and sort key are
	 * destinationStorageUnitName.
	 */
	String JOB_ATTR_DSTSTORAGE_UNIT = "destinationStorageUnit";
	String JOB_ATTR_DSTMEDIAID = "destinationMediaId";
	String JOB_ATTR_STARTED = "startTime";
	String JOB_ATTR_ENDED = "endTime";

	String JOB_ATTR_FROZENIMAGE = "frozenImage";
	/**
	 * Value is restoreBackupIds, while the column and sort key use restoreBackupIDs; they are
	 * equal only when case is ignored.
	 */
	String JOB_ATTR_RESTOREBACKUPIDS = "restoreBackupIds";
	/**
	 * The cache column and sort key for this field are named dteMode, not dteEnabled.
	 */
	String JOB_ATTR_DTE_ENABLED = "dteEnabled";
	String JOB_ATTR_SCHEDULE_TYPE = "scheduleType";
	String JOB_ATTR_SCHEDULE_NAME = "scheduleName";
	/**
	 * The column and sort key are activeTryStartTime, not activeStartTime.
	 */
	String JOB_ATTR_ACTIVE_START_TIME = "activeStartTime";
	/**
	 * Spelled dedupeRatio here but dedupRatio in the cache table and the sort list.
	 */
	String JOB_ATTR_DEDUPE_RATIO = "dedupeRatio";
	String JOB_ATTR_ACCELERATOR_OPTIMIZATION = "acceleratorOptimization";
	String JOB_ATTR_ACTIVE_PROCESS_ID = "activeProcessId";
	/**
	 * Same text as the try column and sort key, which read the value through getTryField.
	 */
	String JOB_ATTR_TRY = "try";

	/* -------------------- Extended job Attribute ----------------------------*/
	String JOB_ATTR_SUB_TYPE = "jobSubType";
	/**
	 * Many of these extended keys, such as mainProcessId, streamNumber and controlHost, exist as
	 * cache columns but have no entry in getSortableFields.
	 */
	String JOB_ATTR_DATA_MOVEMENT = "dataMovement";
	String JOB_ATTR_ESTIMATED_FILES = "estimatedFiles";
	String JOB_ATTR_NUMBER_OF_FILES = "numberOfFiles";
	String JOB_ATTR_INSTANCE_DATABASE_NAME = "instanceDatabaseName";
	String JOB_ATTR_KILOBYTES_TRANSFERRED = "kilobytesTransferred";
	String JOB_ATTR_OWNER = "jobOwner";
	String JOB_ATTR_OFF_HOST_TYPE = "offHostType";
	String JOB_ATTR_PRIORITY = "priority";
	String JOB_ATTR_PROFILE_NAME = "profileName";
	String JOB_ATTR_ROBOT_NAME = "robotName";
	String JOB_ATTR_SESSION_ID = "sessionId";
	String JOB_ATTR_TRANSPORT_TYPE = "transportType";
	String JOB_ATTR_VAULT_NAME = "vaultName";
	String JOB_ATTR_PERCENT_COMPLETE = "percentComplete";
	String JOB_ATTR_MAIN_PID = "mainProcessId";
	String JOB_ATTR_CONTROL_HOST = "controlHost";
	String JOB_ATTR_JOB_GROUP = "jobGroup";
	String JOB_ATTR_BACKUP_ID = "backupId";
	String JOB_ATTR_SRC_MEDIA_ID = "sourceMediaId";
	String JOB_ATTR_SRC_STU_NAME = "sourceStorageUnitName";
	String JOB_ATTR_SRC_MEDIA_SERVER_NAME  = "sourceMediaServerName";
	String JOB_ATTR_DEST_MEDIA_SERVER_NAME = "destinationMediaServerName";
	String JOB_ATTR_STREAM_NUMBER = "streamNumber";
	String JOB_ATTR_COPY_NUMBER = "copyNumber";
	String JOB_ATTR_RETENTION  = "retention";
	String JOB_ATTR_COMPRESSION  = "compression";
	String JOB_ATTR_KB_TO_TRANSFER = "kilobytesToTransfer";
	String JOB_ATTR_TRANSFER_RATE  = "transferRate";
	String JOB_ATTR_RESTARTABLE =  "restartable";
	String JOB_ATTR_SUSPENDABLE = "suspendable";
	String JOB_ATTR_RESUMABLE  = "resumable";
	String JOB_ATTR_KILLABLE  = "killable";
	String JOB_ATTR_CURR_OP = "currentOperation";
	String JOB_ATTR_Q_REASON_CODE = "qReasonCode";
	String JOB_ATTR_Q_RESOURCE = "qResource";
	String JOB_ATTR_NUM_TAPE_TO_EJECT = "numberOfTapeToEject";
	String JOB_ATTR_SUBMISSION_TYPE  = "submissionType";
	String JOB_ATTR_DUMP_HOST =  "dumpHost";
	String JOB_ATTR_AUDIT_USER = "auditUserName";
	String JOB_ATTR_AUDIT_DOMAIN = "auditDomainName";
	String JOB_ATTR_AUDIT_DOMAIN_TYPE = "auditDomainType";;
	/**
	 * Same spelling as the kilobytesDataTransfered cache column.
	 */
	String JOB_ATTR_KB_DATA_TRANSFERED = "kilobytesDataTransfered";
	/**
	 * Spelled dedupeSpaceRatio here but dedupSpaceRatio in the cache table; compressionSpaceRatio
	 * below matches its column exactly.
	 */
	String JOB_ATTR_DEDUPE_SPACE_RATIO = "dedupeSpaceRatio";
	String JOB_ATTR_COMPRESSION_SPACE_RATIO = "compressionSpaceRatio";

	/* ------------------------Sorting ----------------------------*/
	@SuppressWarnings("unchecked")
	static <T extends JobSortableAttributes> List<SortableField<T, ?>> getSortableFields()  {
		// Returns a new ArrayList on every call, so a caller can reorder or trim it without
		// affecting other callers. Each entry holds a key, a getter that applies to T through its
		// JobSortableAttributes bound, and the Class of the getter's result. Each key matches a
		// JobdJobCache column when case is ignored. Only jobId is built with two trailing flags
		// (false, true), and every other entry passes a single true; the meaning of the flags is
		// set by SortableField.
		List<SortableField<T, ?>> sf = new ArrayList<>();
		sf.add(new SortableField<T, Integer>("jobId", JobSortableAttributes::getJobId, Integer.class, false, true));
		sf.add(new SortableField<T, Integer>("parentJobId", JobSortableAttributes::getParentJobId, Integer.class, true));
		sf.add(new SortableField<T, String>("clientName", JobSortableAttributes::getClientName, String.class, true));
		// Times are Date values here, while the cache stores startTime, endTime and
		// activeTryStartTime as bigint columns.
		sf.add(new SortableField<T, Date>("endTime", JobSortableAttributes::getEndTime, Date.class, true));
		sf.add(new SortableField<T, Date>("startTime", JobSortableAttributes::getStartTime, Date.class, true));
		sf.add(new SortableField<T, JobState>("state", JobSortableAttributes::getState, JobState.class, true));
		sf.add(new SortableField<T, Integer>("status", JobSortableAttributes::getStatus, Integer.class, true));
		sf.add(new SortableField<T, String>("policyName", JobSortableAttributes::getPolicyName, String.class, true));
		sf.add(new SortableField<T, PolicyType>("policyType", JobSortableAttributes::getPolicyType, PolicyType.class, true));
		sf.add(new SortableField<T, String>("restoreBackupIDs", JobSortableAttributes::getRestoreBackupIDs, String.class, true));
		// The key assetId, the getter getAssetID and the column assetID line up only when case is
		// ignored.
		sf.add(new SortableField<T, String>("assetId", JobSortableAttributes::getAssetID, String.class, true));
		sf.add(new SortableField<T, String>("destinationStorageUnitName", JobSortableAttributes::getDestinationStorageUnitName, String.class, true));
		sf.add(new SortableField<T, String>("destinationMediaId", JobSortableAttributes::getDestinationMediaId, String.class, true));
		sf.add(new SortableField<T, Integer>("applicationType", JobSortableAttributes::getApplicationType, Integer.class, true));
		sf.add(new SortableField<T, Integer>("dteMode", JobSortableAttributes::getDteMode, Integer.class, true));
		sf.add(new SortableField<T, JobType>("jobType", JobSortableAttributes::getJobType, JobType.class, true));
		sf.add(new SortableField<T, Integer>("frozenImage", JobSortableAttributes::getFrozenImage, Integer.class, true));
		sf.add(new SortableField<T, Integer>("scheduleType", JobSortableAttributes::getScheduleType, Integer.class, true));
		sf.add(new SortableField<T, String>("scheduleName", JobSortableAttributes::getScheduleName, String.class, true));
		sf.add(new SortableField<T, Date>("activeTryStartTime", JobSortableAttributes::getActiveTryStartTime, Date.class, true));
		sf.add(new SortableField<T, Float>("dedupRatio", JobSortableAttributes::getDedupRatio, Float.class, true));
		sf.add(new SortableField<T, String>("assetDisplayableName", JobSortableAttributes::getAssetDisplayableName, String.class, true));
		sf.add(new SortableField<T, Float>("acceleratorOptimization", JobSortableAttributes::getAcceleratorOptimization, Float.class, true));
		sf.add(new SortableField<T, Integer>("activeProcessId", JobSortableAttributes::getActiveProcessId, Integer.class, true));
		// The key stays "try" even though the getter is getTryField.
		sf.add(new SortableField<T, Integer>("try", JobSortableAttributes::getTryField, Integer.class, true));
		sf.add(new SortableField<T, JobSubType>("jobSubType", JobSortableAttributes::getJobSubType, JobSubType.class, true));
		sf.add(new SortableField<T, JobDataMovement>("dataMovement", JobSortableAttributes::getDataMovement, JobDataMovement.class, true));
		sf.add(new SortableField<T, Long>("estimatedFiles", JobSortableAttributes::getEstimatedFiles, Long.class, true));
		sf.add(new SortableField<T, Long>("numberOfFiles", JobSortableAttributes::getNumberOfFiles, Long.class, true));
		sf.add(new SortableField<T, String>("instanceDatabaseName", JobSortableAttributes::getInstanceDatabaseName, String.class, true));
		sf.add(new SortableField<T, Long>("kilobytesTransferred", JobSortableAttributes::getKilobytesTransferred, Long.class, true));
		sf.add(new SortableField<T, String>("jobOwner", JobSortableAttributes::getJobOwner, String.class, true));
		sf.add(new SortableField<T, Integer>("offHostType", JobSortableAttributes::getOffHostType, Integer.class, true));
		sf.add(new SortableField<T, Integer>("priority", JobSortableAttributes::getPriority, Integer.class, true));
		sf.add(new SortableField<T, String>("profileName", JobSortableAttributes::getProfileName, String.class, true));
		sf.add(new SortableField<T, String>("robotName", JobSortableAttributes::getRobotName, String.class, true));
		sf.add(new SortableField<T, Integer>("sessionId", JobSortableAttributes::getSessionId, Integer.class, true));
		sf.add(new SortableField<T, JobTransportType>("transportType", JobSortableAttributes::getTransportType, JobTransportType.class, true));
		sf.add(new SortableField<T, String>("vaultName", JobSortableAttributes::getVaultName, String.class, true));
		sf.add(new SortableField<T, Integer>("percentComplete", JobSortableAttributes::getPercentComplete, Integer.class, true));
		// Last entry. Neither workloadDisplayName nor assetDisplayableName has a JOB_ATTR_
		// constant.
		sf.add(new SortableField<T, String>("workloadDisplayName", JobSortableAttributes::getWorkloadDisplayName, String.class, true));
		return sf;
	}

	/* Request parameters */
	String PARAM_WORKLOAD_TYPE = "workloadType";
	String PARAM_NAMED_QUERY = "namedQuery";
	String PARAM_BASE_NAMESPACE = "baseNamespace";

	/* Named queries for retrieving the asset namespace */
	String VMWARE_NAMED_QUERY = "vmware-get-asset-namespace";
	/**
	 * Each workload gets one query name, all of the form "<prefix>-get-asset-namespace".
	 */
	String RHV_NAMED_QUERY = "rhv-get-asset-namespace";
	String KUBERNETES_NAMED_QUERY = "kubernetes-get-asset-namespace";
	String AHV_NAMED_QUERY  = "ahv-get-asset-namespace";

	/**
	 * The parameter key is the plain "id", not the "assetId" of JOB_ATTR_ASSET_ID.
	 */
	String NAMED_QUERY_PARAM_ASSET_ID = "id";

	/* H2 Query for creating cache table*/
	String H2_DROP_TABLE_QUERY = "drop table if exists NBWEBSVC.JobdJobCache";

	/**
	 * The %s inside CSVREAD has to be replaced with the CSV file path, for example via
	 * String.format, before the statement runs. With null as its column list, CSVREAD takes names
	 * from the file's first row, and CREATE TABLE with a column list fills those columns by
	 * position. The file's columns must therefore come in this exact order. Because CREATE TABLE
	 * has no IF NOT EXISTS, a reload needs the drop statement to run first.
	 */
	String H2_BULK_LOAD_QUERY = "create table NBWEBSVC.JobdJobCache(jobId int primary key, parentJobId int, jobType int, policyType  int, status  int, state  int, frozenImage  int, startTime bigint, endTime bigint, applicationType int, dteMode smallint, scheduleType int, dedupRatio double, acceleratorOptimization double, activeProcessId int, try int, jobSubType int, dataMovement int, estimatedFiles int, numberOfFiles int, kilobytesTransferred bigint, offHostType int, priority int, sessionId int, transportType int, percentComplete int, activeTryStartTime bigint, mainProcessId int, streamNumber int, copyNumber int, retention int, compression int, done int, kilobytesToTransfer bigint, transferRate int, restartable int, suspendable int, resumable int, killable int, currentOperation int, qReasonCode int, numberOfTapeToEject int, submissionType int, auditDomainType int, lastUpdateTime bigint, kilobytesDataTransfered bigint, policyName varchar, clientName varchar, destinationMediaId varchar, destinationStorageUnitName varchar, restoreBackupIDs varchar, assetID varchar, assetDisplayableName varchar, assetNamespace varchar, workloadDisplayName varchar, scheduleName varchar, instanceDatabaseName varchar, jobOwner varchar, profileName varchar, robotName varchar, vaultName varchar, controlHost varchar, jobGroup varchar, backupId varchar, sourceMediaId varchar, sourceStorageUnitName varchar, sourceMediaServerName varchar, destinationMediaServerName varchar, qResource varchar, dumpHost varchar, auditUserName varchar, auditDomainName  varchar, dedupSpaceRatio double, compressionSpaceRatio double) as select * from CSVREAD('%s', null, 'charset=UTF-8')";

	/**
	 * Lists the same names in the same order as the CREATE TABLE column list, from jobId through
	 * compressionSpaceRatio. Each fragment ends with a comma, so the joins give for example
	 * "state,frozenImage" with no space. A column added to the table needs a matching name at the
	 * same position here.
	 */
	String H2_BULK_LOAD_QUERY_HEADER = "jobId, parentJobId, jobType, policyType, status, state," +
			"frozenImage, startTime, endTime, applicationType, dteMode, scheduleType, dedupRatio," +
			"acceleratorOptimization, activeProcessId, try, jobSubType, dataMovement, estimatedFiles," +
			"numberOfFiles, kilobytesTransferred, offHostType, priority, sessionId, transportType," +
			"percentComplete, activeTryStartTime, mainProcessId, streamNumber, copyNumber, retention," +
			"compression, done, kilobytesToTransfer, transferRate, restartable, suspendable," +
			"resumable, killable, currentOperation, qReasonCode, numberOfTapeToEject, submissionType," +
			"auditDomainType, lastUpdateTime, kilobytesDataTransfered, policyName, clientName," +
			"destinationMediaId, destinationStorageUnitName, restoreBackupIDs, assetID, assetDisplayableName," +
			"assetNamespace, workloadDisplayName, scheduleName, instanceDatabaseName, jobOwner," +
			"profileName, robotName, vaultName, controlHost, jobGroup, backupId, sourceMediaId," +
			"sourceStorageUnitName, sourceMediaServerName, destinationMediaServerName, qResource," +
			"dumpHost, auditUserName, auditDomainName, dedupSpaceRatio, compressionSpaceRatio";

	/**
	 * Plain file name with no directory part.
	 */
	String RELOAD_CSV_FILE_NAME = "jobReload.csv";

	String WMC_FOLDER_NAME = "wmc";


}
