/*
 * Supplies the access-control registration data for cloud assets: namespaces with the operations
 * each one permits, the registered operations, a default view grant, and object types with their
 * attributes. The access-control client calls the AccessControlledService methods, and each call
 * builds new lists, so nothing is cached between calls. Feature toggle 1 is read from the injected
 * FeatureToggle on every call and chooses between two models. With the toggle on, only the cloud
 * namespace and the cloud and cloud-group object types are registered. With it off, host, disk,
 * application, provider, account, region, location and cloud-group namespaces are added, along
 * with host, disk, application and location object types.
 */
package com.cyvira.assetservice.providers.cloud.config;

import static com.cyvira.accesscontrolclient.domain.RootNamespaces.MANAGE_ACCESS;
import static com.cyvira.accesscontrolclient.domain.RootNamespaces.VIEW;
import static com.cyvira.assetservice.providers.cloud.util.Constants.*;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.AccessDefinitionRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.ObjectAttributeDataType;
import com.cyvira.accesscontrolclient.registration.data.ObjectAttributeRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.ObjectTypeRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.OperationRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;
import com.cyvira.common.featuretoggle.FeatureToggle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Asset access control configurations.
 */
@Component
public class AssetAccessControlConfig implements AccessControlledService {

    /**
     * Filled from the DefaultFeatureToggle bean declared in ProviderConfig, whose component scan
     * covers this package. It is field-injected, so it stays null on an instance made with new,
     * and the toggle checks would then throw NullPointerException.
     */
    @Autowired
    private FeatureToggle featureToggle;


    /**
     * The cloud base namespace always comes first. With toggle 1 off, eight more are appended,
     * giving nine entries; with it on, the list holds the cloud namespace alone.
     */
    @Override
    public List<NamespaceRegistrationData> getServiceNamespaceData() {
        List<NamespaceRegistrationData> cloudAssetNamespaceData = new ArrayList<>();

        // Twelve operations: the five root ones (view, add, update, delete and manage access) plus
        // seven cloud namespaces for protect, update configuration and five kinds of restore.
        // Arrays.asList makes this list fixed-size, unlike the ArrayList copies the helper methods
        // return.
        List<Namespace> cloudNamespaceOperations = Arrays.asList(RootNamespaces.VIEW, RootNamespaces.ADD,
                RootNamespaces.UPDATE, RootNamespaces.DELETE, RootNamespaces.MANAGE_ACCESS,
                CLOUD_RESTORE_ORIGINAL_OPERATION_NAMESPACE, CLOUD_UPDATE_CONF_OPERATION_NAMESPACE,
                CLOUD_PROTECT_OPERATION_NAMESPACE, CLOUD_RESTORE_DESTINATION_OPERATION_NAMESPACE,
                CLOUD_RESTORE_OVERWRITE_OPERATION_NAMESPACE, CLOUD_RESTORE_ALTERNATE_OPERATION_NAMESPACE, CLOUD_RESTORE_GRANULAR_OPERATION_NAMESPACE);

        // Only this namespace uses the four-argument constructor, passing true as its last
        // argument; the other namespaces omit it.
        NamespaceRegistrationData cloudBaseNamespace = new NamespaceRegistrationData(CLOUD_BASE_NAMESPACE, "namespace.manage.cloud.label", cloudNamespaceOperations, true);
        cloudAssetNamespaceData.add(cloudBaseNamespace);

        // The per-asset namespaces are registered only while toggle 1 is off, so with it on no
        // host, disk or other per-asset namespace exists.
        if(!featureToggle.isFeatureEnabled(1)) {
            NamespaceRegistrationData hostBaseNamespace = new NamespaceRegistrationData(HOST_BASE_NAMESPACE, "namespace.manage.host.label", getHostOperations());
            NamespaceRegistrationData diskBaseNamespace = new NamespaceRegistrationData(DISK_BASE_NAMESPACE, "namespace.manage.disk.label", getDiskOperations());
            NamespaceRegistrationData appBaseNamespace = new NamespaceRegistrationData(APPLICATION_BASE_NAMESPACE, "namespace.manage.app.label", getAppOperations());
            NamespaceRegistrationData providerBaseNamespace = new NamespaceRegistrationData(PROVIDER_BASE_NAMESPACE, "namespace.manage.provider.label", getProviderOperations());
            NamespaceRegistrationData accountBaseNamespace = new NamespaceRegistrationData(ACCOUNT_BASE_NAMESPACE, "namespace.manage.account.label", getAccountOperations());
            NamespaceRegistrationData regionBaseNamespace = new NamespaceRegistrationData(REGION_BASE_NAMESPACE, "namespace.manage.region.label", getRegionOperations());
            NamespaceRegistrationData locationBaseNamespace = new NamespaceRegistrationData(LOCATION_BASE_NAMESPACE, "namespace.manage.location.label", getLocationOperations());
            // The cloud-group namespace takes its list from getHostOperations, so it carries the
            // same nine operations as hosts, though in a separate list object.
            NamespaceRegistrationData cloudGroupNamespace = new NamespaceRegistrationData(CLOUDGROUP_BASE_NAMESPACE, "namespace.manage.cloudgroup.label", getHostOperations());

            // The order of these adds sets the returned order: cloud, host, disk, application,
            // provider, account, region, location, cloud group.
            cloudAssetNamespaceData.add(hostBaseNamespace);
            cloudAssetNamespaceData.add(diskBaseNamespace);
            cloudAssetNamespaceData.add(appBaseNamespace);
            cloudAssetNamespaceData.add(providerBaseNamespace);
            cloudAssetNamespaceData.add(accountBaseNamespace);
            cloudAssetNamespaceData.add(regionBaseNamespace);
            cloudAssetNamespaceData.add(locationBaseNamespace);
            cloudAssetNamespaceData.add(cloudGroupNamespace);
        }

        return cloudAssetNamespaceData;
    }

