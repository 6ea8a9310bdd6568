/*
 * Collects string keys and flag values for storage server properties, both as returned by EMM and
 * as set for MSDP, cloud and crypt storage servers. Only constants are declared. Several repeat
 * text found elsewhere, so a lookup by either name hits the same key.
 */
package com.cyvira.storage.storageserver.util;

public class STSProperties {
	
	//Used To Store value from emm and compare
	//Constants for DSM Properties returned by EMM
	public static final String DSM_PROP_MEDIASERVER = "DSM::mediaServer";
	/**
	 * The keys returned by EMM share the DSM:: prefix, so they cannot collide with the unprefixed
	 * MSDP attribute names below.
	 */
	public static final String DSM_PROP_STU_MUSTNOT_EXIST = "DSM::StorageServerMustNotExist" ;
	public static final String DSM_PROP_STS_FLAGS = "DSM::flags" ;
	public static final String DSM_PROP_STS_FLAGS_EXT = "DSM::flagsExt" ;
	public static final String DSM_PROP_STS_STATE = "DSM::state" ;
	public static final String DSM_PROP_MASTER = "DSM::master";
	public static final String DSM_PROP_SERVERTYPE = "DSM::servertype";
	public static final String DSM_PROP_CLOUD_ALIAS_NAME = "DSM::CloudAlias";
	public static final String DSM_PROP_CLOUD_PROVIDER = "DSM::CloudProvider";
	public static final String DSM_PROP_CRED_USERNAME  = "DSM::UserName";
	public static final String DSM_PROP_CRED_PASSWORD  = "DSM::Passwd";
	//Constants for STU property
	public static final String STS_FIXED = "STSfixed";
	public static final String STS_PROP_FIXED = "y";
	public static final String STS_PROP_NOT_FIXED = "n";
	/**
	 * Each flag is a single bit (bits 25, 26 and 27), so they combine with | and are tested with
	 * &. For example, flags 0x6000000 has both restore bits set but not
	 * DSM_STS_FLAG_REQ_DUPLICATE.
	 */
	public static final int DSM_STS_FLAG_OPT_RESTORE 		= 0x2000000;
	public static final int DSM_STS_FLAG_REQ_RESTORE 		= 0x4000000;
	public static final int DSM_STS_FLAG_REQ_DUPLICATE 		= 0x8000000;
	
	//adding constant for dealing with cloud storage server
	public static final String STYPE_STR_MSDP = "PureDisk";
	/**
	 * STYPE_STR_MSDP has the same text as Constants.STYPE_PUREDISK but is a separate definition,
	 * so changing one does not change the other.
	 */
	public static final String STYPE_STR_ADVANCED_DISK = "AdvancedDisk";

	//CONSTANTS FOR MSDP ATTRIBUTES
	public static final String DBPATH = "dbpath";
	public static final String STORAGEPATH = "storagepath";
	public static final String SPACREDP = "spapasswd";
	public static final String SPASYMKEY = "spa_sym_key";
	public static final String SPAIV = "spa_iv";
	public static final String SPALOGIN = "spalogin";
	public static final String REQUIRED_INTERFACE = "required_interface";
	public static final String SPALOGPATH = "spalogpath";
	public static final String SPALOGRETENTION = "spalogretention";
	public static final String VERBOSELEVEL = "verboselevel";
	/**
	 * The verbose level bounds are strings, so parse them before a numeric range check. As single
	 * digits, "0" through "5" also sort correctly as text.
	 */
	public static final String VERBOSELEVEL_MIN = "0";
	public static final String VERBOSELEVEL_MAX = "5";

	//CONSTANTS FOR MSDP STORAGE INFO
	public static final String REPLICATION_TARGETS = "replication_target(s)";
	/**
	 * These storage info labels contain spaces and mixed case (CATALOG_FILES_COUNT has a
	 * lower-case "files"), so matches must use the exact text.
	 */
	public static final String FIPSENABLED = "fipsenabled";
	public static final String STORAGE_POOL_RAW_SIZE = "Storage Pool Raw Size";
	public static final String STORAGE_POOL_RESERVED_SPACE = "Storage Pool Reserved Space";
	public static final String STORAGE_POOL_SIZE = "Storage Pool Size";
	public static final String STORAGE_POOL_USED_SPACE = "Storage Pool Used Space";
	public static final String STORAGE_POOL_AVAILABLE_SPACE = "Storage Pool Available Space";
	public static final String CATALOG_LOGICAL_SIZE = "Catalog Logical Size";
	public static final String CATALOG_FILES_COUNT = "Catalog files Count";
	public static final String DEDUPLICATION_RATIO = "Deduplication Ratio";
	
	public static final String EXTENDED_CAPABILITIES = "extendedcapabilities";
	
	public static final String IMAGE_SHARING_IN_CLOUD = "imagesharingincloud";

	//Default value CONSTANTS FOR MSDP REPLICATION TARGETS
	public static final String NONE_REPLICATION_TARGET = "none";
	
	/**
	 * Numeric states 1 and 0 pair with the text forms UP and DOWN below.
	 */
	public static final int STS_UP = 1;
	public static final int STS_DOWN = 0;

