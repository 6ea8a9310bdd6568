/*
 * Static constants for the DSM properties of disk pools and disk volumes, in a class that cannot
 * be instantiated. The string keys, most with a "DSM::" prefix, are looked up in property lists
 * through PropertyValueHelper. The long values are single-bit masks that are combined in one flag
 * word, and the int values are state codes.
 */
package com.cyvira.storage.diskpool.util;

/*
 * DSMProperties.java holds the keys of the properties defined as part of the DSM View,
 * along with the flag and state values used for disk pools and disk volumes.
*/

public class DSMProperties {
	
	/*
	 * Disk Pool's DSM properties
	 */
	
	// Required Disk Pool properties
    public static final String DSM_PROP_HIGHWATERMARK = "DSM::highWaterMark";
    public static final String DSM_PROP_LOWWATERMARK = "DSM::lowWaterMark";
    public static final String DSM_PROP_USERTAG = "DSM::userTag";
    public static final String DSM_PROP_MAXIOSTREAMS = "DSM::maxIOStreams";
    public static final String DSM_PROP_STATE = "DSM::state";

    // Disk group size properties
    public static final String NBSL_PROP_DG_TOTAL_SZ = "DG_TOTAL_SZ";
    public static final String NBSL_PROP_DG_USED_SZ = "DG_USED_SZ";
    public static final String NBSL_PROP_DG_FREE_SZ = "DG_FREE_SZ";

    // Optional Disk Pool properties
    public static final String DSM_PROP_SERVERTYPE = "DSM::servertype";
    public static final String DSM_PROP_FLAGS = "DSM::flags";
    public static final String DSM_PROP_FLAGS_EXT = "DSM::flagsExt";
    public static final String DSM_PROP_MASTER = "DSM::master";
    public static final String DSM_PROP_MEDIASERVER = "DSM::mediaServer";
    /**
     * This is the same string as DSM_PROP_DV_FREE_SPACE below, so pool and volume lookups of free
     * space use one key.
     */
    public static final String DSM_PROP_FREESPACE = "DSM::freeSpace";
    public static final String DSM_PROP_REPL_SOURCE_SPEC = "DSM::ReplicationSourceSpec";
    public static final String DSM_PROP_REPL_TARGET_SPEC = "DSM::ReplicationTargetSpec";
    
    // Reader, writer and stream properties
    public static final String DSM_PROP_MAXREADERS = "DSM::maxReaders";
    public static final String DSM_PROP_CURRENTREADERS = "DSM::currentReaders";
    public static final String DSM_PROP_MAXWRITERS = "DSM::maxWriters";
    public static final String DSM_PROP_CURRENTWRITERS = "DSM::currentWriters";
    public static final String DSM_PROP_ACTIVEREADSTREAMS = "DSM::activeReadStreams";
    public static final String DSM_PROP_ACTIVEWRITESTREAMS = "DSM::activeWriteStreams";
    
    /*
     * Disk Volume's DSM properties
     */
    
    // Required Disk Volume properties 
	public static final String DSM_PROP_MEDIA_ID = "DSM::diskMediaId";
	public static final String DSM_PROP_DV_TOTAL_CAPACITY = "DSM::totalCapacity";
	public static final String DSM_PROP_DV_FREE_SPACE = "DSM::freeSpace";
	public static final String DSM_PROP_WORM_LOCK_MIN_TIME = "DSM::WormLockMinTime";
	public static final String DSM_PROP_WORM_LOCK_MAX_TIME = "DSM::WormLockMaxTime";
    
	//Disk Pool and volume flags
	public static final long DSM_DV_FLAG_REPLICATION_SOURCE = 0x0000000000000010L;
	public static final long DSM_DV_FLAG_REPLICATION_TARGET = 0x0000000000000020L;
	public static final long DSM_DV_FLAG_PRIMARY = 0x0000000000000040L;
	public static final long DSM_DV_FLAG_SNAPSHOT = 0x0000000000000080L;
	public static final long DSM_DV_FLAG_MIRROR = 0x0000000000000100L;
	public static final long DSM_DV_FLAG_INDEPENDENT_COPY = 0x0000000000000200L;