    /**
     * Nine operations: view, manage access, protect, update configuration and the five restore
     * variants (original, alternate, overwrite, destination, granular). Each call returns a new
     * mutable ArrayList, so changing one namespace's list cannot affect another.
     */
    private List<Namespace> getHostOperations() {
        return new ArrayList<>(Arrays.asList(VIEW, MANAGE_ACCESS,
                CLOUD_PROTECT_OPERATION_NAMESPACE, CLOUD_RESTORE_ORIGINAL_OPERATION_NAMESPACE,
                CLOUD_RESTORE_ALTERNATE_OPERATION_NAMESPACE, CLOUD_RESTORE_OVERWRITE_OPERATION_NAMESPACE,
                CLOUD_UPDATE_CONF_OPERATION_NAMESPACE, CLOUD_RESTORE_DESTINATION_OPERATION_NAMESPACE, CLOUD_RESTORE_GRANULAR_OPERATION_NAMESPACE));
    }

    /**
     * Seven operations: the host set without restore-destination and restore-granular.
     */
    private List<Namespace> getAppOperations() {
        return new ArrayList<>(Arrays.asList(VIEW, MANAGE_ACCESS,
                CLOUD_PROTECT_OPERATION_NAMESPACE, CLOUD_RESTORE_ORIGINAL_OPERATION_NAMESPACE,
                CLOUD_RESTORE_ALTERNATE_OPERATION_NAMESPACE, CLOUD_RESTORE_OVERWRITE_OPERATION_NAMESPACE,
                CLOUD_UPDATE_CONF_OPERATION_NAMESPACE));
    }

    /**
     * Six operations: the application set without update configuration.
     */
    private List<Namespace> getDiskOperations() {
        return new ArrayList<>(Arrays.asList(VIEW, MANAGE_ACCESS,
                CLOUD_PROTECT_OPERATION_NAMESPACE, CLOUD_RESTORE_ORIGINAL_OPERATION_NAMESPACE,
                CLOUD_RESTORE_ALTERNATE_OPERATION_NAMESPACE, CLOUD_RESTORE_OVERWRITE_OPERATION_NAMESPACE));
    }

