/*
 * Gathers the string keys that the configuration services hand to a message lookup: error and info
 * texts, operation names with their descriptions, and namespace labels. The class holds no state
 * and cannot be instantiated, so it is only a namespace of constants that callers read directly.
 * Each field is a compile-time constant String, and Java copies such constants into every class
 * that reads them, so a changed value reaches a caller only when that caller is recompiled. Many
 * keys are dotted paths: config, then error or info, then a domain and a condition, as in
 * config.error.slp.fetch.Failed.
 */
package com.cyvira.i18n.message.key.constant;

/**
 * Message property keys used by the configuration services.
 */
public final class ConfigMessageKeys {
    
    /**
     * This is a flat key with no domain segment after config.error, the same shape as the shared
     * keys that follow. A property lookup matches the whole string exactly, case included, so the
     * CamelCase ErrorDetails suffix has to match its entry letter for letter.
     */
    public static final String CONFIG_ERROR_DETAILS = "config.error.ErrorDetails";
    
    // Common error messages across controllers/domains.
    public static final String CONFIG_AUTHORIZATION_FAILED = "config.error.AuthorizationFailed";
    /**
     * Like the authorization key above it, this key has no domain segment, so one entry serves
     * every caller that picks it. Domain-specific invalid-value keys, such as
     * config.error.slp.retentionperiod.Invalid, are separate entries further down.
     */
    public static final String CONFIG_INVALID_VALUE_SPECIFIED = "config.error.InvalidValueSpecified";
    // Banner
    public static final String BANNER_FILE_ACCESS_FAILED = "config.error.bannerinfo.bannerFileAccessFailed";
    /**
     * The bannerinfo segment groups the banner keys, and each key ends in one condition word. For
     * example, config.error.bannerinfo.bannerExistsFailed splits into the error branch, the
     * bannerinfo domain and the bannerExistsFailed condition.
     */
    public static final String BANNER_EXISTS_FAILED = "config.error.bannerinfo.bannerExistsFailed";
    /**
     * This key ends in the lower-case suffix invalidId. Lookups are case-sensitive, so any
     * properties entry and any caller that compares keys must use that exact casing.
     */
    public static final String BANNER_ID_INVALID = "config.error.bannerinfo.invalidId";
    public static final String BANNER_NOT_FOUND_FAILED = "config.error.bannerinfo.bannerNotFoundFailed";
    public static final String BANNER_INVALID_DATA = "config.error.bannerinfo.bannerInvalidData";
    public static final String BANNER_HEADING_TOO_LARGE = "config.error.bannerinfo.bannerHeadingToLarge";

    /**
     * This is a generic request failure key with no domain segment. Domain keys such as
     * config.error.slp.fetch.Failed sit beside it and resolve to separate entries.
     */
    public static final String REQUEST_PROCESSING_FAILED = "config.error.RequestProcessingFailed";

    /**
     * This key sits under config.info, the branch this class uses for non-error text. It is the
     * only config.info key with no domain segment between info and its last word.
     */
    public static final String DATE_TIME_FORMAT = "config.info.DateTimeFormat";

    /**
     * The slp keys start here and continue in the SLP block below. Keys for one field put the
     * field path after slp, for example operationlist.slpwindowclose, and then the condition word.
     */
    public static final String SLP_JSON_CREATE_FAILED = "config.error.slp.JsonCreateFailed";
    /**
     * This key shares the operationlist.slpwindowclose path with the MustBeNull key further down.
     * The path alone does not pick a message; the final segment, Unknown or MustBeNull, decides
     * which entry is read.
     */
    public static final String SLP_OPERATIONLIST_SLPWINDOWCLOSE_UNKNOWN = "config.error.slp.operationlist.slpwindowclose.Unknown";
    /**
     * This is the Unknown condition on the retentiontype path. The retention period keys sit
     * elsewhere, one under slp and one directly under config.error, so these three keys resolve to
     * different entries despite their similar names.
     */
    public static final String SLP_OPERATIONLIST_RETENTIONTYPE_UNKNOWN = "config.error.slp.operationlist.retentiontype.Unknown";

    // Common patterns which exists in multiple domains/controllers
    public static final String STORAGE_NAME_MUST_BE_NULL = "config.error.storage.name.MustBeNull";
    /**
     * This key sits directly under config.error. The media-server paging keys
     * PAGE_INVALID_MAX_OFFSET and PAGE_INVALID_PAGE_OFFSET_VALUES resolve to other strings, so
     * choosing between them changes which entry is read.
     */
    public static final String PAGEOFFSET_INVALID = "config.error.pageoffset.Invalid";
    /**
     * This is a shared PATCH-request key with no domain segment. It is grouped with the other
     * cross-domain patterns, such as STORAGE_NAME_MUST_BE_NULL just above.
     */
    public static final String UNSUPPORTED_PATCH_ATTRIBUTES = "config.error.UnsupportedPatchAttributes";
    
    // SLP
    public static final String SLP_OPERATIONLIST_OPERATIONINDEX_REQUIRED = "config.error.slp.operationlist.operationindex.Required";
    /**
     * In this block the operationindex path takes three condition suffixes: Required above,
     * Invalid here and NotUnique below. Each failed check on that one field therefore maps to its
     * own entry.
     */
    public static final String SLP_OPERATIONLIST_OPERATIONINDEX_INVALID = "config.error.slp.operationlist.operationindex.Invalid";
    /**
     * This fetch failure key belongs to the slp domain. It is a different entry from the generic
     * REQUEST_PROCESSING_FAILED key, even though both report failed work.
     */
    public static final String SLP_FETCH_FAILED = "config.error.slp.fetch.Failed";
    /**
     * Unlike SLP_RETENTIONPERIOD_INVALID, this key has no slp segment. Its full path is
     * config.error.retentionperiod.UnknownAttribute, so it resolves outside the slp subtree even
     * though it is declared in the SLP block.
     */
    public static final String RETENTIONPERIOD_UNKNOWN_ATTRIBUTE = "config.error.retentionperiod.UnknownAttribute";
    public static final String SLP_OPERATIONLIST_OPERATIONINDEX_NOT_UNIQUE = "config.error.slp.operationlist.operationindex.NotUnique";
    /**
     * The MustBeNull suffix recurs for storage.name, slp.activationtime and the slpwindowclose and
     * slpwindowname paths. Only the segments before it tell these keys apart.
     */
    public static final String SLP_ACTIVATIONTIME_MUST_BE_NULL = "config.error.slp.activationtime.MustBeNull";
    /**
     * The idname.NotMatched pattern is mirrored by
     * config.error.configuredplugin.idinstancename.NotMatched. The two keys differ in both the
     * domain and the field segment, so neither resolves to the other's entry.
     */
    public static final String SLP_IDNAME_NOT_MATCHED = "config.error.slp.idname.NotMatched";
    public static final String SLP_OPERATIONLIST_TARGET_NOT_APPLICABLE = "config.error.slp.operationlist.target.NotApplicable";
    
    public static final String SLP_OPERATIONLIST_SLPWINDOWCLOSE_MUST_BE_NULL = "config.error.slp.operationlist.slpwindowclose.MustBeNull";
    public static final String SLP_OPERATIONLIST_SLPWINDOWNAME_MUST_BE_NULL = "config.error.slp.operationlist.slpwindowname.MustBeNull";
    /**
     * The path splits into config, error, slp, operationlist, sourceoperationindex and the
     * condition InvalidForReplicateToRemoteMaster. The condition word carries the extra context
     * instead of further segments.
     */
    public static final String SLP_OPERATIONLIST_SOURCEOPERATIONINDEX_INVALID_FOR_REPLICATE_TO_REMOTE_MASTER = "config.error.slp.operationlist.sourceoperationindex.InvalidForReplicateToRemoteMaster";
    public static final String SLP_RETENTIONPERIOD_INVALID = "config.error.slp.retentionperiod.Invalid";

    // Configured Plugins
    public static final String CONFIGUREDPLUGIN_EMPTY_VALUE_PROVIDED = "config.error.configuredplugin.EmptyValueProvided";
    /**
     * This key uses the same NotMatched condition as the slp idname key, scoped to the
     * idinstancename field of a configured plugin.
     */
    public static final String CONFIGUREDPLUGIN_IDINSTANCENAME_NOT_MATCHED = "config.error.configuredplugin.idinstancename.NotMatched";
    /**
     * Blank is the empty-input suffix in this block: configurationattributes here, and the
     * keyvalue name and the single or multi values below.
     */
    public static final String CONFIGUREDPLUGIN_CONFIGURATIONATTRIBUTES_BLANK = "config.error.configuredplugin.configurationattributes.Blank";
    /**
     * The keyvalue keys sit under config.error.keyvalue and have no configuredplugin segment,
     * although they are declared in this block. One singlemultivalues.Blank key covers both value
     * kinds, while length limits get separate singlevalue and multivalue TooLong keys.
     */
    public static final String KEYVALUE_SINGLEMULTIVALUES_BLANK = "config.error.keyvalue.singlemultivalues.Blank";
    public static final String KEYVALUE_SINGLEVALUE_TOO_LONG = "config.error.keyvalue.singlevalue.TooLong";
    /**
     * Name checks pair Blank here with TooLong next, so an empty name and an over-long name
     * resolve to different entries.
     */
    public static final String KEYVALUE_NAME_BLANK = "config.error.keyvalue.name.Blank";
    public static final String KEYVALUE_NAME_TOO_LONG = "config.error.keyvalue.name.TooLong";
    public static final String KEYVALUE_MULTIVALUE_TOO_LONG = "config.error.keyvalue.multivalue.TooLong";
    /**
     * Id checks for configured plugins split into TooLong and UnsupportedCharacters, two
     * conditions on the same id segment.
     */
    public static final String CONFIGUREDPLUGIN_ID_TOO_LONG = "config.error.configuredplugin.id.TooLong";
    public static final String CONFIGUREDPLUGIN_ID_UNSUPPORTED_CHARACTERS = "config.error.configuredplugin.id.UnsupportedCharacters";

