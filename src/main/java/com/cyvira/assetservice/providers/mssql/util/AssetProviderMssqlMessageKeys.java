package com.cyvira.assetservice.providers.mssql.util;

/**
 * This class contains constants representing internationalized message keys.
 */
public class AssetProviderMssqlMessageKeys {

	// warning msgs.
	/**
	 * Warning that instance migration is in progress.
	 */
	public static final String INSTANCE_MIGRATION_IN_PROGRESS = "assetprovidermssql.warning.InstanceMigrationInProgress";

	/**
	 * Warning that availability group migration is in progress.
	 */
	public static final String AG_MIGRATION_IN_PROGRESS = "assetprovidermssql.warning.AgMigrationInProgress";

	// non recoverable msgs.
	/**
	 * Failure parsing request parameters.
	 */
	public static final String PARAMETERS = "assetprovidermssql.error.Parameters";

	/**
	 * Unable to deserialize parameter.
	 */
	public static final String UNDESERIALIZABLE = "assetprovidermssql.error.Undeserializable";

	/**
	 * Bad assetQueryArgument.
	 */
	public static final String BAD_ARGUMENT = "assetprovidermssql.error.BadArgument";

	/**
	 * Bad assetQueryFilter object in filter before deserialization.
	 */
	public static final String BAD_FILTER = "assetprovidermssql.error.BadFilter";

	/**
	 * Unsupported filter type used in asset query request.
	 */
	public static final String BAD_RELATIONSHIP = "assetprovidermssql.error.BadRelationship";

	/**
	 * Corrupt asset type detected.
	 */
	public static final String BAD_ASSET_TYPE = "assetprovidermssql.error.BadAssetType";

	/**
	 * No display name specified.
	 */
	public static final String NO_DISPLAY_NAME = "assetprovidermssql.error.NoDisplayName";

	/**
	 * No ID detected in asset.
	 */
	public static final String NO_ID = "assetprovidermssql.error.NoID";

	/**
	 * No instance ID detected in asset.
	 */
	public static final String NO_INSTANCE_ID = "assetprovidermssql.error.NoInstanceID";

	/**
	 * No asset type specified for corresponding asset.
	 */
	public static final String NO_ASSET_TYPE = "assetprovidermssql.error.NoAssetType";

	/**
	 * No client name for instance.
	 */
	public static final String NO_CLIENT_NAME = "assetprovidermssql.error.NoClientName";

	/**
	 * No detection method for instance.
	 */
	public static final String NO_DETECTION_METHOD = "assetprovidermssql.error.NoDetectionMethod";

	/**
	 * No instance relationship.
	 */
	public static final String NO_INSTANCE_RELATIONSHIP = "assetprovidermssql.error.NoInstanceRelationship";

	/**
	 * No availability group property.
	 */
	public static final String NO_AG_PROPERTY = "assetprovidermssql.error.NoAgProperty";

	/**
	 * No replica IDs found for AG.
	 */
	public static final String NO_REPLICA_ID = "assetprovidermssql.error.NoReplicaIds";

	/**
	 * No policy name for AG.
	 */
	public static final String NO_POLICY_NAME = "assetprovidermssql.error.NoPolicyName";

	/**
	 * No subscription ID found for instance.
	 */
	public static final String NO_SUBSCRIPTION_ID = "assetprovidermssql.error.NoSubscriptionID";

	/**
	 * No protection plan found for DB.
	 */
	public static final String NO_PROTECTION_PLAN = "assetprovidermssql.error.NoProtectionPlan";

	/**
	 * No protection plan ID found for DB.
	 */
	public static final String NO_PROTECTION_PLAN_ID = "assetprovidermssql.error.NoProtectionPlanId";

	/**
	 * Cannot specify a filter for this asset type.
	 */
	public static final String FILTER_SPECIFIED = "assetprovidermssql.error.FilterSpecified";