    /**
     * Location, region, account and provider each get just view and restore-destination. Each has
     * its own helper and receives its own list.
     */
    private List<Namespace> getLocationOperations() {
        return new ArrayList<>(Arrays.asList(VIEW, CLOUD_RESTORE_DESTINATION_OPERATION_NAMESPACE));
    }

	private List<Namespace> getRegionOperations() {
		return new ArrayList<>(Arrays.asList(VIEW, CLOUD_RESTORE_DESTINATION_OPERATION_NAMESPACE));
	}

    private List<Namespace> getAccountOperations() {
        return new ArrayList<>(Arrays.asList(VIEW, CLOUD_RESTORE_DESTINATION_OPERATION_NAMESPACE));
    }

    private List<Namespace> getProviderOperations() {
        return new ArrayList<>(Arrays.asList(VIEW, CLOUD_RESTORE_DESTINATION_OPERATION_NAMESPACE));
    }

    /**
     * Copies the eleven operations from assetOperations into a growable ArrayList. The returned
     * list therefore accepts additions, whereas the fixed-size list from Arrays.asList would not.
     */
    @Override
    public List<OperationRegistrationData> getOperations() {
        ArrayList<OperationRegistrationData> operations = new ArrayList<>();

        operations.addAll(assetOperations());

        return operations;
    }

    /**
     * Registers one grant only: VIEW on the cloud base namespace, for the role named by the
     * message key.
     */
    @Override
    public List<AccessDefinitionRegistrationData> getGrants() {
        //View access grant on the cloud base namespace, propagated to the object and its children
        final AccessDefinitionRegistrationData cloudViewAccessGrantToMachine = new AccessDefinitionRegistrationData(CLOUD_BASE_NAMESPACE, "accesscontrol.data.role.anyServer.name",
                                                                                                              Arrays.asList(VIEW), Propagation.OBJECT_AND_CHILDREN);

        // The single grant is wrapped by Arrays.asList, so callers get a fixed-size list they
        // cannot add to.
        return Arrays.asList(cloudViewAccessGrantToMachine);
    }

