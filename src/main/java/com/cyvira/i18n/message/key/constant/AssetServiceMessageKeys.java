/*
 * Defines string constants used as keys into the asset service message bundle, each a compile-time
 * constant that Java inlines into its callers. The values fall under the assetservice.error,
 * assetservice.data, assetservice.provider.error and assetservice.provider.warning prefixes.
 * Several constant names also appear in AssetDBMessageKeys with different values, so the class a
 * reference goes through decides which bundle entry is read.
 */
package com.cyvira.i18n.message.key.constant;

/**
 * This class contains the message keys used to look up AssetDB Service messages from the resource bundle.
 */
public class AssetServiceMessageKeys {
    /**
     * The only constructor is private, so no other top-level class can create or extend this
     * holder, even though the class is not declared final.
     */
    private AssetServiceMessageKeys() {
        
    }
    
    /**
     * This is a separate key from AssetDBMessageKeys.INVALID_OFFSET, namely
     * assetservice.error.InvalidOffset, although the Java name here adds PAGE.
     */
    public static final String INVALID_PAGE_OFFSET = "assetservice.error.InvalidOffset";
    
    /**
     * INVALID_WORKLOAD_TYPE and INVALID_WORKLOAD_TYPES differ only by a trailing S, in both the
     * name and the key, so the singular and plural messages are separate bundle entries.
     */
    public static final String INVALID_WORKLOAD_TYPE = "assetservice.error.InvalidWorkloadType";
    public static final String INVALID_WORKLOAD_TYPES = "assetservice.error.InvalidWorkloadTypes";
    public static final String COULD_NOT_FIND_WORKLOAD = "assetservice.error.CouldNotFindWorkload";
    
    public static final String INVALID_ASSET_ID = "assetservice.error.InvalidAssetId";
    public static final String INVALID_QUERY_RESOURCE_ID = "assetservice.error.InvalidQueryResourceId";
    /**
     * This has the same simple name as AssetDBMessageKeys.COULD_NOT_FIND_ASSET; statically
     * importing both classes and using the bare name fails to compile as ambiguous, so qualify it
     * with the class name.
     */
    public static final String COULD_NOT_FIND_ASSET = "assetservice.error.CouldNotFindAsset";
    
    public static final String MULTIPLE_WORKLOADS_NOT_ALLOWED = "assetservice.error.MultipleWorkloadsNotAllowed";
    public static final String INVALID_WORKLOAD_TYPES_FOR_NAMED_QUERY = "assetservice.error.InvalidWorkloadTypesForNamedQuery";
    public static final String SCHEMA_NOT_DEFINED = "assetservice.error.SchemaNotDefined";
    public static final String ERROR_READING_SCHEMA = "assetservice.error.ErrorReadingSchema";
    public static final String NO_WORKLOAD_ACCESS = "assetservice.error.NoWorkloadAccess";
    public static final String INVALID_NAMEDQUERY = "assetservice.error.InvalidNamedQuery";
    public static final String INCORRECT_NAMED_QUERY_WORKLOAD_FORMAT = "assetservice.error.IncorrectNamedQueryWorkloadFormat";
    /**
     * Unlike the error keys above, this label lives under assetservice.data.namespace, and its
     * last segment contains a hyphen (filesystem-client) that the bundle entry must match exactly.
     */
    public static final String FILE_SYSTEM_NAMESPACE_LABEL = "assetservice.data.namespace.filesystem-client";

    public static final String OPERATION_WORKLOAD_ACCESS_NAME = "assetservice.data.operation.workloadaccess.name";
    /**
     * This key ends in .desc rather than the .description used by the filesystem client operations
     * below, so copy each pair's suffix exactly as written.
     */
    public static final String OPERATION_WORKLOAD_ACCESS_DESC = "assetservice.data.operation.workloadaccess.desc";