    // VmConnectionProtocol
    public static final String VMCONNECTIONPROTOCOL_INVALID_VALUE_PROVIDED = "config.error.vmconnectionprotocol.InvalidValueProvided";
    // ConnectVm
    public static final String CONNECTVM_FEATURE_DISABLED = "config.error.connectvm.FeatureDisabled";
    // CloudSnapIndex
    public static final String CLOUD_SNAP_INDEX_FEATURE_DISABLED = "config.error.cloudsnapindex.FeatureDisabled";
    //GranularRestore
    public static final String VM_LEVEL_GRANULAR_RESTORE_FEATURE_DISABLED = "config.error.granularrestore.FeatureDisabled";
  //ConfigureHostedApp
    public static final String CONFIGURE_HOSTED_APP_FEATURE_DISABLED = "config.error.configurehostedapp.FeatureDisabled";
    /**
     * The four FeatureDisabled keys above share their last segment but each uses its own domain
     * segment: connectvm, cloudsnapindex, granularrestore and configurehostedapp. From here on,
     * the configurehostedapp keys switch to lower-camel condition words such as
     * invalidAssetForHostedAppConf.
     */
    public static final String INVALID_ASSET_FOR_HOSTED_APP_CONF  = "config.error.configurehostedapp.invalidAssetForHostedAppConf";
    /**
     * This key ends in the dotted lower-case tail getappdetails.failed, which is two segments
     * after the domain instead of one condition word.
     */
    public static final String GET_HOSTED_APP_DETAILS_REQUEST_FAILED = "config.error.configurehostedapp.getappdetails.failed";
    /**
     * The asset keys use the asset domain, then a field, then a condition: guid.NotFound here and
     * details.NotFound below. The two missing-asset cases therefore report through separate
     * entries.
     */
    public static final String ASSET_GUID_NOT_FOUND= "config.error.asset.guid.NotFound";
    public static final String ASSET_UPDATE_FAILED="config.error.asset.updation.failed";
    public static final String INVALID_ASSET_FOR_UPDATE_APP= "config.error.configurehostedapp.invalidAssetForApplicationUpdate";
    /**
     * This key uses the vmconnect segment, while the connect-vm feature and fetch keys use
     * connectvm. The two spellings are separate subtrees, and a lookup under one never finds
     * entries under the other.
     */
    public static final String VMCONNECT_INVALID_UPDATE_OPERATION="config.error.vmconnect.InvalidUpdateOperation";
	/**
	 * The constant name says VMCONNECT, but the key lives under config.error.connectvm. Searching
	 * the properties by the constant's wording would miss it, so go by the string.
	 */
	public static final String GET_VMCONNECT_FAILED_FROM_CLOUDPOINT="config.error.connectvm.getOperationFailedFromCP";
    public static final String ASSET_DETAILS_NOT_FOUND="config.error.asset.details.NotFound";
    /**
     * This request-validation key is under vmconnect. It shares the InvalidRequest suffix with the
     * configurehostedapp key that follows, and the two differ only in domain.
     */
    public static final String VM_CONNECT_INVALID_REQUEST="config.error.vmconnect.InvalidRequest";
    public static final String CONFIGURE_HOSTED_APP_INVALID_REQUEST="config.error.configurehostedapp.InvalidRequest";
    /**
     * The token domain holds this failure key and CONFIG_ERROR_STRING_INVALID_MISSING_PARAM. That
     * constant's path is config.error.token.invalid.missing.param, despite its more general name.
     */
    public static final String GET_TOKEN_FAILED_FROM_CLOUDPOINT="config.error.token.getTokenFailedFromCP";
    /**
     * Disconnect failures use the disconnectvm segment, while the two invalid-operation keys below
     * use vmdisconnect. This mirrors the connectvm and vmconnect split above.
     */
    public static final String VM_DISCONNECT_FAILED_FROM_CLOUDPOINT = "config.error.disconnectvm.disconnectOperationFailed";
    /**
     * This key and the next differ only in the trailing digit, so the key text gives no hint of
     * which condition each one covers. Swapping them still compiles and resolves, just to the
     * other message.
     */
    public static final String VMDISCONNECT_INVALID_OPERATION1 = "config.error.vmdisconnect.invalidOperation1";
    public static final String VMDISCONNECT_INVALID_OPERATION2 = "config.error.vmdisconnect.invalidOperation2";
    /**
     * Removing hosted-app details resolves to unconfigappFailed under configurehostedapp. The key
     * is not built from the DEL or details wording of the constant name.
     */
    public static final String DEL_HOSTED_APP_DETAILS_REQUEST_FAILED="config.error.configurehostedapp.unconfigappFailed";
    /**
     * The path is under the audit segment rather than configurehostedapp. The key therefore
     * belongs to a different subtree from its neighbours, even though it is declared among them.
     */
    public static final String MISSING_APPLICATION_TYPE= "config.error.audit.applicaitonType";
    /**
     * The tail getassetdetailsfail is a single lower-case condition word under connectvm.
     */
    public static final String VM_CONNECT_GET_INDEXABLE_PROPERTY_FAIL="config.error.connectvm.getassetdetailsfail";
    public static final String CONFIG_ERROR_STRING_INVALID_MISSING_PARAM = "config.error.token.invalid.missing.param";

    // Snapshot Server
    public static final String CONFIGURED_SNAPSHOT_SERVER_EMPTY_VALUE_PROVIDED = "config.info.snapshotserver.validation.EmptyValueProvided";
    /**
     * The snapshot server block mixes branches. The empty-value key above is under config.info,
     * while this key and the next two are under config.error, so the four keys do not share one
     * prefix.
     */
    public static final String SNAPSHOT_SERVER_MISSING_REQUIRED_ATTRIBUTE = "config.error.snapshotserver.MissingRequiredAttribute";
    /**
     * This key nests configuredplugin.plugintype under snapshotserver. It reuses the
     * configured-plugin path shape inside another domain instead of the
     * config.error.configuredplugin subtree.
     */
    public static final String CONFIGURED_SNAPSHOT_SERVER_PLUGIN_TYPE_NOT_SUPPORTED = "config.error.snapshotserver.configuredplugin.plugintype.NotSupported";
    public static final String SNAPSHOT_SERVER_INVALID_ATTRIBUTE_SPECIFIED = "config.error.snapshotserver.InvalidAttributeSpecified";

    // VMWare
    public static final String CLUSTER_WITH_NO_HOSTS = "config.error.vmware.cluster.with.no.hosts";
    /**
     * The vmware keys spell the condition as several lower-case dotted words, for example
     * cannot.retrieve.vmware.details, rather than one CamelCase word. A lookup has to reproduce
     * every dot.
     */
    public static final String CANNOT_RETRIEVE_VMWARE_DETAILS = "config.error.vmware.cannot.retrieve.vmware.details";
    public static final String DUPLICATE_CLUSTER_NAMES = "config.error.vmware.duplicate.cluster.names";
    /**
     * File checks split into empty contents here and oversized input next. Both keys sit directly
     * under the vmware segment, with file as the next word.
     */
    public static final String FILE_CONTENTS_EMPTY = "config.error.vmware.file.contents.empty";
    public static final String FILE_TOO_LARGE = "config.error.vmware.file.too.large";
    public static final String VMWARE_TEST_QUERY_DOES_NOT_EXIST = "config.error.vmware.test.query.does.not.exist";
    
    // RHV
    public static final String INVALID_RHV_CLUSTER_NAME = "config.error.rhv.cluster.InvalidName";
    /**
     * The two rhv keys share the InvalidName condition and differ only in the cluster or
     * datacenter segment.
     */
    public static final String INVALID_RHV_DATACENTER_NAME = "config.error.rhv.datacenter.InvalidName";

    // Nutanix
    public static final String INVALID_PORT_NUMBER_SPECIFIED = "config.error.nutanix.InvalidPortNumberSpecified";
    
    // VM Server related
    // Cannot connect to the VM server
    public static final String VM_SERVER_CREDENTIAL_VALIDATION_CANNOT_CONNECT = "config.info.vmserver.validation.cannotConnect";
    // Initialization failed
    public static final String VM_SERVER_CREDENTIAL_VALIDATION_INITIALIZATION_FAILED = "config.info.vmserver.validation.initialization.failed";
    // Authentication failure
    public static final String VM_SERVER_CREDENTIAL_VALIDATION_AUTHENTICATION_FAILED = "config.info.vmserver.validation.authentication.failed";
    // SSL Cipher Error.
    public static final String VM_SERVER_CREDENTIAL_VALIDATION_SSL_CIPHER_ERROR = "config.info.vmserver.validation.ssl.cipher.error";
    // SSL Connect Error
    public static final String VM_SERVER_CREDENTIAL_VALIDATION_SSL_CONNECT_ERROR = "config.info.vmserver.validation.ssl.connect.error";
    // System call failure
    public static final String VM_SERVER_CREDENTIAL_VALIDATION_SYSTEM_CALL_FAILED = "config.info.vmserver.validation.systemCall.failed";
    // Unknown validation failure
    public static final String VM_SERVER_CREDENTIAL_VALIDATION_UNKNOWN_ERROR = "config.info.vmserver.validation.unknown";
    // Success status message for vm credential validation
    public static final String VM_SERVER_CREDENTIAL_VALIDATION_SUCCESS = "config.info.vmserver.validation.success";
    // No Validation response
    public static final String VM_SERVER_CREDENTIAL_VALIDATION_NO_RESPONSE = "config.error.vmserver.validation.noResponse";
    // No rollback available after a failed update
    public static final String VM_SERVER_CREDENTIAL_UPDATE_NO_ROLLBACK_AVAILABLE_FAILURE = "config.error.vmserver.update.noRollback.failure";
    // VT Object creation fail
    public static final String VM_SERVER_OBJECT_CREATION_FAILED = "config.error.vmserver.cannot.create.machine.object";
    // Validation not implemented
    public static final String VM_SERVER_CREDENTIAL_VALIDATION_UNIMPLEMENTED = "config.error.vmserver.validation.unimplemented";
    // Memory allocation failed
    public static final String VM_SERVER_CREDENTIAL_VALIDATION_MALLOC_FAILED = "config.error.vmserver.validation.memory.allocation.failed";
    // Exception occurred during validation
    public static final String VM_SERVER_CREDENTIAL_VALIDATION_SY_EXCEPTION = "config.error.vmserver.validation.exception.occured";
    // Invalid Argument
    public static final String VM_SERVER_CREDENTIAL_VALIDATION_SY_INVALIDARGUMENT = "config.error.vmserver.validation.invalid.argument";
    // Invalid configuration
    public static final String VM_SERVER_CREDENTIAL_VALIDATION_NOT_SUPPORTED = "config.error.vmserver.validation.invalid.configuration";
    // Could not obtain the server version
    public static final String VM_SERVER_CREDENTIAL_VALIDATION_OBTAIN_SERVER_VERSION_FAILURE = "config.error.vmserver.validation.obtain.server.version.failure";
    // Unknown error occurred
    public static final String VM_SERVER_CREDENTIAL_VALIDATION_ERR_UNKNOWN = "config.error.vmserver.validation.unknown.error.occured";
    // CRL File not available
    public static final String VM_SERVER_CREDENTIAL_VALIDATION_CRL_UNAVAILABLE = "config.error.vmserver.validation.crl.unavailable";
    // Certificate Revoked
    public static final String VM_SERVER_CREDENTIAL_VALIDATION_CERT_REVOKED = "config.error.vmserver.validation.certificate.revoked";
    // VM SSL certificate signing CA is unknown or untrusted. 
    public static final String VM_SERVER_CREDENTIAL_VALIDATION_CA_NOT_TRUSTED = "config.error.vmserver.validation.ca.not.trusted";
    // VM SSL certificate is not yet valid
    public static final String VM_SERVER_CREDENTIAL_VALIDATION_CERT_NOT_YET_VALID = "config.error.vmserver.validation.certificate.not.yet.valid";
    // SSL certificate expired.
    public static final String VM_SERVER_CREDENTIAL_VALIDATION_CERT_HAS_EXPIRED = "config.error.vmserver.validation.certificate.expired";
    // SSL certificate verification failed.
    public static final String VM_SERVER_CREDENTIAL_VALIDATION_CERT_VERIFY_FAILED = "config.error.vmserver.validation.certificate.verify.failed";
    // SSL certificate load failed.
    public static final String VM_SERVER_CREDENTIAL_VALIDATION_CERT_LOAD_FAILED = "config.error.vmserver.validation.certificate.load.failed";
    // Unable to get the SSL certificate information
    public static final String VM_SERVER_CREDENTIAL_VALIDATION_CERT_INFO_FAILED = "config.error.vmserver.validation.certificate.info.failed";
    // Internal Error occured
    public static final String VM_SERVER_CREDENTIAL_VALIDATION_INTERNAL_ERROR = "config.error.vmserver.validation.internal.error.occured";
    // SSL handshake failed
    public static final String VM_SERVER_CREDENTIAL_VALIDATION_SSL_HANDSHAKE_ERROR = "config.error.vmserver.validation.ssl.handshake.error";
    // Invalid VM credentials
    public static final String VM_SERVER_CREDENTIAL_VALIDATION_API_INVALID_CRED = "config.error.vmserver.validation.invalid.creds";

    
    // Web Services
    public static final String MALFORMED_URL = "config.error.MalformedUrl";
    // NBWSS certificates
    public static final String CERTIFICATE_FETCH_FAILED = "config.error.nbwss.certificate.FetchFailed";
    /**
     * Each nbwss certificate key takes one verb, all under config.error.nbwss.certificate:
     * FetchFailed above, ValidateFailed here and DeleteFailed next.
     */
    public static final String CERTIFICATE_VALIDATE_FAILED = "config.error.nbwss.certificate.ValidateFailed";
    public static final String CERTIFICATE_DELETE_FAILED = "config.error.nbwss.certificate.DeleteFailed";
    
    
    //-------------Start-----------WS Endpoint----------------Start----------------------------------//
    public static final String WSSENDPOINT_LABEL = "config.wssendpoints.namespace";
    /**
     * Operation keys come in name and description pairs: each config.wssendpoints.operation key
     * has a twin ending in .description. The namespace key above uses the same config.wssendpoints
     * prefix, and none of these keys has an error or info segment.
     */
    public static final String WSSENDPOINT_OPERATION_VIEW = "config.wssendpoints.operation.view";
    public static final String WSSENDPOINT_OPERATION_VIEW_DESC = "config.wssendpoints.operation.view.description";
    public static final String WSSENDPOINT_OPERATION_CREATE = "config.wssendpoints.operation.create";
    public static final String WSSENDPOINT_OPERATION_CREATE_DESC = "config.wssendpoints.operation.create.description";
    public static final String WSSENDPOINT_OPERATION_DELETE = "config.wssendpoints.operation.delete";
    public static final String WSSENDPOINT_OPERATION_DELETE_DESC = "config.wssendpoints.operation.delete.description";
    /**
     * View, create, delete and update are the four operations this endpoint defines. Adding an
     * operation means adding both its name and its description key, so the pairs stay whole.
     */
    public static final String WSSENDPOINT_OPERATION_UPDATE = "config.wssendpoints.operation.update";
    public static final String WSSENDPOINT_OPERATION_UPDATE_DESC = "config.wssendpoints.operation.update.description";
    //-------------End-----------WS Endpoint----------------End----------------------------------//

