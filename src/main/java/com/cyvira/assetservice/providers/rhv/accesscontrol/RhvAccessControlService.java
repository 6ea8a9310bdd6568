/*
 * Supplies the registration data the access-control framework reads for the RHV asset provider:
 * the namespaces it owns, the operations it defines, the object types with their attributes, and
 * the default grants. Each getter builds new objects on every call. The only state is the injected
 * feature toggle, and it changes only the operation list of the base namespace. The same namespace
 * constants appear in several lists, so renaming one means updating every list that uses it.
 */
package com.cyvira.assetservice.providers.rhv.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.accesscontrolclient.registration.data.AccessDefinitionRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.ObjectAttributeDataType;
import com.cyvira.accesscontrolclient.registration.data.ObjectAttributeRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.ObjectTypeRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.OperationRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;
import com.cyvira.assetservicecommon.service.AssetServiceConstants;
import com.cyvira.common.featuretoggle.FeatureToggle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import static com.cyvira.accesscontrolclient.domain.RootNamespaces.ADD;
import static com.cyvira.accesscontrolclient.domain.RootNamespaces.DELETE;
import static com.cyvira.accesscontrolclient.domain.RootNamespaces.MANAGE_ACCESS;
import static com.cyvira.accesscontrolclient.domain.RootNamespaces.UPDATE;
import static com.cyvira.accesscontrolclient.domain.RootNamespaces.VIEW;
import static com.cyvira.assetservice.providers.rhv.util.Constants.RESTORE_DESTINATION_OPERATION_NAMESPACE;
import static com.cyvira.assetservice.providers.rhv.util.Constants.RHVMGR_NAMESPACE;
import static com.cyvira.assetservice.providers.rhv.util.Constants.RHVMGR_OBJECT_TYPE_NAMESPACE;
import static com.cyvira.assetservice.providers.rhv.util.Constants.RHV_ASSETS_BASE_NAMESPACE;
import static com.cyvira.assetservice.providers.rhv.util.Constants.RHV_OPERATION_CLEANUP;
import static com.cyvira.assetservice.providers.rhv.util.Constants.RHV_OPERATION_PROTECT;
import static com.cyvira.assetservice.providers.rhv.util.Constants.RHV_OPERATION_WORKLOAD;
import static com.cyvira.assetservice.providers.rhv.util.Constants.RHV_VMGROUP_OBJECT_TYPE_NAMESPACE;
import static com.cyvira.assetservice.providers.rhv.util.Constants.RHV_VM_GROUP_NAMESPACE;
import static com.cyvira.assetservice.providers.rhv.util.Constants.RHV_VM_NAMESPACE;
import static com.cyvira.assetservice.providers.rhv.util.Constants.RHV_VM_OBJECT_TYPE_NAMESPACE;
import static com.cyvira.assetservice.providers.rhv.util.Constants.VM_ADD_OPERATION_NAMESPACE;
import static com.cyvira.assetservice.providers.rhv.util.Constants.VM_DELETE_OPERATION_NAMESPACE;
import static com.cyvira.assetservice.providers.rhv.util.Constants.VM_RECOVER_OPERATION_NAMESPACE;
import static com.cyvira.assetservice.providers.rhv.util.Constants.VM_RESTORE_OVERWRITE_OPERATION_NAMESPACE;
import static com.cyvira.assetservice.providers.rhv.util.Constants.VM_UPDATE_OPERATION_NAMESPACE;

@Component
public class RhvAccessControlService  implements AccessControlledService {

    /**
     * Read on each call of getWorkloadNamespaceOperations, so the base namespace's operation list
     * follows the toggle's value at that moment.
     */
    @Autowired
    private FeatureToggle featureToggle;

