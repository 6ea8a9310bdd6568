/*
 * Builds the registration payloads that the access-control client reads when this bean is passed
 * to registerService. These are the namespaces with their operation lists, the operations with
 * their name and description keys, the object types with their attributes, and the grants. Every
 * getter builds new objects on each call and keeps no state between calls. The only injected
 * dependency is the feature toggle, which decides whether job operations join the base namespace.
 * The VM namespace takes its operation list from vmOperations, so the operations registered by
 * getOperations and those listed under that namespace come from one source.
 */
package com.cyvira.assetservice.providers.vmware.config;

import static com.cyvira.assetservice.providers.vmware.util.Constants.*;
import static com.cyvira.assetservicecommon.service.AssetServiceConstants.JOB_OPERATIONS;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.accesscontrolclient.registration.data.AccessDefinitionRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.ObjectAttributeDataType;
import com.cyvira.accesscontrolclient.registration.data.ObjectAttributeRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.ObjectTypeRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.OperationRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;
import com.cyvira.assetservice.providers.vmware.util.Constants;
import com.cyvira.common.featuretoggle.FeatureToggle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Config class that handles everything to do with the
 * initial setup of the ReBAC schema and permission model
 * for the vmwareAsset service.
 *
 * <p>This includes registering the service / namespaces with
 * the accesscontrol-service via the {@code AccessControl} interface
 *
 * <p> This class is registered by {@link ApplicationInitializer}
 * after the spring context has been loaded.
 */
@Component
public class AccessControlConfig implements AccessControlledService {

  /**
   * Read only in getVmwareServiceOperations. Because it is field-injected, that method throws a
   * NullPointerException on an instance created outside Spring.
   */
  @Autowired
  private FeatureToggle featureToggle;

  /**
   * Creates the namespaces for the module/service
   *
   * @return List of namespaces
   */
  @Override
  public List<NamespaceRegistrationData> getServiceNamespaceData() {
    // Reuses the objects that getOperations registers and keeps only their namespaces, so an
    // operation added to vmOperations appears in both places. The ten VM operations give ten
    // namespaces here, in the same order.
    List<Namespace> allVmOperations = vmOperations().stream()
        .map(op -> op.getNamespace())
        .collect(Collectors.toList());
    // The base namespace is the only one built with the four-argument constructor. It carries the
    // service-level operation list and a trailing true flag, and how the flag is treated is up to
    // the client library.
    NamespaceRegistrationData vmBaseNamespaceRegistrationData = new NamespaceRegistrationData(
        Constants.BASE_NAMESPACE,
        "assets.vmware.namespace.label",
        getVmwareServiceOperations(),
        true);
    // The vCenter, ESX, restore-ESX and VM group namespaces are registered with only a namespace
    // and a label key. No operation list is passed for them here.
    NamespaceRegistrationData vcenterNamespaceRegistrationData = new NamespaceRegistrationData(
        Constants.VCENTER_NAMESPACE,
        "assets.vmware.vcenter.namespace.label");
    NamespaceRegistrationData esxNamespaceRegistrationData = new NamespaceRegistrationData(
        Constants.ESX_NAMESPACE,
        "assets.vmware.esx.namespace.label");
    NamespaceRegistrationData restoreEsxNamespaceRegistrationData = new
                    NamespaceRegistrationData(Constants.RESTORE_ESX_NAMESPACE,
    "assets.vmware.restoreesx.namespace.label");
    NamespaceRegistrationData vmGroupNamespaceRegistrationData = new
            NamespaceRegistrationData(Constants.VM_GROUP_NAMESPACE,
            "assets.vmware.vmgroup.namespace.label");
    // This is the only namespace besides the base one that gets an operation list, derived above
    // from vmOperations.
    NamespaceRegistrationData vmNamespaceRegistrationData = new
            NamespaceRegistrationData(Constants.VM_NAMESPACE,
            "assets.vmware.vm.namespace.label", allVmOperations);
    // Arrays.asList gives a fixed-size list, so callers can replace entries but cannot add or
    // remove them. The base namespace comes first and the VM namespace last.
    return Arrays.asList(vmBaseNamespaceRegistrationData, vcenterNamespaceRegistrationData,
                         esxNamespaceRegistrationData, restoreEsxNamespaceRegistrationData,
            vmGroupNamespaceRegistrationData, vmNamespaceRegistrationData
    );
  }

