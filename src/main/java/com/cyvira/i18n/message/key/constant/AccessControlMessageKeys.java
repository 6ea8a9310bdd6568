/*
 * Holds the message keys of the access control area as string constants, so code can name a key by
 * constant instead of repeating the literal, and each value is looked up in a message source, for
 * example through LocalizableMessage, whose getLocalizedMessage hands the key, its arguments and a
 * locale to MessageSource.getMessage. Error texts sit under accesscontrol.error., display data
 * under accesscontrol.data., and namespace labels use other prefixes. Every field is a
 * compile-time constant string, so other classes copy the literal when compiled and see an edited
 * value only after they are recompiled.
 */
package com.cyvira.i18n.message.key.constant;

/**
 * Contains messages keys used to look up strings in the message source
 *
 */
public final class AccessControlMessageKeys {

    
    /**********************************************
    User Error message keys
    **********************************************/
    public static final String SYSTEM_DEFINED_NOT_ALLOWED = "accesscontrol.error.systemDefined.SystemDefinedNotAllowed";
    /**
     * The message source matches the string value, not the constant name, so renaming a constant
     * changes no lookup, while editing a value breaks lookup unless the message file entry changes
     * with it; Spring's MessageSource.getMessage without a default message throws
     * NoSuchMessageException when no entry matches.
     */
    public static final String SYSTEM_DEFINED_UPDATE_NOT_ALLOWED = "accesscontrol.error.systemDefined.UpdateNotAllowed";
    public static final String SYSTEM_DEFINED_DELETE_NOT_ALLOWED = "accesscontrol.error.systemDefined.DeleteNotAllowed";
    /**
     * The template and role type keys put the area after accesscontrol.error. and the condition
     * last, here template then templateNotAllowed.
     */
    public static final String TEMPLATE_NOT_ALLOWED = "accesscontrol.error.template.templateNotAllowed";
    public static final String ROLETYPE_NOT_ALLOWED = "accesscontrol.error.roleType.roleTypeNotAllowed";

    /**
     * Object type data keys come in threes, a name, a description and a hierarchy description,
     * under accesscontrol.data.objecttype.<type>; role, rule and internal.test all keep this
     * layout.
     */
    public static final String OBJECT_TYPE_ROLE_NAME = "accesscontrol.data.objecttype.role.name";    //  [description][userReference]
    public static final String OBJECT_TYPE_ROLE_DESCRIPTION = "accesscontrol.data.objecttype.role.description";    //  [description][userReference]
    public static final String OBJECT_TYPE_ROLE_HIERARCHY_DESCRIPTION = "accesscontrol.data.objecttype.role.hierarchy.description";    //  [description][userReference]
    
    /**
     * The rule type repeats the role layout with rule as the type segment, giving for example
     * accesscontrol.data.objecttype.rule.hierarchy.description.
     */
    public static final String OBJECT_TYPE_RULE_NAME = "accesscontrol.data.objecttype.rule.name";    //  [description][userReference]
    public static final String OBJECT_TYPE_RULE_DESCRIPTION = "accesscontrol.data.objecttype.rule.description";    //  [description][userReference]
    public static final String OBJECT_TYPE_RULE_HIERARCHY_DESCRIPTION = "accesscontrol.data.objecttype.rule.hierarchy.description";    //  [description][userReference]

    /**
     * The internal test type nests one level deeper as internal.test, so its keys have one more
     * dot-separated segment than the role and rule ones.
     */
    public static final String OBJECT_TYPE_INTERNAL_TEST_NAME = "accesscontrol.data.objecttype.internal.test.name";    //  [description][userReference]
    public static final String OBJECT_TYPE_INTERNAL_TEST_DESCRIPTION = "accesscontrol.data.objecttype.internal.test.description";    //  [description][userReference]
    public static final String OBJECT_TYPE_INTERNAL_TEST_HIERARCHY_DESCRIPTION = "accesscontrol.data.objecttype.internal.test.hierarchy.description";    //  [description][userReference]