	public static final String STS_STATE_UP = "UP";
	public static final String STS_STATE_DOWN = "DOWN";

	//encryption flag
	public static final String ENCRYPTION = "encryption";
	
	// Key management related properties
	public static final String KMS_ENABLED = "kmsenabled";
	public static final String KMS_SERVER_TYPE = "kmsservertype";
	public static final String KMS_SERVER_NAME = "kmsservername";
	public static final String KMS_KEY_GROUP_NAME = "keygroupname";
	public static final String KMS_KEY_NAME = "keyname";
	
	/**
	 * Same text as SPALOGRETENTION and VERBOSELEVEL above, so either name selects the same
	 * property.
	 */
	public static final String SPA_LOG_RETENTION = "spalogretention";
	public static final String VERBOSE_LEVEL = "verboselevel";
	//Tag to request enable /disable server side encryption
	public static final String HTTP_USER_AGENT = "HTTP:User-Agent";
	/**
	 * HTTP_SERVER_SIDE_ENCRYPTION is SERVER_SIDE_ENCRYPTION with an HTTP: prefix, written as its
	 * own literal. x-amz-server-side-encryption is the Amazon S3 request header for server-side
	 * encryption, and AES256 is a standard value for it.
	 */
	public static final String HTTP_SERVER_SIDE_ENCRYPTION = "HTTP:x-amz-server-side-encryption";
	public static final String SERVER_SIDE_ENCRYPTION = "x-amz-server-side-encryption";
	public static final String SERVER_SIDE_ENCRYPTION_TRUE = "AES256";
	public static final String SERVER_SIDE_ENCRYPTION_FALSE = "NONE";

	
	//Property required by MSDP-Cloud STS
	public static final String STS_USE_SSL = "USE_SSL";
	public static final String STS_USE_SSL_RW = "USE_SSL_RW";
	public static final String STS_USE_CRL = "USE_CRL";
	/**
	 * Unlike its neighbours, which are key names, this holds a value ("0") rather than a key.
	 */
	public static final String STS_DEDUPE_VERSION = "0";
	public static final String STS_OBJECT_SIZE = "OBJECT_SIZE";
	public static final String STS_WRITE_BUFFER_SIZE = "WRITE_BUFFER_SIZE";
	public static final String STS_READ_BUFFER_SIZE = "READ_BUFFER_SIZE";
	public static final String STS_LOG_CURL = "LOG_CURL";
	public static final String STS_CURL_CONNECT_TIMEOUT = "CURL_CONNECT_TIMEOUT";
	public static final String STS_CURL_TIMEOUT = "CURL_TIMEOUT";
	public static final String STS_STORAGE_CLASS = "STORAGE_CLASS";
	public static final String STS_STORAGE_TIER = "STORAGE_TIER" ;

	public static final String STS_LIFECYCLE_UPLOAD_CLASS = "UPLOAD_CLASS";
	public static final String STS_LIFECYCLE_RETRIEVAL_RETENTION_PERIOD = "RETRIEVAL_RETENTION_PERIOD";

	public static final String STS_LIFECYCLE_TRANSITION_TO_STANDARD_IA_AFTER = "TRANSITION_TO_STANDARD_IA_AFTER";
	public static final String STS_LIFECYCLE_TRANSITION_TO_GLACIER_AFTER = "TRANSITION_TO_GLACIER_AFTER";
	
	//Constants required by msdp-Crypt STS
	public static final String STS_CRYPT_KMS_SERVER = "CRYPT:KMS_SERVER";
	/**
	 * The crypt keys share the CRYPT: prefix, just as MSDPCLD_ENCRYPTION below uses MSDPCLD:.
	 */
	public static final String STS_CRYPT_KMS_VERSION = "CRYPT:KMS_VERSION";
	public static final String STS_CRYPT_VERSION = "CRYPT:VERSION";
	public static final String STS_CRYPT_LOG_VERBOSE = "CRYPT:LOG_VERBOSE";
	//Constants for offline transfer
	public static final String STS_OFFLINE_TRANSFER_MODE = "OFFLINE_TRANSFER_MODE";
	public static final String STS_TRANSFER_DRIVE_PATH = "TRANSFER_DRIVE_PATH";
	//ESFS specific property
	public static final String STS_ESFS_HOST  = "ESFS_HOST";
	
	public static final String STS_DEDUPE_TO_CLOUD = "dedupetocloud";
	public static final String STS_CLOUD_BUCKET_NAME = "cloudBucketName";
	//msdp-crypt related properties
	public static final String MSDPCLD_ENCRYPTION = "MSDPCLD:encryption";
	
	public static final String REP_SOURCE_VOLUME = "repsourcevolume";
	public static final String REP_TARGET_VOLUME = "reptargetvolume";

	/**
	 * Same text as Constants.DUMMY_STS_USER_NAME and DUMMY_STS_USER_SECRET_KEY. The two pairs are
	 * separate definitions, so a change to one pair does not reach the other.
	 */
	public static final String DUMMY_USER_NAME = "dummyUserName";
	public static final String DUMMY_USER_SECRET_KEY = "dummyUserSecretKey";
}
