/*
 * Holds shared constants for disk volume handling: attribute key names for a disk volume,
 * operation names, property keys for cloud and local LSU settings, replication keys, and a few
 * integer codes. The class has only static final fields and no methods, so callers read these
 * values directly rather than repeating the string literals.
 */
package com.cyvira.storage.diskvolume.util;

public class Constants {
	
	/**
	 * Region identifier in the form the Amazon S3 service expects, held as a fixed literal.
	 */
	public static final String CLOUD_AMAZON_S3_DEFAULT_REGION = "us-east-1";
    /**
     * Attribute key names for disk volume properties; the keys are case-sensitive, so a lookup
     * must use the exact string, for example "isSnapshotEnabled" and not "snapshotEnabled".
     */
    public static final String DV_NAME = "diskVolumeName";
    public static final String RAW_SIZE_BYTES = "rawSizeBytes";
    public static final String FREE_SIZE_BYTES = "freeSizeBytes";
    public static final String DISK_MEDIA_ID = "diskMediaId";
    public static final String DV_STATE = "state";
    public static final String DV_SNAPSHOT_ENABLED = "isSnapshotEnabled";
    public static final String DV_REPLICATION_SOURCE = "isReplicationSource";
    public static final String DV_REPLICATION_TARGET = "isReplicationTarget";
    public static final String DV_PRIMARY = "isPrimary";
    public static final String DV_MIRROR = "isMirror";
    public static final String DV_INDEPENDENT_MIRROR = "isIndependentMirror";
    public static final String DV_READ_MOUNTS = "numOfReadMounts";
    public static final String DV_WRITE_MOUNTS= "numOfWriteMounts";
    public static final String READ_STREAMS = "currentReadStreams";
    public static final String WRITE_STREAMS = "currentWriteStreams";
    public static final String INDELIBLE_IMAGE_SUPPORTED = "indelibleImageSupported";
    public static final String IMMUTABLE_IMAGE_SUPPORTED = "immutableImageSupported";
    public static final String WORM_IMAGE_AUDIT = "wormImageAudit";
    public static final String UNLOCKED_IMAGE_SUPPORTED = "unlockedImageSupported";
    public static final String NB_CONTROLLED_IMMUTABLILITY = "nbControlledImmutablility";
    public static final String DELETABLE_IMAGE_SUPPORTED = "deletableImageSupported";
    public static final String NB_CONTROLLED_INDELIBLITY = "nbControlledIndeliblity";
    public static final String CREATE_IMMUTABLE_AND_DELETABLE_IMAGE = "createImmutableAndDeletableImage";
    public static final String DV_WORM_CAPABLE = "wormCapable";
    
    /**
     * Holds the same string, "operation", as OPERATION_KEY, so the two constants are
     * interchangeable wherever keys are compared by value.
     */
    public static final String OPERATION = "operation";
    /**
     * The three cloud operation names share the "-lsu-cloud" suffix, while the local update name
     * below follows a different pattern.
     */
    public static final String ADD_OPERATION = "add-lsu-cloud";
    
    public static final String REUSE_OPERATION = "reuse-lsu-cloud";   
    public static final String CLOUD_LSU_UPDATE_OPERATION = "update-lsu-cloud";
    public static final String LOCAL_LSU_UPDATE_OPERATION = "set-local-lsu-kms-property";

    /**
     * Cloud LSU property keys are camelCase and mostly begin with "lsuCloud", though the KMS keys
     * begin only with "lsuKms".
     */
    public static final String LSU_NAME = "lsuName";    
    public static final String LSU_CLOUD_ALIAS = "lsuCloudAlias";
    public static final String LSU_CLOUD_USER = "lsuCloudUser";
    public static final String LSU_CLOUD_PASWD = "lsuCloudPassword";
    public static final String LSU_CLOUD_BUCKET_NAME = "lsuCloudBucketName";
    public static final String LSU_CLOUD_KMS_ENABLE = "lsuKmsEnable";
    public static final String LSU_CLOUD_KMS_KEYGROUP = "lsuKmsKeyGroupName";
    public static final String LSU_CLOUD_KMS_KMS_SERVERNAME = "lsuKmsServerName";
    
    /**
     * Local LSU KMS keys are all lowercase, unlike the camelCase cloud keys above, so one set
     * cannot be used in place of the other.
     */
    public static final String LOCAL_LSU_KMS_SERVE_TYPE = "kmsservertype";
    public static final String LOCAL_LSU_ENCRYPTION = "encryption";
    public static final String LOCAL_LSU_KMS_ENABLE = "kmsenabled";
    public static final String LOCAL_LSU_KMS_SERVER_NAME = "kmsservername";
    public static final String LOCAL_LSU_KMS_GROUP_NAME = "keygroupname";
    
    
    public static final String PURE_DISK_VOLUME = "PureDiskVolume";
    /**
     * Property values are uppercase, so a comparison against "yes" in lowercase only matches if it
     * ignores case.
     */
    public static final String PROPERTY_YES = "YES";
    public static final String PROPERTY_NO = "NO";
    
    public static final String LSU_CLOUD_SUB_BUCKET_NAME = "lsuCloudBucketSubName";
    public static final String LSU_CLOUD_ENCRYPTION = "lsuEncryption";
    
    public static final String STYPE_PUREDISK = "PureDisk";
    /**
     * Single-character separator for joining the parts of an ID, so a part that itself contains
     * ":" cannot be split back apart unambiguously.
     */
    public static final String ID_SEPARATOR = ":";
    public static final String MSDPCLD_PREFIX = "MSDPCLD";
    public static final String SPACE_CHARACTER = " ";
    
    public static final String DUMMY_USER_NAME = "dummyUserName";
    public static final String DUMMY_USER_SECRET_KEY = "dummyUserSecretKey";
    /**
     * Scheme prefix that already includes both slashes, so a bare host name appended directly
     * forms a full URL.
     */
    public static final String EP_START = "https://";
    
    public static final String INST_NAME_CONCAT = "_";
    public static final String CAP_CLOUD_LSU_STRING = "CLOUD_LSU";
    
    /**
     * Same value as OPERATION; the replication operations below are named under this key.
     */
    public static final String OPERATION_KEY = "operation";
    public static final String ADD_AIR_TSS_OPERATION = "set-replication";
    public static final String DELETE_AIR_TSS_OPERATION = "delete-replication";
    public static final String REP_HOST_NAME = "rephostname";
    public static final String REP_LOGIN = "replogin";
    public static final String REP_PASWD = "reppasswd";
    
    /**
     * Equals STYPE_PUREDISK followed by INST_NAME_CONCAT, that is "PureDisk" + "_".
     */
    public static final String STYPE_CC_PREFIX = "PureDisk_";
    /**
     * The key includes the literal parentheses in "(s)", so a lookup must match them exactly.
     */
    public static final String REPLICATION_TARGET_CONFIG_KEY = "replication_target(s)";

    public static final String MSDP_CLOUD_BUCKET_NAME = "cloudBucketName";
    /**
     * Lowercase literal, unlike the uppercase YES and NO values above.
     */
    public static final String REPLICATION_TARGET_NONE = "none";
    
    /**
     * Release number stored as an int, so it can be compared numerically with other release
     * numbers.
     */
    public static final int CEMM_8_3_0_RELEASE_NUM = 830000;
    public static final int CEMM_NBU_MEDIA = 1;
    public static final int CEMM_NBU_MASTER = 3;
    
    /**
     * Integer flag value, separate from the YES/NO string values above.
     */
    public static final int DV_WORM_CAPABLE_ENABLED = 1;
    
}
