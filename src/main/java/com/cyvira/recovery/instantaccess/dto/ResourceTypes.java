package com.cyvira.recovery.instantaccess.dto;

/**
 * This class serves as a placeholder for JSON API resource types.
 */
@SuppressWarnings("PMD.LongVariable")
public class ResourceTypes {

    /** Symbolic name for the JSON API resource representing instant access mounts. */
    public static final String INSTANT_ACCESS_MOUNT_TYPE = "instantAccessMount";

    /**
     * Symbolic name for the JSON API resource of new version i.e. version 3 of
     * representing instant access mounts.
     */
    public static final String INSTANT_ACCESS_MOUNT_V3_TYPE = "instantAccessMountV3";

    /** Symbolic name for the JSON API resource representing an instant access mount content item. */
    public static final String INSTANT_ACCESS_MOUNT_CONTENT_ITEM_TYPE  = "instantAccessMountContentItem";

    /** Symbolic name for the JSON API resource representing an instant access VM. */
    public static final String INSTANT_ACCESS_VM_TYPE = "InstantAccessVm";

    /** Symbolic name for the JSON API resource of new version / version 3 of representing an instant access VM. */
    public static final String INSTANT_ACCESS_VM_V3_TYPE = "instantAccessVmV3";

    /** Symbolic name for the JSON API resource representing an instant sync VM. */
    public static final String INSTANT_SYNC_VM_TYPE = "instantSyncVm";

    /** Symbolic name for the JSON API resource representing a download of instant access files. */
    public static final String INSTANT_ACCESS_DOWNLOAD_URL_TYPE = "instantAccessDownloadUrl";

    /** Symbolic name for the JSON API resource representing a download of instant access folder attributes. */
    public static final String INSTANT_ACCESS_DOWNLOAD_LIST_TYPE = "instantAccessDownloadList";

    /** Symbolic name for the JSON API resource representing a mount of instant access file restore VMs. */
    public static final String SINGLE_FILE_RESTORE_VM_TYPE = "SingleFileRestoreVM";

    /** Symbolic name for the JSON API resource representing an instant access MS SQL Mount. */
    public static final String INSTANT_ACCESS_MSSQL_MOUNT_TYPE = "instantAccessMssqlMount";

    /** Symbolic name for the JSON API resource representing an instant access attach operation. */
    public static final String INSTANT_ACCESS_MSSQL_DATABASE_ATTACH_TYPE = "instantAccessMssqlDatabaseAttach";

    /** Symbolic name for the JSON API resource representing an instant access detach operation. */
    public static final String INSTANT_ACCESS_MSSQL_DATABASE_DETACH_TYPE = "instantAccessMssqlDatabaseDetach";

    /** Symbolic name for the JSON API resource representing an instant access VMware file restore operation. */
    public static final String VMWARE_FILE_RESTORE_TYPE = "instantAccessVmwareFileRestore";

    /** Symbolic name for the JSON API resource representing attributes of an instant access folder. */
    public static final String INSTANT_ACCESS_FOLDER_ATTRIBUTES_TYPE  = "instantAccessFolderAttributes";

    /** Symbolic name for the JSON API resource representing an instant access VPFS/Ushare Mount. */
    public static final String INSTANT_ACCESS_USHARE_MOUNT_TYPE = "instantAccessUniversalShareMount";

    /** Default private constructor to prevent instantiation of this class. */
    private ResourceTypes() {
        // Placeholder only
    }
}