    //-------------Start-----------OPENSTACK Endpoint----------------Start----------------------------------//
    public static final String OPENSTACK_LABEL = "config.servers.openstack.namespace";
    
    /**
     * The horizon-servers namespace extends the openstack parent path config.servers.openstack
     * with one hyphenated segment before namespace. The child label therefore sits inside the
     * parent's key subtree.
     */
    public static final String OPENSTACK_HORIZON_LABEL = "config.servers.openstack.horizon-servers.namespace";
    /**
     * The horizon operation keys repeat the endpoint pattern: operation.view, create, delete and
     * update, each with a .description twin.
     */
    public static final String OPENSTACK_HORIZON_OPERATION_VIEW = "config.servers.openstack.horizon-servers.operation.view";
    public static final String OPENSTACK_HORIZON_OPERATION_VIEW_DESC = "config.servers.openstack.horizon-servers.operation.view.description";
    public static final String OPENSTACK_HORIZON_OPERATION_CREATE = "config.servers.openstack.horizon-servers.operation.create";
    public static final String OPENSTACK_HORIZON_OPERATION_CREATE_DESC = "config.servers.openstack.horizon-servers.operation.create.description";
    public static final String OPENSTACK_HORIZON_OPERATION_DELETE = "config.servers.openstack.horizon-servers.operation.delete";
    public static final String OPENSTACK_HORIZON_OPERATION_DELETE_DESC = "config.servers.openstack.horizon-servers.operation.delete.description";
    public static final String OPENSTACK_HORIZON_OPERATION_UPDATE = "config.servers.openstack.horizon-servers.operation.update";
    public static final String OPENSTACK_HORIZON_OPERATION_UPDATE_DESC = "config.servers.openstack.horizon-servers.operation.update.description";
    //-------------End-----------OPENSTACK Endpoint----------------End----------------------------------//

    //--------Start-----------Name and field validation keys----------------Start----------------//
	public static final String UNMODIFIABLE_FIELD = "config.error.UnmodifiableField";
    /**
     * NAME_ALREADY_EXISTS and NAME_DUPLICATE resolve to different flat keys, NameAlreadyExists and
     * DuplicateName. A caller reporting a name clash has to pick one of the two.
     */
    public static final String NAME_ALREADY_EXISTS = "config.error.NameAlreadyExists";    
    public static final String NAME_DUPLICATE = "config.error.DuplicateName";
    /**
     * EmptyNameProvided is a flat config.error key, separate from the keyvalue name.Blank key used
     * for key-value pairs.
     */
    public static final String NAME_EMPTY = "config.error.EmptyNameProvided";
    //--------End-----------Name and field validation keys----------------End----------------//

    // SSL certificate load error
    public static final String SSL_CERTIFICATE_LOAD_ERROR = "config.error.ssl.certificate.load.error";

