/*
 * Registers the security property area with the access control client: one namespace, two
 * operations under that namespace, and three role grants that allow those operations. Each getter
 * builds a fresh list on every call, and nothing is kept between calls. The grants name the
 * namespace and operation ids by the same constants used in the other two getters, so these ids
 * must stay in step across all three methods.
 */
package com.cyvira.security.property.service;

import static com.cyvira.security.common.NamespaceConstants.RELOAD_SECURITY_SETTINGS;
import static com.cyvira.security.common.NamespaceConstants.SECURITY_PROPERTY_BASE_NAMESPACE;
import static com.cyvira.security.common.NamespaceConstants.SECURITY_SETTINGS_OPERATIONS_NAMESPACE;

import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.AccessDefinitionRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.OperationRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Provides the namespace, operations and grants data for security properties.
 */
public class PropertyAccessControlService implements AccessControlledService {

    @Override
    public List<NamespaceRegistrationData> getServiceNamespaceData() {
        // The single namespace allows the UPDATE, MANAGE_ACCESS and VIEW root namespaces;
        // singletonList gives a fixed-size list that callers cannot add to.
        return Collections.singletonList(new NamespaceRegistrationData(
                SECURITY_PROPERTY_BASE_NAMESPACE,
                "security.property.namespace",
                Arrays.asList(RootNamespaces.UPDATE, RootNamespaces.MANAGE_ACCESS,
                        RootNamespaces.VIEW),
                true)
        );
    }

    @Override
    public List<OperationRegistrationData> getOperations() {
        // A new mutable list is built per call, so a caller that changes the result does not
        // affect later calls.
        List<OperationRegistrationData> operations = new ArrayList<>();

        // The id is RELOAD_SECURITY_SETTINGS, the same constant granted to the anyTrustedMaster
        // role in getGrants; the other two arguments are name and description keys passed as plain
        // strings.
        OperationRegistrationData reloadSecurityPropertiesOperation = new OperationRegistrationData(
                RELOAD_SECURITY_SETTINGS,
                "operations.security.settings.reload.Name",
                "operations.security.settings.reload.Description");
        operations.add(reloadSecurityPropertiesOperation);

        // The operation id is SECURITY_SETTINGS_OPERATIONS_NAMESPACE, which the anyMachine and
        // anyMsdpContainer grants below refer to; changing it here without changing them leaves
        // those grants pointing at an unregistered id.
        OperationRegistrationData securitySettingsOperation = new OperationRegistrationData(
                SECURITY_SETTINGS_OPERATIONS_NAMESPACE,
                "operations.security.settings.view.Name",
                "operations.security.settings.view.Description");
        operations.add(securitySettingsOperation);

        return operations;
    }

    @Override
    public List<AccessDefinitionRegistrationData> getGrants() {
        // Every grant targets SECURITY_PROPERTY_BASE_NAMESPACE with OBJECT_AND_CHILDREN
        // propagation and differs only in role key and operation list.
        List<AccessDefinitionRegistrationData> grants = new ArrayList<>();

        // Allow any trusted master server (anyTrustedMaster) to
        AccessDefinitionRegistrationData grant = new AccessDefinitionRegistrationData(
                // (1) act in the SECURITY_PROPERTY_BASE_NAMESPACE
                SECURITY_PROPERTY_BASE_NAMESPACE,
                // (2) for the anyTrustedMaster role
                "accesscontrol.data.role.anyTrustedMaster.name",
                // (3) to perform the RELOAD_SECURITY_SETTINGS operation,
                Collections.singletonList(RELOAD_SECURITY_SETTINGS),
                // (4) with OBJECT_AND_CHILDREN permission
                Propagation.OBJECT_AND_CHILDREN);
        grants.add(grant);

        // Give any machine access to view the security settings
        AccessDefinitionRegistrationData grantAnyMachineAccess = new AccessDefinitionRegistrationData(
                SECURITY_PROPERTY_BASE_NAMESPACE,
                "accesscontrol.data.role.anyMachine.name",
                Collections.singletonList(SECURITY_SETTINGS_OPERATIONS_NAMESPACE),
                Propagation.OBJECT_AND_CHILDREN);
        // This grant allows only the view-settings operation id, not the reload operation.
        grants.add(grantAnyMachineAccess);

        // Give any MSDP machine access to view the security settings
        AccessDefinitionRegistrationData grantMsdpServerAccess = new AccessDefinitionRegistrationData(
                SECURITY_PROPERTY_BASE_NAMESPACE,
                "accesscontrol.data.role.anyMsdpContainer.name",
                Collections.singletonList(SECURITY_SETTINGS_OPERATIONS_NAMESPACE),
                Propagation.OBJECT_AND_CHILDREN);
        // The same single view operation is granted to a third role key, so three grants are
        // returned in all.
        grants.add(grantMsdpServerAccess);

        return grants;
    }
}