    /**
     * With toggle 1 on, this returns two object types (cloud and cloud group). With it off, it
     * returns six, in this order: cloud, host, disk, application, location, cloud group.
     */
    @Override
    public List<ObjectTypeRegistrationData> getObjectTypes() {
        if(featureToggle.isFeatureEnabled(1)) {
            // The cloud type gets the shared vendor, accountId and region attributes here,
            // matching its definition in the toggle-off branch.
            ObjectTypeRegistrationData cloudObjectType = new ObjectTypeRegistrationData(CLOUD_OBJECT_TYPE_NAMESPACE,
                    "cloudassetservice.cloud.data.objecttype.name.key", "cloudassetservice.cloud.data.objecttype.description.key",
                    "cloudassetservice.cloud.data.objecttype.hierarchy.key", getAttributes());

            // Cloud groups register with an empty attribute list in both branches.
            ObjectTypeRegistrationData cloudGroupObjectType = new ObjectTypeRegistrationData(CLOUDGROUP_OBJECT_TYPE_NAMESPACE,
                    "cloudassetservice.cloudgroup.data.objecttype.name.key", "cloudassetservice.cloudgroup.data.objecttype.description.key",
                    "cloudassetservice.cloudgroup.data.objecttype.hierarchy.key", Arrays.asList());

            return Arrays.asList(cloudObjectType, cloudGroupObjectType);
        }
        // Cloud, host, disk and application each call getAttributes separately. They therefore
        // share attribute definitions but not the list instance.
        ObjectTypeRegistrationData cloudObjectType = new ObjectTypeRegistrationData(CLOUD_OBJECT_TYPE_NAMESPACE,
                  "cloudassetservice.cloud.data.objecttype.name.key", "cloudassetservice.cloud.data.objecttype.description.key",
                  "cloudassetservice.cloud.data.objecttype.hierarchy.key", getAttributes());

        ObjectTypeRegistrationData hostObjectType = new ObjectTypeRegistrationData(HOST_OBJECT_TYPE_NAMESPACE,
                  "cloudassetservice.host.data.objecttype.name.key", "cloudassetservice.host.data.objecttype.description.key",
                  "cloudassetservice.host.data.objecttype.hierarchy.key", getAttributes());

        ObjectTypeRegistrationData diskObjectType = new ObjectTypeRegistrationData(DISK_OBJECT_TYPE_NAMESPACE,
                    "cloudassetservice.disk.data.objecttype.name.key", "cloudassetservice.disk.data.objecttype.description.key",
                    "cloudassetservice.disk.data.objecttype.hierarchy.key", getAttributes());

        ObjectTypeRegistrationData appObjectType = new ObjectTypeRegistrationData(APPLICATION_OBJECT_TYPE_NAMESPACE,
                    "cloudassetservice.app.data.objecttype.name.key", "cloudassetservice.app.data.objecttype.description.key",
                    "cloudassetservice.app.data.objecttype.hierarchy.key", getAttributes());

        // Location is the only type with a different attribute set: a single subnet attribute.
        ObjectTypeRegistrationData locationObjectType = new ObjectTypeRegistrationData(LOCATION_OBJECT_TYPE_NAMESPACE,
                    "cloudassetservice.location.data.objecttype.name.key", "cloudassetservice.location.data.objecttype.description.key",
                    "cloudassetservice.location.data.objecttype.hierarchy.key", getLocationAttributes());

        ObjectTypeRegistrationData cloudGroupObjectType = new ObjectTypeRegistrationData(CLOUDGROUP_OBJECT_TYPE_NAMESPACE,
                "cloudassetservice.cloudgroup.data.objecttype.name.key", "cloudassetservice.cloudgroup.data.objecttype.description.key",
                "cloudassetservice.cloudgroup.data.objecttype.hierarchy.key", Arrays.asList());

        return Arrays.asList(cloudObjectType, hostObjectType, diskObjectType, appObjectType, locationObjectType, cloudGroupObjectType);
    }