    //---------------Start----------------- Workload keys-----------Start---------------------   
    public static final String WORKLOADS_MSSQL_GET_FEATURE_DISABLED = "config.error.workloads.mssql.GetFeatureDisabled";
    /**
     * The mssql workload keys sit under config.error.workloads.mssql. This one joins two subjects
     * in one path, instance.or.host.empty, so a single entry covers both.
     */
    public static final String WORKLOAD_MSSQL_EMPTY_INPUT_MSG = "config.error.workloads.mssql.instance.or.host.empty";
    /**
     * The mssql query failures follow query.X.failed, with X being instance, ag, databasefiles,
     * filegroups or databases. Each queried object gets its own entry.
     */
    public static final String WORKLOAD_MSSQL_QUERY_FAILED_MSG = "config.error.workloads.mssql.query.instance.failed";
    public static final String WORKLOAD_MSSQL_QUERY_AG_FAILED_MSG = "config.error.workloads.mssql.query.ag.failed";
    public static final String WORKLOAD_MSSQL_QUERY_DATABASEFILES_FAILED_MSG = "config.error.workloads.mssql.query.databasefiles.failed";
    public static final String WORKLOAD_MSSQL_QUERY_FILEGROUPS_FAILED_MSG = "config.error.workloads.mssql.query.filegroups.failed";
    public static final String WORKLOAD_MSSQL_QUERY_DATABASES_FAILED_MSG = "config.error.workloads.mssql.query.databases.failed";
    /**
     * The oracle query failures use the same query.X.failed form, with X being instance,
     * datafiles, pdbs, tablespaces or dumpareas. The constant names put ORACLE before the object,
     * while the keys put query first.
     */
    public static final String WORKLOAD_ORACLE_INSTANCE_QUERY_FAILED_MSG = "config.error.workloads.oracle.query.instance.failed";
    public static final String WORKLOAD_ORACLE_DATAFILES_QUERY_FAILED_MSG = "config.error.workloads.oracle.query.datafiles.failed";
    public static final String WORKLOAD_ORACLE_PDBS_QUERY_FAILED_MSG = "config.error.workloads.oracle.query.pdbs.failed";
    public static final String WORKLOAD_ORACLE_TABLESPACES_QUERY_FAILED_MSG = "config.error.workloads.oracle.query.tablespaces.failed";
    public static final String WORKLOAD_ORACLE_DUMP_AREA_QUERY_FAILED_MSG = "config.error.workloads.oracle.query.dumpareas.failed";
    /**
     * The lookup-miss keys for database id and instance id share one form, X.id.not.found. The pdb
     * name check ends in empty instead.
     */
    public static final String WORKLOAD_ORACLE_PDB_NAME_EMPTY = "config.error.workloads.oracle.pdb.name.empty";
    public static final String WORKLOAD_ORACLE_DATABASE_ID_NOT_FOUND = "config.error.workloads.oracle.database.id.not.found";
    public static final String WORKLOAD_ORACLE_INSTANCE_ID_NOT_FOUND = "config.error.workloads.oracle.instance.id.not.found";
    /**
     * The dbId and dbUniqueName keys end in a lower-camel field name under oracle.instance, with
     * no trailing failed word, although their constants end in FAILED_MSG. Go by the key.
     */
    public static final String WORKLOAD_ORACLE_DBID_FAILED_MSG = "config.error.workloads.oracle.instance.dbId";
    public static final String WORKLOAD_ORACLE_DBUNIQUENAME_FAILED_MSG = "config.error.workloads.oracle.instance.dbUniqueName";
    public static final String WORKLOAD_ORACLE_CREDS_MSG = "config.error.workloads.oracle.instance.creds";
    /**
     * invalid.state and state.not.null are two checks on the same state field, each with its own
     * entry.
     */
    public static final String WORKLOAD_ORACLE_INVALID_STATE = "config.error.workloads.oracle.invalid.state";
    public static final String WORKLOAD_ORACLE_STATE_NOT_NULL = "config.error.workloads.oracle.state.not.null";
    public static final String WORKLOAD_ORACLE_RELATIONSHIP_ERROR = "config.error.workloads.oracle.instance.groupRelationship";
    //Oracle Instances Validation related keys
    public static final String PASSSWORD_REQURIED = "config.error.workloads.oracle.passwordRequired";
    /**
     * The path checks split into blankPath here and invalidPath next, both directly under
     * workloads.oracle, so they resolve to distinct entries.
     */
    public static final String WORKLOAD_ORACLE_BLANK_PATH = "config.error.workloads.oracle.blankPath";
    public static final String WORKLOAD_ORACLE_INVALID_PATH = "config.error.workloads.oracle.invalidPath";
    /**
     * Connection validation has its own key. The credential keys follow X.validation.failed, with
     * X being oscreds, rmancreds or creds, giving one entry per credential kind.
     */
    public static final String WORKLOAD_ORACLE_VALIDATION_FAILED_CONNECT = "config.error.workloads.oracle.validation.failed.connect";
    public static final String WORKLOAD_ORACLE_OSCREDS_VALIDATION_FAILED = "config.error.workloads.oracle.oscreds.validation.failed";
    public static final String WORKLOAD_ORACLE_RMANCREDS_VALIDATION_FAILED = "config.error.workloads.oracle.rmancreds.validation.failed";
    public static final String WORKLOAD_ORACLE_CREDS_VALIDATION_FAILED = "config.error.workloads.oracle.creds.validation.failed";
    /**
     * validation.failed.nocreds and the no.unix.creds and no.win.creds variants further down share
     * the validation.failed prefix and differ only in their trailing words.
     */
    public static final String WORKLOAD_ORACLE_VALIDATION_FAILED_NOCREDS = "config.error.workloads.oracle.validation.failed.nocreds";
    public static final String WORKLOAD_ORACLE_OS_TYPE_CHANGE = "config.error.workloads.oracle.os.type.change";
    public static final String WORKLOAD_ORACLE_VALIDATION_TIMEOUT = "config.error.workloads.oracle.validation.timeout";
    /**
     * instance.in.policy here and instance.group.in.policy in the instance-group block are
     * separate keys, one for a single instance and one for a group.
     */
    public static final String WORKLOAD_ORACLE_INSTANCE_IN_POLICY = "config.error.workloads.oracle.instance.in.policy";
    public static final String WORKLOAD_ORACLE_CONNECT_WRONG_INSTANCE = "config.error.workloads.oracle.connect.wrong.instance";
    public static final String WORKLOAD_ORACLE_OSCRED_VALIDATION_LOCAL_SYSTEM_FAILED = "config.error.workloads.oracle.oscred.validation.local.system.failed";
    public static final String WORKLOAD_ORACLE_OSAUTHENTICATION_VALIDATION_FAILED = "config.error.workloads.oracle.osauthentication.validation.failed";
    /**
     * The privilege failures use insuff.priv, with an optional os or rman segment before it, which
     * gives three separate entries.
     */
    public static final String WORKLOAD_ORACLE_INSUFF_PRIV = "config.error.workloads.oracle.insuff.priv";
    public static final String WORKLOAD_ORACLE_OS_INSUFF_PRIV = "config.error.workloads.oracle.os.insuff.priv";
    public static final String WORKLOAD_ORACLE_RMAN_INSUFF_PRIV = "config.error.workloads.oracle.rman.insuff.priv";
    public static final String WORKLOAD_ORACLE_VALIDATION_FAILED_NO_UNIX_GROUP_CREDS = "config.error.workloads.oracle.validation.failed.no.unix.creds";
    public static final String WORKLOAD_ORACLE_VALIDATION_FAILED_NO_WIN_GROUP_CREDS = "config.error.workloads.oracle.validation.failed.no.win.creds";
    /**
     * rac.register.dbid starts the rac.register.X family, which continues below with scanName,
     * type, uniqueName, serviceName and port. There is one key per registration field.
     */
    public static final String WORKLOAD_ORACLE_RAC_CANNOT_REGISTER_WITHOUT_DBID = "config.error.workloads.oracle.rac.register.dbid";
    /**
     * Wallet-credential validation has a general key and a racinstance variant. The variant
     * inserts racinstance between walletcreds and validation.
     */
    public static final String WORKLOAD_ORACLE_WALLETCREDS_VALIDATION_FAILED = "config.error.workloads.oracle.walletcreds.validation.failed";
    public static final String WORKLOAD_ORACLE_WALLETCREDS_RACINSTANCE_VALIDATION_FAILED= "config.error.workloads.oracle.walletcreds.racinstance.validation.failed";
    // Oracle RAC cluster related keys
    public static final String WORKLOAD_ORACLE_RAC_CANNOT_REGISTER_WITHOUT_SCAN_NAME = "config.error.workloads.oracle.rac.register.scanName";
    public static final String WORKLOAD_ORACLE_RAC_CANNOT_REGISTER_WITHOUT_TYPE = "config.error.workloads.oracle.rac.register.type";
    public static final String WORKLOAD_ORACLE_RAC_CANNOT_REGISTER_WITHOUT_DB_UNIQUE_NAME = "config.error.workloads.oracle.rac.register.uniqueName";
    public static final String WORKLOAD_ORACLE_RAC_CANNOT_REGISTER_WITHOUT_SERVICE_NAME = "config.error.workloads.oracle.rac.register.serviceName";
    public static final String WORKLOAD_ORACLE_RAC_CANNOT_REGISTER_WITHOUT_PORT = "config.error.workloads.oracle.rac.register.port";
    /**
     * The RAC-by-key pair separates a missing record, with.key.does.not.exists, from a failed
     * lookup, query.by.key.failure, to which the constant
     * WORKLOAD_ORACLE_RAC_QUERY_BY_KEY_DOES_NOT_EXISTS resolves. The instance-by-key pair below
     * does the same with does.not.exist and query.failure.
     */
    public static final String WORKLOAD_ORACLE_RAC_WITH_KEY_DOES_NOT_EXISTS = "config.error.workloads.oracle.rac.with.key.does.not.exists";
    public static final String WORKLOAD_ORACLE_RAC_QUERY_BY_KEY_DOES_NOT_EXISTS = "config.error.workloads.oracle.rac.query.by.key.failure";
    public static final String WORKLOAD_ORACLE_INSTANCE_WITH_KEY_DOES_NOT_EXIST = "config.error.workloads.oracle.instance.with.key.does.not.exist";
    public static final String WORKLOAD_ORACLE_INSTANCE_WITH_KEY_QUERY_FAILURE = "config.error.workloads.oracle.instance.with.key.query.failure";
    public static final String WORKLOAD_ORACLE_MODIFY_RAC_INVALID_PARAMETERS = "config.error.workloads.oracle.modify.rac.invalid.parameters";
    public static final String WORKLOAD_ORACLE_ADD_CREDENTIAL_FAILURE = "config.error.workloads.oracle.add.credential.failure";
    public static final String WORKLOAD_ORACLE_DELETE_CREDENTIAL_FAILURE = "config.error.workloads.oracle.add.credential.failure";
    /**
     * The credential-set keys mostly follow X.credential.set.Y: add and delete failures, plus
     * not.exist and query.failure for lookups. The modify key differs by using credentials.set.
     */
    public static final String WORKLOAD_ORACLE_ADD_CREDENTIAL_SET_FAILURE = "config.error.workloads.oracle.add.credential.set.failure";
    public static final String WORKLOAD_ORACLE_CREDENTIAL_SET_DOES_NOT_EXIST = "config.error.workloads.oracle.credential.set.not.exist";
    public static final String WORKLOAD_ORACLE_CREDENTIAL_SET_QUERY_FAILURE = "config.error.workloads.oracle.credential.set.query.failure";
    public static final String WORKLOAD_ORACLE_DELETE_CREDENTIAL_SET_FAILURE = "config.error.workloads.oracle.delete.credential.set.failure";
    public static final String WORKLOAD_ORACLE_RAC_INSTANCE_CRED = "config.error.workloads.oracle.rac.instance.cred";
    public static final String WORKLOAD_ORACLE_CANNOT_REMOVE_CREDENTIALS = "config.error.workloads.oracle.cannot.remove.credentials";
    public static final String WORKLOAD_ORACLE_MODIFY_CREDENTIALS_FAILURE = "config.error.workloads.oracle.modify.credentials.failure";
    public static final String WORKLOAD_ORACLE_MODIFY_CREDENTIAL_SET_FAILURE = "config.error.workloads.oracle.modify.credentials.set.failure";
    /**
     * The dbuniquename.dbid pair again separates a missing record, not.exist, from a failed query,
     * query.failure, for a lookup keyed by both values.
     */
    public static final String WORKLOAD_ORACLE_RAC_WITH_DBUNIQUE_AND_DBID_DOES_NOT_EXIST = "config.error.workloads.oracle.rac.dbuniquename.dbid.not.exist";
    public static final String WORKLOAD_ORACLE_RAC_QUERY_DBUNIQUE_AND_DBID_FAILURE = "config.error.workloads.oracle.rac.dbuniquename.dbid.query.failure";
    public static final String WORKLOAD_ORACLE_RAC_CANNOT_MODIFY_DBID = "config.error.workloads.oracle.rac.cannot.modify.dbid";
    public static final String WORKLOAD_ORACLE_RAC_HAS_REGISTERED_INSTANCE_FAILURE = "config.error.workloads.oracle.rac.has.registered.instance.failure";
    public static final String WORKLOAD_ORACLE_CREDENTIAL_DOES_NOT_EXIST = "config.error.workloads.oracle.credential.does.not.exist";
    public static final String WORKLOAD_ORACLE_CREDENTIAL_QUERY_FAILURE = "config.error.workloads.oracle.credential.query.failure";
    public static final String WORKLOAD_ORACLE_VALIDATION_NOTHING_TODO = "config.error.workloads.oracle.validation.nothing.todo";
    /**
     * connect.wrong.dbid and connect.wrong.instance above share connect.wrong and differ only in
     * the last segment.
     */
    public static final String WORKLOAD_ORACLE_CONNECT_WRONG_DBID = "config.error.workloads.oracle.connect.wrong.dbid";
    public static final String WORKLOAD_ORACLE_UNKNOWN_PATH_FORMAT = "config.error.workloads.oracle.unknown.path.format";
    // Oracle asset service instance failure codes
    public static final String WORKLOAD_ORACLE_QUERY_INSTANCES_FAILURE = "config.error.workloads.oracle.query.instances.failure";
    /**
     * The asset service instance keys mix verbs and states. Add and delete failures,
     * already.exists, does.not.exist, incomplete.instance.record and the query failures each map
     * to a separate entry.
     */
    public static final String WORKLOAD_ORACLE_ADD_INSTANCE_FAILURE = "config.error.workloads.oracle.add.instance.failure";
    public static final String WORKLOAD_ORACLE_UPDATE_VERIFIER_ERROR = "config.error.workloads.oracle.update.verifier.error";
    public static final String WORKLOAD_ORACLE_INCOMPLETE_INSTANCE_RECORD = "config.error.workloads.oracle.incomplete.instance.record";
    public static final String WORKLOAD_ORACLE_INSTANCE_ALREADY_EXISTS = "config.error.workloads.oracle.instance.already.exists";
    public static final String WORKLOAD_ORACLE_DELETE_INSTANCE_FAILURE = "config.error.workloads.oracle.delete.instance.failure";
    /**
     * invalid.query.parameters has no instance or rac segment, unlike
     * modify.rac.invalid.parameters and rac.invalid.param, so it is a separate entry from both.
     */
    public static final String WORKLOAD_ORACLE_INVALID_QUERY_PARAMETERS = "config.error.workloads.oracle.invalid.query.parameters";
    public static final String WORKLOAD_ORACLE_INSTANCE_DOES_NOT_EXIST = "config.error.workloads.oracle.instance.does.not.exist";
    /**
     * The duplicate-instance and duplicate-rac keys use duplicate.X.error. They are distinct from
     * the already.exists keys for the same objects.
     */
    public static final String WORKLOAD_ORACLE_DUPLICATE_INSTANCE_ERROR= "config.error.workloads.oracle.duplicate.instance.error";
    public static final String WORKLOAD_ORACLE_INSTANCE_QUERY_FAILURE = "config.error.workloads.oracle.instance.query.failure";
    // Oracle asset service RAC failure codes
    public static final String WORKLOAD_ORACLE_PERSIST_RAC_DISCOVERY_FAILURE = "config.error.workloads.oracle.rac.discovery.failure";
    /**
     * The RAC record keys parallel the instance ones. incomplete.rac.record and
     * incomplete.rac.instance.record, add.rac and add.rac.instance, and delete.rac and
     * delete.rac.instance each separate the cluster from its member instance.
     */
    public static final String WORKLOAD_ORACLE_INCOMPLETE_RAC_RECORD = "config.error.workloads.oracle.incomplete.rac.record";
    public static final String WORKLOAD_ORACLE_ADD_RAC_FAILURE = "config.error.workloads.oracle.add.rac.failure";
    public static final String WORKLOAD_ORACLE_ADD_RAC_INSTANCE_FAILURE = "config.error.workloads.oracle.add.rac.instance.failure";
    /**
     * The RAC-instance existence key ends in rac.instance.exists, and the cluster key ends in
     * rac.exists. The instance key above ends in instance.already.exists; the rac keys drop the
     * word already.
     */
    public static final String WORKLOAD_ORACLE_RAC_INSTANCE_ALREADY_EXISTS = "config.error.workloads.oracle.rac.instance.exists";
    public static final String WORKLOAD_ORACLE_MODIFY_RAC_FAILURE = "config.error.workloads.oracle.modify.rac.failure";
    public static final String WORKLOAD_ORACLE_RAC_ALREADY_EXISTS = "config.error.workloads.oracle.rac.exists";
    public static final String WORKLOAD_ORACLE_ADD_RAC_INVALID_PARAMETERS = "config.error.workloads.oracle.rac.invalid.param";
    public static final String WORKLOAD_ORACLE_DELETE_RAC_FAILURE = "config.error.workloads.oracle.delete.rac.failure";
    public static final String WORKLOAD_ORACLE_DELETE_RAC_INSTANCE_FAILURE = "config.error.workloads.oracle.delete.rac.instance.failure";
    public static final String WORKLOAD_ORACLE_INCOMPLETE_RAC_INSTANCE_RECORD = "config.error.workloads.oracle.incomplete.rac.instance.record";
    public static final String WORKLOAD_ORACLE_RAC_INSTANCE_NOT_FOUND = "config.error.workloads.oracle.rac.instance.not.found";
    public static final String WORKLOAD_ORACLE_UNABLE_TO_DELETE_RAC_INSTANCES = "config.error.workloads.oracle.unable.delete.rac.instance";
    /**
     * The deactivate and activate failures are separate rac keys, so each direction of a state
     * change reports through its own entry.
     */
    public static final String WORKLOAD_ORACLE_RAC_DEACTIVATE_FAILURE = "config.error.workloads.oracle.rac.deactivate.failure";
    public static final String WORKLOAD_ORACLE_RAC_ACTIVATE_FAILURE = "config.error.workloads.oracle.rac.activate.failure";
    /**
     * query.all.failure, not.found, query.failure and not.exist split four outcomes of RAC
     * lookups. QUERY_RAC_NONE_FOUND resolves to rac.not.found, while RAC_DOES_NOT_EXIST resolves
     * to rac.not.exist.
     */
    public static final String WORKLOAD_ORACLE_QUERY_RAC_ALL_FAILURE = "config.error.workloads.oracle.rac.query.all.failure";
    public static final String WORKLOAD_ORACLE_QUERY_RAC_NONE_FOUND = "config.error.workloads.oracle.rac.not.found";
    public static final String WORKLOAD_ORACLE_RAC_QUERY_FAILURE = "config.error.workloads.oracle.rac.query.failure";
    public static final String WORKLOAD_ORACLE_RAC_DOES_NOT_EXIST = "config.error.workloads.oracle.rac.not.exist";
    public static final String WORKLOAD_ORACLE_DUPLICATE_RAC_ERROR= "config.error.workloads.oracle.duplicate.rac.error";
    /**
     * empty.rac and rac.topology.query.failure cover an empty topology and a failed topology query
     * with separate entries.
     */
    public static final String WORKLOAD_ORACLE_EMPTY_RAC_TOPOLOGY = "config.error.workloads.oracle.empty.rac";
    public static final String WORKLOAD_ORACLE_RAC_TOPOLOGY_QUERY_FAILURE = "config.error.workloads.oracle.rac.topology.query.failure";
    public static final String WORKLOAD_ORACLE_RAC_UPDATE_VERIFIER_FAILURE = "config.error.workloads.oracle.rac.update.verifier.failure";
    