  /**
   * To add all the VMware service operations
   *
   * @return List of operations for the service
   */
  private List<Namespace> getVmwareServiceOperations() {
    // The list is copied into a new ArrayList because the list from Arrays.asList is fixed-size,
    // and the addAll below would throw UnsupportedOperationException on it. It starts with
    // fourteen namespaces: seven service-level ones followed by seven VM-level ones.
    List<Namespace> vmwareServiceOps = new ArrayList<>(Arrays.asList(
      VMWARE_MANAGE_ACCESS_OPERATION_NAMESPACE,
      VMWARE_VIEW_OPERATION_NAMESPACE,
      VMWARE_CREATE_OPERATION_NAMESPACE,
      VMWARE_UPDATE_OPERATION_NAMESPACE,
      VMWARE_DELETE_OPERATION_NAMESPACE,
      VMWARE_PROTECT_OPERATION_NAMESPACE,
      VMWARE_RESTORE_DESTINATION_OPERATION_NAMESPACE,
      VM_RESTORE_OVERWRITE_OPERATION_NAMESPACE,
      VM_GRANULAR_RESTORE_OPERATION_NAMESPACE,
      VM_INSTANT_ACCESS_RECOVER_OPERATION_NAMESPACE,
      VM_INSTANT_ACCESS_FILES_DOWNLOAD_OPERATION_NAMESPACE,
      VM_INSTANT_ACCESS_FILES_RESTORE_OPERATION_NAMESPACE,
      VM_RECOVER_OPERATION_NAMESPACE,
      VM_CLOUD_RECOVER_OPERATION_NAMESPACE
    ));
    // The toggle is checked on every call, so the list reflects the toggle state at the moment the
    // namespaces are requested. When enabled, the list holds the fourteen entries followed by
    // every JOB_OPERATIONS entry in that list's order, and nothing filters duplicates. When
    // disabled, it holds exactly fourteen.
    if (featureToggle.isFeatureEnabled(1)) {
        vmwareServiceOps.addAll(JOB_OPERATIONS);
    }
    return vmwareServiceOps;
  }

  /**
   * Returns the list of operations for the VMWareAssetService.
   *
   * @return List of operations
   */
  @Override
  public List<OperationRegistrationData> getOperations() {
    // A mutable list is needed to join the two fixed-size lists. The result holds the three
    // service operations followed by the ten VM operations, thirteen in all.
    ArrayList<OperationRegistrationData> operations = new ArrayList<>();
    operations.addAll(vmwareOperations());
    // Each call to vmOperations builds new objects, so these are separate from, though built from
    // the same arguments as, the ones used for the VM namespace list.
    operations.addAll(vmOperations());
    return operations;
  }

  /**
   * Returns the list of operations for the VMWare root namespace
   * or service
   */
  private List<OperationRegistrationData> vmwareOperations() {
    // Each operation pairs a namespace with two strings, a name key and a description key, passed
    // as they stand.
    OperationRegistrationData vmwareProtectOperation = new OperationRegistrationData(
            VMWARE_PROTECT_OPERATION_NAMESPACE,
            "vmassetservice.vmware.data.operation.protect.name",
            "vmassetservice.vmware.data.operation.protect.description");
    // Listing a namespace in getVmwareServiceOperations and registering an operation here are
    // independent steps. This cleanup operation, for example, is registered without appearing in
    // that list, so a change to one is not reflected in the other.
    OperationRegistrationData vmwareCleanupOperation = new OperationRegistrationData(
            VMWARE_CLEANUP_OPERATION_NAMESPACE,
            "vmassetservice.vmware.data.operation.cleanup.name",
            "vmassetservice.vmware.data.operation.cleanup.description");
    OperationRegistrationData vmwareRestoreDestinationOperation = new OperationRegistrationData(
            VMWARE_RESTORE_DESTINATION_OPERATION_NAMESPACE,
            "vmassetservice.vmware.data.operation.restoredestination.name",
            "vmassetservice.vmware.data.operation.restoredestination.description");



    // The three service-level operations, in this order, form the head of getOperations.
    return Arrays.asList(
            vmwareProtectOperation, vmwareCleanupOperation,
            vmwareRestoreDestinationOperation
    );
  }

