package com.cyvira.i18n.message.key.constant;

/**
 * Message keys for the storage services of CyviRa.
 */
public final class StorageMessageKeys {

    /////////////////////////////////
    // GET VOL POOL EXCEPTION KEYS //
    /////////////////////////////////
    /**
     * TP_GET_VOL_POOL_FAILED: get list of volume pools failed
     */
    public static final String TP_GET_VOL_POOL_FAILED = "storage.error.tapemedia.GetVolPoolsFailed";
    
    /**
     * TP_GET_VOL_POOL_INCORRECT_FILTER: incorrect filter for volume pools
     */
    public static final String TP_GET_VOL_POOL_INCORRECT_FILTER = "storage.error.tapemedia.VolPoolsIncorrectFilter";
    
    /**
     * get list of server group failed
     */
    public static final String TP_GET_SERVER_GROUPS_FAILED = "storage.error.tapemedia.GetServerGroupsFailed";

    //////////////////////////////////////
    // DiskPool Exception Message keys //
    //////////////////////////////////////
    /**
     * DP_INVALID_DISK_VOLUME_LIST_CLOUD: Invalid List of Disk Volumes in Disk Pool.
     */
    public static final String DP_INVALID_DISK_VOLUME_LIST_CLOUD = "storage.error.diskpool.InvalidDiskVolumeListCloud";

	/**
     * DP_INVALID_OBJECT_SIZE: Invalid object size: <object size bytes>.
     */
    public static final String DP_INVALID_OBJECT_SIZE = "storage.error.diskpool.InvalidObjectSize";

	/**
	 * DP_MISSING_KMS_KEY_GROUP_NAME: KeyGroup name is required for KMS enabled disk pools
	 */
	public static final String DP_MISSING_KMS_KEY_GROUP_NAME = "storage.error.diskpool.MissingKmsKeyGroupName";
		
	/**
	 * DP_MISSING_KMS_KEY_PASSPHRASE: Key is required for KMS enabled disk pools
	 */
	public static final String DP_MISSING_KMS_KEY_PASSPHRASE = "storage.error.diskpool.MissingKmsKeyPassphrase";
	
	/**
	 * DP_MISSING_STREAMS_PER_VOLUME: Streams per volume must be provided in disk group level
	 */
	public static final String DP_MISSING_STREAMS_PER_VOLUME = "storage.error.diskpool.MissingStreamsPerVolume";
	
	/**
	 * DP_STREAMS_PER_VOLUME_NOT_APPLICABLE: Streams per volume not applicable
	 */
	public static final String DP_STREAMS_PER_VOLUME_NOT_APPLICABLE = "storage.error.diskpool.StreamsPerVolumeNotApplicable";
    
    //////////////////////////////////////
    // DiskVolume Exception Message keys //
	//////////////////////////////////////
	/**
	 * DV_ALREADY_EXISTS: disk volume already exists
	 */
	public static final String DV_ALREADY_EXISTS = "storage.error.diskvolume.AlreadyExists";

	/**
	 * DV_CREATE_UNSUPPORTED: Create Disk volume is not supported
	 */
	public static final String DV_CREATE_UNSUPPORTED = "storage.error.diskvolume.CreateUnsupported";

	/**
	 * DV_INVALID_KMS_UPDATE_VALUE: KMS enable attribute is invalid for update
	 */
	public static final String DV_INVALID_KMS_UPDATE_VALUE = "storage.error.diskvolume.InvalidKmsUpdateValue";
	
	/**
	 * DV_INVALID_NAME: invalid disk volume name
	 */
	public static final String DV_INVALID_NAME = "storage.error.diskvolume.InvalidName";

	/**
	 * DV_INVALID_REGION: Invalid Region
	 */
	public static final String DV_INVALID_REGION = "storage.error.diskvolume.InvalidRegion";

	/**
	 * DV_INVALID_RETENTION_DETAIL : invalid retention value.
	 */
	public static final String DV_INVALID_RETENTION_DETAIL = "storage.error.diskvolume.InvalidRetentionDetail";

	/**
	 * DV_INVALID_STORAGE_ARCHIVE_TIER: Invalid Storage class / Archive Tier
	 */
	public static final String DV_INVALID_STORAGE_ARCHIVE_TIER = "storage.error.diskvolume.InvalidStorageArchiveTier";
	
	/**
	 * disk volume name null
	 */
	public static final String DV_NULL_NAME = "storage.error.diskvolume.NameNull";

	/**
	 * DV_REGION_ID_MANDATORY : Region id is mandatory if region name or region type
	 * is provided.
	 */
	public static final String DV_REGION_ID_MANDATORY = "storage.error.diskvolume.RegionIdMandatory";

	/**
	 * encryption attributes already updated
	 */
	public static final String DV_ENCRYPTION_ALREADY_UPDATED = "storage.error.diskvolume.UpdatedEncryptionAlready";

	/**
     * encryption cannot be disabled
     */
    public static final String DV_ENCRYPTION_DISABLE_UNSUPPORTED = "storage.error.diskvolume.UpdateEncryptionUnsupported";
	
	/**
	 * KMS attributes already updated
	 */
	public static final String DV_KMS_ALREADY_UPDATED = "storage.error.diskvolume.UpdatedKMSAlready";
	
	/**
	 * KMS cannot be disabled after creation
	 */
	public static final String DV_KMS_DISABLE_UNSUPPORTED = "storage.error.diskvolume.UpdateKMSDisableUnsupported";

	/**
	 * missing BucketName
	 */
	public static final String DV_MISSING_BUCKET_NAME = "storage.error.diskvolume.MissingBucketName";
	
	/**
	 * missing subBucketName
	 */
	public static final String DV_MISSING_SUBBUCKET_NAME = "storage.error.diskvolume.MissingSubBucketName";

	/**
	 * Missing Update attributes
	 */
	public static final String DV_MISSING_UPDATE_ATTRIBURES = "storage.error.diskvolume.MissingUpdateAttributes";

	/**
	 * DV_UPDATE_CLOUD_ATTRIBUTES_FAILED: Update Cloud attributes failed for volume
	 */
	public static final String DV_UPDATE_CLOUD_ATTRIBUTES_FAILED = "storage.error.diskvolume.UpdateCloudAttributesFailed";

	/**
	 * DV_UPDATE_CREDENTIAL_ONLY: only credential details can be updated
	 */
	public static final String DV_UPDATE_CREDENTIAL_ONLY = "storage.error.diskvolume.UpdateCredentialDetailsOnly";

	/**
     * DV_UPDATE_FAILED_FOR_NON_LSU: update failed for non-LSU disk volume
     */
    public static final String DV_UPDATE_FAILED_FOR_NON_LSU = "storage.error.diskvolume.UpdateFailureforNonLsu";

	/**
	 * DV_UPDATE_FAILED: Update failed for disk volume
	 */
	public static final String DV_UPDATE_FAILED = "storage.error.diskvolume.UpdateFailureforDiskVolume";

	/**
	 * DV_UPDATE_PROPERTY_FAILED: Update failed for volume property (id)
	 */
	public static final String DV_UPDATE_PROPERTY_FAILED = "storage.error.diskvolume.UpdateVolumeProperty";

	//////////////////////////////////////
    // Cloud Bucket Exception Message keys //
	//////////////////////////////////////

	/**
	 * listing failed.
	 */
	public static final String CB_LIST_FAILED = "storage.error.cloudbuckets.ListingUnsupported";
	
	/**
	 * CB_CREATION_FAILED: Cloud bucket creation failed.
	 */
	public static final String CB_CREATION_FAILED = "storage.error.cloudbuckets.CreateUnsupported";
	
	/**
	 * CB_INVALID_NAME : Invalid name
	 */
	public static final String CB_INVALID_NAME = "storage.error.cloudbuckets.InvalidName";

	//////////////////////////////////////
	// ReplicationTargets Exception Message keys //
	//////////////////////////////////////

	/**
	 * replication target already exist
	 */
	public static final String DV_REPLICATION_TARGET_ALREADY_EXISTS = "storage.error.diskvolume.ReplicationTargetAlreadyExists";

	/**
	 * failed to create replication target
	 */
	public static final String DV_REPLICATION_TARGET_CREATE_FAILED = "storage.error.diskvolume.ReplicationTargetCreateFailed";

	/**
	 * failed to delete replication target
	 */
	public static final String DV_REPLICATION_TARGET_DELETE_FAILED = "storage.error.diskvolume.ReplicationTargetDeleteFailed";

	/**
	 * invalid target volume name
	 */
	public static final String DV_REPLICATION_TARGET_INVALID_TGT_VOL_NAME = "storage.error.diskvolume.ReplicationTargetInvalidTgtVolName";