    /**
     * Returns four namespaces, in this order: base, manager, VM and VM group. Only the base
     * namespace is registered with an operation list and the extra true flag. The other three use
     * the label-only constructor.
     */
    @Override
    public List<NamespaceRegistrationData> getServiceNamespaceData() {
        List<NamespaceRegistrationData> serviceNamespaceData = new ArrayList<>();
        serviceNamespaceData.add(new NamespaceRegistrationData(RHV_ASSETS_BASE_NAMESPACE, "assets.rhv.namespace.label",
                getWorkloadNamespaceOperations(), true));
        serviceNamespaceData.add(new NamespaceRegistrationData(RHVMGR_NAMESPACE, "assets.rhv.rhvmgr.namespace.label"));
        serviceNamespaceData.add(new NamespaceRegistrationData(RHV_VM_NAMESPACE, "assets.rhv.rhvmgr.vm.namespace.label"));
        serviceNamespaceData.add(new NamespaceRegistrationData(RHV_VM_GROUP_NAMESPACE, "assets.rhv.rhvmgr.vmgroup.namespace.label"));
        return serviceNamespaceData;
    }

    /**
     * Lists the operations attached to the base namespace: the five root operations plus protect,
     * VM recover, restore-overwrite and restore destination, nine fixed entries in all.
     */
    private List<Namespace> getWorkloadNamespaceOperations() {
        // Copying into an ArrayList is required because Arrays.asList returns a fixed-size list,
        // and the addAll below would throw UnsupportedOperationException on it.
        List<Namespace> rhvNamespaceOperations = new ArrayList<>(
                Arrays.asList(VIEW, ADD, UPDATE, DELETE, MANAGE_ACCESS, RHV_OPERATION_PROTECT,
                        VM_RECOVER_OPERATION_NAMESPACE, VM_RESTORE_OVERWRITE_OPERATION_NAMESPACE,
                        RESTORE_DESTINATION_OPERATION_NAMESPACE));
        // When feature 1 is enabled, the shared JOB_OPERATIONS are appended after the nine fixed
        // entries; otherwise the list stays at nine.
        if (this.featureToggle.isFeatureEnabled(1))
            rhvNamespaceOperations.addAll(AssetServiceConstants.JOB_OPERATIONS);
        return rhvNamespaceOperations;
    }

    /**
     * Declares eight custom operations, each with a message key for its name and one for its
     * description.
     */
    @Override
    public List<OperationRegistrationData> getOperations() {
        OperationRegistrationData cleanupOperation = new OperationRegistrationData(
                RHV_OPERATION_CLEANUP,
                "vmassetservice.rhv.data.operation.cleanup.name",
                "vmassetservice.rhv.data.operation.cleanup.description");
        OperationRegistrationData protectOperation = new OperationRegistrationData(RHV_OPERATION_PROTECT,
                "vmassetservice.rhv.data.operation.protect.name",
                "vmassetservice.rhv.data.operation.protect.description");
        OperationRegistrationData vmRecoverOperation = new OperationRegistrationData(
                VM_RECOVER_OPERATION_NAMESPACE,
                "vmassetservice.vm.data.operation.recover.name",
                "vmassetservice.vm.data.operation.recover.description");
        OperationRegistrationData vmRestoreOverwriteOperation = new OperationRegistrationData(
                VM_RESTORE_OVERWRITE_OPERATION_NAMESPACE,
                "vmassetservice.vm.data.operation.restore_overwrite.name",
                "vmassetservice.vm.data.operation.restore_overwrite.description");
        OperationRegistrationData restoreDestinationOperation = new OperationRegistrationData(
                RESTORE_DESTINATION_OPERATION_NAMESPACE,
                "vmassetservice.rhv.data.operation.restoredestination.name",
                "vmassetservice.rhv.data.operation.restoredestination.description");
        OperationRegistrationData vmAddOperation = new OperationRegistrationData(VM_ADD_OPERATION_NAMESPACE,
                "vmassetservice.vm.data.operation.add.name",
                "vmassetservice.vm.data.operation.create.description");
        OperationRegistrationData vmUpdateOperation = new OperationRegistrationData(VM_UPDATE_OPERATION_NAMESPACE,
                "vmassetservice.vm.data.operation.update.name",
                "vmassetservice.vm.data.operation.update.description");
        OperationRegistrationData vmDeleteOperation = new OperationRegistrationData(VM_DELETE_OPERATION_NAMESPACE,
                "vmassetservice.vm.data.operation.delete.name",
                "vmassetservice.vm.data.operation.delete.description");
        // The returned order differs from the declaration order: restore destination comes before
        // restore-overwrite. The list is fixed-size, so callers cannot add to it.
        return Arrays.asList(cleanupOperation, protectOperation, vmRecoverOperation, restoreDestinationOperation,
                vmRestoreOverwriteOperation, vmAddOperation, vmUpdateOperation, vmDeleteOperation);
    }

