/*
 * Shared keys and codes for media-server handling. These are attribute names for host, OS and
 * version fields, numeric machine-type codes, storage API type names, a timeout of 5 * 60 = 300,
 * and machine state flags.
 */
package com.cyvira.config.mediaserver;

public class Constants {

    public static final String HOST_NAME = "hostName";
    public static final String OS_TYPE = "osType";
    public static final String OS_VERSION = "osVersion";
    public static final String NBU_VERSION = "nbuVersion";
    public static final int CEMM_NBU_MASTER = 3;
    public static final int CEMM_NBU_MEDIA = 1;
    public static final long GET_ALL_THREAD_TIMEOUT = 5 * 60;
    public static final String S3_API_TYPE = "S3";
    public static final String AZURE_API_TYPE = "Azure";
    public static final String SWIFT_API_TYPE = "Swift";
    public static final String NBU_PROVIDER = "CyviRa";

    /**
     * Following constants holds the CEMM machine type constant values and state flags
     */
    public static final int CEMM_NBU_CLUSTER = 5;
    /**
     * Each active flag is a distinct bit, so several can be combined and tested with bitwise
     * operators. For example, TAPE_ACTIVE | DISK_ACTIVE is 0x06. NOT_ACTIVE is zero, meaning no
     * bit is set.
     */
    public static final int CEMM_MACHINE_NOT_ACTIVE = 0x00;
    public static final int CEMM_MACHINE_ADMINISTRATIVE_PAUSE = 0x01;
    public static final int CEMM_MACHINE_TAPE_ACTIVE = 0x02;
    public static final int CEMM_MACHINE_DISK_ACTIVE = 0x04;
    public static final int CEMM_MACHINE_MASTER_SERVER_CONNECTIVITY = 0x08;
}