    /**
     * Role validation keys read accesscontrol.error.role.<field>.<condition>; for
     * ROLE_NAME_TOO_LONG that is field name and condition TooLong.
     */
    public static final String ROLE_NAME_REQUIRED = "accesscontrol.error.role.name.Required";
    public static final String ROLE_NAME_TOO_LONG = "accesscontrol.error.role.name.TooLong";
    /**
     * The constant says RESTRICTED_CHAR but the key ends in RestrictedCharacters, and the message
     * file entry has to match the key string.
     */
    public static final String ROLE_NAME_RESTRICTED_CHAR = "accesscontrol.error.role.name.RestrictedCharacters";
    public static final String ROLE_DESCRIPTION_TOO_LONG = "accesscontrol.error.role.description.TooLong";

    /**
     * Managed object keys sit directly under accesscontrol.error.managedobject, except the
     * namespace and objectType ones, which add one more segment before the condition.
     */
    public static final String OBJECT_ALREADY_REGISTERED = "accesscontrol.error.managedobject.AlreadyRegistered";
    public static final String OBJECT_NOT_FOUND = "accesscontrol.error.managedobject.NotFound";
    public static final String OBJECT_NAMESPACE_MALFORMED = "accesscontrol.error.managedobject.namespace.Malformed";
    /**
     * The key drops the word parent: its value ends in namespace.NotRegistered.
     */
    public static final String PARENT_NAMESPACE_NOT_REGISTERED = "accesscontrol.error.managedobject.namespace.NotRegistered";
    public static final String INVALID_OBJECT_TYPE = "accesscontrol.error.managedobject.objectType.Invalid";
    /**
     * The existing and new id cases are separate keys, IdRequired and NewIdRequired, so each
     * carries its own message text.
     */
    public static final String OBJECT_ID_REQUIRED = "accesscontrol.error.managedobject.IdRequired";
    public static final String NEW_OBJECT_ID_REQUIRED = "accesscontrol.error.managedobject.NewIdRequired";
    public static final String CANNOT_DELETE_READY = "accesscontrol.error.managedobject.CannotDeleteReady";
    
    /**
     * Rule length keys follow accesscontrol.error.rule.<field>.TooLong for action, description,
     * condition, name and objectType; among these six, only name also has a Required key.
     */
    public static final String RULE_ACTION_TOO_LONG = "accesscontrol.error.rule.action.TooLong";
    public static final String RULE_DESCRIPTION_TOO_LONG = "accesscontrol.error.rule.description.TooLong";
    public static final String RULE_CONDITION_TOO_LONG = "accesscontrol.error.rule.condition.TooLong";
    public static final String RULE_NAME_REQUIRED = "accesscontrol.error.rule.name.Required";
    public static final String RULE_NAME_TOO_LONG = "accesscontrol.error.rule.name.TooLong";
    public static final String RULE_OBJECT_TYPE_TOO_LONG = "accesscontrol.error.rule.objectType.TooLong";
    
    /**
     * The condition keys share accesscontrol.error.rule.condition and differ only in the last
     * segment, so these seven constants map to seven separate message entries.
     */
    public static final String RULE_CONDITION_ATTRIBUTE_INVALID = "accesscontrol.error.rule.condition.InvalidAttribute";
    public static final String RULE_CONDITION_OPERATOR_MUST_BE_BOOLEAN = "accesscontrol.error.rule.condition.OperatorMustBeBoolean";
    public static final String RULE_CONDITION_INVALID_OPERANDS = "accesscontrol.error.rule.condition.InvalidOperands";
    public static final String RULE_CONDITION_NON_BOOLEAN = "accesscontrol.error.rule.condition.NonBoolean";
    /**
     * The constant ends in TWO_STRING while the key ends in MethodRequiresTwoStrings.
     */
    public static final String RULE_CONDITION_METHOD_REQUIRES_TWO_STRING = "accesscontrol.error.rule.condition.MethodRequiresTwoStrings";
    public static final String RULE_CONDITION_UNSUPPORTED_OPERATOR = "accesscontrol.error.rule.condition.UnsupportedOperator";
    public static final String RULE_CONDITION_UNSUPPORTED_METHOD = "accesscontrol.error.rule.condition.UnsupportedMethod";
    
