/*
 * Describes the MSSQL asset provider to the access control service: the namespaces and operations
 * it exposes, the object types with their attributes, the ownership rules, and a message lookup
 * for the i18n keys they all carry. Each getter builds new lists on every call and keeps no state
 * besides the injected MessageSource, which only getMessages uses. The "assetprovidermssql.i18n.*"
 * strings are keys, not text; they are resolved later through the MessageContext rather than here.
 * The string "initialOwnerRoles" links getRules to the ROLE attribute that every object type
 * registers.
 */
package com.cyvira.assetservice.providers.mssql.config;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.accesscontrolclient.dto.IndirectRoleAction;
import com.cyvira.accesscontrolclient.dto.RuleAction;
import com.cyvira.accesscontrolclient.dto.expression.BooleanLiteralExpression;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.ObjectAttributeDataType;
import com.cyvira.accesscontrolclient.registration.data.ObjectAttributeRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.ObjectTypeRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.OperationRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.RuleRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;
import com.cyvira.accesscontrolclient.service.provider.MessageContext;
import com.cyvira.assetservice.providers.mssql.util.Constants;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.NoSuchMessageException;
import org.springframework.stereotype.Component;

/*
 * Access control configuration class
 */
@Component
public class AccessControlConfig implements AccessControlledService {
    //Inject the message source
    @Autowired
    MessageSource messageSource;
    // Method for generating NamespaceRegistrationData
    public List<NamespaceRegistrationData> getServiceNamespaceData() {
        //Operations directly under the base namespace
        List<Namespace> baseDataPrimaryOperations = Arrays.asList(
                Constants.getCreateOperationNamespace(),
                Constants.getUpdateOperationNamespace(),
                Constants.getDeleteOperationNamespace(),
                Constants.getViewOperationNamespace(),
                Constants.getValidateCredentialOperationNamespace(),
                Constants.getProtectOperationNamespace(),
                Constants.getAvailabilityGroupDiscoverOperationNamespace(),
                Constants.getDatabaseDiscoverOperationNamespace(),
                Constants.getRecoverOperationNamespace(),
                Constants.getAltRecoverOperationNamespace(),
                Constants.getInstantAccessOperationNamespace(),
                Constants.getRecoverOverwriteOperationNamespace(),
                Constants.getManageAccessOperationNamespace());
        // NamespaceRegistrationData constructor takes a namespace name, name of the i18n message to describe the namespace,
        // and the list of namespaces directly under the namespace.
        NamespaceRegistrationData baseData = new NamespaceRegistrationData(
                Constants.getBaseNamespace(),
                "assetprovidermssql.i18n.NamespaceBase",
                baseDataPrimaryOperations,
                true);

        // The instance namespace lists nine of the base namespace's thirteen operations. It leaves
        // out the recover, alternate recover, instant access and recover overwrite namespaces, and
        // keeps create, update, delete, view, validate credential, both discovery operations,
        // protect and manage access.
        NamespaceRegistrationData instanceData = new NamespaceRegistrationData(
                Constants.getInstanceNamespace(),
                "assetprovidermssql.i18n.NamespaceInstance",
                Arrays.asList(
                        Constants.getCreateOperationNamespace(),
                        Constants.getUpdateOperationNamespace(),
                        Constants.getDeleteOperationNamespace(),
                        Constants.getViewOperationNamespace(),
                        Constants.getValidateCredentialOperationNamespace(),
                        Constants.getAvailabilityGroupDiscoverOperationNamespace(),
                        Constants.getDatabaseDiscoverOperationNamespace(),
                        Constants.getProtectOperationNamespace(),
                        Constants.getManageAccessOperationNamespace()));

        // The availability group namespace keeps six operations. Compared with the instance list,
        // it drops validate credential and both discovery operations.
        NamespaceRegistrationData agData = new NamespaceRegistrationData(
                Constants.getAvailabilityGroupNamespace(),
                "assetprovidermssql.i18n.NamespaceAvailabilityGroup",
                Arrays.asList(
                        Constants.getCreateOperationNamespace(),
                        Constants.getUpdateOperationNamespace(),
                        Constants.getDeleteOperationNamespace(),
                        Constants.getViewOperationNamespace(),
                        Constants.getProtectOperationNamespace(),
                        Constants.getManageAccessOperationNamespace()));
        // The order is base, instance, availability group. Arrays.asList returns a fixed-size
        // list, so callers cannot add or remove entries.
        return Arrays.asList(baseData,
                instanceData,
                agData);
    }

