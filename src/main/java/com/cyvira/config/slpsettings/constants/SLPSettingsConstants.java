/*
 * Collects the strings shared by the SLP settings API: the request header name, the configuration
 * setting names (each prefixed with "SLP.") and the JSON field names of the API payload.
 * SLPSettingsExceptionHandler also searches parse-error messages for these JSON field names.
 */
package com.cyvira.config.slpsettings.constants;

/**
 *
 * Global constants for SLP Settings API.
 */
public class SLPSettingsConstants {
    /**
     * The empty private constructor stops the class from being instantiated outside itself.
     */
    private SLPSettingsConstants() {

    }

    /**
     * Equals the number of configuration setting names declared below: twenty in the SLP-prefixed
     * block plus NOTIFICATIONS_ADDRESS_NAME. It also equals the number of JSON field constants.
     */
    public static final int TOTAL_SLP_SETTINGS = 21;
    public static final String SLPSETTINGS = "slpSettings";
    public static final String CLIENTNAME = "Client_Name";
    public static final String SERVER = "Server";
    /**
     * The same text begins every *_NAME constant in this class.
     */
    public static final String SLPPREFIX = "SLP.";
    /**
     * Request header read by SLPSettingsController.getSlpSettings; when the header is absent it is
     * treated as FALSE, so host settings are returned.
     */
    public static final String IS_DEFAULT = "X-CyviRa-Default-Values";

    /**
     * Setting names as spelled in the configuration, in upper case with underscores, distinct from
     * the camel-case JSON field names further down.
     */
    public static final String MIN_SIZE_PER_DUP_JOB_NAME = "SLP.MIN_SIZE_PER_DUPLICATION_JOB";
    public static final String MAX_SIZE_PER_DUP_JOB_NAME = "SLP.MAX_SIZE_PER_DUPLICATION_JOB";
    public static final String MAX_SIZE_PER_BACKUP_REP_JOB_NAME = "SLP.MAX_SIZE_PER_BACKUP_REPLICATION_JOB";
    public static final String MAX_IMAGES_PER_REP_JOB_NAME = "SLP.MAX_IMAGES_PER_SNAPSHOT_REPLICATION_JOB";
    public static final String MIN_IMAGES_PER_IMPORT_JOB_NAME = "SLP.MIN_IMAGES_PER_IMPORT_JOB";
    public static final String MAX_IMAGES_PER_IMPORT_JOB_NAME = "SLP.MAX_IMAGES_PER_IMPORT_JOB";
    public static final String MAX_TIME_TIL_FORCE_DUP_JOB_NAME = "SLP.MAX_TIME_TIL_FORCE_SMALL_DUPLICATION_JOB";
    public static final String JOB_SUBMISSION_INTERVAL_NAME = "SLP.JOB_SUBMISSION_INTERVAL";
    public static final String IMAGE_PROCESSION_INTERVAL_NAME = "SLP.IMAGE_PROCESSING_INTERVAL";
    public static final String CLEANUP_SESSION_INTERVAL_NAME = "SLP.CLEANUP_SESSION_INTERVAL";
    public static final String IMAGE_EXTENDED_RETRY_PERIOD_NAME = "SLP.IMAGE_EXTENDED_RETRY_PERIOD";
    public static final String VERSION_CLEANUP_DELAY_NAME = "SLP.VERSION_CLEANUP_DELAY";
    public static final String TAPE_RESOURCE_MULTIPLIER_NAME = "SLP.TAPE_RESOURCE_MULTIPLIER";
    public static final String DISK_RESOURCE_MULTIPLIER_NAME = "SLP.DISK_RESOURCE_MULTIPLIER";
    public static final String DUP_GROUP_CRITERIA_NAME = "SLP.DUPLICATION_GROUP_CRITERIA";
    public static final String WINDOW_CLOSE_BUFFER_TIME_NAME = "SLP.WINDOW_CLOSE_BUFFER_TIME";
    public static final String DEFERRED_DUP_OFFSET_TIME_NAME = "SLP.DEFERRED_DUPLICATION_OFFSET_TIME";
    public static final String AUTO_CREATE_IMPORT_SLP_NAME = "SLP.AUTO_CREATE_IMPORT_SLP";
    public static final String REPLICA_METADATA_CLEANUP_TIMER_NAME = "SLP.REPLICA_METADATA_CLEANUP_TIMER";
    public static final String PENDING_IMPORT_THRESHOLD_NAME = "SLP.PENDING_IMPORT_THRESHOLD";

    //SLP ADMIN EMAIL CONFIG FILE VARIABLE:
    public static final String NOTIFICATIONS_ADDRESS_NAME = "SLP.NOTIFICATIONS_ADDRESS";

    //Response JSON fields:
    public static final String MIN_SIZE_PER_DUPLICATION_JOB = "minSizePerDuplicationJob";
    /**
     * Size fields. SLPSettingsExceptionHandler reports a bad size unit against one of these three,
     * and falls back to the AIR replication one when neither duplication name appears.
     */
    public static final String MAX_SIZE_PER_DUPLICATION_JOB = "maxSizePerDuplicationJob";
    public static final String MAX_SIZE_PER_AIR_REPLICATION_JOB = "maxSizePerAIRReplicationJob";
    /**
     * The time fields run from here through PENDING_AIR_IMPORT_THRESHOLD; the handler checks them,
     * in this order, when a parse error mentions HOURS.
     */
    public static final String FORCE_INTERVAL_FOR_SMALL_JOBS = "forceIntervalForSmallJob";
    public static final String JOB_SUBMISSION_INTERVAL = "jobSubmissionInterval";
    public static final String IMAGE_PROCESSING_INTERVAL = "imageProcessingInterval";
    public static final String CLEANUP_INTERVAL = "cleanupInterval";
    public static final String EXTENDED_IMAGE_RETRY_INTERVAL = "extendedImageRetryInterval";
    public static final String UNUSED_SLP_DEFINITION_VERSION_CLEANUP_DELAY = "unusedSlpDefinitionVersionCleanupDelay";
    public static final String WINDOW_CLOSE_BUFFER_TIME = "windowCloseBufferTime";
    public static final String DEFERRED_DUPLICATION_OFFSET = "deferredDuplicationOffset";
    public static final String RETRY_FAILED_AIR_IMPORT_JOBS_DURATION = "retryFailedAIRImportJobsDuration";
    public static final String PENDING_AIR_IMPORT_THRESHOLD = "pendingAIRImportThreshold";
    /**
     * The handler reports the remaining fields with error code 1622. None of these names is a
     * substring of another, so the handler's search order cannot pick the wrong one.
     */
    public static final String MAX_IMAGES_PER_SNAPSHOT_REPLICATION_JOB = "maxImagesPerSnapshotReplicationJob";
    public static final String MIN_IMAGES_PER_AIR_IMPORT_JOB = "minImagesPerAIRImportJob";
    public static final String MAX_IMAGES_PER_AIR_IMPORT_JOB = "maxImagesPerAIRImportJob";
    public static final String TAPE_RESOURCE_MULTIPLIER = "tapeResourceMultiplier";
    public static final String DISK_RESOURCE_MULTIPLIER = "diskResourceMultiplier";
    public static final String GROUP_IMAGES_ACROSS_SLPS = "groupImagesAcrossSlps";
    public static final String AUTO_CREATE_AIR_IMPORT_SLP = "autoCreateAIRImportSlp";
    public static final String NOTIFICATION_EMAIL_ADDRESS = "notificationEmailAddress";
}