    /**
     * These three keys sit under accesscontrol.error.rule.action, one per attribute segment
     * (roleAttribute, namespaceAttribute, hostIdAttribute), each ending in BadType.
     */
    public static final String ROLE_ATTRIBUTE_BAD_TYPE = "accesscontrol.error.rule.action.roleAttribute.BadType";
    public static final String NAMESPACE_ATTRIBUTE_BAD_TYPE = "accesscontrol.error.rule.action.namespaceAttribute.BadType";
    public static final String HOST_ID_ATTRIBUTE_BAD_TYPE = "accesscontrol.error.rule.action.hostIdAttribute.BadType";

    /**********************************************
    Namespace labels
    **********************************************/
    public static final String ROOT_NAMESPACE_LABEL = "root.namespace.label";
    /**
     * Namespace label keys carry no accesscontrol prefix and end in .namespace.label; the root,
     * security, cyvira, manage, protection, storage, deployment, assets and diagnostics labels
     * have a single word before that suffix.
     */
    public static final String SECURITY_NAMESPACE_LABEL = "security.namespace.label";
    public static final String CYVIRA_NAMESPACE_LABEL = "cyvira.namespace.label";
    public static final String MANAGE_NAMESPACE_LABEL = "manage.namespace.label";
    public static final String PROTECTION_NAMESPACE_LABEL = "protection.namespace.label";
    public static final String STORAGE_NAMESPACE_LABEL = "storage.namespace.label";
    public static final String DEPLOYMENT_NAMESPACE_LABEL = "deployment.namespace.label";
    public static final String ASSETS_NAMESPACE_LABEL = "assets.namespace.label";
    public static final String DIAGNOSTICS_NAMESPACE_LABEL = "diagnostics.namespace.label";
    /**
     * From here the labels nest under security. with hyphenated segments, for example
     * security.access-control.roles.namespace.label, and the hyphens are part of the key.
     */
    public static final String ACCESSCONTROL_NAMESPACE_LABEL = "security.access-control.namespace.label";
    public static final String ACCESSCONTROL_ROLES_NAMESPACE_LABEL = "security.access-control.roles.namespace.label";
    public static final String ACCESSCONTROL_RULES_NAMESPACE_LABEL = "security.access-control.rules.namespace.label";
    public static final String ACCESSCONTROL_OBJECTTYPES_NAMESPACE_LABEL = "security.access-control.objecttypes.namespace.label";
    /**
     * The key segment is caches, not objectcaches as the constant name might suggest.
     */
    public static final String ACCESSCONTROL_OBJECT_CACHES_NAMESPACE_LABEL = "security.access-control.caches.namespace.label";
    /**
     * The identity providers label sits beside access-control under security., not inside it.
     */
    public static final String IDENTITY_PROVIDERS_NAMESPACE_LABEL = "security.identity-providers.namespace.label";

    /**********************************************
    Principal
    **********************************************/
    public static final String PRINCIPAL_INVALID_FORMAT = "accesscontrol.error.principal.InvalidFormat";
    /**
     * Principal keys put the condition directly after accesscontrol.error.principal, with no field
     * segment between them, unlike the role and rule keys.
     */
    public static final String PRINCIPAL_NAME_REQUIRED = "accesscontrol.error.principal.NameRequired";
    public static final String PRINCIPAL_ID_REQUIRED = "accesscontrol.error.principal.IdRequired";
    public static final String PRINCIPAL_DOMAIN_TYPE_REQUIRED = "accesscontrol.error.principal.DomainTypeRequired";
    
