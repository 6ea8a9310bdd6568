/*
 * Gathers the RBAC string-table keys in one constant holder. The "rbac.error.*" keys cover
 * validation and rule failures on principals, access rules, object groups and roles. The
 * "rbac.data.*" keys hold names and descriptions of named object groups, roles, permissions and
 * permission categories. A few keys fall outside both patterns. The fields are literal constants,
 * so callers compile the text in, and renaming a key means rebuilding the code that reads it as
 * well as updating the table.
 */
package com.cyvira.i18n.message.key.constant;

/**
 * Message keys used throughout RBAC.
 */
public final class RbacMessageKeys {
    /**
     * These principal keys use the shorter "rbac.error.principal" prefix even though the constants
     * carry an ACCESSRULE_ prefix.
     */
    public static final String ACCESSRULE_PRINCIPAL_INVALID_FORMAT = "rbac.error.principal.InvalidFormat";
    public static final String ACCESSRULE_PRINCIPAL_USER_OR_GROUP_REQUIRED = "rbac.error.principal.UserOrGroupRequired";
    public static final String ACCESSRULE_PRINCIPAL_NAME_REQUIRED = "rbac.error.principal.NameRequired";
    public static final String ACCESSRULE_PRINCIPAL_ID_REQUIRED = "rbac.error.principal.IdRequired";
    public static final String ACCESSRULE_PRINCIPAL_DOMAIN_TYPE_REQUIRED = "rbac.error.principal.DomainTypeRequired";
    /**
     * This key and the next cover opposite cases: one requires a blank domain name for the unixpwd
     * domain type, the other requires a domain name.
     */
    public static final String ACCESSRULE_PRINCIPAL_UNIXPWD_DOMAIN_NAME_MUST_BE_BLANK =
            "rbac.error.principal.UnixpwdDomainNameMustBeBlank";
    public static final String ACCESSRULE_PRINCIPAL_DOMAIN_NAME_IS_REQUIRED =
            "rbac.error.principal.DomainNameIsRequired";
    /**
     * This key's area segment is "isSystemDefined", while the update and delete keys below use
     * "systemdefined".
     */
    public static final String SYSTEM_DEFINED_NOT_ALLOWED = "rbac.error.isSystemDefined.IsSystemDefinedNotAllowed";
    public static final String SYSTEM_DEFINED_UPDATE_NOT_ALLOWED = "rbac.error.systemdefined.UpdateNotAllowed";
    public static final String SYSTEM_DEFINED_DELETE_NOT_ALLOWED = "rbac.error.systemdefined.DeleteNotAllowed";
    /**
     * Access rule keys name the field first and the failure last, as in
     * "accessrule.description.TooLong".
     */
    public static final String ACCESSRULE_DESCRIPTION_TOO_LONG = "rbac.error.accessrule.description.TooLong";
    public static final String ACCESSRULE_OBJECTGROUP_REQUIRED = "rbac.error.accessrule.objectgroup.Required";
    public static final String ACCESSRULE_ROLE_REQUIRED = "rbac.error.accessrule.role.Required";

    /**
     * Unlike the principal keys above, these two carry the longer
     * "rbac.error.accessrule.principal" prefix.
     */
    public static final String ACCESSRULE_ERROR_RESOLVING_PRINCIPAL = "rbac.error.accessrule.principal.ResolutionFailed";
    public static final String ACCESSRULE_PRINCIPAL_NAME_ID_MISMATCH =
            "rbac.error.accessrule.principal.NameIdMismatch";

    /**
     * Object group keys nest the field path before the failure, e.g.
     * "rbac.error.objectgroup.criteria.objectcriterion.TooLong" for a criterion inside criteria.
     */
    public static final String OBJECTGROUP_NAME_REQUIRED = "rbac.error.objectgroup.name.Required";
    public static final String OBJECTGROUP_NAME_TOO_LONG = "rbac.error.objectgroup.name.TooLong";
    public static final String OBJECTGROUP_DESCRIPTION_TOO_LONG = "rbac.error.objectgroup.description.TooLong";
    public static final String OBJECTGROUP_CRITERIA_REQUIRED = "rbac.error.objectgroup.criteria.Required";
    public static final String OBJECTGROUP_CRITERIA_OBJECTCRITERION_BLANK =
            "rbac.error.objectgroup.criteria.objectcriterion.Blank";
    public static final String OBJECTGROUP_CRITERIA_OBJECTCRITERION_TOO_LONG =
            "rbac.error.objectgroup.criteria.objectcriterion.TooLong";
    public static final String OBJECTGROUP_CRITERIA_OBJECTTYPE_INVALID =
            "rbac.error.objectgroup.criteria.objecttype.Invalid";

    /**
     * These keys sit under "rbac.data" rather than "rbac.error". The segment after the type keeps
     * underscores, as in "All_Objects", and ends in ".name" or ".description".
     */
    public static final String OBJECT_GROUP_ALL_OBJECTS_NAME = "rbac.data.objectgroup.All_Objects.name";
    public static final String OBJECT_GROUP_ALL_OBJECTS_DESCRIPTION =
            "rbac.data.objectgroup.All_Objects.description";

