/*
 * Holds shared string keys and numeric limits for the catalog image service. These cover paging
 * and query parameter names with their default and maximum values, scheduler and timeout
 * durations, image URI paths, JSON and map key names, and a set of image operational property bit
 * flags. The private constructor keeps the class uninstantiable, so every member is reached
 * statically, as VmwareImageDto does with CATALOG_IMAGE_URI.
 */
package com.cyvira.catalog.service.images.util;

import java.util.Collections;
import java.util.Set;

public class Constants {

    private Constants() {
    }
    
    /**
     * Query parameter names in the JSON:API bracket style, so page[offset]=20&page[limit]=10 maps
     * onto these two keys.
     */
    public static final String PAGE_OFFSET = "page[offset]";
    public static final String PAGE_LIMIT = "page[limit]";
    public static final String FILTER = "filter";
    public static final String INCLUDE = "include";
    public static final String SORT = "sort";
    /**
     * The defaults are Strings while the maxima are ints, so a default must be parsed before it
     * can be compared with MAX_PAGE_LIMIT; the default of 10 sits under the cap of 100.
     */
    public static final String DEFAULT_PAGE_LIMIT = "10";
    public static final String DEFAULT_PAGE_OFFSET = "0";
    public static final int MAX_PAGE_LIMIT = 100;
    public static final int MAX_PAGE_FILES_LIMIT = 10000;
    public static final String OPTIONAL_VMWARE_INFO = "optionalVmwareInfo";
    /**
     * Collections.singleton makes this set immutable, so add calls throw
     * UnsupportedOperationException; allowing a second name needs a different set construction.
     */
    public static final Set<String> VALID_INCLUDES = Collections.singleton(OPTIONAL_VMWARE_INFO);
    /**
     * Units are carried in the names: 5 minutes, and 120 minutes, which is two hours.
     */
    public static final int SCHEDULER_INITIAL_DELAY_MINUTES = 5;
    public static final int SCHEDULER_DELAY_MINUTES = 120;
    /**
     * 360000 milliseconds is 360 seconds, or six minutes.
     */
    public static final int TIME_OUT_INTERVAL_MILLISECONDS = 360000;
    public static final String QUERY_FILTER = "queryFilter";
    /**
     * The prefix variant ends in a slash so an id can be appended directly, e.g. /catalog/images/
     * plus b1 gives /catalog/images/b1; the bare form is the collection path that VmwareImageDto
     * links to.
     */
    public static final String CATALOG_IMAGE_URI = "/catalog/images";
    public static final String CATALOG_IMAGE_URI_PREFIX = "/catalog/images/";
    public static final String UPDATE_IMAGE_EXPDATE_URI_NAME = "update-expiration-date";
    public static final String UPDATE_IMAGE_PRIMARY_COPY_URI_NAME = "update-primary-copy";
    public static final String UPDATE_IMAGE_PRIMARY_COPY_ATTRIBUTES_NAME = "updatePrimaryCopyAttributes";
    public static final String TOTAL_SIZE_REQUEST_TYPE = "imageContentsTotalSizeInfoRequest";
    public static final String UNDERSCORE = "_";
    public static final int RECOVERY_POINT_DEFAULT_INTERVAL_IN_MONTHS = 6;
    public static final String END_DATE_FILTER_KEY = "endDate";
    public static final String START_DATE_FILTER_KEY = "startDate";
    public static final String GET_ALL_COPIES_FILTER_KEY = "getAllCopies";
    public static final String WORKLOAD_TYPE_EQUALS_FILTER_KEY = "workloadTypeEquals";
    public static final String POLICY_TYPE_EQUALS_FILTER_KEY= "policyTypeEquals";
    public static final String PATH_EQUALS_FILTER_KEY = "pathEquals";
    public static final String CLIENT_NAME_FILTER_KEY = "clientName";
    
    
    public static final String CP_DISK_MAP = "diskMap";
    public static final String CP_FILESYSTEM = "fileSystem";
    public static final String CP_MOUNTPOINT = "mountPoint";
    public static final String CP_SNAPSOURCE = "snapSource";
    public static final String CP_PLATFORM = "platform";
    public static final String CP_WINDOWS = "windows";
    public static final String CP_LINKS = "_links";
    public static final String CP_SELF = "self";
    public static final String CP_HREF = "href";
    public static final int CP_API_VERSION_5 = 5;
    /**
     * The value is the same text as the constant's own name.
     */
    public static final String CP_DISKMAP_CHECK = "CP_DISKMAP_CHECK";
    
    /**
     * These are the member names of a JSON:API document: data, type and attributes.
     */
    public static final String DATA = "data";
    public static final String TYPE = "type";
    public static final String ATTRIBUTES = "attributes";
    public static final String DATE = "date";
    public static final String BACKUP_ID = "backupId";
    public static final String PROVIDER_GENERATED_ID = "providerGeneratedId";
    public static final String BACKUP_IDS = "backupIds";

    public static final String HYPERVISOR_SPECIFIC_DATA = "hypervisorSpecificData";
    public static final String COMP_MSSQL_FILES = "FILES";
    public static final String COMP_MSSQL_DATABASES = "DATABASES";
    public static final String COMP_MSSQL_DATABASE = "DBNAME";
    public static final String COMP_MSSQL_INSTANCES = "INSTANCES";
    public static final String COMP_MSSQL_INSTANCE = "INSTANCE";
    public static final String COMP_MSSQL_LOG_FILE = "LOGICAL_FILE";
    public static final String COMP_MSSQL_PHYS_FILE = "PHYSICAL_FILE";
    public static final String COMP_MSSQL_POLICY_NAME = "POLICY_NAME";
    public static final String COMP_MSSQL_ASC_POLICY_TYPE = "ASC_POLICY_TYPE";
    public static final String COMP_MSSQL_CLIENT_NAME = "CLIENT_NAME";
    public static final String COMP_MSSQL_VERSION = "SQL_VERSION";
    public static final String COMP_MSSQL_FILESTREAM_NAME = "FS_NAME";
    public static final String COMP_MSSQL_FILESTREAM_PATH = "FS_PATH";

    //Image Operational Properties
    public static final long IOP_NONE = 0x0;
    /**
     * Each flag is a single bit (0x4 is bit 2, 0x80 bit 7, 0x400000 bit 22, 0x1000000000 bit 36,
     * then bits 50 and 51), so flags combine with | and are tested with &, with IOP_NONE as the
     * empty mask. Values past bit 31 need the L suffix, or the literal would not fit an int.
     */
    public static final long IOP_PROCESS_MEDIA = 0x4;
    public static final long IOP_NO_NBDELETE = 0x400000;
    public static final long IOP_NO_VALIDATION = 0x80;
    public static final long IOP_DONT_FOLLOW_DEPENDEES = 0x1000000000L;
    public static final long IOP_OST_WORM_STATE = 0x4000000000000L;
    public static final long IOP_OST_WORM_OVERRIDE = 0x8000000000000L;
}