    public static final String PRINCIPAL_UNIXPWD_DOMAIN_NAME_MUST_BE_BLANK = "accesscontrol.error.principal.UnixpwdDomainNameMustBeBlank";
    /**
     * Unlike the key above it, this one has no Unixpwd segment; its condition is
     * DomainNameIsRequired.
     */
    public static final String PRINCIPAL_DOMAIN_NAME_IS_REQUIRED = "accesscontrol.error.principal.DomainNameIsRequired";
    
    public static final String PRINCIPAL_NAME_ID_MISMATCH = "accesscontrol.error.principal.NameIdMismatch";


    /***************************************************
     Roles
     ***************************************************/
    public static final String ROLE_ADMINISTRATOR_NAME = "accesscontrol.data.role.Administrator.name";    //  [description][userReference]
    /**
     * Role data keys pair a name and a description under accesscontrol.data.role.<role>, where
     * <role> is the segment inside the key, for example Administrator for the two
     * ROLE_ADMINISTRATOR constants.
     */
    public static final String ROLE_ADMINISTRATOR_DESCRIPTION = "accesscontrol.data.role.Administrator.description";    //  [description][userReference]

    public static final String ROLE_ANYSERVER_NAME = "accesscontrol.data.role.anyServer.name";    //  [description][userReference]
    public static final String ROLE_ANYSERVER_DESCRIPTION = "accesscontrol.data.role.anyServer.description";    //  [description][userReference]

    public static final String ROLE_ANYMACHINE_NAME = "accesscontrol.data.role.anyMachine.name";    //  [description][userReference]
    public static final String ROLE_ANYMACHINE_DESCRIPTION = "accesscontrol.data.role.anyMachine.description";    //  [description][userReference]

    public static final String ROLE_ANYTRUSTEDMASTER_NAME = "accesscontrol.data.role.anyTrustedMaster.name";    //  [description][userReference]
    public static final String ROLE_ANYTRUSTEDMASTER_DESCRIPTION = "accesscontrol.data.role.anyTrustedMaster.description";    //  [description][userReference]

    public static final String ROLE_ANYMSDPCONTAINER_NAME = "accesscontrol.data.role.anyMsdpContainer.name";    //  [description][userReference]
    public static final String ROLE_ANYMSDPCONTAINER_DESCRIPTION = "accesscontrol.data.role.anyMsdpContainer.description";    //  [description][userReference]

    public static final String ROLE_ANYNUTANIXACCESSHOST_NAME = "accesscontrol.data.role.anyNutanixAccessHost.name";    //  [description][userReference]
    public static final String ROLE_ANYNUTANIXACCESSHOST_DESCRIPTION = "accesscontrol.data.role.anyNutanixAccessHost.description";    //  [description][userReference]

    public static final String ROLE_ANOMALYACCESSHOST_NAME = "accesscontrol.data.role.anomalyAccessHost.name";    //  [description][userReference]
    public static final String ROLE_ANOMALYACCESSHOST_DESCRIPTION = "accesscontrol.data.role.anomalyAccessHost.description";    //  [description][userReference]

    /**
     * The key segment here is anyNbOsVm, which differs from the APPLIANCE wording of the constant
     * names.
     */
    public static final String ROLE_ANYNBOSVMAPPLIANCE_NAME = "accesscontrol.data.role.anyNbOsVm.name";    //  [description][userReference]
    public static final String ROLE_ANYNBOSVMAPPLIANCE_DESCRIPTION = "accesscontrol.data.role.anyNbOsVm.description";    //  [description][userReference]

    /**
     * The K8S constants use KubernetesAdministrator and NBUKOPS as their key segments, not K8S.
     */
    public static final String ROLE_K8S_ADMINISTRATOR_NAME = "accesscontrol.data.role.KubernetesAdministrator.name";    //  [description][userReference]
    public static final String ROLE_K8S_ADMINISTRATOR_DESCRIPTION = "accesscontrol.data.role.KubernetesAdministrator.description";    //  [description][userReference]