    // Method for generating the OperationRegistrationData
    public List<OperationRegistrationData> getOperations(){
        // Each OperationRegistrationData pairs an operation namespace from Constants with an i18n
        // key for its display name and another for its description.
        OperationRegistrationData instanceValidateOperation = new OperationRegistrationData(Constants.getValidateCredentialOperationNamespace(),
                "assetprovidermssql.i18n.OpNameValidateInstance",
                "assetprovidermssql.i18n.OpDescValidateInstance"
                );

        // The four recover operations, registered here and in the next three declarations, appear
        // only under the base namespace in getServiceNamespaceData.
        OperationRegistrationData databaseRecoverOperation = new OperationRegistrationData(Constants.getRecoverOperationNamespace(),
                "assetprovidermssql.i18n.OpNameRecoverDatabase",
                "assetprovidermssql.i18n.OpDescRecoverDatabase");

        OperationRegistrationData databaseAltRecoverOperation = new OperationRegistrationData(Constants.getAltRecoverOperationNamespace(),
                "assetprovidermssql.i18n.OpNameAltRecoverDatabase",
                "assetprovidermssql.i18n.OpDescAltRecoverDatabase");

        OperationRegistrationData databaseInstantAccessRecoverOperation = new OperationRegistrationData(Constants.getInstantAccessOperationNamespace(),
                "assetprovidermssql.i18n.OpNameInstantAccessDatabase",
                "assetprovidermssql.i18n.OpDescInstantAccessDatabase");

        // Overwrite recovery uses its own namespace, separate from the plain recover namespace
        // above.
        OperationRegistrationData recoverOverwriteOperation = new OperationRegistrationData(Constants.getRecoverOverwriteOperationNamespace(),
                "assetprovidermssql.i18n.OpNameOverwriteRecoverDatabase",
                "assetprovidermssql.i18n.OpDescOverwriteRecoverDatabase");

        // The protect namespace is listed by all three namespaces in getServiceNamespaceData and
        // is among the operations the initial-owner rule grants.
        OperationRegistrationData subscribeProtectionPlanOperation = new OperationRegistrationData(Constants.getProtectOperationNamespace(),
                "assetprovidermssql.i18n.OpNameProtect",
                "assetprovidermssql.i18n.OpDescProtect");

        // Both discovery operations are listed under the base and instance namespaces but not
        // under the availability group namespace.
        OperationRegistrationData agDiscoverOperation = new OperationRegistrationData(Constants.getAvailabilityGroupDiscoverOperationNamespace(),
                "assetprovidermssql.i18n.OpNameAgDiscover",
                "assetprovidermssql.i18n.OpDescAgDiscover");

        OperationRegistrationData databaseDiscoverOperation = new OperationRegistrationData(Constants.getDatabaseDiscoverOperationNamespace(),
                "assetprovidermssql.i18n.OpNameDbDiscover",
                "assetprovidermssql.i18n.OpDescDbDiscover");

        // Cleanup asset is registered as an operation, but it appears in none of the namespace
        // lists in getServiceNamespaceData and not in the initial-owner rule's grants.
        OperationRegistrationData cleanupAssetOperation = new OperationRegistrationData(Constants.getCleanupAssetOperationNamespace(),
                "assetprovidermssql.i18n.OpNameCleanupAsset",
                "assetprovidermssql.i18n.OpDescCleanupAsset");

        // Nine operations in total. Create, update, delete, view and manage access are used by the
        // namespace lists and the rule but get no OperationRegistrationData in this method.
        return Arrays.asList(instanceValidateOperation,
            databaseRecoverOperation,
            databaseAltRecoverOperation,
            databaseInstantAccessRecoverOperation,
            recoverOverwriteOperation,
            subscribeProtectionPlanOperation,
            agDiscoverOperation,
            databaseDiscoverOperation,
            cleanupAssetOperation
            );
    }

