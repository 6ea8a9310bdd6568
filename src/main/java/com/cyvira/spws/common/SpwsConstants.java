package com.cyvira.spws.common;

/**
 * Main constants of SPWS api.
 *
 */
public class SpwsConstants {
    /**
     * Enum for SPWS installation type
     */
    public enum SpwsInstallType {
        /**
         * The BYO all-in-one type pairs with BYO_ALL_IN_ONE_PORT instead of the default 443.
         */
        SPWS_BYO_ALL_IN_ONE,
        SPWS_OTHERS
    }

    /** URL string for version */
    public static final String SUB_URL_VERSION = "/version";

    /** URL string for ping */
    public static final String SUB_URL_PING = "/ping";

    /** URL string for login */
    public static final String SUB_URL_LOGIN = "/login";

    /** URL string for livemount */
    public static final String SUB_URL_CREATE_LIVE_MOUNT = "/instant_access/livemount";

    /** URL string for delete livemount */
    public static final String SUB_URL_DELETE_LIVE_MOUNT = "/instant_access/livemount";

    /** URL string for list all livemount */
    public static final String SUB_URL_LIST_LIVE_MOUNT = "/instant_access/livemounts";

    /** URL string for livemount details */
    public static final String SUB_URL_GET_LIVE_MOUNT_DETAILS = "/instant_access/livemount";

    /** URL string for instant_access */
    public static final String SUB_URL_CREATE_INSTANT_ACCESS_VM = "/instant_access/livemount";

    /** URL string for delete instant_access livemount*/
    public static final String SUB_URL_DELETE_INSTANT_ACCESS_VM = "/instant_access/livemount";

    /** URL string for instant_sync */
    public static final String SUB_URL_CREATE_INSTANT_SYNC_VM = "/instant_sync/vm";

    /** URL string for get instant_sync */
    public static final String SUB_URL_GET_INSTANT_SYNC_VM = "/instant_sync/vm";

    // Files recovery
    /** URL string for muti-file/folder recovery */
    public static final String SUB_URL_MULTI_FILES_RESTORE =  "/instant_access/livemount/multi_files_restore";

    /** URL string for single-file recovery */
    public static final String SUB_URL_SINGLE_FILE_RESTORE =  "/instant_access/livemount/single_file_restore";

    /** URL string for livemount browse */
    public static final String SUB_URL_BROWSE_LIVE_MOUNT = "/instant_access/livemount/browse";

    /** URL string for file download */
    public static final String SUB_URL_GET_DOWNLOAD_URL = "/instant_access/livemount/get_download_url";

    /** URL string for get folder attributes */
    public static final String SUB_URL_GET_FOLDER_ATTRIBUTES
            = "/instant_access/livemount/get_folder_attribute";

    // Public Keys
    /** URL string for get public keys */
    public static final String SUB_URL_GET_PUBLIC_KEYS = "/public_keys";

    // Cloud Tiering
    /** URL string for reload metadata */
    public static final String SUB_URL_RELOAD_METADATA = "/imageshare/reload_metadata";
    /** URL string for list cloud images */
    public static final String SUB_URL_LIST_IMAGE = "/imageshare/cloudimages";
    /** URL string for list AMI IDs */
    public static final String SUB_URL_LIST_AMI_IDS = "/imageshare/ami_ids";
    /** URL string for DR in cloud */
    public static final String SUB_URL_DR_IN_CLOUD = "/imageshare/dr_in_cloud";
    /** URL string for Cloud VM IDs */
    public static final String SUB_URL_LIST_CLOUD_VM_IDS = "/imageshare/cloud_vm_ids";

    /** Default SPWS url scheme */
    public static final String DEFAULT_URL_SCHEME = "https";

    /** Default SPWS url port number */
    public static final Integer DEFAULT_URL_PORT = 443;

    /** Default SPWS url prefix */
    public static final String DEFAULT_URL_PREFIX = "/msdp";

    /** Default SPWS version */
    public static final String DEFAULT_VERSION = "1.0";

    /** Initial NBFS SPWS version */
    public static final Double SPWS_NBFS_INITIAL_VERSION = 3.0;

    /** The port number used by the BYO all-in-one installation. */
    public static final Integer BYO_ALL_IN_ONE_PORT = 10087;


    /*
     * BYO Universal Share Constants
     */

    /**
     * File which provides the appliance release version.
     */
    public static final String APPLIANCE_RELEASE_FILE = "/etc/nbapp-release";

    /** Host URI segment used to include universal share REST APIs */
    public static final String SUB_URL_UNIVERSAL_SHARE = "/workload/ushare";

    /** Host URI segment used to include universal shares REST APIs */
    public static final String SUB_URL_UNIVERSAL_SHARES = "/workload/ushares";

}