    public static final String ROLE_NAME_REQUIRED = "rbac.error.role.name.Required";
    public static final String ROLE_NAME_TOO_LONG = "rbac.error.role.name.TooLong";
    public static final String ROLE_DESCRIPTION_TOO_LONG = "rbac.error.role.description.TooLong";
    /**
     * The role ID key ends in "id.MismatchUrlBody", so the field and failure follow the same order
     * as the other role keys.
     */
    public static final String ROLE_ID_MISMATCH_URL_BODY = "rbac.error.role.id.MismatchUrlBody";

    /**
     * Role data keys come in pairs, "rbac.data.role.<Name>.name" and the matching ".description".
     */
    public static final String ROLE_SECURITY_ADMINISTRATOR_NAME = "rbac.data.role.Security_administrator.name";
    public static final String ROLE_SECURITY_ADMINISTRATOR_DESCRIPTION =
            "rbac.data.role.Security_administrator.description";
    public static final String ROLE_BACKUP_ADMINISTRATOR_NAME = "rbac.data.role.Backup_administrator.name";
    public static final String ROLE_BACKUP_ADMINISTRATOR_DESCRIPTION =
            "rbac.data.role.Backup_administrator.description";
    public static final String ROLE_WORKLOAD_ADMINISTRATOR_NAME = "rbac.data.role.Workload_administrator.name";
    public static final String ROLE_WORKLOAD_ADMINISTRATOR_DESCRIPTION =
            "rbac.data.role.Workload_administrator.description";


    /**
     * Permission keys follow "rbac.data.permission.<Name>.name", with words joined by underscores.
     * Unlike roles, they have no description key.
     */
    public static final String PERMISSION_NAME_MANAGE_ACCESS_RULES = "rbac.data.permission.Manage_Access_Rules.name";
    public static final String PERMISSION_NAME_VIEW_ACCESS_RULES = "rbac.data.permission.View_Access_Rules.name";
    public static final String PERMISSION_NAME_MANAGE_GLOBAL_SECURITY_SETTINGS =
            "rbac.data.permission.Manage_Global_Security_Settings.name";
    public static final String PERMISSION_NAME_MANAGE_CERTIFICATES = "rbac.data.permission.Manage_Certificates.name";
    public static final String PERMISSION_NAME_MANAGE_IDENTITY_PROVIDERS =
            "rbac.data.permission.Manage_Identity_Providers.name";
    public static final String PERMISSION_NAME_VIEW_AUDIT_LOGS = "rbac.data.permission.View_Audit_Logs.name";

    public static final String PERMISSION_NAME_OVERWRITE_ASSET = "rbac.data.permission.Overwrite_Asset.name";
    /**
     * The name segment holds a slash, "Recover/Restore", so this key cannot be rebuilt by joining
     * words with underscores; refer to the constant instead.
     */
    public static final String PERMISSION_NAME_RECOVER_RESTORE = "rbac.data.permission.Recover/Restore.name";
    public static final String PERMISSION_NAME_INSTANT_ACCESS = "rbac.data.permission.Instant_Access.name";
    public static final String PERMISSION_NAME_DOWNLOAD_FILES = "rbac.data.permission.Download_Files.name";
    public static final String PERMISSION_NAME_RESTORE_FILES = "rbac.data.permission.Restore_Files.name";

    public static final String PERMISSION_NAME_MANAGE_JOBS = "rbac.data.permission.Manage_Jobs.name";
    public static final String PERMISSION_NAME_VIEW_JOBS = "rbac.data.permission.View_Jobs.name";

    public static final String PERMISSION_NAME_MANAGE_PROTECTION_PLANS =
            "rbac.data.permission.Manage_Protection_Plans.name";
    public static final String PERMISSION_NAME_VIEW_PROTECTION_PLANS =
            "rbac.data.permission.View_Protection_Plans.name";

    public static final String PERMISSION_NAME_MANAGE_ASSETS = "rbac.data.permission.Manage_Assets.name";
    public static final String PERMISSION_NAME_VIEW_ASSETS = "rbac.data.permission.View_Assets.name";

    public static final String PERMISSION_NAME_MANAGE_HOSTS = "rbac.data.permission.Manage_Hosts.name";
    public static final String PERMISSION_NAME_VIEW_HOSTS = "rbac.data.permission.View_Hosts.name";

    public static final String PERMISSION_NAME_MANAGE_CYVIRA = "rbac.data.permission.Manage_CyviRa.name";
    public static final String PERMISSION_NAME_MANAGE_POLICIES = "rbac.data.permission.Manage_Policies.name";

    public static final String PERMISSION_NAME_VIEW_APPLICATION_SERVERS =
            "rbac.data.permission.View_Application_Servers.name";
    public static final String PERMISSION_NAME_MANAGE_APPLICATION_SERVERS_AND_ASSET_GROUPS =
            "rbac.data.permission.Manage_Application_Servers_and_Asset_Groups.name";
    public static final String PERMISSION_NAME_MANAGE_CLOUD_APPLICATION_SERVERS =
            "rbac.data.permission.Manage_Cloud_Application_Servers.name";
    public static final String PERMISSION_NAME_VIEW_CLOUD_APPLICATION_SERVERS =
            "rbac.data.permission.View_Cloud_Application_Servers.name";