    /**
     * Registers three object types, VM, VM group and RHV manager, each with its own name,
     * description and hierarchy keys.
     */
    @Override
    public List<ObjectTypeRegistrationData> getObjectTypes() {
        // Each type gets its own attribute list from a separate getWorkloadAttributes call, so no
        // list is shared between types.
        ObjectTypeRegistrationData rhvVMObjectType = new ObjectTypeRegistrationData(RHV_VM_OBJECT_TYPE_NAMESPACE,
                "vmassetservice.vm.data.objecttype.name.key",
                "vmassetservice.vm.data.objecttype.description.key",
                "vmassetservice.vm.data.objecttype.hierarchy.key",
                getWorkloadAttributes());

        ObjectTypeRegistrationData rhvVMGroupObjectType = new ObjectTypeRegistrationData(RHV_VMGROUP_OBJECT_TYPE_NAMESPACE,
                "vmassetservice.vmgroup.data.objecttype.name.key",
                "vmassetservice.vmgroup.data.objecttype.description.key",
                "vmassetservice.vmgroup.data.objecttype.hierarchy.key",
                getWorkloadAttributes());

        ObjectTypeRegistrationData rhvServerObjectType = new ObjectTypeRegistrationData(RHVMGR_OBJECT_TYPE_NAMESPACE,
                "vmassetservice.rhvmgr.data.objecttype.name.key",
                "vmassetservice.rhvmgr.data.objecttype.description.key",
                "vmassetservice.rhvmgr.data.objecttype.hierarchy.key",
                getWorkloadAttributes());
        return Arrays.asList(rhvVMObjectType, rhvVMGroupObjectType, rhvServerObjectType);
    }

    /**
     * Two default grants carry the same role label, and both propagate to the object and its
     * children.
     */
    @Override
    public List<AccessDefinitionRegistrationData> getGrants() {
        // On the base namespace, the grant holds only the workload operation.
        AccessDefinitionRegistrationData rhvAccessGrant = new AccessDefinitionRegistrationData(RHV_ASSETS_BASE_NAMESPACE,
                "accesscontrol.data.role.anyMachine.name",
                Arrays.asList(RHV_OPERATION_WORKLOAD), Propagation.OBJECT_AND_CHILDREN);
        // On the manager namespace, the grant holds view, update and restore destination.
        AccessDefinitionRegistrationData rhvManagerAccessGrant = new AccessDefinitionRegistrationData(RHVMGR_NAMESPACE,
                "accesscontrol.data.role.anyMachine.name",
                Arrays.asList(VIEW, UPDATE, RESTORE_DESTINATION_OPERATION_NAMESPACE), Propagation.OBJECT_AND_CHILDREN);
        return Arrays.asList(rhvAccessGrant, rhvManagerAccessGrant);
    }
    /**
     * Defines a single string attribute, displayName. Its name matches the "displayName" entry
     * that AccessControlRegistrationObjectConfigurer writes into each registered object's
     * attributes.
     */
    private List<ObjectAttributeRegistrationData> getWorkloadAttributes() {
        ObjectAttributeRegistrationData displayNameAttribute = new ObjectAttributeRegistrationData("displayName",
                "vmassetservice.data.objectattribute.displayname.name.key",
                "vmassetservice.data.objectattribute.displayname.description.key",
                ObjectAttributeDataType.STRING);
        // singletonList is immutable, and a new one is built on each call.
        return Collections.singletonList(displayNameAttribute);
    }
}