    /**
     * Defines the eleven operations the service registers. Each one pairs a namespace with a name
     * message key and a description message key.
     */
    private List<OperationRegistrationData> assetOperations() {

        OperationRegistrationData cloudAddOperation = new OperationRegistrationData(RootNamespaces.ADD,
                "cloudassetservice.data.operation.add.name", "cloudassetservice.data.operation.add.description");

        OperationRegistrationData cloudUpdateOperation = new OperationRegistrationData(RootNamespaces.UPDATE,
                "cloudassetservice.data.operation.update.name", "cloudassetservice.data.operation.update.description");

        // The description key is split across two literals that concatenate into
        // cloudassetservice.data.operation.update_configuration.description. The restore keys
        // below follow the same pattern.
        OperationRegistrationData cloudUpdateConfOperation = new OperationRegistrationData(CLOUD_UPDATE_CONF_OPERATION_NAMESPACE,
                "cloudassetservice.data.operation.update_configuration.name", "cloudassetservice.data.operation.update_configuration"
                        + ".description");

        OperationRegistrationData cloudDeleteOperation = new OperationRegistrationData(RootNamespaces.DELETE,
                "cloudassetservice.data.operation.delete.name", "cloudassetservice.data.operation.delete.description");

        OperationRegistrationData cloudProtectOperation = new OperationRegistrationData(CLOUD_PROTECT_OPERATION_NAMESPACE,
                "cloudassetservice.data.operation.protect.name", "cloudassetservice.data.operation.protect.description");

        OperationRegistrationData cloudRestoreOverwriteOperation = new OperationRegistrationData(CLOUD_RESTORE_OVERWRITE_OPERATION_NAMESPACE,
                "cloudassetservice.data.operation.restore_overwrite.name", "cloudassetservice.data.operation.restore_overwrite"
                        + ".description");

        OperationRegistrationData cloudRestoreOriginalOperation = new OperationRegistrationData(CLOUD_RESTORE_ORIGINAL_OPERATION_NAMESPACE,
                "cloudassetservice.data.operation.restore_original.name", "cloudassetservice.data.operation.restore_original"
                        + ".description");

        OperationRegistrationData cloudRestoreAlternateOperation = new OperationRegistrationData(CLOUD_RESTORE_ALTERNATE_OPERATION_NAMESPACE,
                "cloudassetservice.data.operation.restore_alternate.name", "cloudassetservice.data.operation.restore_alternate"
                        + ".description");

        OperationRegistrationData cloudRestoreDestinationOperation = new OperationRegistrationData(CLOUD_RESTORE_DESTINATION_OPERATION_NAMESPACE,
                "cloudassetservice.data.operation.restore_destination.name", "cloudassetservice.data.operation.restore_destination"
                        + ".description");

        OperationRegistrationData cloudRestoreGranularOperation = new OperationRegistrationData(CLOUD_RESTORE_GRANULAR_OPERATION_NAMESPACE,
                "cloudassetservice.data.operation.restore_granular.name", "cloudassetservice.data.operation.restore_granular"
                        + ".description");

        OperationRegistrationData cloudCleanupOperation = new OperationRegistrationData(CLOUD_CLEANUP_OPERATION_NAMESPACE,
                "cloudassetservice.data.operation.cleanup.name", "cloudassetservice.data.operation.cleanup.description");


        // The list order differs from the declaration order above, with update configuration after
        // restore original and cleanup before restore granular. Callers see this list order.
        return Arrays.asList(cloudAddOperation, cloudUpdateOperation, cloudDeleteOperation,
                cloudProtectOperation, cloudRestoreOverwriteOperation, cloudRestoreOriginalOperation, cloudUpdateConfOperation,
                cloudRestoreAlternateOperation, cloudRestoreDestinationOperation, cloudCleanupOperation, cloudRestoreGranularOperation);
    }
    /**
     * Builds three STRING attributes keyed vendor, accountId and region, each with name and
     * description message keys. A new list is created on every call.
     */
    private List<ObjectAttributeRegistrationData> getAttributes() {
        ObjectAttributeRegistrationData vendorNameAttribute = new ObjectAttributeRegistrationData("vendor",
                "cloudassetservice.data.objectattribute.vendorname.name.key", "cloudassetservice.data.objectattribute.vendorname.description.key",
                ObjectAttributeDataType.STRING);

        ObjectAttributeRegistrationData accountNameAttribute = new ObjectAttributeRegistrationData("accountId",
                "cloudassetservice.data.objectattribute.accountname.name.key", "cloudassetservice.data.objectattribute.accountname.description.key",
                ObjectAttributeDataType.STRING);
        
        ObjectAttributeRegistrationData regionNameAttribute = new ObjectAttributeRegistrationData("region",
                "cloudassetservice.data.objectattribute.regionname.name.key", "cloudassetservice.data.objectattribute.regionname.description.key",
                ObjectAttributeDataType.STRING);

        return Arrays.asList(vendorNameAttribute, accountNameAttribute, regionNameAttribute);
    }
    
    /**
     * Collections.singletonList returns an immutable one-element list holding the subnet
     * attribute, so callers cannot add location attributes to it.
     */
    private List<ObjectAttributeRegistrationData> getLocationAttributes() {
        ObjectAttributeRegistrationData subnetNameAttribute = new ObjectAttributeRegistrationData("subnet",
                "cloudassetservice.data.objectattribute.subnetname.name.key", "cloudassetservice.data.objectattribute.subnetname.description.key",
                ObjectAttributeDataType.STRING);
        return Collections.singletonList(subnetNameAttribute);
    }
}