    // Method for generating the MessageContext
    public MessageContext getMessages() {
        // Create a new implementation of the MessageContext, backed by the injected message source.
        MessageContext messageContext = new MessageContext() {
            @Override
            public String getMessage(final String code, Object[] arguments, Locale locale)
                    throws NoSuchMessageException {
                // Delegates to Spring's MessageSource. This overload throws NoSuchMessageException
                // when the code has no message for the locale.
                return messageSource.getMessage(code, arguments, locale);
            }

            @Override
            public String getMessage(String code, Object[] arguments, String defaultMessage, Locale locale) {
                // This overload returns defaultMessage instead of throwing when the code is not
                // found.
                return messageSource.getMessage(code, arguments, defaultMessage, locale);
            }
        };
        // The anonymous class reads the messageSource field each time a message is requested, so
        // lookups depend on Spring having injected the field by then.
        return messageContext;
    }

    // Method for generating the ObjectTypeRegistrationData
    public List<ObjectTypeRegistrationData> getObjectTypes() {
        // Each object type couples a type namespace with i18n keys for its name, description and
        // hierarchy label. It also takes the attribute list built by the matching private helper,
        // which is rebuilt on every getObjectTypes call.
        ObjectTypeRegistrationData instanceObjectType = new ObjectTypeRegistrationData(
                Constants.getInstanceObjectTypeNamespace(),
                "assetprovidermssql.i18n.ObjNameInstance",
                "assetprovidermssql.i18n.ObjDescInstance",
                "assetprovidermssql.i18n.ObjHierarchyInstance",
                getInstanceAttributes());

        ObjectTypeRegistrationData databaseObjectType = new ObjectTypeRegistrationData(
                Constants.getDatabaseObjectTypeNamespace(),
                "assetprovidermssql.i18n.ObjNameDatabase",
                "assetprovidermssql.i18n.ObjDescDatabase",
                "assetprovidermssql.i18n.ObjHierarchyDatabase",
                getDatabaseAttributes());

        ObjectTypeRegistrationData availabilityGroupObjectType = new ObjectTypeRegistrationData(
                Constants.getAvailabilityGroupObjectTypeNamespace(),
                "assetprovidermssql.i18n.ObjNameAG",
                "assetprovidermssql.i18n.ObjDescAG",
                "assetprovidermssql.i18n.ObjHierarchyAG",
                getAvailabilityGroupAttributes());

        // Three object types are returned. getRules creates one initial-owner rule for each of
        // these same type namespaces, in the same order.
        return Arrays.asList(instanceObjectType,
            databaseObjectType,
            availabilityGroupObjectType);
    }