  /**
   * Returns the list of operations for the VM Namesapce
   */
  private List<OperationRegistrationData> vmOperations() {
    // The order of the list returned below fixes both the order of the VM namespace's operation
    // list and the tail of getOperations.
    OperationRegistrationData vmCreateOperation = new OperationRegistrationData(
            VM_CREATE_OPERATION_NAMESPACE,
            "vmassetservice.vm.data.operation.add.name",
            "vmassetservice.vm.data.operation.create.description");

    OperationRegistrationData vmUpdateOperation = new OperationRegistrationData(
            VM_UPDATE_OPERATION_NAMESPACE,
            "vmassetservice.vm.data.operation.update.name",
            "vmassetservice.vm.data.operation.update.description");

    OperationRegistrationData vmDeleteOperation = new OperationRegistrationData(
            VM_DELETE_OPERATION_NAMESPACE,
            "vmassetservice.vm.data.operation.delete.name",
            "vmassetservice.vm.data.operation.delete.description");

    OperationRegistrationData vmRestoreOverwriteOperation = new OperationRegistrationData(
            VM_RESTORE_OVERWRITE_OPERATION_NAMESPACE,
            "vmassetservice.vm.data.operation.restore_overwrite.name",
            "vmassetservice.vm.data.operation.restore_overwrite.description");

    OperationRegistrationData vmGranularRestoreOperation = new OperationRegistrationData(
            VM_GRANULAR_RESTORE_OPERATION_NAMESPACE,
            "vmassetservice.vm.data.operation.granular_restore.name",
            "vmassetservice.vm.data.operation.granular_restore.description");

    OperationRegistrationData vmInstantAccessRecoverOperation = new OperationRegistrationData(
            VM_INSTANT_ACCESS_RECOVER_OPERATION_NAMESPACE,
            "vmassetservice.vm.data.operation.instant_access_recover.name",
            "vmassetservice.vm.data.operation.instant_access_recover.description");

    OperationRegistrationData vmInstantAccessFilesDownloadOperation = new OperationRegistrationData(
            VM_INSTANT_ACCESS_FILES_DOWNLOAD_OPERATION_NAMESPACE,
            "vmassetservice.vm.data.operation.instant_access_files_download.name",
            "vmassetservice.vm.data.operation.instant_access_files_download.description");

    OperationRegistrationData vmInstantAccessFilesRestoreOperation = new OperationRegistrationData(
            VM_INSTANT_ACCESS_FILES_RESTORE_OPERATION_NAMESPACE,
            "vmassetservice.vm.data.operation.instant_access_files_restore.name",
            "vmassetservice.vm.data.operation.instant_access_files_restore.description");

    OperationRegistrationData vmRecoverOperation = new OperationRegistrationData(
            VM_RECOVER_OPERATION_NAMESPACE,
            "vmassetservice.vm.data.operation.recover.name",
            "vmassetservice.vm.data.operation.recover.description");

    OperationRegistrationData vmCloudRecoverOperation = new OperationRegistrationData(
            VM_CLOUD_RECOVER_OPERATION_NAMESPACE,
            "vmassetservice.vm.data.operation.cloudrecover.name",
            "vmassetservice.vm.data.operation.cloudrecover.description");


    // Ten VM operations in a fixed-size list. Adding one here registers it and also lists it under
    // the VM namespace.
    return Arrays.asList(
            vmCreateOperation, vmUpdateOperation, vmDeleteOperation,
            vmRestoreOverwriteOperation, vmGranularRestoreOperation,
            vmInstantAccessRecoverOperation, vmInstantAccessFilesDownloadOperation,
            vmInstantAccessFilesRestoreOperation, vmRecoverOperation, vmCloudRecoverOperation
    );
  }


