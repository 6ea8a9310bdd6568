/*
 * Version thresholds, platform names, backup image OS labels and host info index values used by
 * the Nutanix AHV code, held as constants.
 */
package com.cyvira.configclient.ahv;

/**
 * Constants used in (Nutanix AHV) asset package.
 *
 */
public class Constants {
    public static final String NUTANIXAHV_DISCOVERY_SUPPORTED_VERSION = "9.1";
    /**
     * Host info indexes and expected length are plain ints; their meaning is fixed only by the
     * code that splits the host info string.
     */
    public static final int HOST_VERSION_INDEX = 4;
    public static final int HOST_INFO_STRING_LENGTH = 11;
    public static final int HOST_OS_PLATFORM_INDEX = 1;
    /**
     * Two forms of the Linux host version are kept, a three-part and a two-part string, and they
     * are not equal as string values.
     */
    public static final String NUTANIXAHV_LINUX_HOST_SUPPORTED_VERSION = "8.2.0";
    public static final String NUTANIXAHV_LINUX_HOST_SUPPORTED_VERSION_8_2 = "8.2";
    public static final String NUTANIXAHV_WINDOWS_HOST_SUPPORTED_VERSION = "9.1";
    public static final String NUTANIXAHV_SNAPARG_SUPPORTED_VERSION = "9.1";
    public static final String NUTANIXAHV_INC_SCHEDULE_SUPPORTED_VERSION = "8.3.0";
    public static final String GENERIC_ASFR_SUPPORTED_VERSION = "9.1";    
    public static final String LINUX_PLATFORM = "linux";
    public static final String WINDOWS_PLATFORM = "windows";
    public static final String SUSE = "suse";
    public static final String REDHAT = "redhat";
    public static final String UBUNTU = "ubuntu";
    public static final String BACKUP_IMAGE_LINUX_OS = "LINUXVM";
    public static final String BACKUP_IMAGE_WIN_OS = "WINDOWSVM";
    public static final String MAPPING_ON = "ON";

    /**
     * Throwing here makes instantiation fail even through reflection, not only through normal
     * construction.
     */
    private Constants(){
        throw new IllegalStateException("Constants class");
    }
}