	/**
	 * Instance relationship is final.
	 */
	public static final String FINAL_INSTANCE_RELATIONSHIP = "assetprovidermssql.error.FinalInstanceRelationship";

	/**
	 * Display name is final.
	 */
	public static final String FINAL_DISPLAY_NAME = "assetprovidermssql.error.FinalDisplayName";

	/**
	 * Client name is final.
	 */
	public static final String FINAL_CLIENT_NAME = "assetprovidermssql.error.FinalClientName";

	/**
	 * No privileged credential created.
	 */
	public static final String NO_PRIVILEGE_CREDENTIAL = "assetprovidermssql.error.NoPrivilegeCredential";

	/**
	 * No 'no privilege access' credential created.
	 */
	public static final String NO_PRIVILEGE = "assetprovidermssql.error.NoPrivilege";

	/**
	 * No registered member instance in AG.
	 */
	public static final String NO_REGISTERED_INSTANCE = "assetprovidermssql.error.NoRegisteredInstance";

	/**
	 * At least one credential is needed to manage shared resources
	 */
	public static final String NO_CREDENTIALS = "assetprovidermssql.error.NoCredentials";

	/**
	 * The AvailabilityReplica does not point at a valid AvailabilityInstance.
	 */
	public static final String NO_INSTNACE = "assetprovidermssql.error.NoInstance";

	/**
	 * Unable to locate AvailabilityDatabase of AvailabilityInstance entity.
	 */
	public static final String NO_DATABASE = "assetprovidermssql.error.NoDatabase";

	/**
	 * No availability group entity in DB.
	 */
	public static final String NO_AG = "assetprovidermssql.error.NoAg";

	/**
	 * No RbacId detected in asset.
	 */
	public static final String NO_RBAC_ID = "assetprovidermssql.error.NoRbacId";

	/**
	 * No credential name specified.
	 */
	public static final String NO_CREDENTIAL_NAME = "assetprovidermssql.error.NoCredentialName";

	/**
	 * Existing instance error
	 */
	public static final String EXISTING_INSTANCE = "assetprovidermssql.error.ExistingInstance";

	/**
	 * Existing database error
	 */
	public static final String EXISTING_DATABASE = "assetprovidermssql.error.ExistingDatabase";

	/**
	 * Existing AG with grouping ID.
	 */
	public static final String EXISTING_AG_ID = "assetprovidermssql.error.ExistingAgWithGroupId";

	/**
	 * Existing AG with cluster.
	 */
	public static final String EXISTING_AG_CLUSTER = "assetprovidermssql.error.ExistingAgwithCluster";

	/**
	 * Existing subscription error
	 */
	public static final String EXISTING_SUBSCRIPTION = "assetprovidermssql.error.ExistingSubscription";

	// recoverable msgs.
	/**
	 * Unable to connect to NBARS.
	 */
	public static final String BAD_CONNECT_NBARS = "assetprovidermssql.error.ConnectNbars";

	/**
	 * Failed request to NBARS.
	 */
	public static final String NBARS_FAILED = "assetprovidermssql.error.NbarsFailed";

	/**
	 * Filter could not return any data.
	 */
	public static final String FILTER_NO_DATA = "assetprovidermssql.error.FilterNoData";

	/**
	 * Do not have previous page in data.
	 */
	public static final String FILTER_NO_PREVIOUS = "assetprovidermssql.error.FilterNoPrevious";

	/**
	 * Bad object specified for use as a seek iterator.
	 */
	public static final String BAD_SEEK = "assetprovidermssql.error.BadSeek";

	/**
	 * Failed to generate availability group asset via discover request.
	 */
	public static final String DISCOVER_AG_FAILED = "assetprovidermssql.error.DiscoverAgFailed";

	/**
	 * Failed to generate database asset via discover request.
	 */
	public static final String DISCOVER_DB_FAILED = "assetprovidermssql.error.DiscoverDbFailed";

