/*
 * Groups MSSQL string constants: action names, step-state names, three workflow names built from
 * enums, header and asset keys, relationship keys and recovery-point type values. Fields are
 * implicitly public static final. Many values equal OracleConstants' fields of the same names.
 * Several pairs inside this interface differ only in case or separator, so picking the exact
 * constant matters.
 */
package com.cyvira.workerservice.util;

import com.cyvira.workerservice.model.Action;
import com.cyvira.workerservice.model.WorkloadType;

public interface SqlConstants {

	/**
	 * A boxed Long with the same value as OracleConstants.ASSET_POLL_INTERVAL.
	 */
	static final Long ASSET_POLL_INTERVAL = 1000L;
	/**
	 * These action names carry no workload infix, unlike the Oracle ones.
	 */
	static final String CREATE_AVAILABILITY_GROUP = "createAvailabilityGroup";
	static final String CREATE_INSTANCE = "createInstance";
	static final String CREATE_DATABASE = "createDatabase";
	static final String CREATE_RECOVERY_POINT = "createRecoveryPoint";
	
	/**
	 * Each CREATE_* action above has a matching *_CREATED value. IMAGE_VALIDATED and
	 * RECOVERY_POINT_DELETED have no action counterpart.
	 */
	static final String IMAGE_VALIDATED = "imageValidated";
    static final String AVAILABILITY_GROUP_CREATED = "availabilityGroupCreated";
	static final String INSTANCE_CREATED = "instanceCreated";
    static final String DATABASE_CREATED = "databaseCreated";
    static final String RECOVERY_POINT_CREATED = "recoveryPointCreated";
    static final String RECOVERY_POINT_DELETED = "recoveryPointDeleted";
	
	/**
	 * name() yields enum identifiers, so this is MSSQL.CREATE, and the next two are
	 * MSSQL.DELETE_IMAGE and MSSQL.EXPIRE_IMAGE. They are computed at interface initialization
	 * rather than inlined as constants.
	 */
	static final String SQL_CREATE_WORKFLOW = WorkloadType.MSSQL.name()+"."+Action.CREATE.name();
	static final String SQL_DELETE_IMAGE_WORKFLOW = WorkloadType.MSSQL.name() + "." + Action.DELETE_IMAGE.name();
	static final String SQL_EXPIRE_IMAGE_WORKFLOW = WorkloadType.MSSQL.name() + "." + Action.EXPIRE_IMAGE.name();
	
	static final String VMWARE_DNS_KEY = "vmdnsname";
	static final String METADATA_KEY = "metadata";
	static final String MSSQL_METADATA_INFO = "MSSQL_METADATA_INFO";
	static final String IMAGE_PATH_KEY = "imagepath";
	/**
	 * JOB_ID is jobid, while JOB_ID_KEY below is jobId; the two differ only in case.
	 */
	static final String JOB_ID = "jobid";
	static final String AG_NAME_KEY = "ag_name";
	static final String AG_CLUSTER_KEY = "ag_cluster";
	static final String AG_GUID_KEY = "ag_guid";
	static final String INSTANCE_ID_KEY = "instanceId";
	/**
	 * instance_name here differs from INSTANCE_NAME_HDR_KEY's instanceName, so the two are not
	 * interchangeable.
	 */
	static final String INSTANCE_NAME_KEY = "instance_name";
	static final String DATABASE_ID_KEY = "databaseId";
	static final String AVAILABILITY_GROUP_ID_KEY="agId";
	/**
	 * policy_name, with an underscore, differs from POLICY_NAME_KEY's policyName below.
	 */
	static final String POLICY_NAME = "policy_name";
	static final String UTC_BACKUP_END_TIME = "utc_backup_end_time";
	static final String BACKUP_END_TIME = "backup_end_time";
	static final String IMAGE_ID_KEY = "imagekey";
	static final String CLIENT_KEY = "client";
	static final String BASE_IMAGE_METADATA_KEY = "base_img_metadata";
	static final String BASE_IMAGE_IMAGE_PATH_KEY = "base_img_imagepath";
	static final String BULK_ASSET_DATA_KEY = "bulkAssetData";
	static final String BULK_END_DATE_KEY = "bulkBackupEnd";
	static final String COMP_IMAGE_KEY = "composite_image";
	static final String STORAGE_IMAGE_KEY = "storage_image";
	/**
	 * Shares the value clientName with CLIENT_NAME_KEY below, whereas Oracle's CLIENT_NAME_HDR_KEY
	 * is CLIENT_NAME.
	 */
	static final String CLIENT_NAME_HDR_KEY = "clientName";
	static final String INSTANCE_NAME_HDR_KEY = "instanceName";
	static final String DATABASE_NAME_HDR_KEY = "databaseName";
	static final String BACKUP_TYPE_HDR_KEY = "backupType";
	static final String OBJECT_LIST_KEY = "objectList";
	static final String MSSQL_WORKLOAD_KEY = "mssql";
	static final String DETECTION_METHOD_KEY = "detectionMethod";
	static final String DETECTION_KEY = "detection";
	static final String DISPLAY_NAME_KEY = "displayName";
	static final String ASSET_TYPE_KEY = "assetType";
	static final String CLIENT_NAME_KEY = "clientName";
	static final String BROWSE_CLIENT_NAME_KEY = "browseClientName";
	static final String MSSQL_INSTANCE_VIRTUAL = "virtualInstance";
	static final String COORELATION_ID_KEY = "correlationId";
	static final String COMMON_ASSET_ATTRIBUTES_KEY = "commonAssetAttributes";
	static final String ASSET_KEY = "asset";
	static final String CLUSTER_NAME_KEY = "clusterName";
	static final String GROUP_ID_KEY = "groupId";
	static final String DATA_KEY = "data";
	static final String RELATIONSHIP_KEY = "relationship";
	static final String LAST_FULL_BACKUP_TIME_KEY = "lastFullBackup";
	static final String LAST_DIFFERENTIAL_BACKUP_TIME_KEY = "lastDifferentialBackup";
	static final String LAST_TRANSACTION_LOG_BACKUP_TIME_KEY = "lastTransactionLogBackup";
	
	/**
	 * Relationship keys are plural (instances, availabilityGroups), while the object keys after
	 * them are singular (instance, database).
	 */
	static final String INSTANCE_REL_KEY = "instances";
	static final String AG_REL_KEY = "availabilityGroups";
	static final String INSTANCE_KEY = "instance";
	static final String DATABASE_KEY = "database";
	static final String HOSTNAME_KEY = "hostname";
	static final String JOB_ID_KEY = "jobId";
	static final String POLICY_NAME_KEY = "policyName";
	static final String LAST_SUCCESSFUL_BACKUPTIME = "lastSuccessfulBackupTime";
	static final String ACTIVE_PROTECTION_KEY = "activeProtection";
	static final String PROTECTION_DETAILS_LIST_KEY = "protectionDetailsList";
	static final String BASE_BACKUP_ID_KEY = "base_backupid";
	static final String CHILD_IMAGE_KEY = "child_image";
	static final String OBJECT_TYPE_KEY = "objecttype";
	/**
	 * RP_TYPE_KEY is the key; the four constants after it are its type values.
	 */
	static final String RP_TYPE_KEY = "recoveryPointType";
	static final String RP_STANDARD_TYPE = "standardStripe";
	static final String RP_COMPOSITE_TYPE = "compositeView";
	static final String RP_GROUPSNAP_TYPE = "groupSnapshot";
	static final String RP_FINALIZED_TYPE = "finalizedStripe";
	static final String DEFAULT_INSTANCE_NAME = "MSSQLSERVER";

}