    // Method for generating the RuleRegistrationData
    public List<RuleRegistrationData> getRules() {

        // This one RuleAction instance is shared by all three rules below, so any change to it
        // affects the instance, database and availability group rules alike.
        final RuleAction initialOwnerRuleAction = new RuleAction();
        // The role name matches the ROLE attribute "initialOwnerRoles" registered on every object
        // type. The granted operations are the instance namespace's list minus create, eight in
        // all, and they propagate to the object and its children.
        initialOwnerRuleAction.setAccessDefinitionsIndirectRole(Collections.singletonList(new IndirectRoleAction(
                "initialOwnerRoles",
                Arrays.asList(
                        Constants.getViewOperationNamespace(),
                        Constants.getUpdateOperationNamespace(),
                        Constants.getDeleteOperationNamespace(),
                        Constants.getValidateCredentialOperationNamespace(),
                        Constants.getAvailabilityGroupDiscoverOperationNamespace(),
                        Constants.getDatabaseDiscoverOperationNamespace(),
                        Constants.getProtectOperationNamespace(),
                        Constants.getManageAccessOperationNamespace()),
                Propagation.OBJECT_AND_CHILDREN)));

        // The three rules differ only in their object type namespace. They share the name
        // "sqlInitialOwnerRoles", the description, the action object, and a condition that is the
        // constant true.
        final RuleRegistrationData instanceInitialOwnerRule = new RuleRegistrationData(
                "sqlInitialOwnerRoles",
                "Rule for associating created mssql asset with a role",
                Constants.getInstanceObjectTypeNamespace(),
                initialOwnerRuleAction,
                new BooleanLiteralExpression(true));

        // This is the database counterpart, with the same name and description as the instance
        // rule.
        final RuleRegistrationData databaseInitialOwnerRule = new RuleRegistrationData(
                "sqlInitialOwnerRoles",
                "Rule for associating created mssql asset with a role",
                Constants.getDatabaseObjectTypeNamespace(),
                initialOwnerRuleAction,
                new BooleanLiteralExpression(true));

        // This is the availability group counterpart, again with the same name and description.
        final RuleRegistrationData agInitialOwnerRule = new RuleRegistrationData(
                "sqlInitialOwnerRoles",
                "Rule for associating created mssql asset with a role",
                Constants.getAvailabilityGroupObjectTypeNamespace(),
                initialOwnerRuleAction,
                new BooleanLiteralExpression(true));

        // One rule for each object type, listed in the same order as getObjectTypes.
        return Arrays.asList(
                instanceInitialOwnerRule,
                databaseInitialOwnerRule,
                agInitialOwnerRule);
    }

