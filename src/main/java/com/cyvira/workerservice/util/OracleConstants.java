/*
 * Groups Oracle string constants: action names, step-state names, three workflow names built from
 * enums, and key sets for headers, asset fields and metadata. All fields are implicitly public
 * static final because they sit in an interface. Several keys differ only in letter case, or share
 * a value with another constant, so the exact constant matters wherever strings are compared with
 * equals.
 */
package com.cyvira.workerservice.util;

import com.cyvira.workerservice.model.Action;
import com.cyvira.workerservice.model.WorkloadType;

public interface OracleConstants {
	
	/**
	 * Declared as a boxed Long, unlike the primitive long in Constants.WORKITEM_PROCESS_INTERVAL,
	 * so it unboxes wherever a long is required.
	 */
	static final Long ASSET_POLL_INTERVAL = 1000L;
	
	static final String ORACLE_WORKLOAD_KEY = "oracle";
	
	/**
	 * Each action name carries an Oracle infix, so createOracleInstance never equals SqlConstants'
	 * createInstance.
	 */
	static final String CREATE_INSTANCE = "createOracleInstance";
	static final String CREATE_DATABASE = "createOracleDatabase";
	static final String CREATE_PDB = "createOraclePdb";
	static final String CREATE_RECOVERY_POINT = "createOracleRecoveryPoint";
	
	/**
	 * Each CREATE_* action above has a matching *_CREATED value. PAYLOAD_VALIDATED and
	 * RECOVERY_POINT_DELETED have none. INSTANCE_CREATED, DATABASE_CREATED and the recovery-point
	 * values equal those in SqlConstants, so the string alone does not identify the workload.
	 */
	static final String PAYLOAD_VALIDATED = "payloadValidated";
    static final String INSTANCE_CREATED = "instanceCreated";
    static final String DATABASE_CREATED = "databaseCreated";
    static final String PDB_CREATED = "pdbCreated";
    static final String RECOVERY_POINT_CREATED = "recoveryPointCreated";
    static final String RECOVERY_POINT_DELETED = "recoveryPointDeleted";
	
	/**
	 * Enum name() returns the constant's identifier, so this evaluates to ORACLE.CREATE, and the
	 * next two to ORACLE.DELETE_IMAGE and ORACLE.EXPIRE_IMAGE. Because they call methods, these
	 * are not compile-time constants. They are computed when the interface initializes, and
	 * renaming an enum constant changes the string.
	 */
	static final String ORACLE_CREATE_WORKFLOW = WorkloadType.ORACLE.name()+"."+Action.CREATE.name();
	static final String ORACLE_DELETE_IMAGE_WORKFLOW = WorkloadType.ORACLE.name() + "." + Action.DELETE_IMAGE.name();
	static final String ORACLE_EXPIRE_IMAGE_WORKFLOW = WorkloadType.ORACLE.name() + "." + Action.EXPIRE_IMAGE.name();
			
	static final String METADATA_KEY = "metadata";
	/**
	 * Same value, Database, as DATABASE_KEY further down.
	 */
	static final String ORACLE_METADATA_DATABASE = "Database";
	static final String JOB_ID = "jobid";
	static final String IMAGE_ID_KEY = "imagekey";
	static final String PDB_LIST_KEY = "pdbList";
	/**
	 * Header keys are upper case with underscores, for example CLIENT_NAME, whereas the asset keys
	 * below use camelCase, such as clientName.
	 */
	static final String CLIENT_NAME_HDR_KEY = "CLIENT_NAME";
	static final String INSTANCE_NAME_HDR_KEY = "INSTANCE_NAME";
	static final String INSTANCE_GUID_ID_HDR_KEY = "INSTANCE_GUID_ID";
	static final String DATABASE_NAME_HDR_KEY = "DATABASE_NAME";
	static final String DATABASE_GUID_ID_HDR_KEY = "DATABASE_GUID_ID";
	static final String ORACLE_HOME_DIR_HDR_KEY = "ORACLE_HOME";
	static final String CDB_MODE_HDR_KEY = "CDB_MODE";
	static final String PDB_LIST_HDR_KEY = "PDB_LIST";
	static final String COMMON_ASSET_ATTRIBUTES_KEY = "commonAssetAttributes";
	
	static final String CLIENT_NAME_ASSET_KEY = "clientName";
	static final String INSTANCE_NAME_ASSET_KEY = "instanceName";
	static final String PDB_NAME_ASSET_KEY = "pdbName";
	static final String INSTANCE_PR_ID_ASSET_KEY = "instanceProviderId";
	static final String DATABASE_NAME_ASSET_KEY = "databaseName";
	static final String DATABASE_UNIQUE_NAME_ASSET_KEY = "databaseUniqueName";
	static final String DATABASE_PR_ID_ASSET_KEY = "databaseProviderId";
	static final String CONTAINER_ID_ASSET_KEY = "containerId";
	static final String GUID_ASSET_KEY = "guid";
	static final String OPEN_MODE_ASSET_KEY = "openMode";
	static final String ORACLE_HOME_ASSET_KEY = "oracleHome";
	
