package com.cyvira.storage.backupsize.dto;

/**
 * Constants for BackupSizeResourceType
 * 
 *
 */
public class BackupSizeResourceType {

    /**
     * Must match the Type annotation value on BackupSizeDTO for JSON:API serialization.
     */
    public static final String STORAGE_BACKUP_SIZE_TYPE = "BackupSize";

    /**
     * Hiding Utility class default constructor.
     */
    private BackupSizeResourceType() {
    }

}
