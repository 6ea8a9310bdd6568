/*
 * Recovery point service error keys, grouped by filter parsing, workload type, image checks,
 * retrieval failures and missing workload-specific details.
 */
package com.cyvira.i18n.message.key.constant;

public final class RecoveryPointServiceMessageKeys {
    /**
     * The three filter keys share the "recoverypointservice.error.filter" prefix.
     */
    public static final String FILTER_EMPTY_ASSET = "recoverypointservice.error.filter.EmptyAsset";
    public static final String FILTER_MALFORMED_DATETIME = "recoverypointservice.error.filter.MalformedDateTime";
    public static final String FILTER_MALFORMED = "recoverypointservice.error.filter.Malformed";
    
    /**
     * The two workload keys differ in the case of their third segment, "workloadtype" and
     * "workloadType"; copy each exactly as the table holds it.
     */
    public static final String RECOVERYPOINT_WORKLOADTYPE_UNSUPPORTED = "recoverypointservice.error.workloadtype.Unsupported";
    public static final String RECOVERY_POINT_INVALID_WORKLOAD = "recoverypointservice.error.workloadType.Invalid";
    /**
     * This key has no area segment after "error", as with NO_DETAILS_FULL_ASC and the two
     * details-missing keys at the end.
     */
    public static final String RECOVERY_POINT_NOT_FOUND = "recoverypointservice.error.NotFound";

    /**
     * The key text reads "NoDetailsForAscFull", with its words in a different order from the
     * constant name.
     */
    public static final String NO_DETAILS_FULL_ASC = "recoverypointservice.error.NoDetailsForAscFull";
    /**
     * Keys from here to IMAGE_COPY_NOT_FOUND share "recoverypointservice.error.images", and the
     * two restore-case keys add a "restoreCaseNotSupported" level.
     */
    public static final String MISSING_JSON_OBJECT = "recoverypointservice.error.images.MissingJson";
    public static final String INVALID_BACKUP_TYPE = "recoverypointservice.error.images.backupType.InvalidBackupType";
    public static final String MISSING_ARCHIVE_LOG_BACKUP = "recoverypointservice.error.images.MissingArchLogBackup";
    public static final String MULTIPLE_ARCHIVE_LOG_BACKUP = "recoverypointservice.error.images.MultipleArchLogBackup";
    public static final String NO_BACKEDUP_DATAFILES = "recoverypointservice.error.images.NoDatafilesBackedup";
    public static final String RESTORE_CASE_NOT_SUPPORTED_PIT_NEEDED = "recoverypointservice.error.images.restoreCaseNotSupported.PITRestoreNeeded";
    public static final String RESTORE_CASE_NOT_SUPPORTED_DF_DIFF_CHKPT = "recoverypointservice.error.images.restoreCaseNotSupported.DFAtDiffChkPt";
    public static final String INVALID_MAXSCN_ARCHIVE_LOG_BACKUP = "recoverypointservice.error.images.InvalidMaxScnArchLogBackup";
    public static final String INCOMPLETE_CHAIN = "recoverypointservice.error.images.incompleteChain";
    public static final String IMAGE_COPY_NOT_FOUND = "recoverypointservice.error.images.MissingImageCopy";

    /**
     * These two use capitalised area segments, "Existence" and "SourceFiles".
     */
    public static final String ASSET_EXISTENCE_RETRIEVE_FAILURE = "recoverypointservice.error.Existence.FailedToRetrieve";
    public static final String SOURCE_FILE_RETRIEVE_FAILURE = "recoverypointservice.error.SourceFiles.FailedToRetrieve";

    public static final String VMWARE_SPECIFIC_DETAILS_MISSING = "recoverypointservice.error.VmwareSpecificDetailsMissing";
    public static final String HYPERVISOR_SPECIFIC_DETAILS_MISSING = "recoverypointservice.error.HypervisorSpecificDetailsMissing";

    private RecoveryPointServiceMessageKeys() { }
}