	//Disk Pool and volume state
	public static final int DSM_DV_STATE_UNKNOWN = 0;
	public static final int DSM_DV_STATE_UP = 1;
	public static final int DSM_DV_STATE_DOWN = 2;
	
	//Disk Volume flags
	public static final long DSM_DV_FLAG_WORM_INDELIBLE = 0x0000000000000400L;
	public static final long DSM_DV_FLAG_WORM_IMMUTABLE = 0x0000000000000800L;
	public static final long DSM_DV_FLAG_WORM_IMAGEAUDIT = 0x0000000000001000L;
	public static final long DSM_DV_FLAG_WORMF_MUTABLE = 0x0000000000002000L;
	public static final long DSM_DV_FLAG_WORMF_IMMUTABLE= 0x0000000000004000L;
	public static final long DSM_DV_FLAG_WORMF_DELETABLE = 0x0000000000008000L;
	public static final long DSM_DV_FLAG_WORMF_INDELIBLE = 0x0000000000010000L;
	public static final long DSM_DV_FLAG_WORMF_CREATE_IMMUTABLE_AND_DELETABLE = 0x0000000000020000L;
	
	/**
	 * The STU_ masks form their own set. STU_IS_WORM has the same value 0x20 as
	 * DSM_DV_FLAG_REPLICATION_TARGET, so the two are told apart only by which word they are tested
	 * against.
	 */
	public static final long STU_IS_WORM = 0x0000000000000020L;
	public static final long STU_STAGE_DATA = 0x0000000000000001L;

	public static final int DEFAULT_FLAGVALUE = 0;

    // Disk group state values
    public static final int DG_UP = 2;
    public static final int DG_DOWN = 3;
    public static final int DG_UNKNOWN = -1;
    // Disk volume status values: UP, DOWN, TRANSIENT, UNKNOWN
    public static final String UP_STATUS = "UP";
    public static final String DOWN_STATUS = "DOWN";
    public static final String TRANSIENT_STATUS = "TRANSIENT";
    public static final String UNKNOWN_STATUS = "UNKNOWN";
    
    /**
     * Config values are lists of key:value entries joined by commas. For example,
     * "bucket:b1,readonly:true" splits on "," into two entries, and each entry splits on ":" into
     * a key and a value; DiskPoolImageShareUtil finds the readonly entry this way.
     */
    public static final String STSI_PROP_DV_CONFIG_VALUE_DELIMITER = ",";
	public static final String STSI_PROP_DV_CONFIG_DELIMITER = ":";

	public static final String CLOUD_VOLUME_CONFIG = "VolumeConfig";
	public static final String STSI_PROP_DV_CONFIG = "volume_config";
	public static final String KEY_REGION = "region";

	public static final String CLOUD_LSU_CONFIG = "CloudLSU";
	public static final String CLOUD_LSU_ALIAS = "alias";

	public static final String CLOUD_LSU_BUCKET = "bucket";
	public static final String CLOUD_LSU_SUBBUCKET = "subname";
	public static final String CLOUD_LSU_READONLY = "readonly";
	/**
	 * These head strings end with the ":" delimiter, so each matches the start of an entry whose
	 * key is kms, kms_group_name or regioninfo.
	 */
	public static final String KMS_HEAD = "kms:";
	public static final String KMS_GROUP_HEAD = "kms_group_name:";
	public static final String CLOUD_LSU_ENCRYPT = "encrypt";
	public static final String CLOUD_LSU_KMS_STATUS = "kms_status";
	public static final String CLOUD_LSU_KMS_SERVER_NAME = "kms_server_name";
	public static final String CLOUD_LSU_KMS_GROUP_NAME = "kms_group_name";
	public static final String REGION_HEAD = "regioninfo:";
	public static final String REGION_ID = "region_id";
	public static final String REGION_ENDPOINT = "end_point";
	public static final String REGION_NAME = "region_name";

	private DSMProperties() {
        // Do Nothing Constructor, to avoid instantiation
    }
    
  
}
