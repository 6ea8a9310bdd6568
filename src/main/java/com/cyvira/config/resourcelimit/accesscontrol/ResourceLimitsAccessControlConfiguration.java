/*
 * Registers resource-limit management with the access control client as one namespace and four
 * operations, with no object types. Each getter builds a new list on every call, pairing the
 * namespace constants from ResourceLimitsNamespaceConstants with localization keys under
 * "config.resource-limits". The namespace is placed under the global operations root. Each
 * operation entry carries a name key and a matching ".description" key.
 */
package com.cyvira.config.resourcelimit.accesscontrol;

import static com.cyvira.config.resourcelimit.accesscontrol.ResourceLimitsNamespaceConstants.RESOURCE_LIMITS_NAMESPACE;
import static com.cyvira.config.resourcelimit.accesscontrol.ResourceLimitsNamespaceConstants.RESOURCE_LIMIT_OPERATION_CREATE;
import static com.cyvira.config.resourcelimit.accesscontrol.ResourceLimitsNamespaceConstants.RESOURCE_LIMIT_OPERATION_DELETE;
import static com.cyvira.config.resourcelimit.accesscontrol.ResourceLimitsNamespaceConstants.RESOURCE_LIMIT_OPERATION_UPDATE;
import static com.cyvira.config.resourcelimit.accesscontrol.ResourceLimitsNamespaceConstants.RESOURCE_LIMIT_OPERATION_VIEW;

import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.ObjectTypeRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.OperationRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ResourceLimitsAccessControlConfiguration implements AccessControlledService {
    /**
     * Returns a single-element list holding the MANAGE/RESOURCELIMITS namespace.
     */
    @Override
    public List<NamespaceRegistrationData> getServiceNamespaceData() {
        List<NamespaceRegistrationData> resourceLimitsNamespaceData =
                new ArrayList<>();
        NamespaceRegistrationData resourceLimitsNamespace =
                new NamespaceRegistrationData(RESOURCE_LIMITS_NAMESPACE,
                        "config.resource-limits.namespace",
                        RootNamespaces.GLOBAL_OPERATIONS, true);
        resourceLimitsNamespaceData.add(resourceLimitsNamespace);
        return resourceLimitsNamespaceData;
    }

    /**
     * Builds view, create, delete and update entries, each from its
     * OPERATIONS/MANAGE/RESOURCELIMITS/<action> path.
     */
    @Override
    public List<OperationRegistrationData> getOperations() {
        List<OperationRegistrationData> operations = new ArrayList<>();
        OperationRegistrationData viewResourceLimits =
                new OperationRegistrationData(RESOURCE_LIMIT_OPERATION_VIEW,
                "config.resource-limits.operation.view",
                "config.resource-limits.operation.view.description"
                );
        OperationRegistrationData createResourceLimits =
                new OperationRegistrationData(RESOURCE_LIMIT_OPERATION_CREATE,
                        "config.resource-limits.operation.create",
                        "config.resource-limits.operation.create.description"
                );
        OperationRegistrationData deleteResourceLimits =
                new OperationRegistrationData(RESOURCE_LIMIT_OPERATION_DELETE,
                        "config.resource-limits.operation.delete",
                        "config.resource-limits.operation.delete.description"
                );
    	OperationRegistrationData updateResourceLimits =
                new OperationRegistrationData(RESOURCE_LIMIT_OPERATION_UPDATE,
                        "config.resource-limits.operation.update",
                        "config.resource-limits.operation.update.description"
                );
        // Entries are appended in the order view, create, delete, update, so the returned list
        // keeps that order.
        operations.add(viewResourceLimits);
        operations.add(createResourceLimits);
        operations.add(deleteResourceLimits);
		operations.add(updateResourceLimits);
        return operations;
    }

    /**
     * No object types are registered. The list from Collections.emptyList is immutable, so callers
     * cannot add to it.
     */
    @Override
    public List<ObjectTypeRegistrationData> getObjectTypes() {
        return Collections.emptyList();
    }
}