    /**
     * The ndmp workload keys use underscores inside the last segment, as in verification_failed
     * and license_not_found, unlike the dotted conditions elsewhere. Lookups match the underscores
     * literally.
     */
    public static final String WORKLOAD_NDMP_CREDENTIALS_EXISTS = "config.error.workloads.ndmp.credentials.exists";
    public static final String WORKLOAD_NDMP_CREDENTIALS_REQUIRED = "config.error.workloads.ndmp.credentials.required";
    public static final String WORKLOAD_NDMP_VERIFICATION_FAILED = "config.error.workloads.ndmp.verification_failed";
    public static final String WORKLOAD_NDMP_LICENSE_NOT_FOUND= "config.error.workloads.ndmp.license_not_found";
    //Oracle cluster instance group related keys
    public static final String INSTANCE_GROUP_DESC = "config.oracle.controller.InstanceGroupDesc";
    /**
     * The instance-group keys start with config.oracle rather than config.error.workloads.oracle.
     * The in.policy key that follows is the exception, so this block spans two subtrees.
     */
    public static final String GROUP_NAME_INVALID_SIZE = "config.oracle.error.groupNameInvalidSize";
    public static final String WORKLOAD_ORACLE_INSTANCE_GROUP_IN_POLICY = "config.error.workloads.oracle.instance.group.in.policy";
    // Oracle keys end

    // New workload as resource-limits key
    public static final String RESOURCE_LIMITS_WORKLOAD_NOT_SUPPORTED = "config.error.resource-limits.workload.notSupported";
    /**
     * The resource-limits keys keep the hyphen in their segment, config.error.resource-limits. The
     * info and operation keys below reuse the same hyphenated spelling.
     */
    public static final String RESOURCE_LIMITS_WORKLOAD_INVALID_RESOURCE = "config.error.resource-limits.workload.invalidResource";
    /**
     * The constant says SYSTEM_DEFINED, but its key ends in removeDefaultValues. Code and
     * properties meet on the string, so search by the key.
     */
    public static final String RESOURCE_LIMIT_WORKLOAD_SYSTEM_DEFINED = "config.error.resource-limits.workload.removeDefaultValues";
    public static final String RESOURCE_LIMIT_INPUT_EMPTY = "config.error.resource-limits.input.empty";
    
    //Resource Limits's Plugins info
    public static final String RESOURCE_LIMITS_INFO_VMWARE_VCENTER = "config.info.resource-limits.vmware.vcenter";
    /**
     * Each per-plugin limit info key is config.info.resource-limits, then the plugin, then the
     * resource, here vmware.snapshot. The plugin segment is vmware, hyperv, rhv, nutanixahv,
     * cloud, k8s or cdp.
     */
    public static final String RESOURCE_LIMITS_INFO_VMWARE_SNAPSHOT = "config.info.resource-limits.vmware.snapshot";
    public static final String RESOURCE_LIMITS_INFO_VMWARE_CLUSTER = "config.info.resource-limits.vmware.cluster";
    public static final String RESOURCE_LIMITS_INFO_VMWARE_ESXSERVER = "config.info.resource-limits.vmware.esxserver";
    public static final String RESOURCE_LIMITS_INFO_VMWARE_VMXDATASTORE = "config.info.resource-limits.vmware.vmxDatastore";
    public static final String RESOURCE_LIMITS_INFO_VMWARE_DATASTORE = "config.info.resource-limits.vmware.datastore";
    public static final String RESOURCE_LIMITS_INFO_VMWARE_DATASTORE_FOLDER = "config.info.resource-limits.vmware.datastoreFolder";
    public static final String RESOURCE_LIMITS_INFO_VMWARE_DATASTORE_TYPE = "config.info.resource-limits.vmware.datastoreType";
    /**
     * The NFS-host variants extend vmxDatastore and datastore with an NfsHost suffix instead of
     * adding a segment. They therefore stay one level deep, like their siblings.
     */
    public static final String RESOURCE_LIMITS_INFO_VMWARE_VMXDATASTORE_NFSHOST = "config.info.resource-limits.vmware.vmxDatastoreNfsHost";
    public static final String RESOURCE_LIMITS_INFO_VMWARE_DATASTORE_NFSHOST = "config.info.resource-limits.vmware.datastoreNfsHost";
    public static final String RESOURCE_LIMITS_INFO_VMWARE_DATASTORE_CLUSTER = "config.info.resource-limits.vmware.datastoreCluster";

    /**
     * The hyperv keys are heavily abbreviated, as in actSnapPerServVss. The last two use actBckp
     * although their constant names say ACTIVE_SNAP, so match on the key.
     */
    public static final String RESOURCE_LIMITS_INFO_HYPERV_ACTIVE_SNAP_PER_SERVER_VSS = "config.info.resource-limits.hyperv.actSnapPerServVss";
    public static final String RESOURCE_LIMITS_INFO_HYPERV_ACTIVE_SNAP_PER_CLUSTER_VSS = "config.info.resource-limits.hyperv.actSnapPerClusVss";
    public static final String RESOURCE_LIMITS_INFO_HYPERV_SNAP_OPS_PER_SERVER_VSS = "config.info.resource-limits.hyperv.snapOpsPerServVss";
    public static final String RESOURCE_LIMITS_INFO_HYPERV_SNAP_OPS_PER_CLUSTER_VSS = "config.info.resource-limits.hyperv.snapOpsPerClusVss";
    public static final String RESOURCE_LIMITS_INFO_HYPERV_ACTIVE_SNAP_PER_SERVER_WMI = "config.info.resource-limits.hyperv.actBckpPerServWmi";
    public static final String RESOURCE_LIMITS_INFO_HYPERV_ACTIVE_SNAP_PER_CLUSTER_WMI = "config.info.resource-limits.hyperv.actBckpPerClusWmi";