  /**
   * Returns object types for the service.
   *
   * @return List
   */
  @Override
  public List<ObjectTypeRegistrationData> getObjectTypes() {
    // Each object type calls getAttributes separately, so every type gets its own attribute list
    // rather than a shared instance.
    ObjectTypeRegistrationData vmObjectType = new ObjectTypeRegistrationData(
            VM_OBJECT_TYPE_NAMESPACE,
            "vmassetservice.vm.data.objecttype.name.key",
            "vmassetservice.vm.data.objecttype.description.key",
            "vmassetservice.vm.data.objecttype.hierarchy.key",
            getAttributes());
    ObjectTypeRegistrationData vCenterObjectType = new ObjectTypeRegistrationData(
            VCENTER_OBJECT_TYPE_NAMESPACE,
            "vmassetservice.vcenter.data.objecttype.name.key",
            "vmassetservice.vcenter.data.objecttype.description.key",
            "vmassetservice.vcenter.data.objecttype.hierarchy.key",
            getAttributes());
    ObjectTypeRegistrationData esxHostObjectType = new ObjectTypeRegistrationData(
            ESX_HOST_OBJECT_TYPE_NAMESPACE,
            "vmassetservice.esxhost.data.objecttype.name.key",
            "vmassetservice.esxhost.data.objecttype.description.key",
            "vmassetservice.esxhost.data.objecttype.hierarchy.key",
            getAttributes());
    // Restore-ESX hosts get an object type separate from ESX hosts, with its own keys, matching
    // the separate restore-ESX namespace.
    ObjectTypeRegistrationData restoreEsxHostObjectType =
            new ObjectTypeRegistrationData(RESTORE_ESX_HOST_OBJECT_TYPE_NAMESPACE,
                    "vmassetservice.restoreesxhost.data.objecttype.name.key",
                    "vmassetservice.restoreesxhost.data.objecttype.description.key",
                    "vmassetservice.restoreesxhost.data.objecttype.hierarchy.key",
                    getAttributes());
    ObjectTypeRegistrationData datastoreObjectType = new ObjectTypeRegistrationData(
    DATASTORE_OBJECT_TYPE_NAMESPACE, "vmassetservice.datastore.data.objecttype.name.key",
            "vmassetservice.datastore.data.objecttype.description.key",
            "vmassetservice.datastore.data.objecttype.hierarchy.key",
            getAttributes());
    ObjectTypeRegistrationData networkObjectType = new ObjectTypeRegistrationData(
            NETWORK_OBJECT_TYPE_NAMESPACE,
            "vmassetservice.network.data.objecttype.name.key",
            "vmassetservice.network.data.objecttype.description.key",
            "vmassetservice.network.data.objecttype.hierarchy.key",
            getAttributes());
    ObjectTypeRegistrationData resourcePoolObjectType = new ObjectTypeRegistrationData(
            RESOURCE_POOL_OBJECT_TYPE_NAMESPACE,
            "vmassetservice.resourcepool.data.objecttype.name.key",
            "vmassetservice.resourcepool.data.objecttype.description.key",
            "vmassetservice.resourcepool.data.objecttype.hierarchy.key",
            getAttributes());
    ObjectTypeRegistrationData vmGroupObjectType = new ObjectTypeRegistrationData(
            VM_GROUP_OBJECT_TYPE_NAMESPACE,
            "vmassetservice.vmgroup.data.objecttype.name.key",
            "vmassetservice.vmgroup.data.objecttype.description.key",
            "vmassetservice.vmgroup.data.objecttype.hierarchy.key",
            getAttributes());
    // Eight object types in a fixed-size list, in the order they are built above.
    return Arrays.asList(vmObjectType, vCenterObjectType,esxHostObjectType, restoreEsxHostObjectType,
                         datastoreObjectType,networkObjectType,resourcePoolObjectType,vmGroupObjectType);
  }

