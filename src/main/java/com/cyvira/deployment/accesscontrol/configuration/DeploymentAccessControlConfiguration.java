/*
 * Supplies the deployment module's access-control data through three getters: the namespaces it
 * owns, the operations it defines, and the default grants. DeploymentsContextListener passes an
 * instance to AccessControlFacade when the servlet context starts. Every namespace and operation
 * value comes from NamespaceConstants, so the grants refer to the same Namespace objects that are
 * registered. Each getter builds a new mutable ArrayList on every call, so callers may change the
 * returned list without touching later results.
 */
package com.cyvira.deployment.accesscontrol.configuration;

import com.cyvira.accesscontrolclient.domain.Namespace;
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

public class DeploymentAccessControlConfiguration implements AccessControlledService {

    /**
     * Sets up Deployment Module Namespace data
     * @return Namespace data.
     */
    public List<NamespaceRegistrationData> getServiceNamespaceData() {

        NamespaceRegistrationData deploymentNamespaceData = new NamespaceRegistrationData(
                NamespaceConstants.BASE_NAMESPACE,
                "namespace.deployment.label"
        );

        // The packages namespace has the segments [DEPLOYMENTS, PACKAGES], which extends the base
        // namespace [DEPLOYMENTS] built just above.
        NamespaceRegistrationData packagesNamespaceData = new NamespaceRegistrationData(
                NamespaceConstants.PACKAGES_NAMESPACE,
                "namespace.deployment.packages.label"
        );

        List<NamespaceRegistrationData> deploymentNamespaces = new ArrayList<>();

        deploymentNamespaces.add(deploymentNamespaceData);
        deploymentNamespaces.add(packagesNamespaceData);
        return deploymentNamespaces;
    }

    /**
     * Sets up specific operation permission for the deployment controller
     * @return list of operation registration data object
     */
    public List<OperationRegistrationData> getOperations() {

        List<OperationRegistrationData> operations = new ArrayList<>();

        OperationRegistrationData install = new OperationRegistrationData(NamespaceConstants.OPERATION_INSTALL,
                "deployment.packages.data.operation.install.name",
                "deployment.packages.data.operation.install.description");

        // Validate is registered as an operation, but neither grant below includes it.
        OperationRegistrationData validate = new OperationRegistrationData(NamespaceConstants.OPERATION_VALIDATE,
                "deployment.packages.data.operation.validate.name",
                "deployment.packages.data.operation.validate.description");

        operations.add(install);
        operations.add(validate);

        return operations;
    }

    /**
     * Define default access for deployment controllers
     * @return list of access definitions, each associating a namespace with a role,
     * the allowed operations and the propagation scope
     */
    public List<AccessDefinitionRegistrationData> getGrants() {

        // Gives the role keyed "accesscontrol.data.role.anyMachine.name" only VIEW on the base
        // namespace, with the OBJECT_AND_CHILDREN propagation value.
        AccessDefinitionRegistrationData deploymentGrant = new AccessDefinitionRegistrationData(
                NamespaceConstants.BASE_NAMESPACE,
                "accesscontrol.data.role.anyMachine.name",
                Collections.singletonList(RootNamespaces.VIEW),
                Propagation.OBJECT_AND_CHILDREN
        );

        // Gives the same role VIEW plus the install operation on the packages namespace.
        // Arrays.asList returns a fixed-size list backed by the array, while
        // Collections.singletonList above is immutable, so neither operation list can be resized
        // later.
        AccessDefinitionRegistrationData packagesGrant = new AccessDefinitionRegistrationData(
                NamespaceConstants.PACKAGES_NAMESPACE,
                "accesscontrol.data.role.anyMachine.name",
                Arrays.asList(new Namespace[]{RootNamespaces.VIEW, NamespaceConstants.OPERATION_INSTALL}),
                Propagation.OBJECT_AND_CHILDREN
        );

        List<AccessDefinitionRegistrationData> grantsToReturn = new ArrayList<>();
        grantsToReturn.add(deploymentGrant);
        grantsToReturn.add(packagesGrant);

        return grantsToReturn;
    }
}