    public static final String ROLE_K8S_NBUKOPS_NAME = "accesscontrol.data.role.NBUKOPS.name";    //  [description][userReference]
    public static final String ROLE_K8S_NBUKOPS_DESCRIPTION = "accesscontrol.data.role.NBUKOPS.description";    //  [description][userReference]

    /**
     * Role segments from here to the security role all end in Administrator, each with one name
     * and one description key.
     */
    public static final String ROLE_VMWARE_ADMINISTRATOR_NAME = "accesscontrol.data.role.VMwareAdministrator.name";    //  [description][userReference]
    public static final String ROLE_VMWARE_ADMINISTRATOR_DESCRIPTION = "accesscontrol.data.role.VMwareAdministrator.description";    //  [description][userReference]

    public static final String ROLE_RHV_ADMINISTRATOR_NAME = "accesscontrol.data.role.RHVAdministrator.name";    //  [description][userReference]
    public static final String ROLE_RHV_ADMINISTRATOR_DESCRIPTION = "accesscontrol.data.role.RHVAdministrator.description";    //  [description][userReference]

    public static final String ROLE_AHV_ADMINISTRATOR_NAME = "accesscontrol.data.role.AHVAdministrator.name";    //  [description][userReference]
    public static final String ROLE_AHV_ADMINISTRATOR_DESCRIPTION = "accesscontrol.data.role.AHVAdministrator.description";    //  [description][userReference]

    public static final String ROLE_CLOUD_ADMINISTRATOR_NAME = "accesscontrol.data.role.CloudAdministrator.name";    //  [description][userReference]
    public static final String ROLE_CLOUD_ADMINISTRATOR_DESCRIPTION = "accesscontrol.data.role.CloudAdministrator.description";    //  [description][userReference]

    public static final String ROLE_MSSQL_ADMINISTRATOR_NAME = "accesscontrol.data.role.MSSQLAdministrator.name";    //  [description][userReference]
    public static final String ROLE_MSSQL_ADMINISTRATOR_DESCRIPTION = "accesscontrol.data.role.MSSQLAdministrator.description";    //  [description][userReference]

    public static final String ROLE_RESILIENCY_ADMINISTRATOR_NAME = "accesscontrol.data.role.ResiliencyAdministrator.name";    //  [description][userReference]
    public static final String ROLE_RESILIENCY_ADMINISTRATOR_DESCRIPTION = "accesscontrol.data.role.ResiliencyAdministrator.description";    //  [description][userReference]

    public static final String ROLE_STORAGE_ADMINISTRATOR_NAME = "accesscontrol.data.role.StorageAdministrator.name";    //  [description][userReference]
    public static final String ROLE_STORAGE_ADMINISTRATOR_DESCRIPTION = "accesscontrol.data.role.StorageAdministrator.description";    //  [description][userReference]

    public static final String ROLE_SECURITY_ADMINISTRATOR_NAME = "accesscontrol.data.role.SecurityAdministrator.name";    //  [description][userReference]
    public static final String ROLE_SECURITY_ADMINISTRATOR_DESCRIPTION = "accesscontrol.data.role.SecurityAdministrator.description";    //  [description][userReference]

    /**
     * Unlike the role data keys around it, this is an error key, under
     * accesscontrol.error.role.principal.
     */
    public static final String DUPLICATE_PRINCIPAL_ENTRIES_FOUND = "accesscontrol.error.role.principal.DuplicateEntries";

   /**************************************
    Operations
    **********************************************/
    
    public static final String OPERATION_NAMESPACE_REQUIRED = "accesscontrol.error.operation.namespace.Required";
    /**
     * Operation validation keys read accesscontrol.error.operation.<field>.<condition>: namespace
     * and name each have Required and TooLong, description has only TooLong, and the id key drops
     * the field segment as IdRequired.
     */
    public static final String OPERATION_NAME_REQUIRED = "accesscontrol.error.operation.name.Required";
    public static final String OPERATION_NAMESPACE_TOO_LONG = "accesscontrol.error.operation.namespace.TooLong";
    public static final String OPERATION_NAME_TOO_LONG = "accesscontrol.error.operation.name.TooLong";
    public static final String OPERATION_DESCRIPTION_TOO_LONG = "accesscontrol.error.operation.description.TooLong";
    public static final String OPERATION_ID_REQUIRED = "accesscontrol.error.operation.IdRequired";