    public static final String PERMISSION_NAME_VIEW_USAGE_DATA = "rbac.data.permission.View_Usage_Data.name";

    public static final String PERMISSION_NAME_MANAGE_SLPS = "rbac.data.permission.Manage_SLPs.name";

    public static final String PERMISSION_NAME_VIEW_RECOVERY_POINTS =
            "rbac.data.permission.View_Recovery_Points.name";
    public static final String PERMISSION_NAME_MANAGE_RECOVERY_POINTS =
            "rbac.data.permission.Manage_Recovery_Points.name";

    public static final String PERMISSION_NAME_MANAGE_API_KEYS = "rbac.data.permission.Manage_API_Keys.name";
    public static final String PERMISSION_NAME_VIEW_API_KEYS = "rbac.data.permission.View_API_Keys.name";

    public static final String PERMISSION_NAME_VIEW_DOMAINS = "rbac.data.permission.View_Domains.name";

    /**
     * The CA cert permissions, and the NBCA ones below, come in three levels (Manage, Add, View)
     * rather than the Manage/View pairs used elsewhere.
     */
    public static final String PERMISSION_NAME_MANAGE_CA_CERTS = "rbac.data.permission.Manage_CA_Certs.name";
    public static final String PERMISSION_NAME_ADD_CA_CERTS = "rbac.data.permission.Add_CA_Certs.name";
    public static final String PERMISSION_NAME_VIEW_CA_CERTS = "rbac.data.permission.View_CA_Certs.name";

    public static final String PERMISSION_NAME_VIEW_STORAGE = "rbac.data.permission.View_Storage.name";
    public static final String PERMISSION_NAME_MANAGE_STORAGE = "rbac.data.permission.Manage_Storage.name";

    public static final String PERMISSION_NAME_EXPIRE_RECOVERY_POINTS =
            "rbac.data.permission.Expire_Recovery_Points.name";

    public static final String PERMISSION_NAME_MANAGE_NBCA =
            "rbac.data.permission.Manage_NBCA.name";
    public static final String PERMISSION_NAME_ADD_NBCA =
            "rbac.data.permission.Add_NBCA.name";
    public static final String PERMISSION_NAME_VIEW_NBCA =
            "rbac.data.permission.View_NBCA.name";


    /**
     * Category keys end at the category name with no ".name" suffix, unlike permission keys, e.g.
     * "rbac.data.permissioncategory.Job_Management".
     */
    public static final String PERMISSION_CATEGORY_NAME_ROLE_BASED_ACCESS_CONTROL =
            "rbac.data.permissioncategory.Role_Based_Access_Control";
    public static final String PERMISSION_CATEGORY_NAME_SECURITY_MANAGEMENT =
            "rbac.data.permissioncategory.Security_Management";
    public static final String PERMISSION_CATEGORY_NAME_JOB_MANAGEMENT =
            "rbac.data.permissioncategory.Job_Management";
    public static final String PERMISSION_CATEGORY_NAME_PROTECTION_PLAN_MANAGEMENT =
            "rbac.data.permissioncategory.Protection_Plan_Management";
    public static final String PERMISSION_CATEGORY_NAME_ASSET_MANAGEMENT =
            "rbac.data.permissioncategory.Asset_Management";
    public static final String PERMISSION_CATEGORY_NAME_STORAGE_MANAGEMENT =
            "rbac.data.permissioncategory.Storage_Management";
    public static final String PERMISSION_CATEGORY_NAME_RECOVERY =
            "rbac.data.permissioncategory.Recovery";
    /**
     * The constant name is spelled MANAGEMNT while the key reads "Recovery_Point_Management";
     * refer to the constant by its name exactly as spelled.
     */
    public static final String PERMISSION_CATEGORY_NAME_RECOVERY_POINT_MANAGEMNT =
            "rbac.data.permissioncategory.Recovery_Point_Management";

    public static final String PERMISSION_CATEGORY_NAME_IMAGE_MANAGEMENT =
            "rbac.data.permissioncategory.Image_Management";

    /**
     * This error key has only three segments, with no nested area between "rbac.error" and the
     * name.
     */
    public static final String SSE_SEND_ERROR = "rbac.error.sseSendFailed";

    /**
     * This key starts with "namespace." rather than "rbac.", so it falls outside the prefix shared
     * by the other keys here.
     */
    public static final String LEGACY_RBAC_NAMESPACE_LABEL = "namespace.accesscontrol.rbac.legacy.label";

    /**
     * These two keys sit directly under "rbac" with a trailing "warning" segment rather than under
     * "rbac.error".
     */
    public static final String DEPRECATED_WARNING = "rbac.deprecated.api.warning";
    public static final String API_GONE_WARNING = "rbac.gone.api.warning";

    /**
     * The private constructor on a final class blocks instances, since the class holds only
     * constants.
     */
    private RbacMessageKeys() {
    }
}