	/**
	 * Failed to delete an entry via framework.
	 */
	public static final String DELETE_ENTITY_FAILED = "assetprovidermssql.error.DeleteEntityFailed";

	/**
	 * Failed to create an entry via framework.
	 */
	public static final String CREATE_ENTITY_FAILED = "assetprovidermssql.error.CreateEntityFailed";

	/**
	 * Failed to delete availability group asset via cleanup request.
	 */
	public static final String DELETE_AG_FAILED = "assetprovidermssql.error.DeleteAgFailed";

	/**
	 * Failed to delete instance asset via cleanup request.
	 */
	public static final String DELETE_INSTANCE_FAILED = "assetprovidermssql.error.DeleteInstanceFailed";

	/**
	 * Failed to validate instance.
	 */
	public static final String VALIDATE_INSTANCE_FAILED = "assetprovidermssql.error.ValidateInstanceFailed";

	/**
	 * Entity ID could not be resolved to a known asset name.
	 */
	public static final String ENTITY_ID_NOT_FOUND = "assetprovidermssql.error.EntityIDNotFound";

	/**
	 * No instances found to discover.
	 */
	public static final String NO_INSTANCES = "assetprovidermssql.error.NoInstances";

	/**
	 * Using closed asset iterator.
	 */
	public static final String CLOSED_ITERATOR = "assetprovidermssql.error.ClosedIterator";

	/**
	 * User does not have privileges to delete assets.
	 */
	public static final String CANNOT_DELETE = "assetprovidermssql.error.CannotDelete";

	/**
	 * User does not have privileges to create assets.
	 */
	public static final String CANNOT_CREATE = "assetprovidermssql.error.CannotCreate";

	/**
	 * User does not have privileges to view assets.
	 */
	public static final String CANNOT_VIEW = "assetprovidermssql.error.CannotView";

	/**
	 * Error registering provider.
	 */
	public static final String REGISTRATION_FAILED = "assetprovidermssql.error.RegistrationFailed";

	/**
	 * Error unregistering provider.
	 */
	public static final String UNREGISTRATION_FAILED = "assetprovidermssql.error.UnregistrationFailed";

	// namespaces.
	/**
	 * MSSQL asset namespace.
	 */
	public static final String NAMESPACE_BASE = "assetprovidermssql.i18n.NamespaceBase";

	/**
	 * Instance asset namespace.
	 */
	public static final String NAMESPACE_INSTANCE = "assetprovidermssql.i18n.NamespaceInstance";

	/**
	 * Availability Group asset namespace.
	 */
	public static final String NAMESPACE_AVAILABILITY_GROUP = "assetprovidermssql.i18n.NamespaceAvailabilityGroup";

	// operations.
	/**
	 * Name of Instance validation operation.
	 */
	public static final String OP_NAME_VALIDATE = "assetprovidermssql.i18n.OpNameValidateInstance";

	/**
	 * Description of Instance validation operation.
	 */
	public static final String OP_DESC_VALIDATE = "assetprovidermssql.i18n.OpDescValidateInstance";

	/**
	 * Name of recover operation.
	 */
	public static final String OP_NAME_RECOVER = "assetprovidermssql.i18n.OpNameRecoverDatabase";

	/**
	 * Description of recover operation.
	 */
	public static final String OP_DESC_RECOVER = "assetprovidermssql.i18n.OpDescRecoverDatabase";

	/**
	 * Name of alternate recover operation.
	 */
	public static final String OP_NAME_ALT_RECOVER = "assetprovidermssql.i18n.OpNameAltRecoverDatabase";

	/**
	 * Description of alternate recover operation.
	 */
	public static final String OP_DESC_ALT_RECOVER = "assetprovidermssql.i18n.OpDescAltRecoverDatabase";

	/**
	 * Name of instant access operation.
	 */
	public static final String OP_NAME_INSTANT_ACCESS = "assetprovidermssql.i18n.OpNameInstantAccessDatabase";