    /**
     * Three name and description pairs follow the pattern
     * assetservice.data.operation.filesystemClient.<operation>.name and .description, where the
     * operation is restoreDestination, restore or restoreOverwrite.
     */
    public static final String OPERATION_ASSET_FILESYSTEM_CLIENT_RESTORE_DESTINATION_NAME = "assetservice.data.operation.filesystemClient.restoreDestination.name";
    public static final String OPERATION_ASSET_FILESYSTEM_CLIENT_RESTORE_DESTINATION_DESCRIPTION = "assetservice.data.operation.filesystemClient.restoreDestination.description";
    public static final String OPERATION_ASSET_FILESYSTEM_CLIENT_RESTORE_NAME = "assetservice.data.operation.filesystemClient.restore.name";
    public static final String OPERATION_ASSET_FILESYSTEM_CLIENT_RESTORE_DESCRIPTION = "assetservice.data.operation.filesystemClient.restore.description";
    public static final String OPERATION_ASSET_FILESYSTEM_CLIENT_RESTORE_OVERWRITE_NAME = "assetservice.data.operation.filesystemClient.restoreOverwrite.name";
    public static final String OPERATION_ASSET_FILESYSTEM_CLIENT_RESTORE_OVERWRITE_DESCRIPTION = "assetservice.data.operation.filesystemClient.restoreOverwrite.description";
    /**
     * The provider keys from here on use assetservice.provider.error, and their last segment is a
     * capitalised word such as InvalidResourceConfiguration.
     */
    public static final String ASSETPROVIDER_INVALID_RESOURCE_CONFIGURATION = "assetservice.provider.error.InvalidResourceConfiguration";
    public static final String ASSETPROVIDER_ASSETMANAGERFACTORY_FAILURE = "assetservice.provider.error.AssetManagerFactoryFailure";
    public static final String ASSETPROVIDER_UNEXPECTED_QUERY_RESULT_TYPE = "assetservice.provider.error.UnexpectedQueryResultType";
    public static final String ASSETPROVIDER_ASSETMANAGER_CREATEQUERY_FAILURE = "assetservice.provider.error.AssetManagerCreateQueryFailure";
    public static final String ASSETPROVIDER_QUERY_ITERATOR_FAILURE = "assetservice.provider.error.QueryIteratorFailure";
    public static final String ASSETPROVIDER_ASSETMANAGER_CRITERIAQUERY_FAILURE = "assetservice.provider.error.AssetManagerCriteriaQueryFailure";
    public static final String ASSETPROVIDER_INVALID_META_ARGUMENT = "assetservice.provider.error.InvalidMetaArgument";
    public static final String ASSETPROVIDER_BAD_PARAM = "assetservice.provider.error.BadParam";
    public static final String ASSETPROVIDER_BAD_STATE = "assetservice.provider.error.BadState";
    public static final String ASSETPROVIDER_DATA_ACCESS_ERROR = "assetservice.provider.error.DataAccessError";
    public static final String ASSETPROVIDER_NO_DATA_ERROR = "assetservice.provider.error.NoDataError";
    /**
     * The Java name and the key differ here: ASSETPROVIDER_PERMISSION_DENIED_ERROR maps to
     * NoPermissionError, so search the bundle by the key value.
     */
    public static final String ASSETPROVIDER_PERMISSION_DENIED_ERROR = "assetservice.provider.error.NoPermissionError";
    /**
     * These three share their simple names and final segments with AssetDBMessageKeys constants,
     * but they sit under assetservice.error.assetGroup, so they are distinct bundle entries.
     */
    public static final String GROUP_ALREADY_EXISTS = "assetservice.error.assetGroup.AssetGroupAlreadyExists";
    public static final String VIP_CONVERSION_ERROR = "assetservice.error.assetGroup.VIPConversionError";
    public static final String CANNOT_DELETE_BECAUSE_SUBSCRIBED = "assetservice.error.assetGroup.CannotDeleteBecauseSubscribed";

    /**
     * This is the only warning key here, under assetservice.provider.warning rather than the
     * provider error tree.
     */
    public static final String PROVIDER_MIGRATION_IN_PROGRESS = "assetservice.provider.warning.MigrationInProgress";
}