    /**
     * The rhv limits cover storageDomain, cluster and datacenter, with one key each.
     */
    public static final String RESOURCE_LIMITS_INFO_RHV_STORAGE_DOMAIN = "config.info.resource-limits.rhv.storageDomain";
    public static final String RESOURCE_LIMITS_INFO_RHV_CLUSTER = "config.info.resource-limits.rhv.cluster";
    public static final String RESOURCE_LIMITS_INFO_RHV_DATACENTER = "config.info.resource-limits.rhv.datacenter";

    public static final String RESOURCE_LIMITS_INFO_NUTANIX_AHV_HOST = "config.info.resource-limits.nutanixahv.host";
    public static final String RESOURCE_LIMITS_INFO_NUTANIX_AHV_CLUSTER = "config.info.resource-limits.nutanixahv.cluster";
    public static final String RESOURCE_LIMITS_INFO_NUTANIX_AHV_SNAPSHOT = "config.info.resource-limits.nutanixahv.snapshot";
    public static final String RESOURCE_LIMITS_INFO_NUTANIX_AHV_STORAGE_CONTAINER = "config.info.resource-limits.nutanixahv.storageContainer";

    /**
     * The cloud segment holds one key per limited activity, from cloudpoint through backup.
     * snapshotdiff is written as a single lower-case word.
     */
    public static final String RESOURCE_LIMITS_INFO_CLOUD_CLOUDPOINT = "config.info.resource-limits.cloud.cloudpoint";
    public static final String RESOURCE_LIMITS_INFO_CLOUD_SNAPSHOT = "config.info.resource-limits.cloud.snapshot";
    public static final String RESOURCE_LIMITS_INFO_CLOUD_INDEXING = "config.info.resource-limits.cloud.indexing";
    public static final String RESOURCE_LIMITS_INFO_CLOUD_CLASSIFICATION = "config.info.resource-limits.cloud.classification";
    public static final String RESOURCE_LIMITS_INFO_CLOUD_SNAPSHOT_DIFF = "config.info.resource-limits.cloud.snapshotdiff";
    public static final String RESOURCE_LIMITS_INFO_CLOUD_REPLICATION = "config.info.resource-limits.cloud.replication";
    public static final String RESOURCE_LIMITS_INFO_CLOUD_RESTORE = "config.info.resource-limits.cloud.restore";
    public static final String RESOURCE_LIMITS_INFO_CLOUD_BACKUP = "config.info.resource-limits.cloud.backup";
    
    /**
     * The k8s segment has only backup and restore keys, the same last words as the final two cloud
     * keys.
     */
    public static final String RESOURCE_LIMITS_INFO_K8S_BACKUP = "config.info.resource-limits.k8s.backup";
    public static final String RESOURCE_LIMITS_INFO_K8S_RESTORE = "config.info.resource-limits.k8s.restore";

    //Resource Limits Operations
    public static final String RESOURCELIMITS_LABEL = "config.resource-limits.namespace";
    /**
     * The resource-limits operations repeat the name and description pairing for view, create,
     * delete and update. They sit under config.resource-limits.operation, with no error or info
     * segment.
     */
    public static final String RESOURCE_LIMITS_OPERATION_VIEW = "config.resource-limits.operation.view";
    public static final String RESOURCE_LIMITS_OPERATION_VIEW_DESC = "config.resource-limits.operation.view.description";
    public static final String RESOURCE_LIMITS_OPERATION_CREATE = "config.resource-limits.operation.create";
    public static final String RESOURCE_LIMITS_OPERATION_CREATE_DESC = "config.resource-limits.operation.create.description";
    public static final String RESOURCE_LIMITS_OPERATION_DELETE = "config.resource-limits.operation.delete";
    public static final String RESOURCE_LIMITS_OPERATION_DELETE_DESC = "config.resource-limits.operation.delete.description";
    public static final String RESOURCE_LIMITS_OPERATION_UPDATE = "config.resource-limits.operation.update";
    public static final String RESOURCE_LIMITS_OPERATION_UPDATE_DESC = "config.resource-limits.operation.update.description";
    //------------CDP Resource Limit Keys-----Start----------
    public static final String RESOURCE_LIMITS_INFO_CDP_BACKUP = "config.info.resource-limits.cdp.backup";
    //------------CDP Resource Limit Keys-----End--------

    // AccessHostsService
    public static final String ACCESS_HOST_NOT_FOUND = "config.error.access-hosts.NotFound";
    /**
     * The access-host errors use CamelCase conditions under config.error.access-hosts, for example
     * NotFound, AlreadyPresent and FailedToParse.
     */
    public static final String ACCESS_HOST_ALREADY_PRESENT = "config.error.access-hosts.AlreadyPresent";
    /**
     * The constant says UNKNOWN_WORKLOAD, but the key ends in UnsupportedWorkload, and
     * ACCESS_HOST_VALIDATION_FAILED below ends in InvalidHost. The key string is what a lookup
     * uses.
     */
    public static final String ACCESS_HOST_UNKNOWN_WORKLOAD = "config.error.access-hosts.UnsupportedWorkload";
    public static final String ACCESS_HOST_VALIDATION_FAILED = "config.error.access-hosts.InvalidHost";
    public static final String ACCESS_HOST_FAILED_TO_FETCH = "config.error.access-hosts.FailedToFetch";
    public static final String ACCESS_HOST_FAILED_TO_PARSE = "config.error.access-hosts.FailedToParse";
    /**
     * The version and OS-platform checks here have counterparts under config.policies.error,
     * namely host.unsupportedVersion and host.unsupportedOSPlatform. The two sets resolve to
     * different entries.
     */
    public static final String ACCESS_HOST_UNSUPPORTED_VERSION= "config.error.access-hosts.UnsupportedVersion";
    public static final String ACCESS_HOST_UNSUPPORTED_OS_PLATFORM = "config.error.access-hosts.UnsupportedOSPlatform";

    // AgentlessHostService
    public static final String AGENTLESS_HOST_FAILED_TO_FETCH = "config.error.agentless-hosts.FailedToFetch";
    /**
     * FailedToFetchExtErr extends FailedToFetch with a suffix, which makes it a second
     * fetch-failure entry rather than a variant of the first.
     */
    public static final String AGENTLESS_HOST_FAILED_TO_FETCH_EXT_ERR = "config.error.agentless-hosts.FailedToFetchExtErr";
    public static final String AGENTLESS_HOST_FAILED_TO_PARSE = "config.error.agentless-hosts.FailedToParse";

    // AccessHostsController
    public static final String ACCESS_HOST_LABEL = "config.access-hosts.namespace";
    /**
     * The access-hosts operations cover only view, create and delete, each with a description
     * twin. There is no update pair, unlike the endpoint and resource-limits blocks.
     */
    public static final String ACCESS_HOST_OPERATION_VIEW = "config.access-hosts.operation.view";
    public static final String ACCESS_HOST_OPERATION_VIEW_DESC = "config.access-hosts.operation.view.description";
    public static final String ACCESS_HOST_OPERATION_CREATE = "config.access-hosts.operation.create";
    public static final String ACCESS_HOST_OPERATION_CREATE_DESC = "config.access-hosts.operation.create.description";
    public static final String ACCESS_HOST_OPERATION_DELETE = "config.access-hosts.operation.delete";
    public static final String ACCESS_HOST_OPERATION_DELETE_DESC = "config.access-hosts.operation.delete.description";
    
    //iSCSISettingService key
    public static final String ISCSI_SETTING_INVALID_OPTION= "config.error.iscsi-setting.InvalidOption";
    
    // SMTPServerConfigController
    public static final String SMTP_SERVER_CONFIG_VIEW = "config.smtp-server.operation.view";
    /**
     * The smtp-server keys pair view and update with their descriptions, under
     * config.smtp-server.operation.
     */
    public static final String SMTP_SERVER_CONFIG_VIEW_DESC = "config.smtp-server.operation.view.description";
    public static final String SMTP_SERVER_CONFIG_UPDATE = "config.smtp-server.operation.update";
    public static final String SMTP_SERVER_CONFIG_UPDATE_DESC = "config.smtp-server.operation.update.description";

    //---s----media-servers keys----s----s----s----s----s---s-----s----s----s-----
    public static final String FAILED_GET_CLOUD_PROVIDER_INFO = "config.error.media-server.FailedCloudProviderInfo";
    /**
     * The media-server keys hold fetch failures for cloud providers, cloud servers, a single
     * server, its version and servers sharing a version. They also hold input checks on field
     * sets, offsets and sort criteria.
     */
    public static final String FAILED_GET_CLOUD_MEDIA_SERVERS = "config.error.media-server.FailedCloudMediaServerInfo";
    public static final String FAILED_GET_MEDIA_SERVER = "config.error.media-server.FailedMediaSever";
    public static final String FAILED_GET_MEDIA_SERVER_VERSION = "config.error.media-server.FailedMediaServerVersion";
    public static final String FAILED_GET_MEDIA_SERVER_WITH_SAME_VERSION = "config.error.media-server.FailedMediaServerInfoWithSameVersion";
    public static final String FAILED_GET_MEDIA_SERVERS = "config.error.media-server.FailedMediaSevers";
    public static final String FIELD_SET_INVALID_VALUE = "config.error.media-server.InvalidFieldSet";
    /**
     * These paging keys sit under media-server, so media-server paging errors resolve to their own
     * entries instead of the shared config.error.pageoffset.Invalid.
     */
    public static final String PAGE_INVALID_MAX_OFFSET = "config.error.media-server.InvalidMaxOffset";
    public static final String PAGE_INVALID_PAGE_OFFSET_VALUES = "config.error.media-server.InvalidPageOffset";
    public static final String SORTING_CRITERIA_INVALID = "config.error.media-server.InvalidSortingCriteria";
    //---e----media-servers keys----e----e----e--e----e----e-------e---e-----e----

    //=========Start--Trusted Master  keys=============S===Start===================
    public static final String FAILED_ENCRYPTION = "config.error.trusted-master.FailedEncryption";
    /**
     * Two keys in this block, FailedRootCAType and FailedCADetails, use remote-master rather than
     * trusted-master, so the block spans two segments.
     */
    public static final String FAILED_TO_GET_REMOTE_ROOTCA_TYPE_DETAILS = "config.error.remote-master.FailedRootCAType";
    public static final String FAILED_TO_GET_REMOTE_MASTER_CA_DETAILS = "config.error.remote-master.FailedCADetails";
    /**
     * MissingRequiredAttribute also appears as
     * config.error.snapshotserver.MissingRequiredAttribute. The domain segment keeps the two
     * entries apart.
     */
    public static final String MISSING_REQUIRED_ATTRIBUTE = "config.error.trusted-master.MissingRequiredAttribute";
    public static final String SORT_INVALID= "config.error.trusted-master.SortInvalid";
    public static final String FAILED_TO_REVOKE_CERTIFICATE = "config.error.trusted-master.revoke.certificate";
    /**
     * NbslErrorDetails is a second error-details key, scoped to trusted-master, alongside the flat
     * config.error.ErrorDetails at the top.
     */
    public static final String NBSL_ERROR_DETAILS = "config.error.trusted-master.NbslErrorDetails";
    //=========End--Trusted Master  keys=============E===End======================

