package com.cyvira.security.certificate.service;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.AccessDefinitionRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.OperationRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;
import com.cyvira.security.common.NamespaceConstants;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Provides Access control related information for Third party Certificates.
 */
public class ExternalCertAccessControlService implements AccessControlledService {


    /**
     * Get the service specific namespaces.
     *
     * @return the resource namespaces that this service will use to perform
     *         service specific authorization checks
     */
    @Override
    public List<NamespaceRegistrationData> getServiceNamespaceData() {

        // The operations registered under the external certificate namespace;
        // RESET_EXTERNALCERT_ENTRY must match the operation id declared in getOperations.
        List<Namespace> operationList = Arrays.asList(RootNamespaces.ADD,
                RootNamespaces.DELETE,
                RootNamespaces.MANAGE_ACCESS,
                NamespaceConstants.RESET_EXTERNALCERT_ENTRY);

        // A single namespace is registered; the final true flag is passed to
        // NamespaceRegistrationData as given.
        return Collections.singletonList(
                new NamespaceRegistrationData(
                        NamespaceConstants.EXTERNALCERT_BASE_NAMESPACE,
                        "external.cert.namespace",
                        operationList,
                        true));
    }

    /**
     * Operations supported by service specific namespaces.
     *
     * @return list of operations that this service will perform per
     *         namespace
     */
    @Override
    public List<OperationRegistrationData> getOperations() {

        // The view operation is registered here but not listed in the namespace operation list; it
        // is granted by default in getGrants.
        OperationRegistrationData viewExternalCertoperation = new OperationRegistrationData(
                NamespaceConstants.VIEW_EXTERNALCERT,
                "operations.security.external-cert.view.Name",
                "operations.security.external-cert.view.Description");

        // Name and description are message keys, not display text, so they must match entries in
        // the resource bundle.
        OperationRegistrationData resetExternalCertoperation = new OperationRegistrationData(
                NamespaceConstants.RESET_EXTERNALCERT_ENTRY,
                "operations.security.external-cert.reset_entry.Name",
                "operations.security.external-cert.reset_entry.Description");

        return Arrays.asList(viewExternalCertoperation, resetExternalCertoperation);
    }

    /**
     * Property management grants for the resource
     * namespaces supported by the service.
     *
     * @return default grants that will be set for the respective resource namespaces
     */
    @Override
    public List<AccessDefinitionRegistrationData> getGrants() {

        // Grants only VIEW_EXTERNALCERT to the anyMachine role, propagated to child objects;
        // reset, add and delete get no default grant here.
        AccessDefinitionRegistrationData grant = new AccessDefinitionRegistrationData(
                NamespaceConstants.EXTERNALCERT_BASE_NAMESPACE,
                "accesscontrol.data.role.anyMachine.name",
                Collections.singletonList(NamespaceConstants.VIEW_EXTERNALCERT),
                    Propagation.OBJECT_AND_CHILDREN);

        return Collections.singletonList(grant);
    }
}