	/**
	 * These three values equal the SqlConstants fields of the same names.
	 */
	static final String OBJECT_LIST_KEY = "objectList";
	static final String DETECTION_METHOD_KEY = "detectionMethod";
	static final String DETECTION_KEY = "detection";
	
	static final String DISPLAY_NAME_KEY = "displayName";
	static final String ASSET_TYPE_KEY = "assetType";
	static final String DATABASE_TYPE_KEY = "databaseType";
	static final String SCAN_NAME_KEY = "scanName";
	static final String DATABASE_ID_KEY = "databaseId";
	static final String INSTANCE_ID_KEY = "instanceId";
	static final String RAC_TYPE_KEY = "racType";
	
	/**
	 * Metadata keys mix conventions: capitalized forms such as CFBackup and Al_Backup sit beside
	 * all-lower-case ones such as archlogmode, so each must match exactly.
	 */
	static final String DATABASE_KEY = "Database";
	static final String CFBACKUP_KEY = "CFBackup";
	static final String DATABASEOBJECT_KEY = "DatabaseObject";
	static final String ALBACKUP_KEY = "Al_Backup";
	static final String DFBACKUP_KEY = "DFBackup";
	static final String SPFILE_KEY = "Spfile";
	static final String RAC_KEY = "RAC";
	static final String NAME_KEY = "NAME";
	static final String ARCHIVELOGMODE_KEY = "archlogmode";
	static final String COMPLETION_TIME_KEY = "completiontime";
	static final String CHECK_CHANGE_KEY = "checkchange";
	static final String CHECK_CHANGE_TIME_KEY = "checkchangetime";
	static final String SCN_KEY = "scn";
	static final String TAG_KEY = "tag";
	static final String OPEN_MODE_KEY = "openmode";
	static final String CONID_KEY = "conid";
	static final String INCARNATION_KEY = "incarnation";
	static final String NBU_BACKUPID_KEY = "nbubackupid";
	static final String RESET_LOG_CHANGE_KEY = "resetlogchange";
	static final String RESET_LOG_CHANGE_TIME_KEY = "resetlogchangetime";
	static final String INIT_VALUE_KEY = "initvalue";
	static final String PIECE_HANDLE_KEY = "pieceHandle";
	static final String FIRST_CHANGE_KEY = "firstchange";
	static final String NEXT_CHANGE_KEY = "nextchange";
	static final String BACKUP_METHOD_KEY = "backupmethod";
	/**
	 * clientname, instancename and databasename are all lower case, so under case-sensitive equals
	 * they do not match the camelCase asset keys clientName, instanceName and databaseName.
	 */
	static final String CLIENT_NAME_KEY = "clientname";
	static final String INSTANCE_NAME_KEY = "instancename";
	static final String DATABASE_NAME_KEY = "databasename";
	static final String DB_UNIQUE_NAME_KEY = "dbuniquename";
	static final String VERSION_KEY = "version";
	static final String INCREMENTALLEVEL_KEY = "incrementalLevel";
	static final String STATUS_KEY = "status";
	static final String REDOLOG_KEY = "RedoLog";
	static final String DATAFILE_KEY = "datafile";
	static final String TSDATAFILE_KEY = "TSDatafile";
	static final String TABLESPACE_KEY = "Tablespace";
	static final String PARENT_KEY = "parentname";
	static final String PARENTNUM_KEY = "parentnumber";
	static final String SIZE_KEY = "size";
	static final String TEMPFILE_KEY = "TempFile";
	static final String TABLESPACENUMBER_KEY = "tablespacenumber";
	static final String TSTYPE_KEY = "tstype";
	static final String DBID_KEY = "dbid";
	static final String DBTYPE_KEY = "dbtype";
	static final String HOMEDIR_KEY = "homedir";
	static final String CONTROL_FILES_KEY = "control_files";
	static final String OS_VERSION = "osversion";
	static final String CDB_MODE_KEY = "cdbmode";
	static final String POLICY_NAME_KEY = "policyName";
	/**
	 * A value rather than a key: OPEN, whereas OPEN_MODE_KEY and OPEN_MODE_ASSET_KEY hold the key
	 * names openmode and openMode.
	 */
	static final String STATUS_OPEN_VALUE = "OPEN";

	
	
}