    /**
     * ENTITY_ALREADY_EXISTS: entity  already exists.
     */
    public static final String ENTITY_ALREADY_EXISTS = "storage.error.EntityAlreadyExists";
   
	/**
     * ENTITY_NOT_FOUND: entity not found.
     */
    public static final String ENTITY_NOT_FOUND = "storage.error.EntityNotFound";

	/**
	 * ENTITY_WITH_ID_NOT_FOUND: entity with id not found.
	 */
	public static final String ENTITY_WITH_ID_NOT_FOUND = "storage.error.EntityWithIdNotFound";

    /**
     * ERROR_DETAILS: general error message
     */
    public static final String ERROR_DETAILS = "storage.error.ErrorDetails";

    /**
     * INVALID_VALUE: An invalid value provided
     */
    public static final String INVALID_VALUE = "storage.error.InvalidValue";

    /**
     * Authorization failed.
     */
    public static final String STORAGE_AUTHORIZATION_FAILED = "storage.error.AuthorizationFailed";
    
    /**
     * UNIMPLEMENTED_FEATURE: feature not supported
     */
    public static final String UNIMPLEMENTED_FEATURE = "storage.error.unimplementedFeature";

    ////////////////////////////////////////
    // INVALID FIELDSET EXCEPTION KEYS        //
    ////////////////////////////////////////
    /**
     * FIELD_SET_INVALID_VALUE: The fields parameters is invalid
     */
    public static final String FIELD_SET_INVALID_VALUE = "storage.error.fieldset.InvalidValue";

    ////////////////////////////////////////
    // INVALID FILTER EXCEPTION KEYS        //
    ////////////////////////////////////////
    /**
     * FILTER_INVALID_COMPARISON_OPERATOR: The comparison op provided in filter param is invalid
     */
    public static final String FILTER_INVALID_COMPARISON_OPERATOR = "storage.error.filter.InvalidComparisonOperator";

    /**
     * FILTER_INVALID_CRITERIA: The filter param does not follow the standard pattern
     */
    public static final String FILTER_INVALID_CRITERIA = "storage.error.filter.InvalidCriteria";

    /**
     * FILTER_INVALID_FIELD: The field provided in the filter does not match any of the entity fields that can be provided in filters
     */
    public static final String FILTER_INVALID_FIELD = "storage.error.filter.InvalidField";

    /**
     * FILTER_INVALID_GROUPING_OPERATOR: The grouping operator specified in the filter is invalid
     */
    public static final String FILTER_INVALID_GROUPING_OPERATOR = "storage.error.filter.InvalidGroupingOperator";

    /**
     * FILTER_INVALID_LOGICAL_OPERATOR: The logical operator specified in the filter is invalid
     */
    public static final String FILTER_INVALID_LOGICAL_OPERATOR = "storage.error.filter.InvalidLogicalOperator";

    ////////////////////////////////////////
    // INVALID PAGE EXCEPTION KEYS        //
    ////////////////////////////////////////
    /**
     * PAGE_INVALID_MAX_OFFSET: The page parameters are invalid because max value exceeds the allowed limit
     */
    public static final String PAGE_INVALID_MAX_OFFSET = "storage.error.page.MaxPageParams";

    /**
     * PAGE_INVALID_PAGE_OFFSET_VALUES: The page params are invalid
     */
    public static final String PAGE_INVALID_PAGE_OFFSET_VALUES = "storage.error.page.InvalidPageParams";


    //////////////////////////////////////////////////////////
    // STORAGE SERVER EXCEPTION KEYS            //
    //////////////////////////////////////////////////////////
    /**
     * STS_ADDITIONAL_MEDIA_SERVER_INVALID_INFO: Additional media server invalid info.
     */
    public static final String STS_ADDITIONAL_MEDIA_SERVER_INVALID_INFO = "storage.error.storageserver.AdditionalMediaServersInvalidInfo";

    /**
     * STS_ADDITIONAL_MEDIA_SERVER_REMOVE_ALL: Additional media server list can not be empty.
     */
    public static final String STS_ADDITIONAL_MEDIA_SERVER_REMOVE_ALL = "storage.error.storageserver.AdditionalMediaServersRemoveAll";

    /**
     * STS_AFTER_DAYS_NOT_REQUIRED: AfterDays is not required
     */
    public static final String STS_AFTER_DAYS_NOT_REQUIRED = "storage.error.storageserver.AfterDaysNotRequired";

    /**
     * STS_CANNOT_ADD_ADDITIONAL_MEDIA_SERVER_FOR_STS: Can not add additional media server for this storage server.
     */
    public static final String STS_CANNOT_ADD_ADDITIONAL_MEDIA_SERVER_FOR_STS = "storage.error.storageserver.CannotAddAdditionalMediaForSts";

    /**
     * STS_CANNOT_UPDATE_PRIMARY_MEDIA_SERVER_FOR_STS: Can not update primary media server for this type of storage server.
     */
    public static final String STS_CANNOT_UPDATE_PRIMARY_MEDIA_SERVER_FOR_STS = "storage.error.storageserver.CannotUpdatePrimaryMediaForSts";

    /**
     * STS_CLOUD_CATALYST_ATTRIBUTES_MISSING: CloudCatalyst attributes are mandatory
     */
    public static final String STS_CLOUD_CATALYST_ATTRIBUTES_MISSING = "storage.error.storageserver.CloudCatalystAttributesMissing";

    /**
     * STS_CLOUD_CATALYST_COMPRESSION_NOT_APPLICABLE: Cloud catalyst does not support compression.
     */
    public static final String STS_CLOUD_CATALYST_COMPRESSION_NOT_APPLICABLE = "storage.error.storageserver.CloudCatalystCompressionNotApplicable";

    /**
     * STS_CLOUD_CATALYST_INVALID_LOCAL_CACHE_PATH: invalid local cache path attribute for cloud catalyst server
     */
    public static final String STS_CLOUD_CATALYST_INVALID_LOCAL_CACHE_PATH = "storage.error.storageserver.CloudCatalystInvalidLocalCachePath";
    /**
     * STS_CLOUD_CATALYST_MISSING_LOCAL_CACHE_DIRECTORY: missing local cache directory for cloud catalyst server
     */
    public static final String STS_CLOUD_CATALYST_MISSING_LOCAL_CACHE_DIRECTORY = "storage.error.storageserver.CloudCatalystMissingLocalCacheDirectory";
    /**
     * STS_CLOUD_CATALYST_MUTIPLE_DISKPOOL_INVALID: For cloud catalyst servers only one disk pool can be created
     */
    public static final String STS_CLOUD_CATALYST_MUTIPLE_DISKPOOL_INVALID = "storage.error.storageserver.CloudCatalystMutipleDiskPoolsNotAllowed";

    /**
     * STS_CLOUD_CATALYST_STORAGE_CLASS_UNSUPPORTED: storage class not supported for cloud catalyst server
     */
    public static final String STS_CLOUD_CATALYST_STORAGE_CLASS_UNSUPPORTED = "storage.error.storageserver.CloudCatalystStorageClassUnsupported";

    /**
     * STS_CLOUD_CATAYLST_LONG_TERM_RETENTION_NOT_APPLICABLE: Long term retentionDays not applicable.
     */
    public static final String STS_CLOUD_CATAYLST_LONG_TERM_RETENTION_NOT_APPLICABLE = "storage.error.storageserver.CloudCatalystLongTermRetentionNotApplicable";

    /**
     * STS_CLOUD_CATAYLST_UPDATE_INVALID_MSDP_CREDS: Invalid update request. Already credentials exist for msdp storage server.
     */
    public static final String STS_CLOUD_CATAYLST_UPDATE_INVALID_MSDP_CREDS = "storage.error.storageserver.CloudCatalystUpdateInvalidMsdpCreds";

    /**
     * STS_CLOUD_INSTANCE_NOT_FOUND: Cloud instance details doesn't exist for given id.
     */
    public static final String STS_CLOUD_INSTANCE_NOT_FOUND = "storage.error.storageserver.CloudInstanceNotFound";

    /**
     * STS_CLOUD_INVALID_AUTH_TYPE_UPDATE: Selected credential type does not match the existing one.
     */
    public static final String STS_CLOUD_INVALID_AUTH_TYPE_UPDATE = "storage.error.storageserver.CloudInvalidAuthTypeUpdate";

    /**
     * STS_CLOUD_INVALID_NAME: Only alpha-numeric and special characters are allowed.
     */
    public static final String STS_CLOUD_INVALID_NAME = "storage.error.storageserver.CloudInvalidName";

    /**
     * STS_CLOUD_OBJECT_SIZE_NON_EDITABLE: Cloud object size is non editable field
     */
    public static final String STS_CLOUD_OBJECT_SIZE_NON_EDITABLE = "storage.error.storageserver.CloudObjectSizeNonEditable";