	/**
	 * Description of instant access operation.
	 */
	public static final String OP_DESC_INSTANT_ACCESS = "assetprovidermssql.i18n.OpDescInstantAccessDatabase";

	/**
	 * Name of overwrite operation.
	 */
	public static final String OP_NAME_OVERWRITE = "assetprovidermssql.i18n.OpNameOverwriteRecoverDatabase";

	/**
	 * Description of overwrite operation.
	 */
	public static final String OP_DESC_OVERWRITE = "assetprovidermssql.i18n.OpDescOverwriteRecoverDatabase";

	/**
	 * Name of protection operation.
	 */
	public static final String OP_NAME_PROTECT = "assetprovidermssql.i18n.OpNameProtect";

	/**
	 * Description of protection operation.
	 */
	public static final String OP_DESC_PROTECT = "assetprovidermssql.i18n.OpDescProtect";

	/**
	 * Name of availability group discovery operation.
	 */
	public static final String OP_NAME_AG_DISCOVER = "assetprovidermssql.i18n.OpNameAgDiscover";

	/**
	 * Description of availability group discovery operation.
	 */
	public static final String OP_DESC_AG_DISCOVER = "assetprovidermssql.i18n.OpDescAgDiscover";

	/**
	 * Name of database discovery operation.
	 */
	public static final String OP_NAME_DB_DISCOVER = "assetprovidermssql.i18n.OpNameDbDiscover";

	/**
	 * Description of database discovery operation.
	 */
	public static final String OP_DESC_DB_DISCOVER = "assetprovidermssql.i18n.OpDescDbDiscover";

	/**
	 * Name of asset cleanup operation.
	 */
	public static final String OP_NAME_CLEANUP_ASSET = "assetprovidermssql.i18n.OpNameCleanupAsset";

	/**
	 * Description of asset cleanup operation.
	 */
	public static final String OP_DESC_CLEANUP_ASSET = "assetprovidermssql.i18n.OpDescCleanupAsset";

	// objects.
	/**
	 * Name of an SQL Standalone Instance.
	 */
	public static final String OBJ_NAME_INSTANCE = "assetprovidermssql.i18n.ObjNameInstance";

	/**
	 * Description of an SQL Standalone Instance.
	 */
	public static final String OBJ_DESC_INSTANCE = "assetprovidermssql.i18n.ObjDescInstance";

	/**
	 * Hierarchy of an SQL Standalone Instance.
	 */
	public static final String OBJ_HIERARCHY_INSTANCE = "assetprovidermssql.i18n.ObjHierarchyInstance";

	/**
	 * Name of an SQL Standalone Database.
	 */
	public static final String OBJ_NAME_DATABASE = "assetprovidermssql.i18n.ObjNameDatabase";

	/**
	 * Description of an SQL Standalone Database.
	 */
	public static final String OBJ_DESC_DATABASE = "assetprovidermssql.i18n.ObjDescDatabase";

	/**
	 * Hierarchy of an SQL Standalone Database.
	 */
	public static final String OBJ_HIERARCHY_DATABASE = "assetprovidermssql.i18n.ObjHierarchyDatabase";

	/**
	 * Name of an SQL Availability Group.
	 */
	public static final String OBJ_NAME_AG = "assetprovidermssql.i18n.ObjNameAG";

	/**
	 * Description of an SQL Availability Group.
	 */
	public static final String OBJ_DESC_AG = "assetprovidermssql.i18n.ObjDescAG";

	/**
	 * Hierarchy of an SQL Availability Group.
	 */
	public static final String OBJ_HIERARCHY_AG = "assetprovidermssql.i18n.ObjHierarchyAG";

	// attributes.
	/**
	 * Name of initial owner user/group attribute.
	 */
	public static final String ATTR_NAME_INITIAL_OWNER = "assetprovidermssql.i18n.AttrNameInitialOwner";

