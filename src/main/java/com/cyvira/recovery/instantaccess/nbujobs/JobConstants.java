/*
 * Shared constants for the instant access job handlers: integer keys of the details map passed to
 * buildCreateJobRequest, format templates for try-log entries, and tags for file-list entries.
 * Handlers read the details by these keys. FileRestoreJob, for example, reads the backup ID,
 * storage server, mount ID and SPWS job ID, and the SQL Server attach and detach handlers read the
 * mount ID, error code and error message. Each TRY_LOG_KEY template needs as many values as it has
 * %s markers, from none to two.
 */
package com.cyvira.recovery.instantaccess.nbujobs;

/**
 * Generic constants related to  NBU jobs.
 */
public class JobConstants {
    public static final String PROGRAM_NAME = "NBWMC";
    /**
     * Only static members exist, so the private constructor blocks instantiation.
     */
    private JobConstants() {}

    public static final Integer MAX_WAIT_TIME = 86400;
    public static final Integer JOB_UPDATE_FREQUENCY_IN_SEC = 5;
    public static final String FILELIST_TAG_SPWS_MOUNT_ID = "SPWS_MOUNT_ID";
    public static final String FILELIST_TAG_SPWS_JOB_ID   = "SPWS_JOB_ID";
    /**
     * The three %s markers are joined with nothing between them. Formatting
     * FILELIST_TAG_SPWS_JOB_ID, FILELIST_SEPARATOR and "42" gives "SPWS_JOB_ID=42".
     */
    public static final String FILELIST_FORMAT  = "%s%s%s";
    public static final String FILELIST_SEPARATOR = "=";
    
    /** Keys of the detail map sent to each nbujob class */
    public static final Integer JINFO_BACKUPID = 1;
    /**
     * Map lookups compare these keys by Integer equality, so each number must stay unique; two
     * constants with the same value would read and write the same entry. The numbers fall in
     * ranges: 1 to 7 shared, 10 to 13 VM, 40 to 42 file restore, 50 to 58 SQL Server, 81 and 82
     * asset.
     */
    public static final Integer JINFO_SPWS_JOBID= 2;
    public static final Integer JINFO_RETENTION = 3;
    public static final Integer JINFO_MOUNTID = 4;
    public static final Integer JINFO_STORAGE_SERVER = 5;
    public static final Integer JINFO_RESTORE_BACKUP_IDS = 6;
    public static final Integer JINFO_COPY_NUMBER = 7;
    public static final Integer JINFO_VM_NAME = 10;
    public static final Integer JINFO_VM_FOLDER = 11;
    public static final Integer JINFO_VCENTER = 12;
    public static final Integer JINFO_ESXI = 13;
    public static final Integer JINFO_FILE_NAME = 20;
    public static final Integer JINFO_DOWNLOAD_URL = 30;
    /**
     * FileRestoreJob passes this value to getFileList rather than writing it to the try log.
     */
    public static final Integer JINFO_RESTORE_SRC = 40;
    public static final Integer JINFO_RESTORE_TGT = 41;
    public static final Integer JINFO_RESTORE_CLIENT = 42;
    public static final Integer JINFO_MSSQL_SRC_DB = 50;
    public static final Integer JINFO_MSSQL_SRC_INSTANCE = 51;
    public static final Integer JINFO_SRC_CLIENT = 52;
    public static final Integer JINFO_TARGET_CLIENT = 53;
    public static final Integer JINFO_FULL_BACKUP_IDS = 54;
    /**
     * The SQL Server attach and detach handlers parse this value with Integer.parseInt, so it must
     * be a decimal integer string such as "0" or "-1". A missing or non-numeric value throws
     * NumberFormatException.
     */
    public static final Integer JINFO_MSSQL_DATABASE_ERRCODE = 55;
    public static final Integer JINFO_MSSQL_DATABASE_ERRMESSAGE = 56;
    public static final Integer JINFO_MSSQL_DATABASE_NAME = 57;
    public static final Integer JINFO_MSSQL_DATABASE_INSTANCE = 58;
    /**
     * FileRestoreJob copies the asset ID and display name onto the job update data; an absent key
     * sets null.
     */
    public static final Integer JINFO_ASSETID = 81;
    public static final Integer JINFO_ASSET_DISPLAY_NAME = 82;
    