    /**
     * The basic operation constants omit a _NAME suffix, yet their keys end in .name, matching
     * their _DESCRIPTION partners that end in .description.
     */
    public static final String OPERATION_VIEW = "accesscontrol.data.operation.view.name";
    public static final String OPERATION_VIEW_DESCRIPTION = "accesscontrol.data.operation.view.description";
    public static final String OPERATION_UPDATE = "accesscontrol.data.operation.update.name";
    public static final String OPERATION_UPDATE_DESCRIPTION = "accesscontrol.data.operation.update.description";
    public static final String OPERATION_ADD = "accesscontrol.data.operation.add.name";
    public static final String OPERATION_ADD_DESCRIPTION = "accesscontrol.data.operation.add.description";
    public static final String OPERATION_DELETE = "accesscontrol.data.operation.delete.name";
    public static final String OPERATION_DELETE_DESCRIPTION = "accesscontrol.data.operation.delete.description";
    public static final String OPERATION_MANAGE_ACCESS = "accesscontrol.data.operation.manageaccess.name";
    public static final String OPERATION_MANAGE_ACCESS_DESCRIPTION = "accesscontrol.data.operation.manageaccess.description"; 
    
    /**
     * Operation segments from here use underscores, as in view_rule, and those underscores are
     * part of the key string.
     */
    public static final String OPERATION_VIEW_RULE_NAME = "accesscontrol.data.operation.view_rule.name";
    public static final String OPERATION_VIEW_RULE_DESCRIPTION = "accesscontrol.data.operation.view_rule.description";
    public static final String OPERATION_ADD_RULE_NAME = "accesscontrol.data.operation.add_rule.name";
    public static final String OPERATION_ADD_RULE_DESCRIPTION = "accesscontrol.data.operation.add_rule.description";
    public static final String OPERATION_DELETE_RULE_NAME = "accesscontrol.data.operation.delete_rule.name";
    public static final String OPERATION_DELETE_RULE_DESCRIPTION = "accesscontrol.data.operation.delete_rule.description";

    public static final String OPERATION_ASSIGN_ACCESS_TO_ROLE_NAME = "accesscontrol.data.operation.assign_access_to_role.name";
    public static final String OPERATION_ASSIGN_ACCESS_TO_ROLE_DESCRIPTION = "accesscontrol.data.operation.assign_access_to_role.description";
    /**
     * The constant reads ASSIGN_ROLE_TO_PRINCIPAL, but the key segment is
     * assign_principal_to_role, so that is the entry the message file needs.
     */
    public static final String OPERATION_ASSIGN_ROLE_TO_PRINCIPAL_NAME = "accesscontrol.data.operation.assign_principal_to_role.name";
    public static final String OPERATION_ASSIGN_ROLE_TO_PRINCIPAL_DESCRIPTION = "accesscontrol.data.operation.assign_principal_to_role.description";

    public static final String OPERATION_REGISTER_OBJECT_NAME = "accesscontrol.data.operation.register_object.name";
    public static final String OPERATION_REGISTER_OBJECT_DESCRIPTION = "accesscontrol.data.operation.register_object.description"; 
        
    public static final String OPERATION_REQUEST_CACHE_NAME = "accesscontrol.data.operation.request_cache.name";
    /**
     * The constant is abbreviated DESC, but its key still ends in .description like the other
     * operation descriptions.
     */
    public static final String OPERATION_REQUEST_CACHE_DESC = "accesscontrol.data.operation.request_cache.description"; 
    
    /**
     * The private constructor and the final class keep the holder from being instantiated or
     * subclassed, so its static fields are the only way it is used.
     */
    private AccessControlMessageKeys() {
        // hide constructor
    }
}
