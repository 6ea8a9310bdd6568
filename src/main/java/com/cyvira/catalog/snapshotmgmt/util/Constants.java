/*
 * Holds shared constants for snapshot recovery targets: REST path templates, CloudPoint query
 * parameter names and values, and the recovery-context names that callers pass in.
 */
package com.cyvira.catalog.snapshotmgmt.util;

public class Constants {

    /**
     * Each template takes {backupId} and {copy} placeholders, and the path suffix differs per
     * recovery context.
     */
    public static final String RECOVERY_TARGETS_ASSET = "/images/{backupId}/copies/{copy}/cloud-recovery-targets";

    public static final String RECOVERY_TARGETS_FILES_FOLDERS = "/images/{backupId}/copies/{copy}/cloud-recovery-targets-files-folders";

    public static final String RECOVERY_TARGETS_DISK_RESTORE = "/images/{backupId}/copies/{copy}/cloud-recovery-targets-disk-restore";

    public static final String CP_QUERY_PARAM_RECOVERY_CONTEXT = "recoveryContext";

    public static final String CP_QUERY_PARAM_REC_CONTX_VALUE_FILES_FOLDERS = "files";

    public static final String CP_QUERY_PARAM_REC_CONTX_VALUE_DISK = "disk";

    public static final String CP_QUERY_PARAM_REC_SEARCH = "search";

    public final static int INDEXED_SNAPSHOT_PFI_TYPE = 6;

    public final static int CP_MAX_PAGE_SIZE = 1000;
    
    /**
     * getValue gives the string that SnapshotServerAPI compares against the caller's
     * recoveryContext.
     */
    public enum RecoveryContext{
        ORIGINAL_ASSET("original-asset"),
        FILES_FOLDERS("files-folders"),
        DISK_RESTORE("disk-restore");
        private final String value;
        private RecoveryContext(String value)
        {
            this.value = value;
        }
        public String getValue(){
            return this.value;
        }
    }
}
