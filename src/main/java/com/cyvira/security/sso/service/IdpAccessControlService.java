/*
 * Registers the IdP configuration feature with the access control client. It declares one
 * namespace under the global operations root, four operations (create, view, delete, update) and
 * one view grant. Each method builds new registration objects on every call and returns them in a
 * list. The grant uses the same namespace constant as the registered namespace, which links the
 * two.
 */
package com.cyvira.security.sso.service;

import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.AccessDefinitionRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.OperationRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;
import com.cyvira.security.common.NamespaceConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Service to register access control namespaces for the IDP feature.
 */
public class IdpAccessControlService implements AccessControlledService {

    /**
     * Get namespace(s) for the IDP feature.
     *
     * @return the namespace(s)
     */
    @Override
    public List<NamespaceRegistrationData> getServiceNamespaceData() {
        // This is a mutable ArrayList, unlike the fixed-size or immutable lists that the other two
        // methods return.
        List<NamespaceRegistrationData> serviceData = new ArrayList<>();
        serviceData.add(new NamespaceRegistrationData(NamespaceConstants.IDP_CONFIGURE_BASE_NAMESPACE,
                "idp.configure.namespace", RootNamespaces.GLOBAL_OPERATIONS, true));
        return serviceData;
    }

    /**
     * Get operations supported by IDP feature
     * @return the operations
     */
    @Override
    public List<OperationRegistrationData> getOperations() {
        // Each operation pairs a NamespaceConstants id with a name key and a description key,
        // which are passed through as string literals.
        OperationRegistrationData createIdpConfig = new OperationRegistrationData
                (NamespaceConstants.CREATE_IDP, "operations.security.idp.create.Name", "operations.security.idp.create.Description");
        OperationRegistrationData getAllIdpConfig = new OperationRegistrationData
                (NamespaceConstants.VIEW_IDP, "operations.security.idp.view.Name", "operations.security.idp.view.Description");
        OperationRegistrationData deleteIdpConfig = new OperationRegistrationData
                (NamespaceConstants.DELETE_IDP, "operations.security.idp.delete.Name", "operations.security.idp.delete.Description");
        OperationRegistrationData updateIdpConfig = new OperationRegistrationData
                (NamespaceConstants.UPDATE_IDP, "operations.security.idp.update.Name", "operations.security.idp.update.Description");
        // Arrays.asList returns a fixed-size list in the order create, view, delete, update, so
        // callers cannot add or remove entries.
        return Arrays.asList(createIdpConfig, getAllIdpConfig, deleteIdpConfig, updateIdpConfig);
    }

    /**
     * These grants give view access on the idp configuration namespace to the
     * any-server role, propagated to the object and its children.
     * @return the IDP configuration specific grants
     */
    @Override
    public List<AccessDefinitionRegistrationData> getGrants() {
        // This must name the same namespace constant that getServiceNamespaceData registers, so
        // renaming that constant means changing both places.
        AccessDefinitionRegistrationData grant = new AccessDefinitionRegistrationData(
                NamespaceConstants.IDP_CONFIGURE_BASE_NAMESPACE, "accesscontrol.data.role.anyServer.name",
                Collections.singletonList(RootNamespaces.VIEW), Propagation.OBJECT_AND_CHILDREN);
        // singletonList returns an immutable one-element list.
        return Collections.singletonList(grant);
    }

}
