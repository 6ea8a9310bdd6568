/*
 * Holds slash-prefixed string constants for SQL workload details such as domain, instance,
 * version, database, file and mount paths. The class only exposes these static strings and cannot
 * be instantiated.
 */
package com.cyvira.catalog.images.common;

/**
 * Constant file for Images service
 */
public class ImagesWorkloadConstants {
    /**
     * Constructor for ImagesWorkloadConstants.
     */
    private ImagesWorkloadConstants() {
    }

    // SQL workload specific
    public static final String SQL_DOMAIN_NAME = "/SQL_DOMAIN";
    /**
     * Unlike the domain value above, which drops the _NAME suffix, this value keeps it. Match
     * stored names by the string value, not by the constant's name.
     */
    public static final String SQL_CLIENT_NAME = "/SQL_CLIENT_NAME";
    public static final String SQL_CLUSTER_NAME = "/SQL_CLUSTER_NAME";
    public static final String SQL_SQLCLUSTER_NAME = "/SQL_SQLCLUSTER_NAME";
    public static final String SQL_RECOVERY_MODEL = "/SQL_RECOVERY_MODEL";
    public static final String SQL_DBSIZE = "/SQL_DBSIZE";
    public static final String SQL_AVAILABILITY_GROUP = "/SQL_AVAILABILITY_GROUP";
    public static final String SQL_POLICY_NAME = "/SQL_POLICY_NAME";
    public static final String SQL_ASC_POLICY_TYPE = "/SQL_ASC_POLICY_TYPE";
    public static final String SQL_INSTANCE = "/SQL_INSTANCE";
    public static final String SQL_VERSION = "/SQL_VERSION";
    /**
     * The value adds an NBU segment that the constant's name lacks.
     */
    public static final String SQL_ASC_VERSION = "/SQL_ASC_NBU_VERSION";
    /**
     * From here on, several values are abbreviated (for example DBNAME, LOG_FILE, PHY_FILE,
     * MNT_PATH and FS_NAME), so the value and the name differ.
     */
    public static final String SQL_DATABASE_NAME = "/SQL_DBNAME";
    public static final String SQL_LOGICAL_FILE = "/SQL_LOG_FILE";
    public static final String SQL_PHYSICAL_FILE = "/SQL_PHY_FILE";
    public static final String SQL_MOUNTPOINT_PATH = "/SQL_MNT_PATH";
    public static final String SQL_FILESTREAM_NAME = "/SQL_FS_NAME";
    public static final String SQL_FILESTREAM_PATH = "/SQL_FS_PATH";
    /**
     * The segment order differs from the constant's name: the value reads MNT_FS_PATH while the
     * name reads FILESTREAM_MNT_PATH.
     */
    public static final String SQL_FILESTREAM_MNT_PATH = "/SQL_MNT_FS_PATH";
}