    // Method for generating the attributes of the instance object type
    private List<ObjectAttributeRegistrationData> getInstanceAttributes() {
        // The instance type has twelve STRING attributes followed by the ROLE attribute, thirteen
        // in all. displayName uses the same name and i18n keys on all three object types.
        ObjectAttributeRegistrationData displayNameAttribute = new ObjectAttributeRegistrationData(
                "displayName",
                "assetprovidermssql.i18n.AttrNameDisplayName",
                "assetprovidermssql.i18n.AttrDescDisplayName",
                ObjectAttributeDataType.STRING);

        // sqlRelease, sqlVersion, sqlServicePack and sqlEdition are separate STRING attributes,
        // each with its own name key and description key.
        ObjectAttributeRegistrationData sqlReleaseAttribute = new ObjectAttributeRegistrationData(
                "sqlRelease",
                "assetprovidermssql.i18n.AttrNameSqlRelease",
                "assetprovidermssql.i18n.AttrDescSqlRelease",
                ObjectAttributeDataType.STRING);

        ObjectAttributeRegistrationData sqlVersionAttribute = new ObjectAttributeRegistrationData(
                "sqlVersion",
                "assetprovidermssql.i18n.AttrNameSqlVersion",
                "assetprovidermssql.i18n.AttrDescSqlVersion",
                ObjectAttributeDataType.STRING);

        ObjectAttributeRegistrationData sqlServicePackAttribute = new ObjectAttributeRegistrationData(
                "sqlServicePack",
                "assetprovidermssql.i18n.AttrNameSqlServicePack",
                "assetprovidermssql.i18n.AttrDescSqlServicePack",
                ObjectAttributeDataType.STRING);

        ObjectAttributeRegistrationData sqlEditionAttribute = new ObjectAttributeRegistrationData(
                "sqlEdition",
                "assetprovidermssql.i18n.AttrNameSqlEdition",
                "assetprovidermssql.i18n.AttrDescSqlEdition",
                ObjectAttributeDataType.STRING);

        ObjectAttributeRegistrationData sqlHostNameAttribute = new ObjectAttributeRegistrationData(
                "sqlHostName",
                "assetprovidermssql.i18n.AttrNameSqlHostname",
                "assetprovidermssql.i18n.AttrDescSqlHostname",
                ObjectAttributeDataType.STRING);

        // The instance type calls its cluster attribute "sqlClusterName", while the database and
        // availability group types use "clusterName".
        ObjectAttributeRegistrationData sqlClusterNameAttribute = new ObjectAttributeRegistrationData(
                "sqlClusterName",
                "assetprovidermssql.i18n.AttrNameSqlClusterName",
                "assetprovidermssql.i18n.AttrDescSqlCusterName",
                ObjectAttributeDataType.STRING);

        ObjectAttributeRegistrationData osAttribute = new ObjectAttributeRegistrationData(
                "operatingSystem",
                "assetprovidermssql.i18n.AttrNameOS",
                "assetprovidermssql.i18n.AttrDescOS",
                ObjectAttributeDataType.STRING);

        ObjectAttributeRegistrationData clusterTypeAttribute = new ObjectAttributeRegistrationData(
                "clusterType",
                "assetprovidermssql.i18n.AttrNameClusterType",
                "assetprovidermssql.i18n.AttrDescClusterType",
                ObjectAttributeDataType.STRING);

        // clientName is defined identically on the database type.
        ObjectAttributeRegistrationData clientNameAttribute = new ObjectAttributeRegistrationData(
                "clientName",
                "assetprovidermssql.i18n.AttrNameClientName",
                "assetprovidermssql.i18n.AttrDescClientName",
                ObjectAttributeDataType.STRING);
        
        ObjectAttributeRegistrationData instanceStateAttribute = new ObjectAttributeRegistrationData(
                "instanceState",
                "assetprovidermssql.i18n.AttrNameInstanceState",
                "assetprovidermssql.i18n.AttrDescInstanceState",
                ObjectAttributeDataType.STRING);

        ObjectAttributeRegistrationData nbuVersionAttribute = new ObjectAttributeRegistrationData(
                "nbuVersion",
                "assetprovidermssql.i18n.AttrNameNbVersion",
                "assetprovidermssql.i18n.AttrDescNbVersion",
                ObjectAttributeDataType.STRING);
        
        // Only the ROLE attributes pass the extra fifth argument, true. This attribute's name is
        // the one the indirect role in getRules uses.
        ObjectAttributeRegistrationData roleAttribute = new ObjectAttributeRegistrationData(
                "initialOwnerRoles",
                "assetprovidermssql.i18n.AttrNameInitialOwner",
                "assetprovidermssql.i18n.AttrDescInitialOwner",
                ObjectAttributeDataType.ROLE,
                true
            );

        // What gets registered are the attribute name strings, not these variable names. The
        // returned list follows this order.
        return Arrays.asList(displayNameAttribute,
            sqlReleaseAttribute,
            sqlVersionAttribute,
            sqlServicePackAttribute,
            sqlEditionAttribute,
            sqlHostNameAttribute,
            sqlClusterNameAttribute,
            osAttribute,
            clusterTypeAttribute,
            clientNameAttribute,
            instanceStateAttribute,
            nbuVersionAttribute,
            roleAttribute
        );
    }