    /**
     * STS_CLOUD_PROVIDER_NOT_FOUND: Cloud provider not found.
     */
    public static final String STS_CLOUD_PROVIDER_NOT_FOUND = "storage.error.storageserver.CloudProviderNotFound";

    /**
     * STS_CLOUD_PROVIDER_NOT_SUPPORTED: Provider not supported.
     */
    public static final String STS_CLOUD_PROVIDER_NOT_SUPPORTED = "storage.error.storageserver.CloudProviderNotSupported";

    /**
     * STS_CLOUD_PROVIDER_TYPES_NOT_FOUND: Cloud provider type not found.
     */
    public static final String STS_CLOUD_PROVIDER_TYPES_NOT_FOUND = "storage.error.storageserver.CloudProviderTypesNotFound";
    
    /**
     * STS_CLOUD_SWIFT_AUTH_LOCATION_NOT_FOUND: Openstack Swift auth location not found.
     */
    public static final String STS_CLOUD_SWIFT_AUTH_LOCATION_NOT_FOUND = "storage.error.storageserver.CloudSwiftAuthLocationNotFound";

    /**
     * STS_CLOUD_URL_ACCESS_STYLE_UNSUPPORTED: url access style not supported for cloud
     */
    public static final String STS_CLOUD_URL_ACCESS_STYLE_UNSUPPORTED = "storage.error.storageserver.CloudUrlAccessStyleUnsupported";

    /**
     * STS_CREDENTIALS_ENCRYPTION_FAILED: Credentials encryption failed.
     */
    public static final String STS_CREDENTIALS_ENCRYPTION_FAILED = "storage.error.storageserver.CredentialsEncryptionFailed";

    /**
     * STS_CREDENTIALS_NOT_FOUND: Credentials not found for given IDs.
     */
    public static final String STS_CREDENTIALS_NOT_FOUND = "storage.error.storageserver.CredentialsNotFound";

    /**
     * STS_CREDENTIAL_TYPE_NOT_SUPPORTED: Credential type not supported for provider.
     */
    public static final String STS_CREDENTIAL_TYPE_NOT_SUPPORTED = "storage.error.storageserver.CredentialTypeNotsupported";

    /**
     * STS_CREDENTIALS_VALUE_EMPTY: Credential value is empty / null.
     */
    public static final String STS_CREDENTIALS_VALUE_EMPTY = "storage.error.storageserver.CredentialsValueEmpty";

    /**
     * STS_CUSTOM_CLOUD_INSTANCE_NOT_SUPPORTED: Custom cloud instance not supported.
     */
    public static final String STS_CUSTOM_CLOUD_INSTANCE_NOT_SUPPORTED = "storage.error.storageserver.CustomCloudInstanceNotSupported";

    /**
     * STS_DUPLICATE_ADDITIONAL_MEDIA_SERVER: Duplicate additional media server exists.
     */
    public static final String STS_DUPLICATE_ADDITIONAL_MEDIA_SERVER = "storage.error.storageserver.DuplicateAdditionalMediaServer";

    /**
     * STS_FAILED_TO_ADD_CREDS_ON_MEDIA_SERVER: Failed to add creds on the media server.
     */
    public static final String STS_FAILED_TO_ADD_CREDS_ON_MEDIA_SERVER = "storage.error.storageserver.FailedToAddCreadsOnMediaServer";

    /**
     * STS_FAILED_TO_ADD_CLOUD_INSTANCE_DETAILS: Failed to add cloud instance details.
     */
    public static final String STS_FAILED_TO_ADD_CLOUD_INSTANCE_DETAILS = "storage.error.storageserver.FailedToAddCloudInstanceDetails";

    /**
     * STS_FAILED_TO_ADD_STORAGE_SERVER_CRED: Failed to add storage server credentials.
     */
    public static final String STS_FAILED_TO_ADD_STORAGE_SERVER_CRED = "storage.error.storageserver.FailedToAddStorageStorageServerCred";

    /**
     * STS_FAILED_TO_ADD_STORAGE_SERVER_DETAILS: Failed to add storage server details.
     */
    public static final String STS_FAILED_TO_ADD_STORAGE_SERVER_DETAILS = "storage.error.storageserver.FailedToAddStorageServerDetails";

    /**
     * STS_FAILED_TO_CREATE_STORAGE_SERVER: Failed to create storage server.
     */
    public static final String STS_FAILED_TO_CREATE_STORAGE_SERVER = "storage.error.storageserver.FailedToCreateStorageServer";

    /**
     * STS_FAILED_TO_DELETE_CLOUD_CONFIG: Failed to delete cloud configuration.
     */
    public static final String STS_FAILED_TO_DELETE_CLOUD_CONFIG = "storage.error.storageserver.FailedToDeleteCloudConfig";

    /**
     * STS_FAILED_TO_DELETE_STORAGE_SERVER_RESOURCE_IN_USE: STS can not be deleted as it is used by other entities.
     */
    public static final String STS_FAILED_TO_DELETE_STORAGE_SERVER_RESOURCE_IN_USE = "storage.error.storageserver.FailedToDeleteStorageServerResourceInUse";

    /**
     * STS_FAILED_TO_GET_CLOUD_STORE_VERSION: Failed to get cloudstore version.
     */
    public static final String STS_FAILED_TO_GET_CLOUD_STORE_VERSION = "storage.error.storageserver.FailedToGetCloudStoreVersion";

    /**
     * STS_FAILED_TO_GET_MEDIA_HOST_OS: failed to get media host OS.
     */
    public static final String STS_FAILED_TO_GET_MEDIA_HOST_OS = "storage.error.storage.FailedToGetMediaHostOS";

    /**
     * STS_FAILED_TO_GET_MEDIA_SERVERS: Failed to get media servers.
     */
    public static final String STS_FAILED_TO_GET_MEDIA_SERVERS = "storage.error.storageserver.FailedToGetMediaServers";

    /**
     * STS_FAILED_TO_GET_STORAGE_CATEGORY: Failed to get storage category.
     */
    public static final String STS_FAILED_TO_GET_STORAGE_CATEGORY = "storage.error.storageserver.FailedToGetStorageCategory";

    /**
     * STS_FAILED_TO_GET_STORAGE_SERVER: failed to get storage server details.
     */
    public static final String STS_FAILED_TO_GET_STORAGE_SERVER = "storage.error.storageserver.FailedToGetStorageServer";

    /**
     * STS_FAILED_TO_REMOVE_STORAGE_SERVER: Failed to remove storage server.
     */
    public static final String STS_FAILED_TO_REMOVE_STORAGE_SERVER = "storage.error.storageserver.FailedToRemoveStorageServer";

    /**
     * STS_FAILED_TO_REMOVE_CREDENTIAL: Failed to remove credential.
     */
    public static final String STS_FAILED_TO_REMOVE_CREDENTIAL = "storage.error.storageserver.FailedToRemoveCredential";

    /**
     * STS_FAILED_TO_UPDATE_STORAGE_SERVER: Failed to update storage server.
     */
    public static final String STS_FAILED_TO_UPDATE_STORAGE_SERVER = "storage.error.storageserver.FailedToUpdateStorageServer";

    /**
     * STS_FAILED_TO_UPDATE_STORAGE_SERVER_CREDS: Failed to update storage server credentials.
     */
    public static final String STS_FAILED_TO_UPDATE_STORAGE_SERVER_CREDS = "storage.error.storageserver.FailedToUpdateStorageServerCreds";

    /**
     * STS_FAILED_TO_VALIDATE_CREDS: Failed to validate credentials.
     */
    public static final String STS_FAILED_TO_VALIDATE_CREDS = "storage.error.storageserver.FailedToValidateCreds";

    /**
     * STS_FAILED_TO_VALIDATE_OST_CREDS: Failed to validate OST credentials.
     */
    public static final String STS_FAILED_TO_VALIDATE_OST_CREDS = "storage.error.storageserver.FailedToValidateOSTCreds";

    /**
     * STS_FIELD_REQUIRED: Field required
     */
    public static final String STS_FIELD_REQUIRED = "storage.error.storageserver.FieldRequired";

    /**
     * STS_FIXED_KEY_ERROR: Fixed key source error
     */
    public static final String STS_FIXED_KEY_ERROR = "storage.error.storageserver.FixedKeyError";

    /**
     * STS_HOST_NOT_REACHABLE: Host is not reachable.
     */
    public static final String STS_HOST_NOT_REACHABLE = "storage.error.storageserver.HostNotReachable";

    /**
     * STS_INVALID_ADDITIONAL_MEDIA_DETAILS: Invalid additional media server details.
     */
    public static final String STS_INVALID_ADDITIONAL_MEDIA_DETAILS = "storage.error.storageserver.InvalidAdditionalMediaDetails";

