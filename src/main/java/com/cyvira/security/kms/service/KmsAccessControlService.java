/*
 * Supplies the access-control framework with the registration data for KMS configuration: one
 * namespace and the operations allowed in it, name and description message keys for four KMS
 * operations, and default grants that give two roles view access. Each method builds new lists on
 * every call from NamespaceConstants values. The namespace constant KMS_CONFIGURE_BASE_NAMESPACE
 * links the namespace registration to both grants.
 */
package com.cyvira.security.kms.service;

import com.cyvira.accesscontrolclient.domain.Namespace;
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

public class KmsAccessControlService implements AccessControlledService {

    @Override
    public List<NamespaceRegistrationData> getServiceNamespaceData() {
        // Starts from the global operations so the KMS namespace keeps them, then adds validate,
        // view key attributes and create keys.
        List<Namespace> operationList = new ArrayList<>();
        operationList.addAll(RootNamespaces.GLOBAL_OPERATIONS);
        operationList.add(NamespaceConstants.VALIDATE_KMS);
        operationList.add(NamespaceConstants.VIEW_KMS_KEYS_ATTRIBUTES);
        operationList.add(NamespaceConstants.CREATE_KEYS);
        List<NamespaceRegistrationData> serviceData = new ArrayList<>();
        // Registers a single namespace under the message key kms.configure.namespace with the
        // operation list built above.
        serviceData.add(new NamespaceRegistrationData(NamespaceConstants.KMS_CONFIGURE_BASE_NAMESPACE, "kms.configure.namespace", operationList,
                true));

        return serviceData;
    }

    @Override
    public List <OperationRegistrationData> getOperations() {
        // Each operation pairs a constant with name and description message keys; VIEW_KMS is
        // registered here as an operation but is not added by name to the namespace list above.
        OperationRegistrationData listKms = new OperationRegistrationData(NamespaceConstants.VIEW_KMS,
                "operations.security.kms.view.Name",
                "operations.security.kms.view.Description");
        OperationRegistrationData validateKms = new OperationRegistrationData(NamespaceConstants.VALIDATE_KMS,
                "operations.security.kms.validate.Name",
                "operations.security.kms.validate.Description");
        OperationRegistrationData viewKmsKeys = new OperationRegistrationData(NamespaceConstants.VIEW_KMS_KEYS_ATTRIBUTES,
                "operations.security.kms.services.view.Name", "operations.security.kms.services.view.Description");
        OperationRegistrationData createKmsKeys = new OperationRegistrationData(NamespaceConstants.CREATE_KEYS,
                "operations.security.kms.services.create.Name", "operations.security.kms.services.create.Description");
        return Arrays.asList(listKms, viewKmsKeys, validateKms, createKmsKeys);
    }

    @Override
    public List<AccessDefinitionRegistrationData> getGrants() {

        List<AccessDefinitionRegistrationData> grants = new ArrayList<>();
        // Both grants give only VIEW_KMS on the KMS base namespace, one to the any-server role and
        // one to the MSDP container role, with OBJECT_AND_CHILDREN propagation so the grant
        // reaches objects below that namespace.
        AccessDefinitionRegistrationData grant = new AccessDefinitionRegistrationData(
            NamespaceConstants.KMS_CONFIGURE_BASE_NAMESPACE,
            "accesscontrol.data.role.anyServer.name",
            Collections.singletonList(NamespaceConstants.VIEW_KMS),
            Propagation.OBJECT_AND_CHILDREN);
        grants.add(grant);
        AccessDefinitionRegistrationData grantMsdpContainerAccess = new AccessDefinitionRegistrationData(
            NamespaceConstants.KMS_CONFIGURE_BASE_NAMESPACE,
            "accesscontrol.data.role.anyMsdpContainer.name",
            Collections.singletonList(NamespaceConstants.VIEW_KMS),
            Propagation.OBJECT_AND_CHILDREN);
        grants.add(grantMsdpContainerAccess);
        return grants;
    }

}