	/**
	 * Description of initial owner user/group attribute.
	 */
	public static final String ATTR_DESC_INITIAL_OWNER = "assetprovidermssql.i18n.AttrDescInitialOwner";

	/**
	 * Name of display name attribute for an SQL entity.
	 */
	public static final String ATTR_NAME_DISPLAY_NAME = "assetprovidermssql.i18n.AttrNameDisplayName";

	/**
	 * Description of display name attribute for an SQL entity.
	 */
	public static final String ATTR_DESC_DISPLAY_NAME = "assetprovidermssql.i18n.AttrDescDisplayName";

	/**
	 * Name of SQL release attribute.
	 */
	public static final String ATTR_NAME_SQL_RELEASE = "assetprovidermssql.i18n.AttrNameSqlRelease";

	/**
	 * Description of SQL release attribute.
	 */
	public static final String ATTR_DESC_SQL_RELEASE = "assetprovidermssql.i18n.AttrDescSqlRelease";

	/**
	 * Name of SQL version attribute.
	 */
	public static final String ATTR_NAME_SQL_VERSION = "assetprovidermssql.i18n.AttrNameSqlVersion";

	/**
	 * Description of SQL version attribute.
	 */
	public static final String ATTR_DESC_SQL_VERSION = "assetprovidermssql.i18n.AttrDescSqlVersion";

	/**
	 * Name of SQL service pack attribute.
	 */
	public static final String ATTR_NAME_SQL_SERVICE_PACK = "assetprovidermssql.i18n.AttrNameSqlServicePack";

	/**
	 * Description of SQL service pack attribute.
	 */
	public static final String ATTR_DESC_SQL_SERVICE_PACK = "assetprovidermssql.i18n.AttrDescSqlServicePack";

	/**
	 * Name of SQL edition attribute.
	 */
	public static final String ATTR_NAME_SQL_EDITION = "assetprovidermssql.i18n.AttrNameSqlEdition";

	/**
	 * Description of SQL edition attribute.
	 */
	public static final String ATTR_DESC_SQL_EDITION = "assetprovidermssql.i18n.AttrDescSqlEdition";

	/**
	 * Name of SQL hostname attribute.
	 */
	public static final String ATTR_NAME_SQL_HOSTNAME = "assetprovidermssql.i18n.AttrNameSqlHostname";

	/**
	 * Description of SQL hostname attribute.
	 */
	public static final String ATTR_DESC_SQL_HOSTNAME = "assetprovidermssql.i18n.AttrDescSqlHostname";

	/**
	 * Name of SQL cluster name attribute.
	 */
	public static final String ATTR_NAME_SQL_CLUSTER_NAME = "assetprovidermssql.i18n.AttrNameSqlClusterName";

	/**
	 * Description of SQL cluster name attribute.
	 */
	public static final String ATTR_DESC_SQL_CLUSTER_NAME = "assetprovidermssql.i18n.AttrDescSqlCusterName";

	/**
	 * Name of operating system name attribute.
	 */
	public static final String ATTR_NAME_OS = "assetprovidermssql.i18n.AttrNameOS";

	/**
	 * Description of operating system name attribute.
	 */
	public static final String ATTR_DESC_OS = "assetprovidermssql.i18n.AttrDescOS";

	/**
	 * Name of cluster type attribute for SQL clusters.
	 */
	public static final String ATTR_NAME_CLUSTER_TYPE = "assetprovidermssql.i18n.AttrNameClusterType";

	/**
	 * Description of cluster type attribute for SQL clusters.
	 */
	public static final String ATTR_DESC_CLUSTER_TYPE = "assetprovidermssql.i18n.AttrDescClusterType";

	/**
	 * Name of cluster name attribute for SQL clusters.
	 */
	public static final String ATTR_NAME_CLUSTER_NAME = "assetprovidermssql.i18n.AttrNameClusterName";