    /**
     * STS_INVALID_ADDITIONAL_MEDIA_SERVERS: Some of the provided additional media servers does not exist.
     */
    public static final String STS_INVALID_ADDITIONAL_MEDIA_SERVERS = "storage.error.storageserver.InvalidAdditionalMediaServers";

    /**
     * STS_INVALID_ADDITIONAL_MEDIA_SERVER_LIST: Invalid additional media server list.
     */
    public static final String STS_INVALID_ADDITIONAL_MEDIA_SERVER_LIST = "storage.error.storageserver.InvalidAdditionalMediaServerList";

    /**
     * STS_INVALID_ADDITIONAL_MEDIA_SERVER_VERSION: Invalid additional Media Server Version.
     */
    public static final String STS_INVALID_ADDITIONAL_MEDIA_SERVER_VERSION = "storage.error.storageserver.InvalidAdditionalMediaServerVersion";

    /**
     * STS_INVALID_ATTRIBUTES_PROVIDED: Invalid attribute provided.
     */
    public static final String STS_INVALID_ATTRIBUTES_PROVIDED = "storage.error.storageserver.InvalidAttributeProvided";

    /**
     * STS_INVALID_CREDENTIAL_BROKER_URL: Invalid credential broker url.
     */
    public static final String STS_INVALID_CREDENTIAL_BROKER_URL = "storage.error.storageserver.InvalidCredentialBrokerUrl";

    /**
     * STS_INVALID_CREDENTIALS_DETAILS: Invalid credential details.
     */
    public static final String STS_INVALID_CREDENTIALS_DETAILS = "storage.error.storageserver.InvalidCredentialDetails";

    /**
     * STS_INVALID_CREDENTIALS_EXISTING_CREDS_NOT_VALID: Existing credentials are not valid.
     */
    public static final String STS_INVALID_CREDENTIALS_EXISTING_CREDS_NOT_VALID = "storage.error.storageserver.InvalidCredentialsExistingCredsNotValid";

    /**
     * STS_INVALID_CREDENTIALS_DETAILS_FOR_SWIFT: Invalid credential details for swift
     */
    public static final String STS_INVALID_CREDENTIALS_DETAILS_FOR_SWIFT = "storage.error.storageserver.InvalidCredentialDetailsForSwift";

    /**
     * STS_INVALID_CUSTOM_HEADER_VALUE: Invalid encryption custom header attribute value
     */
    public static final String STS_INVALID_CUSTOM_HEADER_VALUE = "storage.error.storageserver.InvalidCustomHeaderValue";

    /**
     * STS_INVALID_GLACIER_UPLOAD_CLASS: Invalid glacier upload class attribute
     */
    public static final String STS_INVALID_GLACIER_UPLOAD_CLASS = "storage.error.storageserver.InvalidGalcierUploadClass";

    /**
     * STS_INVALID_LTR_INFO_FOR_STORAGE_CLASS: Invalid long term retention details for storage class.
     */
    public static final String STS_INVALID_LTR_INFO_FOR_STORAGE_CLASS = "storage.error.storageserver.InvalidLtrInfoForStorageClass";

    /**
     * STS_INVALID_MEDIA_SERVER_DETAILS: Invalid media server details.
     */
    public static final String STS_INVALID_MEDIA_SERVER_DETAILS = "storage.error.storageserver.InvalidMediaServerDetails";

    /**
     * STS_INVALID_MSDP_DEDUP_DB_PATH_DETAILS: invalid dedup database path details for msdp storage server.
     */
    public static final String STS_INVALID_MSDP_DEDUP_DB_PATH_DETAILS = "storage.error.storageserver.InvalidMsdpDedupDbPathDetails";

    /**
     * STS_INVALID_MSDP_STORAGE_PATH_DETAILS: invalid storage path details for msdp storage server.
     */
    public static final String STS_INVALID_MSDP_STORAGE_PATH_DETAILS = "storage.error.storageserver.InvalidMsdpStoragePathDetails";
    
    /**
     * STS_INVALID_MSDP_STORAGE_SERVER_CREDENTIAL_DETAILS: invalid credential details for msdp storage server
     */
    public static final String STS_INVALID_MSDP_STORAGE_SERVER_CREDENTIAL_DETAILS = "storage.error.storageserver.InvalidMsdpStorageServerCredentialDetails";

    /**
     * STS_INVALID_MSDP_STORAGE_SERVER_NAME: Invalid msdp storage server name.
     */
    public static final String STS_INVALID_MSDP_STORAGE_SERVER_NAME = "storage.error.storageserver.InvalidMsdpStorageServerName";

    /**
     * STS_INVALID_OFFLINE_TRANSFER_DETAILS: Invalid offline transfer details.
     */
    public static final String STS_INVALID_OFFLINE_TRANSFER_DETAILS = "storage.error.storageserver.InvalidOfflineTransferDetails";

    /**
     * STS_INVALID_OST_STORAGE_SERVER_CREDENTIAL_DETAILS: invalid credential details for OST storage server
     */
    public static final String STS_INVALID_OST_STORAGE_SERVER_CREDENTIAL_DETAILS = "storage.error.storageserver.InvalidOstStorageServerCredentialDetails";

    /**
     * STS_INVALID_PARAMETER_ENCRYPTION_NOT_APPLICABLE: Encryption parameters are not applicable for non encryption enabled cloud servers
     */
    public static final String STS_INVALID_PARAMETER_ENCRYPTION_NOT_APPLICABLE = "storage.error.storageserver.InvalidParameterEncryptionNotApplicable";

    /**
     * STS_INVALID_PRIMARY_MEDIA_SERVER_VERSION: Invalid primary media server version.
     */
    public static final String STS_INVALID_PRIMARY_MEDIA_SERVER_VERSION = "storage.error.storageserver.InvalidPrimaryMediaServerVersion";

    /**
     * STS_INVALID_PROXY_CREDENTIAL_DETAILS: Proxy credential details are invalid.
     */
    public static final String STS_INVALID_PROXY_CREDENTIAL_DETAILS = "storage.error.storageserver.InvalidProxyCredentialDetails";

    /**
     * STS_INVALID_REGION_ID_FOR_SERVICE_HOST: Invalid region id for the service host
     */
    public static final String STS_INVALID_REGION_ID_FOR_SERVICE_HOST = "storage.error.storageserver.InvalidRegionIdForServiceHost";

    /**
     * STS_INVALID_SSL_DETAILS: Invalid ssl details
     */
    public static final String STS_INVALID_SSL_DETAILS = "storage.error.storageserver.InvalidSslDetails";

    /**
     * STS_INVALID_SSL_SWIFT: Invalid ssl details for the swift server
     */
    public static final String STS_INVALID_SSL_SWIFT = "storage.error.storageserver.InvalidSslSwift";

    /**
     * STS_INVALID_STORAGE_CATEGORY: Invalid storage category.
     */
    public static final String STS_INVALID_STORAGE_CATEGORY = "storage.error.storageserver.InvalidStorageCategory";

    /**
     * STS_INVALID_STORAGE_CLASS_INFO: Invalid storage class info
     */
    public static final String STS_INVALID_STORAGE_CLASS_INFO = "storage.error.storageserver.InvalidStorageClassInfo";

    /**
     * STS_INVALID_STORAGE_SERVER_CREDENTIAL_DETAILS: invalid storage server credential details
     */
    public static final String STS_INVALID_STORAGE_SERVER_CREDENTIAL_DETAILS = "storage.error.storageserver.InvalidStorageServerCredentialDetails";

    /**
     * STS_INVALID_STS_AND_TYPE_COMBINATION: Invalid storage server and type combination
     */
    public static final String STS_INVALID_STS_AND_TYPE_COMBINATION = "storage.error.storageserver.InvalidStsAndTypeCombination";

    /**
     * STS_INVALID_TARGET_STS_TYPE: storage server type does not match with type of target storage server id
     */
    public static final String STS_INVALID_TARGET_STS_TYPE = "storage.error.storageserver.InvalidTargetStsType";

    /**
     * STS_INVALID_VERBOSE_LEVEL_FOR_MSDP_STS: Invalid verbose level for MSDP storage servers
     */
    public static final String STS_INVALID_VERBOSE_LEVEL_FOR_MSDP_STS = "storage.error.storageserver.InvalidVerboseLevelForMsdpSts";

    /**
     * STS_ERROR_DETAILS: general error message 
     */
    public static final String STS_ERROR_DETAILS = "storage.error.storageserver.StsErrorDetails";

    /**
     * STS_KMS_INFO_NOT_APPLICABLE_FOR_CLOUD: KMS Details not applicable for cloud
     */
    public static final String STS_KMS_INFO_NOT_APPLICABLE_FOR_CLOUD = "storage.error.storageserver.KMSInfoNotApplicableForCloud";