    // DataClassifications Operations
    public static final String OPERATION_DATA_CLASSIFICATIONS_VIEW_NAME = "config.dataclassifications.data.operation.view.name";
    /**
     * The data classification operation keys put data.operation before view and end in name or
     * description. This is the usual pairing with an extra data segment.
     */
    public static final String OPERATION_DATA_CLASSIFICATIONS_VIEW_DESCRIPTION = "config.dataclassifications.data.operation.view.description";
    
    //============policies related keys start==========================
    public static final String POLICY_ALREADY_EXISTS = "config.policies.already.exists";
    //policy NAme related keys
    public static final String POLICY_NAME_LIMIT_EXCEED =  "config.policyname.limitexceed";
    /**
     * The policy-name keys use config.policyname, a segment that is neither config.error nor
     * config.policies. Their conditions are the lower-case words limitexceed and nowhitespace.
     */
    public static final String POLICY_NAME_NO_WHITESPACE =  "config.policyname.nowhitespace";
    //============policies related keys end=============================

    // ======= Hosts Namespace Labels Start ========
    public static final String HOSTS_NAMESPACE_LABEL = "namespace.manage.hosts.label";
    /**
     * The host namespace labels start with namespace.manage and end in label, which reverses the
     * config-first order of the keys above.
     */
    public static final String HOST_PROCESSES_NAMESPACE_LABEL = "namespace.manage.host.processes.label";
    public static final String HOST_PROPERTIES_NAMESPACE_LABEL = "namespace.manage.host.properties.label";
    public static final String JOB_PRIORITIES_NAMESPACE_LABEL = "namespace.manage.job.priorities.label";
    // ======= Hosts Namespace Labels End ==========

    //============ Delete Host Mappings ======================================================
    public static final String DELETE_HOST_MAPPINGS_NAME = "operations.manage.hosts.hostmappings.delete.Name";
    /**
     * The host-mapping operation keys follow operations.manage.hosts.hostmappings, then the
     * operation, then a capitalised Name or Description. The operations are delete, update, view,
     * search and upgrade.
     */
    public static final String DELETE_HOST_MAPPINGS_DESC = "operations.manage.hosts.hostmappings.delete.Description";
    
    //============ Update Host Mappings ======================================================
    public static final String UPDATE_HOST_MAPPINGS_NAME = "operations.manage.hosts.hostmappings.update.Name";
    public static final String UPDATE_HOST_MAPPINGS_DESC = "operations.manage.hosts.hostmappings.update.Description";
    
    //============ View Host Mappings ======================================================
    public static final String VIEW_HOST_MAPPINGS_NAME = "operations.manage.hosts.hostmappings.view.Name";
    public static final String VIEW_HOST_MAPPINGS_DESC = "operations.manage.hosts.hostmappings.view.Description";
    
    //============ Manage Hosts Start ======================================================
    public static final String COMMENT_HOSTS_NAME = "operations.manage.hosts.comment.Name";
    /**
     * The manage-hosts operations follow operations.manage.hosts, then the operation, then Name or
     * Description. Telemetry and renew add an extra add segment, as in telemetry.add.Name.
     */
    public static final String COMMENT_HOSTS_DESC = "operations.manage.hosts.comment.Description";
    public static final String VALIDATE_HOSTS_NAME = "operations.manage.hosts.validate.Name";
    public static final String VALIDATE_HOSTS_DESC = "operations.manage.hosts.validate.Description";
    public static final String RELOAD_HOSTS_NAME = "operations.manage.hosts.reload.Name";
    public static final String RELOAD_HOSTS_DESC = "operations.manage.hosts.reload.Description";
    public static final String RESET_HOSTS_NAME = "operations.manage.hosts.reset.Name";
    public static final String RESET_HOSTS_DESC = "operations.manage.hosts.reset.Description";
    public static final String RECREATE_HOSTS_NAME = "operations.manage.hosts.recreate.Name";
    public static final String RECREATE_HOSTS_DESC = "operations.manage.hosts.recreate.Description";
    public static final String TELEMETRY_ADD_NAME = "operations.manage.hosts.telemetry.add.Name";
    public static final String TELEMETRY_ADD_DESC = "operations.manage.hosts.telemetry.add.Description";
    public static final String RENEW_ADD_NAME = "operations.manage.hosts.renew.add.Name";
    public static final String RENEW_ADD_DESC = "operations.manage.hosts.renew.add.Description";
    /**
     * The view pair closes the manage-hosts set, and every operation in that set has both a Name
     * and a Description key.
     */
    public static final String VIEW_HOSTS_NAME = "operations.manage.hosts.view.Name";
    public static final String VIEW_HOSTS_DESC = "operations.manage.hosts.view.Description";
    //============ Manage Hosts End ======================================================
    
    //============ Search Host Mappings ======================================================
    public static final String SEARCH_HOST_MAPPINGS_NAME = "operations.manage.hosts.hostmappings.search.Name";
    public static final String SEARCH_HOST_MAPPINGS_DESC = "operations.manage.hosts.hostmappings.search.Description";
    
    //============ Upgrade Host Mappings ======================================================
    public static final String UPGRADE_HOST_MAPPINGS_NAME = "operations.manage.hosts.hostmappings.upgrade.Name";
    public static final String UPGRADE_HOST_MAPPINGS_DESC = "operations.manage.hosts.hostmappings.upgrade.Description";

    public static final String MANAGE_BASE_NAMESPACE_LABEL = "manege.hosts.namespace";

    /** Message properties related to STS Certificate */
    public static final String STS_CERT_AUTHORIZATION_FAILED = "config.operations.storageserver.certificate.AuthorizationFailed";
    /**
     * The storage-server certificate keys live under config.operations.storageserver.certificate.
     * An AuthorizationFailed key sits beside the Add, Delete and View name and description pairs.
     */
    public static final String STS_CERT_ADD_OPERATION_NAME_I18N_KEY = "config.operations.storageserver.certificate.AddName";
    public static final String STS_CERT_ADD_OPERATION_DESC_I18N_KEY = "config.operations.storageserver.certificate.AddDescription";
    public static final String STS_CERT_DELETE_OPERATION_NAME_I18N_KEY = "config.operations.storageserver.certificate.DeleteName";
    public static final String STS_CERT_DELETE_OPERATION_DESC_I18N_KEY = "config.operations.storageserver.certificate.DeleteDescription";
    public static final String STS_CERT_VIEW_OPERATION_NAME_I18N_KEY = "config.operations.storageserver.certificate.ViewName";
    public static final String STS_CERT_VIEW_OPERATION_DESC_I18N_KEY = "config.operations.storageserver.certificate.ViewDescription";

    /** Message properties related to STS Credentials */
    public static final String STS_CRED_AUTHORIZATION_FAILED = "config.operations.storageserver.credentials.AuthorizationFailed";
    /**
     * The credentials subtree has only view keys plus its own AuthorizationFailed key. No add or
     * delete operation keys exist here for credentials.
     */
    public static final String STS_CRED_VIEW_OPERATION_NAME_I18N_KEY = "config.operations.storageserver.credentials.ViewName";
    public static final String STS_CRED_VIEW_OPERATION_DESC_I18N_KEY = "config.operations.storageserver.credentials.ViewDescription";


    // PAF Controller error messages

    // registration already in progress
    public static final String PAF_REG_IN_PROGRESS = "config.paf.registration.in.progress";

    // registration failed: no local host
    public static final String PAF_REG_NO_LOCALHOST = "config.paf.registration.no.localhost";
    
    // registration failed: version mismatch
    public static final String PAF_REG_VERSION_MISMATCH = "config.paf.registration.version.mismatch";
    
    // registration failed: host is not a media server
    public static final String PAF_REG_NOT_MEDIA_SERVER = "config.paf.registration.not.media.server";
    
    // registration failed: master server version
    public static final String PAF_REG_MASTER_SERVER_VERSION = "config.paf.registration.master.server.version";
    
    // registration failed: media server could not be determined
    public static final String PAF_REG_INDETERMINATE_MEDIA_SERVER = "config.paf.registration.indeterminate.media.server";
    
    // registration failed: host name only
    public static final String PAF_REG_HOSTNAME_ONLY = "config.paf.registration.hostname.only";
    
    // registration failed: invalid host name
    public static final String PAF_REG_HOSTNAME_INVALID = "config.paf.registration.hostname.invalid";
    
    // registration failed: host name missing
    public static final String PAF_REG_HOSTNAME_MISSING = "config.paf.registration.hostname.missing";
    
    // registration failed: invalid id
    public static final String PAF_REG_ID_INVALID = "config.paf.registration.id.invalid";
    
    // common error message for handling invalid hostname in paf controller execution
    public static final String PAF_NOTIFY_STATE_INVALID_HOSTNAME = "config.paf.notifystate.invalid.hostname";

    // common error message for handling invalid pafKey in paf controller execution
    public static final String PAF_NOTIFY_STATE_INVALID_PAFKEY = "config.paf.notifystate.invalid.pafkey";
    
    // common error message for handling invalid ID in paf controller execution
    public static final String PAF_NOTIFY_STATE_ID_INVALID = "config.paf.notifystate.id.invalid";
    
    // common error message for handling PAF not configured in paf controller execution
    public static final String PAF_NOTIFY_STATE_PAF_NOT_CONFIGURED = "config.paf.notifystate.pafnotconfigured";
    
    // common error message for handling invalid paf port in paf controller execution
    public static final String PAF_NOTIFY_STATE_PORT_INVALID = "config.paf.notifystate.port.invalid";

    // PAF disable failures
    public static final String PAF_DISABLE_EDIT_FAILED = "config.paf.disable.edit.failed";
    /**
     * The PAF disable failures separate an edit step from a delete step. The enable keys below
     * name more stages.
     */
    public static final String PAF_DISABLE_DELETE_FAILED = "config.paf.disable.delete.failed";

