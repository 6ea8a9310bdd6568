/*
 * Holds the fixed strings, intervals, query fragments and access-control namespaces used by the
 * MSSQL asset provider. setAssetsNamespace supplies the asset namespace prefix once, and the base,
 * instance, availability-group and object-type getters build their paths from it, so that call has
 * to come first. Operation namespaces hang off the library's OPERATIONS root with an MSSQL
 * segment, while the view, add, update, delete and manage-access getters return the library's root
 * namespaces unchanged. Every namespace getter that builds a path goes through getNamespace, which
 * constructs a Namespace when the slot passed to it is null.
 */
package com.cyvira.assetservice.providers.mssql.util;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;

import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang.ArrayUtils;

public class Constants {
    public static final String WORKLOAD_NAME = "mssql";
    public static final String CLASSIC_POLICY_TAG = "ClassicPolicy";
    /**
     * Computed as 15 * 60 * 1000 = 900,000 milliseconds, or 15 minutes. The trailing L makes the
     * final multiplication long.
     */
    public static final long TELEMETRY_PROCESS_INTERVAL = 15 * 60 * 1000L;
    public static final String INSTANCE = "DARS_SC_Instance";
    public static final String DATABASE = "DARS_SC_Database";
    public static final String AVAILABILITY_GROUP = "DARS_SC_AvailabilityGroup";
    public static final String CREDENTIAL = "DARS_SC_Credential";
    public static final String EMM_MACHINE = "EMM_MACHINE";
    public static final String SUBSCRIPTION = "DARS_SC_Subscription";
    public static final String DATABASE_SUBSCRIPTION = "DARS_SC_DatabaseSubscription";
    public static final String INSTANCE_SUBSCRIPTION = "DARS_SC_InstanceSubscription";
    public static final String AVAILABILITY_GROUP_SUBSCRIPTION = "DARS_SC_AvailabilityGroupSubscription";
    public static final String DARS_MAIN = "DARS_MAIN";
    public static final String DBA = "DBA";
    public static final String EMM_MAIN = "EMM_MAIN";
    public static final String CATALOG = "NBDB";
    public static final String RELATIONSHIP_TYPE_PARENT = "parent";
    public static final String RELATIONSHIP_TYPE_CHILDREN = "children";
    public static final String RELATIONSHIP_TYPE_CONTAINS = "contains";
    public static final String RELATIONSHIP_TYPE_WITHIN = "within";
    public static final String RELATIONSHIP_NAME_AVAILABILITY_GROUPS = "availabilityGroups";
    public static final String RELATIONSHIP_NAME_INSTANCES = "instances";
    public static final String RELATIONSHIP_NAME_DATABASES = "databases";
    public static final String MSSQL_ASSET_DTO_TYPE_INSTANCE = "mssqlInstanceAsset";
    public static final String MSSQL_ASSET_DTO_TYPE_DATABASE = "mssqlDatabaseAsset";
    public static final String MSSQL_ASSET_DTO_TYPE_AVAILABILITY_GROUP = "mssqlAvailabilityGroupAsset";
    public static final String MSSQL_ASSETS_COUNT = "mssqlAssetCount";
    public static final String MSSQL_CREATE_ASSET = "mssqlCreateAsset";
    public static final String MSSQL_CREATE_OR_UPDATE_ASSET = "mssqlCreateOrUpdateAsset";
    public static final String MSSQL_UPDATE_ASSET = "mssqlUpdateAsset";
    public static final String MSSQL_DELETE_ASSET = "mssqlDeleteAsset";
    public static final String MSSQL_VALIDATE_CREDENTIAL = "mssqlValidateCredential";
    public static final String MSSQL_DISCOVER_AVAILABILITYGROUPS = "mssqlDiscoverAvailabilityGroups";
    public static final String MSSQL_DISCOVER_DATABASE = "mssqlDiscoverDatabase";
    public static final String MSSQL_INSTANCE_CLEANUP = "mssqlInstanceCleanup";
    public static final String MSSQL_UNIQUE_CLIENTS = "mssqlUniqueClients";
    public static final String COMMON_ATTRIBUTES_FILTER_PREFIX = "commonAssetAttributes";
    public static final String ASSET_INSTANCE_ACTIVE = "ACTIVE";
    public static final String ASSET_INSTANCE_INACTIVE = "INACTIVE";
    public static final String NAMED_QUERY_DISCOVER_AVAILABILITYGROUPS = "mssql-discover-availabilitygroups";
    public static final String NAMED_QUERY_DISCOVER_DATABASE = "mssql-discover-database";
    public static final String NAMED_QUERY_LIST_UNIQUE_CLIENTS = "mssql-list-unique-clients";

