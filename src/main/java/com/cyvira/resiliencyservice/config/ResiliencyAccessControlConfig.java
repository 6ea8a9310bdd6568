/*
 * Builds the resiliency access-control model that is handed to the access control client: two
 * namespaces and one custom operation. getServiceNamespaceData returns a general resiliency
 * namespace and a resiliency domain namespace, and only the domain one carries an operations list,
 * the six entries in PRIMARY_OPERATIONS. getOperations supplies the name and description keys for
 * the discover operation that appears in that list.
 */
package com.cyvira.resiliencyservice.config;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.OperationRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;
import com.cyvira.resiliencyservice.util.ResiliencyServiceConstants;

import java.util.Arrays;
import java.util.List;

/**
 * Registers resiliency namespaces and operations with AccessControlClient
 */
public class ResiliencyAccessControlConfig implements AccessControlledService {
    /**
     * Four root CRUD-style operations, MANAGE_ACCESS, and the custom discover operation, which
     * getOperations also registers so it has its own name and description keys.
     */
    private final static List<Namespace> PRIMARY_OPERATIONS = Arrays.asList(
            RootNamespaces.ADD,
            RootNamespaces.UPDATE,
            RootNamespaces.DELETE,
            RootNamespaces.VIEW,
            RootNamespaces.MANAGE_ACCESS,
            ResiliencyServiceConstants.RESILIENCY_DOMAIN_DISCOVER_OPERATION);

    @Override
    public List<NamespaceRegistrationData> getServiceNamespaceData() {
        // Registered without an operations list, unlike the domain namespace below; the second
        // argument is a label key rather than display text.
        NamespaceRegistrationData namespaceRegistrationDataResiliency = new NamespaceRegistrationData(
                ResiliencyServiceConstants.RESILIENCY_NAMESPACE, "resiliency.rbac.label", true);

        NamespaceRegistrationData namespaceRegistrationDataDomain = new NamespaceRegistrationData(
                ResiliencyServiceConstants.RESILIENCY_DOMAIN_NAMESPACE,"resiliency.domain.rbac.label",
                PRIMARY_OPERATIONS, true);

        return Arrays.asList(namespaceRegistrationDataResiliency, namespaceRegistrationDataDomain);
    }

    @Override
    public List<OperationRegistrationData> getOperations() {
        OperationRegistrationData discoverOperation = new OperationRegistrationData(
                ResiliencyServiceConstants.RESILIENCY_DOMAIN_DISCOVER_OPERATION,
                "operations.manage.resiliency.platform.discover.name",
                "operations.manage.resiliency.platform.discover.desc");

        // The discover operation is the only custom one; the other entries in PRIMARY_OPERATIONS
        // come from RootNamespaces.
        return Arrays.asList(discoverOperation);
    }
}