	/**
	 * Description of cluster name attribute for SQL clusters.
	 */
	public static final String ATTR_DESC_CLUSTER_NAME = "assetprovidermssql.i18n.AttrDescClusterName";

	/**
	 * Name of client name attribute for all SQL entities.
	 */
	public static final String ATTR_NAME_CLIENT_NAME = "assetprovidermssql.i18n.AttrNameClientName";

	/**
	 * Description of client name attribute for all SQL entities.
	 */
	public static final String ATTR_DESC_CLIENT_NAME = "assetprovidermssql.i18n.AttrDescClientName";

	/**
	 * Name of instance state attribute for an SQL instance.
	 */
	public static final String ATTR_NAME_INSTANCE_STATE = "assetprovidermssql.i18n.AttrNameInstanceState";

	/**
	 * Description of instance state attribute for an SQL instance.
	 */
	public static final String ATTR_DESC_INSTANCE_STATE = "assetprovidermssql.i18n.AttrDescInstanceState";

	/**
	 * Name of CyviRa version attribute for SQL instance.
	 */
	public static final String ATTR_NAME_NB_VERSION = "assetprovidermssql.i18n.AttrNameNbVersion";

	/**
	 * Description of CyviRa version attribute for SQL instance.
	 */
	public static final String ATTR_DESC_NB_VERSION = "assetprovidermssql.i18n.AttrDescNbVersion";

	/**
	 * Name of instance name attribute for SQL instance.
	 */
	public static final String ATTR_NAME_INSTANCE_NAME = "assetprovidermssql.i18n.AttrNameInstanceName";

	/**
	 * Description of instance name attribute for SQL instance.
	 */
	public static final String ATTR_DESC_INSTANCE_NAME = "assetprovidermssql.i18n.AttrDescInstanceName";

	/**
	 * Name of AG name attribute for SQL AG.
	 */
	public static final String ATTR_NAME_AG_NAME = "assetprovidermssql.i18n.AttrNameAgName";

	/**
	 * Description of AG name attribute for SQL AG.
	 */
	public static final String ATTR_DESC_AG_NAME = "assetprovidermssql.i18n.AttrDescAgName";

	/**
	 * Name of DB state attribute for SQL DB.
	 */
	public static final String ATTR_NAME_DB_STATE = "assetprovidermssql.i18n.AttrNameDbState";

	/**
	 * Description of DB state attribute for SQL DB.
	 */
	public static final String ATTR_DESC_DB_STATE = "assetprovidermssql.i18n.AttrDescDbState";

	/**
	 * Name of DB size attribute for SQL DB.
	 */
	public static final String ATTR_NAME_DB_SIZE = "assetprovidermssql.i18n.AttrNameDbSize";

	/**
	 * Description of DB size attribute for SQL DB.
	 */
	public static final String ATTR_DESC_DB_SIZE = "assetprovidermssql.i18n.AttrDescDbSize";

	/**
	 * Name of DB recovery model attribute for SQL DB.
	 */
	public static final String ATTR_NAME_DB_RECOVERY_MODEL = "assetprovidermssql.i18n.AttrNameDbRecoveryModel";

	/**
	 * Description of DB recovery model attribute for SQL DB.
	 */
	public static final String ATTR_DESC_DB_RECOVERY_MODEL = "assetprovidermssql.i18n.AttrDescDbRecoveryModel";

	/**
	 * Name of AG ID attribute for SQL AG.
	 */
	public static final String ATTR_NAME_AG_ID = "assetprovidermssql.i18n.AttrNameAgId";

	/**
	 * Description of AG ID attribute for SQL AG.
	 */
	public static final String ATTR_DESC_AG_ID = "assetprovidermssql.i18n.AttrDescAgId";

	// private constructor to enforce utility class
	private AssetProviderMssqlMessageKeys() {
	}
}