    /**
     * Holds the leading path segments set by setAssetsNamespace. It stays null until that call,
     * and both the base and object-type paths are built from it.
     */
    private static String[] assetsNamespaceArray;
    /**
     * This field and the slot fields below it are private and never assigned anywhere in this
     * class, so they are always null when handed to getNamespace.
     */
    private static com.cyvira.accesscontrolclient.domain.Namespace baseNamespace;
    private static com.cyvira.accesscontrolclient.domain.Namespace instanceNamespace;
    private static com.cyvira.accesscontrolclient.domain.Namespace availabilityGroupNamespace;
    private static com.cyvira.accesscontrolclient.domain.Namespace recoverOperationNamespace;
    private static com.cyvira.accesscontrolclient.domain.Namespace altRecoverOperationNamespace;
    private static com.cyvira.accesscontrolclient.domain.Namespace instantAccessRecoverOperationNamespace;
    private static com.cyvira.accesscontrolclient.domain.Namespace recoverOverwriteOperationNamespace;
    private static com.cyvira.accesscontrolclient.domain.Namespace instanceValidateOperationNamespace;
    private static com.cyvira.accesscontrolclient.domain.Namespace availabilityGroupDiscoverOperationNamespace;
    private static com.cyvira.accesscontrolclient.domain.Namespace databaseDiscoverOperationNamespace;
    private static com.cyvira.accesscontrolclient.domain.Namespace protectOperationNamespace;
    private static com.cyvira.accesscontrolclient.domain.Namespace objectTypesNamespace;
    private static com.cyvira.accesscontrolclient.domain.Namespace availabilityGroupObjectTypeNamespace;
    private static com.cyvira.accesscontrolclient.domain.Namespace databaseObjectTypeNamespace;
    private static com.cyvira.accesscontrolclient.domain.Namespace instanceObjectTypeNamespace;

    public static final String INITIAL_OWNER_ROLES_RULE_NAME = "sqlInitialOwnerRoles";
    public static final String INITIAL_OWNER_ROLES_RULE_DESC = "Rule for associating created mssql asset with a role";
    public static final String INITIAL_OWNER_ROLES = "initialOwnerRoles";
    public static final String DISPLAY_NAME = "displayName";
    public static final String INSTANCE_NAME = "instanceName";
    public static final String AVAILABILITY_GROUP_NAME = "availabilityGroupName";
    public static final String CLUSTER_NAME = "clusterName";
    public static final String SQL_RELEASE = "sqlRelease";
    public static final String SQL_VERSION = "sqlVersion";
    public static final String SQL_SERVICE_PACK = "sqlServicePack";
    public static final String SQL_EDITION = "sqlEdition";
    public static final String SQL_HOSTNAME = "sqlHostName";
    public static final String SQL_CLUSTER_NAME = "sqlClusterName";
    public static final String OPERATING_SYSTEM = "operatingSystem";
    public static final String CLUSTER_TYPE = "clusterType";
    public static final String CLIENT_NAME = "clientName";
    public static final String INSTANCE_STATE = "instanceState";
    public static final String NBU_VERSION = "nbuVersion";
    public static final String DB_STATE = "dbState";
    public static final String DB_SIZE = "dbSize";
    public static final String DB_RECOVERY_MODEL = "dbRecoveryModel";
    public static final String AG_ID = "agId";
    /**
     * These aliases match the alias letters written into the get-all queries below (i, db, ag). An
     * alias changed here without the matching query text would leave the two out of step.
     */
    public static final String DB_TABLE_ALIAS = "db";
    public static final String AG_TABLE_ALIAS = "ag";
    public static final String INSTANCE_TABLE_ALIAS = "i";
    public static final String SUBSCRIPTION_TABLE_ALIAS = "s";
    public static final String DATABASE_SUBSCRIPTION_TABLE_ALIAS = "dbs";
    public static final String INSTANCE_SUBSCRIPTION_TABLE_ALIAS = "insts";
    public static final String AG_SUBSCRIPTION_TABLE_ALIAS = "ags";
    public static final String CREDENTIAL_TABLE_ALIAS = "c";
    /**
     * Each get-all query selects the distinct primary keys of one entity, using the alias declared
     * above.
     */
    public static final String INSTANCE_GET_ALL_QUERY = "select distinct i.primaryKey from Instance i";
    public static final String DB_GET_ALL_QUERY = "select distinct db.primaryKey from Database db";
    public static final String AG_GET_ALL_QUERY = "select distinct ag.primaryKey from AvailabilityGroup ag";

