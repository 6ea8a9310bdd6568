/*
 * Collects constants for storage units and servers: server-type strings that StorageCategoryHelper
 * compares against, numeric validation limits and operation codes. It also holds resource paths,
 * include keys and string keys for storage-unit attributes. It has no state and no methods.
 */
package com.cyvira.storage.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class StorageUnitConstants {

    public final static String NULL_PTR = "*NULL*";




    /* Server type constants */
    public static final String PURE_DISK = "PureDisk";
    /**
     * StorageCategoryHelper treats a type as Cloud Catalyst when it has this prefix, ends with
     * KEY_MSDP and the rest starts with a cloud provider id. With provider id "abc",
     * "PureDisk_abcd" strips to "abcd" and matches. Plain "PureDisk" is matched first as MSDP,
     * ignoring case.
     */
    public static final String KEY_MSDP_PREFIX = "PureDisk_";
    public static final String KEY_MSDP = "d";
    public static final String ADVANCED_DISK = "AdvancedDisk";
    public static final String ADVANCED_DISK_CRYPT = "AdvancedDisk_crypt";
    public static final String BASIC_DISK = "BasicDisk";
    public static final String TAPE = "Tape";
    public static final String NDMP = "NDMP";

    /* Server subtype constants */
    public static final String STYPE_CRYPT = "crypt";
    public static final String STYPE_UNKNOWN = "unknown";


    /* Constants for validation */
    public static final int MAX_FRAGMENT_SIZE_MIN = 20;
    /**
     * Fragment sizes are in megabytes, as the STU_MAX_FRAG key name shows. So 51200 = 50 × 1024
     * and 524288 = 512 × 1024, and both share the minimum of 20.
     */
    public static final int MAX_FRAGMENT_SIZE_MSDP = 51200; // 50GB
    public static final int MAX_FRAGMENT_SIZE = 524288; // 512GB

    public static final int MAX_CONCURRENT_JOBS = 4096;
    public final static int MAX_CONCURRENT_JOBS_MIN = 0;

    public static final int LIST_LENGTH = 1;
    public static final int LIST_LENGTH_ZERO = 0;

    public static final int EC_WOULD_DUPLICATE = 242;
    public static final int EC_INVALID_CONFIG_CC = 113;
    public static final int EMM_MAX_DG_DISKGROUPNAME_LEN = 256;

    /*
     * Various operations.
     */
    public static final int STU_OP_CREATE  = 0;
    public static final int STU_OP_UPDATE  = 1;
    public static final int STU_OP_GET     = 2;


    /**
     * The high water mark ranges from 1 to 100 and the low from 0 to 99, so each low bound sits
     * one below the matching high bound.
     */
    public static final int UPPER_LIMIT_HIGH_WATER_MARK = 100;
    public static final int LOWER_LIMIT_HIGH_WATER_MARK = 1;
    public static final int UPPER_LIMIT_LOW_WATER_MARK = 99;
    public static final int LOWER_LIMIT_LOW_WATER_MARK = 0;
    /**
     * These limits are longs; the upper bound 65535 equals 2^16 − 1.
     */
    public static final long UPPER_LIMIT_MAX_IO_STREAMS = 65535L;
    public static final long LOWER_LIMIT_MAX_IO_STREAMS = 2L;

    /*
     * Support for configuration 
     */
    public static final String STORAGE_COMMON_RESOURCE_PATH = "/cyvira/storage/";
    public static final String STORAGE_SERVER_RESOURCE_PATH = "/cyvira/storage/storage-servers/";
    public static final String DISKPOOL_RESOURCE_PATH = "/cyvira/storage/disk-pools/";
    /**
     * Starts with a slash and has no trailing slash, unlike the three full paths above, which end
     * in "/".
     */
    public static final String DISK_VOL_PARTIAL_PATH = "/disk-volumes";
    public static final String INCLUDE  = "include";
    public static final String INCLUDE_DISKPOOL_INFO = "diskPool";
    public static final String INCLUDE_STORAGE_SERVER_INFO = "diskPool.storageServers";
    /**
     * Both sets are unmodifiable. VALID_INCLUDES accepts "diskPool" and the dotted
     * "diskPool.storageServers", while VALID_INCLUDES_ALL accepts only "diskPool".
     */
    public static final Set<String> VALID_INCLUDES =
            Collections.unmodifiableSet(new HashSet<>(Arrays.asList(INCLUDE_DISKPOOL_INFO, INCLUDE_STORAGE_SERVER_INFO)));
    public static final Set<String> VALID_INCLUDES_ALL =
            Collections.unmodifiableSet(new HashSet<>(Arrays.asList(INCLUDE_DISKPOOL_INFO)));

    /**
     * String keys for storage-unit attributes. The capacity keys end in Bytes and the fragment key
     * in Megabytes, which names the unit each value uses.
     */
    public static final String STU_NAME = "name";
    public static final String STU_STYPE = "storageType";
    public static final String STU_SERVER_TYPE = "storageServerType";
    public static final String STU_STORAGE_CATEGORY = "storageCategory";
    public static final String STU_SUBTYPE = "storageSubType";
    public static final String STU_ANY_AVAILABLE = "useAnyAvailableMediaServer";
    public static final String STU_ACCELERATOR = "accelerator";
    public static final String STU_REP_CAPABLE = "replicationCapable";
    public static final String STU_REP_SRC = "replicationSourceCapable";
    public static final String STU_REP_TARGET = "replicationTargetCapable";
    public static final String STU_INSTANT_ACCESS = "instantAccessEnabled";
    public static final String STU_SCALEOUT = "scaleOutEnabled";
    public static final String STU_ISCLOUD = "isCloudSTU";
    public static final String STU_FREE_CAPACITY = "freeCapacityBytes";
    public static final String STU_TOTAL_CAPACITY = "totalCapacityBytes";
    public static final String STU_USED_CAPACITY = "usedCapacityBytes";
    public static final String STU_MAX_FRAG = "maxFragmentSizeMegabytes";
    public static final String STU_MAX_CONCURRENT = "maxConcurrentJobs";
    public static final String STU_ONDEMAND = "onDemandOnly";
    public static final String STU_WORM_CAPABLE = "wormCapable";
    public static final String STU_USE_WORM = "useWorm";
    public static final String STU_SNAPSHOT = "snapshot";
    public static final String STU_MIRROR = "mirror";
    public static final String STU_INDEPENDENT = "independent";
    public static final String STU_PRIMARY = "primary";
}
