/*
 * Holds message keys for jobs, policies and paging as string constants that callers pass to a
 * message source in place of literals, for example through LocalizableMessage. Errors live under
 * admin.error., data text under admin.data., and operation names and descriptions under
 * operations.jobs. or operations.policies. Every field is a compile-time constant string, so other
 * classes copy its value when compiled and pick up an edited value only after recompiling.
 */
package com.cyvira.i18n.message.key.constant;

/**
 *
 * This class contains messages keys used to look up strings in the message source
 */
public class AdminMessageKeys
{
    /**
     * Each value, not its constant name, has to match a message file entry, so INVALID_SORT_FIELDS
     * looks up admin.error.InvalidSortOption.
     */
    public static final String PAGE_OFFSET_INVALID = "admin.error.InvalidPageOffset";
    public static final String PAGE_CURSOR_INVALID = "admin.error.InvalidPageCursor";
    public static final String INVALID_SORT_FIELDS = "admin.error.InvalidSortOption";
    public static final String TRYLOG_ATTEMPT_INVALID = "admin.error.InvalidTryLogAttempt";
    public static final String JOBID_NO_RECORD_FOUND = "admin.error.NoRecordFoundForJobId";
    public static final String JOB_REQUEST_INVALID = "admin.error.InvalidJobRequest";
    public static final String PROGRESSLOGS_FETCH_ERROR = "admin.error.ProgressLogsFetchError";
    public static final String TRYLOGS_FETCH_ERROR = "admin.error.TryLogsFetchError";
    public static final String NO_TRY_LOG_DATA_FOUND = "admin.error.NoTryLogDataFound";
    public static final String FAILED_TO_GET_FILELIST = "admin.error.FailedToGetFileList";
    public static final String CANCEL_JOB_FAILED = "admin.error.CancelJobFailed";
    public static final String DELETE_JOB_FAILED = "admin.error.DeleteJobFailed";
    public static final String SUSPEND_JOB_FAILED = "admin.error.SuspendJobFailed";
    public static final String RESUME_JOB_FAILED = "admin.error.ResumeJobFailed";
    public static final String RESTART_JOB_FAILED = "admin.error.RestartJobFailed";
    public static final String OPERATION_NOT_VALID = "admin.error.OperationNotValid";
    public static final String FAILED_TO_GET_UPDATED_JOB_DETAILS = "admin.error.FailedToGetUpdatedJobDetails";
    public static final String FAILED_TO_GET_NEW_JOB_DETAILS = "admin.error.FailedToGetNewJobDetails";
    /**
     * Among these keys this one is the only one under admin.data. rather than admin.error.
     */
    public static final String FILE_LIST_TRUNCATED = "admin.data.FileListTruncatedText";
    public static final String INSTANCE_NAME_NOT_VALID = "admin.error.InstanceNameNotValid";
    public static final String DATABASE_NAME_NOT_VALID = "admin.error.DatabaseNameNotValid";
    public static final String DATABASE_UNIQUE_NAME_NOT_VALID = "admin.error.DatabaseUniqueNameNotValid";
    public static final String DATABASE_ID_NOT_VALID = "admin.error.DatabaseIdNotValid";
    public static final String POLICY_EFFECTIVE_DATE_INVALID_DETAILS ="admin.error.PolicyEffectiveDateInvalidDetails";

    /**
     * Jobs namespace labels
     */
    public static final String JOBS_NAMESPACE_LABEL = "jobs.namespace";
    
    /**
     * Job page and cache operations
     */
    public static final String JOB_DELETE_OPERATION_NAME = "operations.jobs.delete.Name";
    /**
     * Job operation keys end in a capitalized .Name or .Description, unlike the lower-case .name
     * and .description endings of the access control operation keys.
     */
    public static final String JOB_CREATE_OPERATION_NAME = "operations.jobs.create.Name";
    public static final String JOB_UPDATE_OPERATION_NAME = "operations.jobs.update.Name";
    public static final String JOB_VIEW_OPERATION_NAME = "operations.jobs.view.Name";

    public static final String JOB_DELETE_OPERATION_DESC = "operations.jobs.delete.Description";
    public static final String JOB_CREATE_OPERATION_DESC = "operations.jobs.create.Description";
    public static final String JOB_UPDATE_OPERATION_DESC = "operations.jobs.update.Description";
    public static final String JOB_VIEW_OPERATION_DESC = "operations.jobs.view.Description";
    
    /**
     * VIEW_OPERATION_NAME and VIEW_OPERATION_DESC hold the same strings as JOB_VIEW_OPERATION_NAME
     * and JOB_VIEW_OPERATION_DESC, so both pairs resolve to one message entry, and editing one
     * value without the other makes them look up different entries.
     */
    public static final String VIEW_OPERATION_NAME = "operations.jobs.view.Name";
    public static final String VIEW_OPERATION_DESC = "operations.jobs.view.Description";
    public static final String CANCEL_OPERATION_NAME = "operations.jobs.cancel.Name";
    public static final String CANCEL_OPERATION_DESC = "operations.jobs.cancel.Description";
    public static final String RESUME_OPERATION_NAME = "operations.jobs.resume.Name";
    public static final String RESUME_OPERATION_DESC = "operations.jobs.resume.Description";
    public static final String RESTART_OPERATION_NAME = "operations.jobs.restart.Name";
    public static final String RESTART_OPERATION_DESC = "operations.jobs.restart.Description";
    public static final String SUSPEND_OPERATION_NAME = "operations.jobs.suspend.Name";
    public static final String SUSPEND_OPERATION_DESC = "operations.jobs.suspend.Description";

    /**
     * Manual backup sits under operations.policies rather than operations.jobs.
     */
    public static final String OPERATION_MANUAL_BACKUP_NAME = "operations.policies.manualBackup.Name";
    public static final String OPERATION_MANUAL_BACKUP_DESC = "operations.policies.manualBackup.Description";

    
    /**
     * Protection Policy label
     */
    public static final String PROTECTION_POLICIES_NAMESPACE_LABEL = "protection.policies.namespace.label";

    /**
     * Jobs cache loading warning message
     */
    public static final String JOBS_CACHE_LOADING_WARNING = "jobs.cache.loading.warning";

    /**
     * The private constructor throws IllegalStateException, so no instance can be created, even
     * through reflection.
     */
    private AdminMessageKeys() {
        throw new IllegalStateException("Constructor called.");
    }
}