    /**
     * Copies the list into an array that keeps the list's order. The list must not be null,
     * because toArray is called on it directly. For example, ["ASSETS"] becomes the array
     * {"ASSETS"}, which later forms the front of the base path.
     */
    public static void setAssetsNamespace(List<String> assetsNamespaceParts) {
        assetsNamespaceArray = assetsNamespaceParts.toArray(new String[assetsNamespaceParts.size()]);
    }

    /**
     * Appends "MSSQL" after the configured parts, so the parts ["ASSETS"] give the segments
     * ["ASSETS", "MSSQL"]. A null parent makes this a root path built only from those segments.
     */
    public static com.cyvira.accesscontrolclient.domain.Namespace getBaseNamespace() {
        return getNamespace(baseNamespace, null, (String[]) ArrayUtils.add(assetsNamespaceArray, "MSSQL"));
    }

    /**
     * Built from the base namespace as parent plus one "INSTANCE" segment, so with the parts
     * ["ASSETS"] the path rests on ASSETS/MSSQL.
     */
    public static com.cyvira.accesscontrolclient.domain.Namespace getInstanceNamespace() {
        return getNamespace(instanceNamespace, getBaseNamespace(), "INSTANCE");
    }

    public static com.cyvira.accesscontrolclient.domain.Namespace getAvailabilityGroupNamespace() {
        return getNamespace(availabilityGroupNamespace, getBaseNamespace(), "AVAILABILITY_GROUP");
    }

    public static com.cyvira.accesscontrolclient.domain.Namespace getOperationsNamespace() {
        // Returns the library's shared root unchanged. The MSSQL operation getters below use it as
        // the parent for their own segments.
        return RootNamespaces.OPERATIONS;
    }

    public static com.cyvira.accesscontrolclient.domain.Namespace getViewOperationNamespace() {
        return RootNamespaces.VIEW;
    }

    public static com.cyvira.accesscontrolclient.domain.Namespace getCreateOperationNamespace() {
        return RootNamespaces.ADD;
    }

    public static com.cyvira.accesscontrolclient.domain.Namespace getManageAccessOperationNamespace() {
        return RootNamespaces.MANAGE_ACCESS;
    }

    public static com.cyvira.accesscontrolclient.domain.Namespace getUpdateOperationNamespace() {
        return RootNamespaces.UPDATE;
    }

    public static com.cyvira.accesscontrolclient.domain.Namespace getDeleteOperationNamespace() {
        return RootNamespaces.DELETE;
    }

    public static com.cyvira.accesscontrolclient.domain.Namespace getProtectOperationNamespace() {
        // Combines the OPERATIONS root as parent with the segments "MSSQL" and "PROTECT". The
        // recover and cleanup getters below follow the same two-segment pattern with a different
        // last segment.
        return getNamespace(protectOperationNamespace, getOperationsNamespace(), "MSSQL", "PROTECT");
    }

    public static com.cyvira.accesscontrolclient.domain.Namespace getCleanupAssetOperationNamespace() {
        return getNamespace(protectOperationNamespace, getOperationsNamespace(), "MSSQL", "CLEANUP_ASSETS");
    }

    public static com.cyvira.accesscontrolclient.domain.Namespace getValidateCredentialOperationNamespace() {
        // Uses three segments under the OPERATIONS root: "MSSQL", then the asset kind, then the
        // action. The two discover getters below use the same layout.
        return getNamespace(instanceValidateOperationNamespace, getOperationsNamespace(), "MSSQL", "INSTANCE", "VALIDATE_CREDENTIAL");
    }

