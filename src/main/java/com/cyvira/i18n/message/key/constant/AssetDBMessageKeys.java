/*
 * Defines string constants whose values are keys into the AssetDB message resource bundle, grouped
 * by dotted prefix. Each value is a compile-time constant, so Java copies the literal into every
 * class that uses it. Changing a value therefore needs those classes recompiled and a bundle entry
 * with exactly the new key.
 */
package com.cyvira.i18n.message.key.constant;

/**
 * This class contains the message keys used to look up AssetDB messages from the resource bundle.
 * 
 * The resource bundle is expected to be in the format
 * 
 * <MESSAGE_KEY>=<MESSAGE_TEXT>
 * 
 * where the MESSAGE_TEXT contains several placeholders of the form {n} for arguments
 * that will need to be filled in.
 * 
 */
public final class AssetDBMessageKeys {
    /**
     * This empty private constructor, together with the final class, prevents both instances and
     * subclasses, so the keys are reached only as AssetDBMessageKeys.NAME.
     */
    private AssetDBMessageKeys() {
        
    }
    
    /**
     * The keys from here to INVALID_OFFSET use the bare assetdb.error prefix, while the block
     * after them adds a second assetdb segment. A key matches only as a whole string, so the
     * bundle entry must use the same prefix depth.
     */
    public static final String INVALID_META_ARGUMENT = "assetdb.error.InvalidMetaArgument";
    public static final String INVALID_REQUEST_FIELDS = "assetdb.error.InvalidRequestFields";
    public static final String INVALID_OFFSET = "assetdb.error.InvalidOffset";
    /**
     * From here to RECOVERY_POINT_API_FAILURE, every key repeats assetdb after error, as in
     * assetdb.error.assetdb.TooManyResults, and the bundle entry must carry that repeated segment
     * too.
     */
    public static final String TOO_MANY_RESULTS = "assetdb.error.assetdb.TooManyResults";
    /**
     * This key shares its last segment, InvalidAuditOperation, with
     * INVALID_ASSET_GROUP_AUDIT_OPERATION below. The two differ only in the assetdb or assetGroup
     * segment, so each can hold its own text.
     */
    public static final String INVALID_ASSET_AUDIT_OPERATION = "assetdb.error.assetdb.InvalidAuditOperation";
    public static final String NO_QUERY_GENERATED = "assetdb.error.assetdb.NoQueryGenerated";
    public static final String COULD_NOT_FIND_ASSET = "assetdb.error.assetdb.CouldNotFindAsset";
    public static final String MEMBER_NOT_FILTERABLE = "assetdb.error.assetdb.MemberNotFilterable";
    public static final String SUB_MEMBER_NOT_FILTERABLE = "assetdb.error.assetdb.SubMemberNotFilterable";
    public static final String RBAC_FILTER_UNPARSEABLE = "assetdb.error.assetdb.RbacFilterUnparseable";
    public static final String RBAC_COULD_NOT_BE_RESOLVED = "assetdb.error.assetdb.RbacCouldNotBeResolved";
    public static final String INVALID_SORT = "assetdb.error.assetdb.InvalidSort";
    public static final String RECOVERY_POINT_API_FAILURE = "assetdb.error.assetdb.ReoveryPointApiFailure";
    
    /**
     * This is the only info key in the class; the assetGroup keys that follow are errors under
     * assetdb.error.assetGroup.
     */
    public static final String ASSET_GROUP_DESCRIPTION = "assetdb.info.assetGroup.AssetGroupDescription";
    public static final String CANNOT_DELETE_BECAUSE_SUBSCRIBED = "assetdb.error.assetGroup.CannotDeleteBecauseSubscribed";
    public static final String TOO_MANY_ASSET_GROUPS = "assetdb.error.assetGroup.TooManyAssetGroups";
    public static final String RBAC_FILTER_ERROR = "assetdb.error.assetGroup.RBACFilterError";
    public static final String INVALID_RBAC_FILTER = "assetdb.error.assetGroup.InvalidRBACFilter";
    public static final String VIP_CONVERSION_ERROR = "assetdb.error.assetGroup.VIPConversionError";
    public static final String CANNOT_RESOLVE_PROPERTY = "assetdb.error.assetGroup.CannotResolveProperty";
    public static final String CANNOT_RESOLVE_SPECIFIED = "assetdb.error.assetGroup.CannotResolveSpecified";
    public static final String NO_APP_SERVER_TYPES_FOUND = "assetdb.error.assetGroup.NoAppServerTypesFound";
    public static final String NO_APP_SERVER_ANNOTATION = "assetdb.error.assetGroup.NoAppServerAnnotation";
    public static final String INVALID_POWERSTATE = "assetdb.error.assetGroup.InvalidPowerState";
    public static final String CANNOT_MAP_POWERSTATE = "assetdb.error.assetGroup.CannotMapPowerState";
    public static final String CANNOT_FIND_APP_SERVER_DETAILS = "assetdb.error.assetGroup.CannotFindAppServerDetails";
    public static final String INVALID_WORKLOAD_TYPE = "assetdb.error.assetGroup.InvalidWorkloadType";
    public static final String GROUP_ALREADY_EXISTS = "assetdb.error.assetGroup.AssetGroupAlreadyExists";
    public static final String CANNOT_MODIFY_WORKLOAD_OR_ASSET_TYPE = "assetdb.error.assetGroup.CannotModifyWorkloadOrAssetType";
    public static final String GUID_MISMATCH = "assetdb.error.assetGroup.GuidMismatch";
    public static final String WORKLOAD_TYPE_NULL = "assetdb.error.assetGroup.WorkloadTypeNull";
    public static final String ASSET_TYPE_NULL = "assetdb.error.assetGroup.AssetTypeNull";
    public static final String INVALID_ASSET_GROUP_AUDIT_OPERATION = "assetdb.error.assetGroup.InvalidAuditOperation";
    public static final String MISSING_FIELD = "assetdb.error.assetGroup.MissingField";

    /**
     * The description key below is this key with .description appended, giving
     * assetdb.asset.operation.add_last_backup_status.description, so renaming the operation key
     * means updating both values together.
     */
    public static final String ASSET_OPERATION_ADD_LAST_BACKUP_STATUS = "assetdb.asset.operation.add_last_backup_status";
    public static final String ASSET_OPERATION_ADD_LAST_BACKUP_STATUS_DESC = "assetdb.asset.operation.add_last_backup_status.description";

    /**
     * The two warning keys sit outside the error and info trees and end in lowercase segments. The
     * gone warning is under assetdb.assets, while the deprecated warning is under
     * assetdb.assetGroup.
     */
    public static final String ASSETS_API_GONE_WARNING = "assetdb.assets.gone.api.warning";

    public static final String ASSETDB_API_DEPRECATED_WARNING = "assetdb.assetGroup.deprecated.api.warning";
}