    /**
     * STS_KMS_INFO_NOT_APPLICABLE_WITHOUT_ENCRYPTION: KMS Details cannot be specified for Non Encrypted STS.
     */
    public static final String STS_KMS_INFO_NOT_APPLICABLE_WITHOUT_ENCRYPTION = "storage.error.storageserver.KMSInfoNotApplicableWithoutEncryption";
    /**
     * STS_KMS_KEY_GROUP_INVALID_CHAR: Keygroups Invalid char exception.
     */
    public static final String STS_KMS_KEY_GROUP_INVALID_CHAR = "storage.error.storageserver.KMSKeyGroupInvalidChar";

    /**
     * STS_KMS_ENABLED_NOT_APPLICABLE_WITHOUT_ENCRYPTION: kmsEnabled attribute cannot be specified for storage servers without
     * encryption.
     */
    public static final String STS_KMS_ENABLED_NOT_APPLICABLE_WITHOUT_ENCRYPTION = "storage.error.storageserver.KMSEnabledNotApplicableWithoutEncryption";

    /**
     * STS_KMS_KEY_GROUP_NOT_APPLICABLE_WITHOUT_ENCRYPTION: KMS key group cannot be specified without encryption
     */
    public static final String STS_KMS_KEY_GROUP_NOT_APPLICABLE_WITHOUT_ENCRYPTION = "storage.error.storageserver.KMSKeyGroupNotApplicableWithoutEncryption";
    /**
     * STS_LICENSE_NOT_FOUND_AD: AdvancedDisk storage server license not found.
     */
    public static final String STS_LICENSE_NOT_FOUND_AD = "storage.error.storageserver.LicenseNotFoundAd";

    /**
     * STS_LICENSE_NOT_FOUND_MSDP: MSDP storage server licence not found.
     */
    public static final String STS_LICENSE_NOT_FOUND_MSDP = "storage.error.storageserver.LicenseNotFoundMsdp";

    /**
     * STS_LICENSE_NOT_FOUND_OST: OST storage server licence not found.
     */
    public static final String STS_LICENSE_NOT_FOUND_OST = "storage.error.storageserver.LicenseNotFoundOst";

    /**
     * STS_MEDIA_SERVER_DETAILS_NOT_APPLICABLE: media server details not applicable.
     */
    public static final String STS_MEDIA_SERVER_DETAILS_NOT_APPLICABLE = "storage.error.storageserver.MediaServerDetailsNotApplicable";

    /**
     * STS_MISSING_ACCESS_KEY_DETAILS: Missing access key details.
     */
    public static final String STS_MISSING_ACCESS_KEY_DETAILS = "storage.error.storageserver.MissingAccessKeyDetails";

    /**
     * STS_MISSING_ADVANCED_DISK_ATTRIBUTES: Missing advanced disk attributes.
     */
    public static final String STS_MISSING_ADVANCED_DISK_ATTRIBUTES = "storage.error.storageserver.MissingAdvancedDiskAttributes";

    /**
     * STS_MISSING_AUTHENTICATION_DETAILS: Missing authentication details.
     */
    public static final String STS_MISSING_AUTHENTICATION_DETAILS = "storage.error.storageserver.MissingAuthenticationDetails";

    /**
     * STS_MISSING_AUTH_TYPE: Cloud authentication type required
     */
    public static final String STS_MISSING_AUTH_TYPE = "storage.error.storageserver.MissingAuthType";

    /**
     * STS_MISSING_CLOUD_ATTRIBUTES: Missing cloud attributes
     */
    public static final String STS_MISSING_CLOUD_ATTRIBUTES = "storage.error.storageserver.MissingCloudAttributes";

    /**
     * STS_MISSING_CLOUD_CREDS_DETAILS: Missing cloud credential details.
     */
    public static final String STS_MISSING_CLOUD_CREDS_DETAILS = "storage.error.storageserver.MissingCloudCredsDetails";

    /**
     * STS_MISSING_CRED_BROKER_DETAILS: Missing cred broker details
     */
    public static final String STS_MISSING_CRED_BROKER_DETAILS = "storage.error.storageserver.MissingCredBrokerDetails";

    /**
     * STS_MISSING_CRED_ROLE_DETAILS: Missing cred role details
     */
    public static final String STS_MISSING_CRED_ROLE_DETAILS = "storage.error.storageserver.MissingCredRoleDetails";

    /**
     * STS_MISSING_CUSTOM_HEADER_DETAILS: Missing custom header details.
     */
    public static final String STS_MISSING_CUSTOM_HEADER_DETAILS = "storage.error.storageserver.MissingCustomHeaderDetails";

    /**
     * STS_MISSING_FIELDS_FOR_UPDATE should be one or more mandatory fields for update request
     */
    public static final String STS_MISSING_FIELDS_FOR_UPDATE = "storage.error.storageserver.MissingFieldsForUpdate";

    /**
     * STS_MISSING_IDENTITY_DETAILS: Missing identity details
     */
    public static final String STS_MISSING_IDENTITY_DETAILS = "storage.error.storageserver.MissingIdentityDetails";

    /**
     * STS_MISSING_KMS_ATTRIBUTES: Missing KMS attributes.
     */
    public static final String STS_MISSING_KMS_ATTRIBUTES = "storage.error.storageserver.MissingKmsAttributes";

    /**
     * STS_MISSING_MSDP_ATTRIBUTES: Missing MSDP attributes
     */
    public static final String STS_MISSING_MSDP_ATTRIBUTES = "storage.error.storageserver.MissingMsdpAttributes";

    /**
     * STS_MISSING_OST_ATTRIBUTES: Missing OST attributes.
     */
    public static final String STS_MISSING_OST_ATTRIBUTES = "storage.error.storageserver.MissingOstAttributes";

    /**
     * STS_MISSING_PROJECT_DETAILS: Missing project details
     */
    public static final String STS_MISSING_PROJECT_DETAILS = "storage.error.storageserver.MissingProjectDetails";

    /**
     * STS_MISSING_PROVIDER_ID: Missing provider id.
     */
    public static final String STS_MISSING_PROVIDER_ID = "storage.error.storageserver.MissingProviderId";

    /**
     * STS_MISSING_PROXY_AUTHENTICATION_DETAILS: Missing proxy authentication details
     */
    public static final String STS_MISSING_PROXY_AUTHENTICATION_DETAILS = "storage.error.storageserver.MissingProxyAuthenticationDetails";

    /**
     * STS_MISSING_PROXY_CREDENTIAL_DETAILS: Missing proxy credential details
     */
    public static final String STS_MISSING_PROXY_CREDENTIAL_DETAILS = "storage.error.storageserver.MissingProxyCredentialDetails";

    /**
     * STS_MISSING_PROXY_DETAILS: Missing proxy details
     */
    public static final String STS_MISSING_PROXY_DETAILS = "storage.error.storageserver.MissingProxyDetails";

    /**
     * STS_MISSING_REGION_DETAILS: Missing region details
     */
    public static final String STS_MISSING_REGION_DETAILS = "storage.error.storageserver.MissingRegionDetails";

    /**
     * STS_MISSING_STORAGE_SERVER_NAME: Storage server name is required
     */
    public static final String STS_MISSING_STORAGE_SERVER_NAME = "storage.error.storageserver.MissingStorageServerName";
    
    /**
     * STS_MISSING_STS_TYPE: Storage Server Type cannot be null or blank
     */
    public static final String STS_MISSING_STS_TYPE = "storage.error.storageserver.MissingStsType";

    /**
     * STS_MISSING_SWIFT_REGION_NAME: Missing swift region name
     */
    public static final String STS_MISSING_SWIFT_REGION_NAME = "storage.error.storageserver.MissingSwiftRegionName";

    /**
     * STS_MISSING_TENANT_DETAILS: Missing tenant details
     */
    public static final String STS_MISSING_TENANT_DETAILS = "storage.error.storageserver.MissingTenantDetails";

    /**
     * STS_MISSING_USER_CREDS_DETAILS: Missing user credential details.
     */
    public static final String STS_MISSING_USER_CREDS_DETAILS = "storage.error.storageserver.MissingUserCredsDetails";

    /**
     * STS_MISSING_USER_DETAILS: Missing user details.
     */
    public static final String STS_MISSING_USER_DETAILS = "storage.error.storageserver.MissingUserDetails";

    /**
     * STS_MSDP_RECONFIGURATION_CRED_FAILURE: MSDP reconfiguration credentials failure
     */
    public static final String STS_MSDP_RECONFIGURATION_CRED_FAILURE = "storage.error.storageserver.MsdpReconfigurationCredFailure";
    /**
     * STS_NO_CREDENTIALED_MEDIA_SERVERS_FOUND: No credentialed media servers found.
     */
    public static final String STS_NO_CREDENTIALED_MEDIA_SERVERS_FOUND = "storage.error.storageserver.NoCredentialedMediaServersFound";