    public static com.cyvira.accesscontrolclient.domain.Namespace getAvailabilityGroupDiscoverOperationNamespace() {
        return getNamespace(availabilityGroupDiscoverOperationNamespace, getOperationsNamespace(), "MSSQL", "AVAILABILITY_GROUP", "DISCOVER");
    }

    public static com.cyvira.accesscontrolclient.domain.Namespace getDatabaseDiscoverOperationNamespace() {
        return getNamespace(databaseDiscoverOperationNamespace, getOperationsNamespace(), "MSSQL", "DATABASE", "DISCOVER");
    }

    public static com.cyvira.accesscontrolclient.domain.Namespace getRecoverOperationNamespace() {
        return getNamespace(recoverOperationNamespace, getOperationsNamespace(), "MSSQL", "RECOVER");
    }

    public static com.cyvira.accesscontrolclient.domain.Namespace getAltRecoverOperationNamespace() {
        return getNamespace(altRecoverOperationNamespace, getOperationsNamespace(), "MSSQL", "ALT_RECOVER");
    }

    public static com.cyvira.accesscontrolclient.domain.Namespace getInstantAccessOperationNamespace() {
        return getNamespace(instantAccessRecoverOperationNamespace, getOperationsNamespace(), "MSSQL", "INSTANT_ACCESS_RECOVER");
    }

    public static com.cyvira.accesscontrolclient.domain.Namespace getRecoverOverwriteOperationNamespace() {
        return getNamespace(recoverOverwriteOperationNamespace, getOperationsNamespace(), "MSSQL", "OVERWRITE_RECOVER");
    }

    public static com.cyvira.accesscontrolclient.domain.Namespace getObjectTypesNamespace() {
        // Puts "OBJECT_TYPES" before the configured parts, which is the opposite order from
        // getBaseNamespace, where "MSSQL" comes after them. For example, the parts ["ASSETS"] give
        // ["OBJECT_TYPES", "ASSETS"], and the object-type getters below then add "MSSQL" and the
        // asset kind under it.
        return getNamespace(objectTypesNamespace, null, (String[]) ArrayUtils.addAll(new String[]{"OBJECT_TYPES"}, assetsNamespaceArray));
    }

    public static com.cyvira.accesscontrolclient.domain.Namespace getAvailabilityGroupObjectTypeNamespace() {
        return getNamespace(availabilityGroupObjectTypeNamespace, getObjectTypesNamespace(), "MSSQL", "AVAILABILITY_GROUP");
    }

    public static com.cyvira.accesscontrolclient.domain.Namespace getDatabaseObjectTypeNamespace() {
        return getNamespace(databaseObjectTypeNamespace, getObjectTypesNamespace(), "MSSQL", "DATABASE");
    }

    public static com.cyvira.accesscontrolclient.domain.Namespace getInstanceObjectTypeNamespace() {
        return getNamespace(instanceObjectTypeNamespace, getObjectTypesNamespace(), "MSSQL", "INSTANCE");
    }

    /**
     * Returns the given namespace when it is non-null. Otherwise it builds one, as a root from the
     * segments alone or from a parent plus the segments. The baseNamespace parameter shadows the
     * static field of the same name.
     */
    private static Namespace getNamespace(
            Namespace namespace, Namespace baseNamespace, String... strings) {
        // The slot fields passed in are always null, so every getter call reaches this branch and
        // constructs a new Namespace. Nothing built here is stored back into a field.
        if (namespace == null) {
            // The parent is null only for the two root paths, the base path and the object-types
            // path, which get a Namespace built from their full segment arrays.
            if (baseNamespace == null) {
                namespace = new Namespace(strings);
            } else {
                namespace = new Namespace(baseNamespace, strings);
            }
        }
        return namespace;
    }

    /**
     * Matches runs of word characters that start at a word boundary and are not directly preceded
     * by a dot. For DB_GET_ALL_QUERY it matches "select", "distinct", "db", "from", "Database" and
     * the final "db", but not "primaryKey", since that word follows a dot and a suffix of it would
     * not start at a word boundary.
     */
    public static final Pattern QUERY_PATTERN = Pattern.compile("(?<!\\.)\\b\\w+");
}