    // Method for generating the attributes of the database object type
    private List<ObjectAttributeRegistrationData> getDatabaseAttributes() {
        // The database type has nine STRING attributes plus the ROLE attribute, ten in all.
        ObjectAttributeRegistrationData displayNameAttribute = new ObjectAttributeRegistrationData(
                "displayName",
                "assetprovidermssql.i18n.AttrNameDisplayName",
                "assetprovidermssql.i18n.AttrDescDisplayName",
                ObjectAttributeDataType.STRING);

        ObjectAttributeRegistrationData instanceNameAttribute = new ObjectAttributeRegistrationData(
                "instanceName",
                "assetprovidermssql.i18n.AttrNameInstanceName",
                "assetprovidermssql.i18n.AttrDescInstanceName",
                ObjectAttributeDataType.STRING);

        // The database type carries both availabilityGroupName and agId as separate STRING
        // attributes.
        ObjectAttributeRegistrationData agNameAttribute = new ObjectAttributeRegistrationData(
                "availabilityGroupName",
                "assetprovidermssql.i18n.AttrNameAgName",
                "assetprovidermssql.i18n.AttrDescAgName",
                ObjectAttributeDataType.STRING);

        ObjectAttributeRegistrationData dbStateAttribute = new ObjectAttributeRegistrationData(
                "dbState",
                "assetprovidermssql.i18n.AttrNameDbState",
                "assetprovidermssql.i18n.AttrDescDbState",
                ObjectAttributeDataType.STRING);

        // dbSize is registered as STRING, like every other non-role attribute, not as a numeric
        // type.
        ObjectAttributeRegistrationData dbSizeAttribute = new ObjectAttributeRegistrationData(
                "dbSize",
                "assetprovidermssql.i18n.AttrNameDbSize",
                "assetprovidermssql.i18n.AttrDescDbSize",
                ObjectAttributeDataType.STRING);

        ObjectAttributeRegistrationData dbRecoveryModelAttribute = new ObjectAttributeRegistrationData(
                "dbRecoveryModel",
                "assetprovidermssql.i18n.AttrNameDbRecoveryModel",
                "assetprovidermssql.i18n.AttrDescDbRecoveryModel",
                ObjectAttributeDataType.STRING);
        ObjectAttributeRegistrationData agIdAttribute = new ObjectAttributeRegistrationData(
                "agId",
                "assetprovidermssql.i18n.AttrNameAgId",
                "assetprovidermssql.i18n.AttrDescAgId",
                ObjectAttributeDataType.STRING);
        ObjectAttributeRegistrationData clientNameAttribute = new ObjectAttributeRegistrationData(
                "clientName",
                "assetprovidermssql.i18n.AttrNameClientName",
                "assetprovidermssql.i18n.AttrDescClientName",
                ObjectAttributeDataType.STRING);
        ObjectAttributeRegistrationData clusterNameAttribute = new ObjectAttributeRegistrationData(
                "clusterName",
                "assetprovidermssql.i18n.AttrNameClusterName",
                "assetprovidermssql.i18n.AttrDescClusterName",
                ObjectAttributeDataType.STRING);
        // This is the same ROLE attribute definition as on the instance type: same name, same
        // keys, same extra argument.
        ObjectAttributeRegistrationData roleAttribute = new ObjectAttributeRegistrationData(
                "initialOwnerRoles",
                "assetprovidermssql.i18n.AttrNameInitialOwner",
                "assetprovidermssql.i18n.AttrDescInitialOwner",
                ObjectAttributeDataType.ROLE,
                true
            );

        return Arrays.asList(displayNameAttribute,
            instanceNameAttribute,
            agNameAttribute,
            dbStateAttribute,
            dbSizeAttribute,
            dbRecoveryModelAttribute,
            agIdAttribute,
            clientNameAttribute,
            clusterNameAttribute,
            roleAttribute);
    }

    // Method for generating the attributes of the AG (Availability Group) object type
    private List<ObjectAttributeRegistrationData> getAvailabilityGroupAttributes() {
        // Availability groups carry only a display name, the cluster name and the ROLE attribute.
        ObjectAttributeRegistrationData displayNameAttribute = new ObjectAttributeRegistrationData(
                "displayName",
                "assetprovidermssql.i18n.AttrNameDisplayName",
                "assetprovidermssql.i18n.AttrDescDisplayName",
                ObjectAttributeDataType.STRING);

        ObjectAttributeRegistrationData clusterNameAttribute = new ObjectAttributeRegistrationData(
                "clusterName",
                "assetprovidermssql.i18n.AttrNameClusterName",
                "assetprovidermssql.i18n.AttrDescClusterName",
                ObjectAttributeDataType.STRING);

        ObjectAttributeRegistrationData roleAttribute = new ObjectAttributeRegistrationData(
                "initialOwnerRoles",
                "assetprovidermssql.i18n.AttrNameInitialOwner",
                "assetprovidermssql.i18n.AttrDescInitialOwner",
                ObjectAttributeDataType.ROLE,
                true
            );

        // Three attributes, the fewest of the three object types, with the ROLE attribute last as
        // in the other helpers.
        return Arrays.asList(displayNameAttribute,
            clusterNameAttribute,
            roleAttribute);
    }
}