    // PAF enable failures at different stages
    public static final String PAF_ENABLE_TOMCAT_HOME_UNKNOWN = "config.paf.enable.tomcat.home.unknown";
    /**
     * The enable failures are keyed per stage: the home lookup, then backup, makedir, deploy and
     * edit. The message therefore identifies the step that stopped.
     */
    public static final String PAF_ENABLE_BACKUP_FAILED = "config.paf.enable.backup.failed";
    public static final String PAF_ENABLE_MAKEDIR_FAILED = "config.paf.enable.makedir.failed";
    public static final String PAF_ENABLE_DEPLOY_FAILED = "config.paf.enable.deploy.failed";
    public static final String PAF_ENABLE_EDIT_FAILED = "config.paf.enable.edit.failed";
    /**
     * PAF_TOMCAT_RESTART sits under paf.enable but ends in restart with no failed word, unlike the
     * stage keys before it.
     */
    public static final String PAF_TOMCAT_RESTART = "config.paf.enable.tomcat.restart";

    // ======= Policy Namespace Labels Start ========
    public static final String POLICIES_NAMESPACE_LABEL = "namespace.config.policies.label";
    // ======= Policy Namespace Labels End ==========
    
    public static final String KEYWORD_INVALID_CHARACTER = "config.policies.error.keywordInvalidCharacter";

    // Policy validation messages
    public static final String DUPLICATE_AG = "config.policies.error.duplicateAG";
    /**
     * The policy validation keys use config.policies.error with lower-camel conditions such as
     * duplicateAG and onlyOneClient.
     */
    public static final String ONLY_ONE_CLIENT = "config.policies.error.onlyOneClient";
    public static final String DUPLICATE_INSTANCE = "config.policies.error.duplicateInstance";
    public static final String DUPLICATE_INSTANCE_GROUP = "config.policies.error.duplicateInstanceGroup";
    /**
     * Client duplicates split by case handling into duplicateClientNoCase and duplicateClientCase,
     * so the two comparisons report through separate entries.
     */
    public static final String DUPLICATE_CLIENT_NO_CASE = "config.policies.error.duplicateClientNoCase";
    public static final String DUPLICATE_CLIENT_CASE = "config.policies.error.duplicateClientCase";
    public static final String DUPLICATE_RACDB = "config.policies.error.duplicateRacDB";
    /**
     * alternateClientEmpty and alternateClientSpaces give the alternate-client checks two separate
     * entries.
     */
    public static final String ALTERNATE_CLIENT_EMPTY = "config.policies.error.alternateClientEmpty";
    public static final String ALTERNATE_CLIENT_SPACES = "config.policies.error.alternateClientSpaces";
    public static final String CLIENT_INVALID_CHAR = "config.policies.error.clientInvalidCharacter";
    public static final String CLIENT_BLANK_HOSTNAME = "config.policies.error.clientBlankHostname";
    public static final String NO_SNAPSHOT_METHOD = "config.policies.error.noSnapshotMethod";
    public static final String CANNOT_BE_DISABLED = "config.policies.error.cannotBeDisabled";
    public static final String NO_BACKUP_HOST_POOL = "config.policies.error.noBackupHostPool";
    /**
     * The AllAttributesRequired pair covers clients and NAS selections, with one key each.
     */
    public static final String CLIENTS_ALL_ATTRIBUTES_REQUIRED = "config.policies.error.clientsAllAttributesRequired";
    public static final String NAS_SELECTIONS_ALL_ATTRIBUTES_REQUIRED = "config.policies.error.nasSelectionsAllAttributesRequired";

    /**
     * The backup-selection errors keep one base key and add a segment per specific case:
     * onlyOneCLuster, invalidODataFilter and moreThanOneBUSelStrings. Lookups must match that
     * casing exactly.
     */
    public static final String INVALID_BACKUP_SELECTIONS_SPECIFIED = "config.policies.error.invalidBackupSelectionsSpecified";
    public static final String INVALID_BACKUP_SELECTIONS_SPECIFIED_ONLY_ONE_CLUSTER = "config.policies.error.invalidBackupSelectionsSpecified.onlyOneCLuster";
    public static final String INVALID_BACKUP_SELECTIONS_SPECIFIED_INVALID_ODATA = "config.policies.error.invalidBackupSelectionsSpecified.invalidODataFilter";
    public static final String INVALID_BACKUP_SELECTIONS_SPECIFIED_MORE_THAN_ONE_BU_SEL_STRINGS = "config.policies.error.invalidBackupSelectionsSpecified.moreThanOneBUSelStrings";
    public static final String INVALID_CLIENT_FIELDS_SPECIFIED = "config.policies.error.invalidClientFieldsSpecified";
    public static final String SERVER_GROUP_NOT_EXIST = "config.policies.error.serverGroupNotExist";
    public static final String ACCELERATOR_NOT_SUPPORTED_WITH_VCT = "config.policies.error.acceleratorNotSupportedWithVCT";
    public static final String FIELDSET_NOT_SUPPORTED = "config.policies.error.fieldsetNotSupported";
    /**
     * host.unsupportedVersion and vmGroup.host.unsupportedVersion differ only by the vmGroup
     * segment. host.unsupportedOSPlatform follows the host form.
     */
    public static final String HOST_UNSUPPORTED_VERSION = "config.policies.error.host.unsupportedVersion";
    public static final String VMGROUP_HOST_UNSUPPORTED_VERSION = "config.policies.error.vmGroup.host.unsupportedVersion";
    public static final String HOST_UNSUPPORTED_OS_PLATFORM = "config.policies.error.host.unsupportedOSPlatform";
    /**
     * The schedule keys end in incrementalScheduleNotSupported and ScheduleNotSupported.
     * FULL_SCHEDULE_SUPPORTED_ONLY_FOR_K8S resolves to the second, whose last segment starts with
     * a capital S.
     */
    public static final String INCREMENTAL_SCHEDULE_NOT_SUPPORTED = "config.policies.error.incrementalScheduleNotSupported";
    public static final String FULL_SCHEDULE_SUPPORTED_ONLY_FOR_K8S = "config.policies.error.ScheduleNotSupported";

    /**
     * applicationConsistentNotSupported and invalidapplicationConsistentvalue are separate
     * entries. The second keeps its mixed-case spelling, which a lookup must match.
     */
    public static final String APP_CONSISTENT_NOT_SUPPORTED = "config.policies.error.applicationConsistentNotSupported";
    public static final String INVALID_APP_CONSISTENT_VALUE = "config.policies.error.invalidapplicationConsistentvalue";
    /**
     * GUID_NOT_SUPPORTED resolves to vmIdentifierNotSupported; the constant and the key use
     * different words.
     */
    public static final String GUID_NOT_SUPPORTED = "config.policies.error.vmIdentifierNotSupported";
    /**
     * snapshotMethodArgs.InvalidValueSpecified reuses the shared InvalidValueSpecified suffix
     * under a policy prefix. It is a different entry from config.error.InvalidValueSpecified.
     */
    public static final String SNAPARG_INVALID_VALUE_SPECIFIED = "config.policies.error.snapshotMethodArgs.InvalidValueSpecified";
    public static final String INVALID_BACKUP_HOST = "config.policies.error.InvalidBackupHost";
    /**
     * InvalidBackupHost and NoVmServersConfigured start with an upper-case letter after
     * config.policies.error, unlike the lower-camel policy keys above.
     */
    public static final String NO_VM_SERVERS_CONFIGURED = "config.policies.error.NoVmServersConfigured";

    // =======Start------------------SLP Operation keys Start-----------------------------------//
    public static final String OPERATION_SLP_MANAGE_NAME = "config.slps.data.operation.manage.name";
    /**
     * SLP management has a single operation name and description pair under
     * config.slps.data.operation.manage. The plural slps segment keeps it apart from the slp error
     * keys.
     */
    public static final String OPERATION_SLP_MANAGE_DESCRIPTION = "config.slps.data.operation.manage.description";

    // =======End------------------SLP operation keys----------------------------------------//

    // ======= Media Servers Namespace Labels Start ========
    public static final String MEDIA_SERVER_NAMESPACE_LABEL = "config.media.server.namespace";
    /**
     * Two server labels sit under config.servers: config.servers.namespace and
     * config.servers.trusted.master.namespace. The media server and remote master labels use
     * config.media.server and config.remote.master instead.
     */
    public static final String REMOTE_MASTER_SERVERS_NAMESPACE_LABEL = "config.remote.master.servers.namespace";
    public static final String SERVERS_NAMESPACE_LABEL = "config.servers.namespace";
    public static final String TRUSTED_MASTER_SERVER_NAMESPACE_LABEL = "config.servers.trusted.master.namespace";
    // ======= Media Servers Namespace Labels End ==========

    // ======= Start====Message Queue Operation keys================ Start============
    public static final String MESSAGE_QUEUE_VIEW_OPERATION_NAME_I18N_KEY = "config.messagequeue.operation.view.name";
    /**
     * The message queue view pair ends in .name and .desc, shorter than the .description ending
     * used by the other lower-case operation pairs.
     */
    public static final String MESSAGE_QUEUE_VIEW_OPERATION_DESC_I18N_KEY = "config.messagequeue.operation.view.desc";
    // =======End------------- Message Queue Operation keys------------------------------------//
    // ======= User Session Config Namespace Labels Start ========
    public static final String USER_SESSION_CONFIG_NAMESPACE_LABEL = "user.session.config.namespace";
    // ======= User Session Config Namespace Labels End ==========
    
    // ======= Message Queue Base Namespace Labels Start ========
    public static final String MESSAGE_QUEUE_BASE_NAMESPACE_LABEL = "config.messagequeue.namespace";
    // ======= Message Queue Base Namespace Labels End ==========

    // ======= Storage Server Namespace Label ========
    public static final String STS_NAMESPACE_LABEL = "storage.server.namespace";
    /**
     * The storage-server labels have no config prefix. The certificate and credentials children
     * also drop the namespace word and end in certificate and credentials.
     */
    public static final String STS_CERT_NAMESPACE_LABEL = "storage.server.certificate";
    public static final String STS_CRED_NAMESPACE_LABEL = "storage.server.credentials";

    // ======= SLP Namespace Label ========
    public static final String SLP_NAMESPACE_LABEL = "slp.namespace";
  //-------------Start-----------SLP Setting Endpoint----------------Start----------------------------------//
    public static final String SLP_SETTINGS_NAMESPACE_LABEL = "slpsettings.namespace";

  //-------------Start-----------Data Classification Endpoint----------------Start----------------------------------//
    public static final String DATA_CLASSIFICATIONS_NAMESPACE_LABEL = "data.classifications.namespace";
    /**
     * manage.retention.levels has no config prefix and no namespace word, unlike the
     * data.classifications.namespace label above it.
     */
    public static final String MANAGE_RETENTION_LEVELS_LABEL = "manage.retention.levels";
//  Agentless Hosts
    public static final String AGENTLESS_HOSTS_NAMESPACE_LABEL = "config.agentless.hosts.namespace";
    
    /**
     * The private constructor, together with the final class, stops ConfigMessageKeys from being
     * instantiated or subclassed. The constants are read only statically, through the class name
     * or a static import.
     */
    private ConfigMessageKeys() {}

}