    /** TryLogEntries */
    public static final String TRY_LOG_KEY_MOUNTID = "The Storage Platform Web Service (SPWS) mount ID %s.";
    public static final String TRY_LOG_KEY_VM_NAME = "VM name %s.";
    public static final String TRY_LOG_KEY_VM_FOLDER = "VM folder %s";
    public static final String TRY_LOG_KEY_VCENTER = "VMware vCenter %s.";
    public static final String TRY_LOG_KEY_ESXI = "VMware ESXi %s.";
    public static final String TRY_LOG_KEY_STS =  "Storage server %s.";
    /**
     * Has no %s marker. FileRestoreJob passes it directly as the failure message when a job has
     * expired, not through getTryLog.
     */
    public static final String TRY_LOG_KEY_TERMINATE = "Terminating the job as there are no updates from the Storage Platform Web Service (SPWS).";
    public static final String TRY_LOG_KEY_DELETE_VM = "Deleting instant access VM with mount ID %s.";
    /**
     * Takes two values, filled in marker order: image first, then copy number. The rollback
     * template below uses the same order.
     */
    public static final String TRY_LOG_KEY_CREATE_VM = "Creating instant access VM from the image %s. Copy number %s";
    public static final String TRY_LOG_KEY_VM_ROLLBACK = "Rollback VM to the image %s. Copy number %s";
    public static final String TRY_LOG_KEY_GET_DOWNLOAD_URL = "Creating download package from the image %s.";
    public static final String TRY_LOG_KEY_DOWNLOAD_URL = "Download URL %s.";
    public static final String TRY_LOG_KEY_DOWNLOAD_FILES = "Files %s";
    /**
     * FileRestoreJob fills this with the backup ID as its first try-log entry. The storage server,
     * restore path, client, mount ID and SPWS job ID entries follow it.
     */
    public static final String TRY_LOG_KEY_RESTORE_FILE = "Restoring files from the image %s.";
    public static final String TRY_LOG_KEY_RESTORE_CLIENT = "Client %s.";
    public static final String TRY_LOG_KEY_RESTORE_SRC = "Source files %s.";
    public static final String TRY_LOG_KEY_RESTORE_TGT = "Restore path %s.";
    public static final String TRY_LOG_KEY_SPWS_JOBID  ="The Storage Platform Web Service (SPWS) job ID %s";
    /**
     * These four carry no %s markers and log fixed text.
     */
    public static final String TRY_LOG_KEY_CREATE_MSSQL_MOUNT  ="Creating instant access share for Microsoft SQL Server.";
    public static final String TRY_LOG_KEY_DELETE_MSSQL_MOUNT  ="Deleting instant access share for Microsoft SQL Server.";
    public static final String TRY_LOG_KEY_ATTACH_MSSQL_DATABASE  ="Creating instant access database for Microsoft SQL Server.";
    public static final String TRY_LOG_KEY_DETACH_MSSQL_DATABASE  ="Deleting instant access database for Microsoft SQL Server.";
    public static final String TRY_LOG_KEY_FULL_BACKUP_IDS = "The full backup image identifier %s.";
    public static final String TRY_LOG_KEY_DIFF_BACKUP_IDS = "The differential backup image identifier %s.";
    public static final String TRY_LOG_KEY_TRX_BACKUP_IDS = "The transaction log backup image identifier %s.";
    public static final String TRY_LOG_KEY_MSSQL_SRC_INSTANCE = "Source instance %s.";
    public static final String TRY_LOG_KEY_MSSQL_SRC_DB = "Source database %s.";
    public static final String TRY_LOG_KEY_SRC_CLIENT = "Source client %s.";
    public static final String TRY_LOG_KEY_TARGET_CLIENT = "Target server %s.";
    /**
     * These two start with a space and have no subject of their own; they are logged exactly as
     * written.
     */
    public static final String TRY_LOG_KEY_MSSQL_DATABASE_INSTANCE = " instance %s.";
    public static final String TRY_LOG_KEY_MSSQL_DATABASE_NAME = " database %s.";
    public static final String TRY_LOG_KEY_MSSQL_IMAGE_COPY = "Restoring from copy %s of image.";
    /**
     * The create template takes the image and then the copy number. The delete template takes the
     * mount and then the image, so its order differs.
     */
    public static final String TRY_LOG_KEY_CREATE_USHARE_MOUNT = "Creating instant access mount from universal share image %s and copy number %s.";
    public static final String TRY_LOG_KEY_DELETE_USHARE_MOUNT = "Deleting instant access mount %s created from the universal share image %s.";
}