  /**
   * Fetch object attributes
   * @return Object attributes
   */
  private List<ObjectAttributeRegistrationData> getAttributes() {
    // The first argument is the attribute's name as it stands, the next two are label and
    // description keys, and the value type is STRING.
    ObjectAttributeRegistrationData displayNameAttribute = new ObjectAttributeRegistrationData(
            "displayName",
            "vmassetservice.data.objectattribute.displayname.name.key",
            "vmassetservice.data.objectattribute.displayname.description.key",
            ObjectAttributeDataType.STRING);

    // A one-element list. Because all eight object types call this method, adding an attribute
    // here adds it to every one of them.
    return Arrays.asList(
            displayNameAttribute
    );
  }

  /**
   * List of AccessDefinitionRegistrationData.
   * @return List
   */
  @Override
  public List<AccessDefinitionRegistrationData> getGrants() {
    // Each grant ties a namespace to a role label key, a list of operation namespaces and a
    // propagation value. All four grants use the same anyMachine role label key and
    // OBJECT_AND_CHILDREN propagation.
    AccessDefinitionRegistrationData vcenterAccessGrant = new AccessDefinitionRegistrationData(
            VCENTER_NAMESPACE,
            "accesscontrol.data.role.anyMachine.name",
            Arrays.asList(VCENTER_VIEW_OPERATION_NAMESPACE, VCENTER_UPDATE_OPERATION_NAMESPACE,
                    VCENTER_RESTORE_DESTINATION_NAMESPACE),
            Propagation.OBJECT_AND_CHILDREN
    );

    // The ESX grant follows the vCenter pattern of view, update and restore-destination
    // operations, built from the ESX-specific constants.
    AccessDefinitionRegistrationData esxAccessGrant = new AccessDefinitionRegistrationData(
            ESX_NAMESPACE,
            "accesscontrol.data.role.anyMachine.name",
            Arrays.asList(ESX_VIEW_OPERATION_NAMESPACE, ESX_UPDATE_OPERATION_NAMESPACE,
                    ESX_RESTORE_DESTINATION_OPERATION_NAMESPACE),
            Propagation.OBJECT_AND_CHILDREN
    );

    // The restore-ESX grant uses the same three-operation pattern with its own namespace and
    // operation constants.
    AccessDefinitionRegistrationData restoreEsxAccessGrant = new AccessDefinitionRegistrationData(
            RESTORE_ESX_NAMESPACE,
            "accesscontrol.data.role.anyMachine.name",
            Arrays.asList(RESTORE_ESX_VIEW_OPERATION_NAMESPACE, RESTORE_ESX_UPDATE_OPERATION_NAMESPACE,
                    RESTORE_ESX_RESTORE_DESTINATION_OPERATION_NAMESPACE),
            Propagation.OBJECT_AND_CHILDREN
    );
    // The VM group grant lists only a view operation, unlike the other three grants.
    AccessDefinitionRegistrationData vmGroupViewAccessGrant = new
            AccessDefinitionRegistrationData(VM_GROUP_NAMESPACE,
            "accesscontrol.data.role.anyMachine.name",
            Arrays.asList(VM_GROUP_VIEW_OPERATION_NAMESPACE),
            Propagation.OBJECT_AND_CHILDREN
            );

    // Four grants are returned. The base and VM namespaces get none from this method.
    return Arrays.asList(vcenterAccessGrant, esxAccessGrant, restoreEsxAccessGrant,
                         vmGroupViewAccessGrant);
  }
}