    /**
     * STS_NO_MODIFIABLE_ATTR: Provided attributes cannot be modified
     */
    public static final String STS_NO_MODIFIABLE_ATTR = "storage.error.storageserver.NoModifiableAttr";
    
    /**
     * STS_NO_SECRET_KEY_GIVEN_FOR_NON_CREDENTIALED_MEDIA_SERVERS: No password given for media servers that do not have credentials.
     */
    public static final String STS_NO_SECRET_KEY_GIVEN_FOR_NON_CREDENTIALED_MEDIA_SERVERS = "storage.error.storageserver.NoPasswordGivenForNonCredentialedMediaServers";

    /**
     * STS_PROPERTY_CAN_NOT_BE_UPDATED: Property can not be updated.
     */
    public static final String STS_PROPERTY_CAN_NOT_BE_UPDATED = "storage.error.storageserver.PropertyCanNotBeUpdated";

    /**
     * STS_PROXY_DETAILS_NOT_APPLICABLE: Proxy details can not be specified for this storage server
     */
    public static final String STS_PROXY_DETAILS_NOT_APPLICABLE = "storage.error.storageserver.ProxyDetailsNotApplicable";

    /**
     * STS_REGION_ID_REQUIRED_FOR_PROVIDER: Region Id is required for provider.
     */
    public static final String STS_REGION_ID_REQUIRED_FOR_PROVIDER = "storage.error.storageserver.RegionIdMandatory";

    /**
     * STS_REGION_NAME_REQUIRED_FOR_PROVIDER: Region Name is required for provider.
     */
    public static final String STS_REGION_NAME_REQUIRED_FOR_PROVIDER = "storage.error.storageserver.RegionNameMandatory";

    /**
     * STS_REPLICATION_RELALTIONSHIP_ALREADY_EXISTS: Replication relationship already exists.
     */
    public static final String STS_REPLICATION_RELALTIONSHIP_ALREADY_EXISTS = "storage.error.storageserver.ReplicationRelationshipAlreadyExists";

    /**
     * STS_REPLICATION_TARGET_ID_IS_INVALID: Invalid Replication target provided in request
     */
    public static final String STS_REPLICATION_TARGET_ID_IS_INVALID = "storage.error.storageserver.ReplicationTargetIdIsInvalid";

    /**
     * STS_REPLICATION_TARGET_ID_NOT_FOUND: Replication target id not found
     */
    public static final String STS_REPLICATION_TARGET_ID_NOT_FOUND = "storage.error.storageserver.ReplicationTargetIdNotFound";

    /**
     * STS_REPLICATION_NOT_SUPPORTED_FOR_STS: Replication not supported for this type of storage server
     */
    public static final String STS_REPLICATION_NOT_SUPPORTED_FOR_STS = "storage.error.storageserver.ReplicationNotSupportedForSTSType";

    /**
     * STS_REPLICATION_TARGET_MASTER_SERVER_CONNECTION_FAILURE: Replication target master server connection failure
     */
    public static final String STS_REPLICATION_TARGET_MASTER_SERVER_CONNECTION_FAILURE = "storage.error.storageserver.ReplicationTargetMasterServerConnectionFailure";

    /**
     * STS_REPLICATION_TARGET_MEDIA_SERVER_IS_INVALID: Invalid media server for replication target
     */
    public static final String STS_REPLICATION_TARGET_MEDIA_SERVER_IS_INVALID = "storage.error.storageserver.ReplicationTargetMediaServerIsInvalid";

    /**
     * STS_REPLICATION_TARGET_STS_NOT_EXISTS: Target STS does not exist
     */
    public static final String STS_REPLICATION_TARGET_STS_NOT_EXISTS = "storage.error.storageserver.ReplicationTargetStsNotExists";

    /**
     * STS_SERVER_NOT_REACHABLE_OR_OFFLINE: Server not reachable or offline.
     */
    public static final String STS_SERVER_NOT_REACHABLE_OR_OFFLINE = "storage.error.storageserver.ServerNotReachableOrOffline";

    /**
     * STS_SERVICE_ENDPOINT_NOT_FOUND: Service endpoint not found
     */
    public static final String STS_SERVICE_ENDPOINT_NOT_FOUND = "storage.error.storageserver.ServiceEndpointNotFound";

    /**
     * STS_SERVICE_ENDPOINT_URL_MALFORMED: Provided service endpoint is malformed
     */
    public static final String STS_SERVICE_ENDPOINT_URL_MALFORMED = "storage.error.storageserver.ServiceEndpointUrlMalformed";

    /**
     * STS_SERVICE_ENDPOINT_URL_NOT_FOUND: Service endpoint url not found
     */
    public static final String STS_SERVICE_ENDPOINT_URL_NOT_FOUND = "storage.error.storageserver.ServiceEndpointUrlNotFound";

    /**
     * STS_SERVICE_ENDPOINT_URL_NOT_FOUND_IN_REGION: Service endpoint url not found in the region
     */
    public static final String STS_SERVICE_ENDPOINT_URL_NOT_FOUND_IN_REGION = "storage.error.storageserver.ServiceEndpointUrlNotFoundInRegion";

    /**
     * STS_STORAGE_API_FEATURE_DISABLED: Storage API feature disabled
     */
    public static final String STS_STORAGE_API_FEATURE_DISABLED = "storage.error.storageserver.StorageApiFeatureDisbled";

    /**
     * STS_STORAGE_CLASS_NOT_SUPPORTED: Storage class selected is not supported
     */
    public static final String STS_STORAGE_CLASS_NOT_SUPPORTED = "storage.error.storageserver.StorageClassNotSupported";

    /**
     * STS_STORAGE_CLASS_NOT_SUPPORTED_IN_AZURE: Storage class field is not supported for Azure cloud.
     */
    public static final String STS_STORAGE_CLASS_NOT_SUPPORTED_IN_AZURE = "storage.error.storageserver.StorageClassNotSupportedInAzure";

    /**
     * STS_STORAGE_SERVER_CREDS_ALREADY_EXIST: Storage server credentials already exist.
     */
    public static final String STS_STORAGE_SERVER_CREDS_ALREADY_EXIST = "storage.error.storageserver.StorageServerCredsAlreadyExists";

    /**
     * STS_STORAGE_SERVER_UPDATE_NOT_SUPPORTED: Updating the Storage server is not supported
     */
    public static final String STS_STORAGE_SERVER_UPDATE_NOT_SUPPORTED = "storage.error.storageserver.StorageServerUpdateNotSupported";

    /**
     * STS_STORAGE_TIER_NOT_SUPPORTED_IN_AZURE: Storage tier not supported.
     */
    public static final String STS_STORAGE_TIER_NOT_SUPPORTED_IN_AZURE = "storage.error.storageserver.StorageTierNotSupported";

    /**
     * STS_STORAGE_TIER_SUPPORTED_IN_AZURE: Storage tier field is only supported for Azure cloud.
     */
    public static final String STS_STORAGE_TIER_SUPPORTED_IN_AZURE = "storage.error.storageserver.StorageTierSupportedInAzure";

    /**
     * STS_STORAGE_TYPE_CANNOT_BE_MODIFIED: Storage Server Type can't be modified
     */
    public static final String STS_STORAGE_TYPE_CANNOT_BE_MODIFIED = "storage.error.storageserver.STSTypeCantBeModified";

    /**
     * STS_UNWANTED_FIELDS_IN_MSDP_CONFIG_FOR_UPDATE: Unwanted fields in MSDP configuration for update
     */
    public static final String STS_UNWANTED_FIELDS_IN_MSDP_CONFIG_FOR_UPDATE = "storage.error.storageserver.UnwantedFieldsInMsdpConfigForUpdate";

    /**
     * STS_UPDATE_KGNAME_FAILED_AS_EXISTS: Update keygroup name failed as the keygroup name exists.
     */
    public static final String STS_UPDATE_KGNAME_FAILED_AS_EXISTS = "storage.error.storageserver.UpdateKgnameFailedAsExists";

    /**
     * STS_UPDATE_KGNAME_FAILED_AS_NA: Update keygroup name failed as it is not applicable.
     */
    public static final String STS_UPDATE_KGNAME_FAILED_AS_NA = "storage.error.storageserver.UpdateKgnameFailedAsNotApplicable";

    /**
     * STS_VALUE_IS_NULL: Value is null
     */
    public static final String STS_VALUE_IS_NULL = "storage.error.storageserver.ValueIsNull";

    /**
     * STS_VALUE_MUST_BE_UNIQUE: Value must be unique.
     */
    public static final String STS_VALUE_MUST_BE_UNIQUE = "storage.error.storageserver.ValueMustBeUnique";

    //////////////////////////////////////////////////////////
    // STORAGE UNIT EXCEPTION KEYS            //
    //////////////////////////////////////////////////////////
    /**
     *STU_AUDITING_FAILED: Auditing of the storage unit failed.
     */
    public static final String STU_AUDITING_FAILED = "storage.error.storageunit.AuditingFailed";
    /**
     * STU_BLANK_DISK_VOLUME_NAME_IN_LIST for invalid or blank disk volume name
     */
    public static final String STU_BLANK_DISK_VOLUME_NAME_IN_LIST = "storage.error.storageunit.BlankDiskVolumeNameInList";

    /**
     * STU_CORBA_EXCEPTION: CORBA communication failure.
     */
    public static final String STU_CORBA_EXCEPTION = "storage.error.storageunit.CorbaException";

    /**
     * STU_DISK_GROUP_MEDIA_SERVER_CONFLICT: disk group and media server conflict.
     */
    public static final String STU_DISK_GROUP_MEDIA_SERVER_CONFLICT = "storage.error.storageunit.DiskGroupMediaServerConflict";

    /**
     * STU_DISK_VOLUME_LIST_NOT_PROVIDED: disk volume list not provided.
     */
    public static final String STU_DISK_VOLUME_LIST_NOT_PROVIDED = "storage.error.storageunit.DiskVolumeListNotProvided";

    /**
     * STU_DUPLICATE_MEDIA_SERVER_DETAILS: for duplicate media server provided in (Add/Update) STU request.
     */     
    public static final String STU_DUPLICATE_MEDIA_SERVER_DETAILS = "storage.error.storageunit.DuplicateMediaServerDetails";

    /**
     * STU_FAILED_TO_GET_MEDIA_HOST_OS: failed to get media host OS.
     */
    public static final String STU_FAILED_TO_GET_MEDIA_HOST_OS = "storage.error.storage.FailedToGetMediaHostOS";

    /**
     * STU_FAILED_TO_GET_STORAGE_UNIT: failed to get storage unit details.
     */
    public static final String STU_FAILED_TO_GET_STORAGE_UNIT = "storage.error.storageunit.FailedToGetStorageUnit";

    /**
     * STU_INVALID_ARGUMENTS: for invalid argument exception
     */
    public static final String STU_INVALID_ARGUMENTS = "storage.error.storageunit.InvalidArguments";

    /**
     * STU_INVALID_CHARS_IN_NAME: Invalid characters in storage unit name.
     */
    public static final String STU_INVALID_CHARS_IN_NAME = "storage.error.storageunit.InvalidCharsInName";

    /**
     * STU_INVALID_WORM_STU_UPDATE_STUGROUP: invalid update of WORM storage unit to storage group
     */
    public static final String STU_INVALID_WORM_STU_UPDATE_STUGROUP = "storage.error.storageunit.InvalidUpdateWormStuToStorageGroup";
    
    /**
     * STU_INVALID_DATAMOVERS_FOR_MSDPCC: invalid data movers for MSDPCC
     */
    public static final String STU_INVALID_DATAMOVERS_FOR_MSDPCC = "storage.error.storageunit.InvalidDataMoverForMSDPCC";

    /**
     * STU_INVALID_DISKPOOL_ID: invalid disk pool id.
     */
    public static final String STU_INVALID_DISKPOOL_ID = "storage.error.storageunit.InvalidDiskPoolId";

    /**
     * STU_INVALID_DISK_VOLUME_LIST: Invalid disk volume list
     */
    public static final String STU_INVALID_DISK_VOLUME_LIST = "storage.error.storageunit.InvalidDiskVolumeList";

    /**
     * STU_INVALID_DISK_VOLUME_LIST_ALREADY_IN_USE: disk volume already in use can not be used in STU.
     */
    public static final String STU_INVALID_DISK_VOLUME_LIST_ALREADY_IN_USE = "storage.error.storageunit.InvalidDiskVolumeListAlreadyInUse";

    /**
     * STU_INVALID_DISK_VOLUME_LIST_LENGTH: invalid disk volume list length.
     */
    public static final String STU_INVALID_DISK_VOLUME_LIST_LENGTH = "storage.error.storageunit.InvalidDiskVolumeListLength";

    /**
     * STU_INVALID_HIGH_WATERMARK_RANGE: for invalid high water mark range
     */
    public static final String STU_INVALID_HIGH_WATERMARK_RANGE = "storage.error.storageunit.InvalidHighWatermarkRange";

    /**
     * STU_INVALID_LOW_WATERMARK_RANGE: for invalid low water mark range
     */
    public static final String STU_INVALID_LOW_WATERMARK_RANGE = "storage.error.storageunit.InvalidLowWatermarkRange";

    /**
     * STU_INVALID_MEDIA_SERVER_DETAILS: invalid media server details
     */
    public static final String STU_INVALID_MEDIA_SERVER_DETAILS = "storage.error.storageunit.InvalidMediaServerDetails";

    /**
     * STU_INVALID_STORAGE_SERVER_ID: for invalid storage server id.
     */
    public static final String STU_INVALID_STORAGE_SERVER_ID = "storage.error.storageunit.InvalidStorageServerId";

    /**
     * STU_KMS_SERVER_NOT_INITIALIZED: KMS server not initialized.
     */
    public static final String STU_KMS_SERVER_NOT_INITIALIZED = "storage.error.storageunit.KmsServerNotInitialized";

    /**
     * STU_INVALID_STORAGE_SERVERS_LIST: for invalid storage servers list.
     */
    public static final String STU_INVALID_STORAGE_SERVERS_LIST = "storage.error.storageunit.InvalidStorageServersList";

    /**
     * STU_INVALID_WORM_SUPPORTED_VALUE: for invalid worm supported value.
     */
    public static final String STU_INVALID_WORM_SUPPORTED_VALUE = "storage.error.storageunit.InvalidWormSupportedValue";
    
    /*
    * STU_INVALID_RESET_WORM_SUPPORT: invalid reset of worm support.
    */
    public static final String STU_INVALID_RESET_WORM_SUPPORT = "storage.error.storageunit.InvalidResetWormSupport";

    
    /**
     * STU_HOST_NOT_EXISTS: host not found.
     */
    public static final String STU_HOST_NOT_EXISTS = "storage.error.storageunit.HostNotFound";

    /**
     * STU_MISSING_DISK_POOL_ID: Disk pool Id is missing.
     */
    public static final String STU_MISSING_DISK_POOL_ID = "storage.error.storageunit.MissingDiskPoolId";

    /**
     * STU_MISSING_FIELDS_FOR_UPDATE should be one or more mandatory fields for update request
     */
    public static final String STU_MISSING_FIELDS_FOR_UPDATE = "storage.error.storageunit.MissingFieldsForUpdate";

    /**
     * STU_MISSING_MEDIA_SERVER_DETAILS: media server details are missing.
     */
    public static final String STU_MISSING_MEDIA_SERVER_DETAILS = "storage.error.storageunit.MissingMediaServerDetails";

    /**
     * STU_MULTIPLE_STORAGE_SERVERS_NOT_SUPPORTED: Multiple storage servers are not supported
     */
    public static final String STU_MULTIPLE_STORAGE_SERVERS_NOT_SUPPORTED = "storage.error.storageunit.MultipleStorageServersNotSupported";

    /**
     * STU_ON_DEMAND_RESET_FAIL_IF_WORM_ENABLED: on demand cannot be reset when WORM is enabled.
     */
    public static final String STU_ON_DEMAND_RESET_FAIL_IF_WORM_ENABLED = "storage.error.storageunit.OnDemandForWormEnabled";

    /**
     * STU_WORM_FAIL_IF_ON_DEMAND_NOT_SET: on demand must be set for WORM enabled storage unit.
     */
    public static final String STU_WORM_FAIL_IF_ON_DEMAND_NOT_SET = "storage.error.storageunit.OnDemandForWormEnabled";

    /**
     * STU_ONE_OR_MORE_INVALID_ATTRIBUTES: Invalid Attributes.
     */
    public static final String STU_ONE_OR_MORE_INVALID_ATTRIBUTES = "storage.error.storageunit.OneOrMoreInvalidAttributes";

    /**
     * STU_PATCH_UNSUPPORTED_FOR_STORAGE_UNIT_TYPE: Patch is not supported for storage unit type
     */
    public static final String STU_PATCH_UNSUPPORTED_FOR_STORAGE_UNIT_TYPE = "storage.error.storageunit.PatchUnsupportedForStorageUnitType";

    /**
     * STU_STORAGE_TYPE_MISMATCH: storage unit type and associated storage server type(s) are not matching for STU.
     */
    public static final String STU_STORAGE_TYPE_MISMATCH = "storage.error.storageunit.StoragesTypeMisMatch";

    /**
     * STU_REFERRED_IN_SLP: storage unit is referred in an SLP
     */
    public static final String STU_REFERRED_IN_SLP = "storage.error.storageunit.StuReferredInSlp";

    /**
     * STU_UNKNOWN_ERROR: unknown storage unit error.
     */
    public static final String STU_UNKNOWN_ERROR = "storage.error.storageunit.UnknownError";

    /**
     * STU_USE_ANY_MEDIA_SERVER_REQUIRED_FOR_PATCH: use any available media server is required for patch request
     */
    public static final String STU_USE_ANY_MEDIA_SERVER_REQUIRED_FOR_PATCH = "storage.error.storageunit.UseAnyMediaServerRequiredForPatch";
   /**
    * STU_WATERMARK_NOT_APPLICABLE_FOR_CLOUD - watermark not applicable for cloud storage unit
    */
    public static final String STU_WATERMARK_NOT_APPLICABLE_FOR_CLOUD  = "storage.error.storageunit.WatermarkNotApplicableForCloud";
    /**
     * STU_WORM_SUPPORTED_ONLY_OST: worm supported only for OST
     */
    public static final String STU_WORM_SUPPORTED_ONLY_OST = "storage.error.storageunit.WormSupportedOnlyOst";


    ////////////////////////////////////////
    // BACKUP SIZE EXCEPTION KEYS         //
    ////////////////////////////////////////
    /**
     * MISSING_PARAMETERS: missing backup size parameters
     */
    public static final String MISSING_PARAMETERS = "storage.error.backupsize.MissingParameters";

    /**
     * OFFSET_TOO_BIG: offset too big
     */
    public static final String OFFSET_TOO_BIG = "storage.error.backupsize.OffsetTooBig";

    /**
     * BACKUP_DATA_TOO_BIG: backup data too big
     */
    public static final String BACKUP_DATA_TOO_BIG = "storage.error.backupsize.BackupDataTooBig";

    ///////////////////////////////
    // USHARE STORAGE EXCEPTION  //
    ///////////////////////////////

    /**
     * USHARE_STORAGE_INVALID_DISPLAY_NAME: invalid share display name
     */
    public static final String USHARE_STORAGE_INVALID_DISPLAY_NAME = "storage.error.universalshare.InvalidDisplayName";

    /**
     * USHARE_STORAGE_INVALID_DISPLAY_NAME2: invalid share display name
     */
    public static final String USHARE_STORAGE_INVALID_DISPLAY_NAME2 = "storage.error.universalshare.InvalidDisplayName2";

    /**
     * USHARE_STORAGE_INVALID_CLIENT: invalid client
     */
    public static final String USHARE_STORAGE_INVALID_CLIENT = "storage.error.universalshare.InvalidClient";

    /**
     * USHARE_STORAGE_INVALID_VPFS_MOUNT_PROTOCOL: invalid VPFS mount protocol
     */
    public static final String USHARE_STORAGE_INVALID_VPFS_MOUNT_PROTOCOL = "storage.error.universalshare.InvalidVpfsMountProtocol";

    /**
     * USHARE_STORAGE_INVALID_QUOTA: invalid quota
     */
    public static final String USHARE_STORAGE_INVALID_QUOTA = "storage.error.universalshare.InvalidQuota";

    /**
     * USHARE_STORAGE_ASSET_CREATE_FAILED: Asset create failed
     */
    public static final String USHARE_STORAGE_ASSET_CREATE_FAILED = "storage.error.universalshare.AssetCreateFailed";

    /**
     * USHARE_STORAGE_ASSET_UPDATE_FAILED: Asset update failed
     */
    public static final String USHARE_STORAGE_ASSET_UPDATE_FAILED = "storage.error.universalshare.AssetUpdateFailed";

    /**
     * USHARE_SPWS_CAPABILITY_ERROR: capability not supported.
     */
    public static final String USHARE_SPWS_CAPABILITY_ERROR = "storage.error.universalshare.CapabilityNotSupported";

    /**
     * These namespace labels are compile-time constant Strings, so Java copies their values into
     * every class that uses them. If a value changes, every dependent class must be recompiled, or
     * it keeps the old text.
     */
    public static final String TAPE_MEDIA_NAMESPACE_LABEL = "storage.tape.media.namespace";
    /**
     * This volume pool label shares the "storage.tape" prefix with the tape media and server group
     * labels around it, and stays separate from the error keys above.
     */
    public static final String VOLUME_POOLS_NAMESPACE_LABEL = "storage.tape.volume.pools.namespace";
    /**
     * The server group label follows the same "storage.tape" prefix as the two labels above it.
     */
    public static final String SERVER_GROUPS_NAMESPACE_LABEL = "storage.tape.server.groups.namespace";

    /**
     * The storage server, storage unit and several nested labels all start with "storage.storage".
     * This happens because the "storage." prefix of this class is joined to a resource name that
     * itself begins with "storage".
     */
    public static final String STORAGE_SERVER_NAMESPACE_LABEL = "storage.storage.servers.namespace";
    /**
     * Storage unit label, using the same "storage.storage" prefix as the storage server label
     * above.
     */
    public static final String STORAGE_UNIT_NAMESPACE_LABEL = "storage.storage.units.namespace";
    /**
     * This label extends the storage unit label with ".replication.targets". It must stay distinct
     * from the storage server replication target label, which sits under "servers" instead.
     */
    public static final String REPLICATION_TARGET_STU_NAMESPACE_LABEL = "storage.storage.units.replication.targets.namespace";

    /**
     * Disk pool label. It sits directly under "storage.disk" rather than under the storage server
     * path.
     */
    public static final String DISK_POOL_NAMESPACE_LABEL = "storage.disk.pools.namespace";

    
    /**
     * This label sits under "storage.disk.vol", while the disk volume label itself sits under the
     * storage server path. The two strings do not share a prefix.
     */
    public static final String DISK_VOLUME_REPLICATION_TARGET_NAMESPACE_LABEL = "storage.disk.vol.replication.targets.namespace";
    
    /**
     * Unlike the other labels, this value ends in "namespaces", plural. Lookups match the whole
     * string exactly, so any resource entry for this label must use this exact spelling.
     */
    public static final String DISK_VOLUME_NAMESPACE_LABEL = "storage.storage.servers.disk.vol.namespaces";

    /**
     * The constant name is spelled LABAL, and callers must refer to it by that name. Renaming it
     * means changing every reference to it.
     */
    public static final String CLOUD_BUCKET_NAMESPACE_LABAL = "storage.storage.servers.cloud.bucket.namespace";

    /**
     * Replication target label under storage servers. It differs from the storage unit variant
     * only in the "servers" segment.
     */
    public static final String REPLICATION_TARGET_STS_NAMESPACE_LABEL = "storage.storage.servers.replication.targets.namespace";


    /**
     * Target storage server label. It is a separate string from the storage server label and from
     * the replication target labels.
     */
    public static final String TARGET_STORAGE_SERVER_NAMESPACE_LABEL = "storage.target.storage.servers.namespace";
    /**
     * Cloud label. The provider and Swift region labels below extend this "storage.cloud" prefix.
     */
    public static final String CLOUD_NAMESPACE_LABEL = "storage.cloud.namespace";

    /**
     * Cloud provider label, nested under the "storage.cloud" prefix.
     */
    public static final String CLOUD_PROVIDER_NAMESPACE_LABEL = "storage.cloud.providers.namespace";

    /**
     * Swift region label, nested under "storage.cloud.swift".
     */
    public static final String SWIFT_REGION_NAMESPACE_LABEL = "storage.cloud.swift.region.namespace";

    /**
     * KMS label, kept separate from the KMS-related error keys above.
     */
    public static final String KMS_STORAGE_NAMESPACE_LABEL = "storage.kms.namespace";

    /**
     * Licensing label. The constant name leaves out the word NAMESPACE, but the value still ends
     * in "namespace".
     */
    public static final String STORAGE_LICENSING_LABEL = "storage.licensing.namespace";
    /**
     * This licensing label adds a "feds" segment to the licensing label above.
     */
    public static final String STORAGE_LICENSING_FEDS_LABEL = "storage.licensing.feds.namespace";

    /**
     * Universal share label, nested under the storage server path. The universal share error keys
     * above use the "universalshare" segment instead.
     */
    public static final String UNIVERSAL_SHARE_STORAGE_NAMESPACE_LABEL = "storage.storage.servers.universal.shares.namespace";

    /**
     * private constructor to hide the implicit public constructor
     */
    private StorageMessageKeys() {
    }
}
