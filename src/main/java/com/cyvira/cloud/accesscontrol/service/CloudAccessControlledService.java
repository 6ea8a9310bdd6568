/*
 * Registers the cloud configuration area with the access-control client: one namespace built from
 * STORAGE and CLOUD, one reinitialize operation, and two default grants on that namespace. Each
 * method builds new lists on every call, and the only values they share are constants from
 * AccessControlConstants. The operation namespace returned by getOperations is the same constant
 * placed in the first grant's permission list, so the two have to be changed together.
 */
package com.cyvira.cloud.accesscontrol.service;

import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.AccessDefinitionRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.OperationRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;
import com.cyvira.cloud.accesscontrol.utils.AccessControlConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CloudAccessControlledService implements AccessControlledService {

    /**
     * Used to provide service specific namespace.
     */
    @Override
    public List<NamespaceRegistrationData> getServiceNamespaceData() {

        // Only VIEW and MANAGE_ACCESS are listed for this namespace, while the grants below also
        // use ADD, UPDATE and DELETE on it.
        NamespaceRegistrationData cloudNamespace = new NamespaceRegistrationData(AccessControlConstants.CLOUD_NAMESPACE,"namespace.cloud.config.label",
                Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS), true);

        // Arrays.asList returns a fixed-size list, so callers cannot add or remove entries.
        return  Arrays.asList(cloudNamespace);
    }

    @Override
    public List<OperationRegistrationData> getOperations()
    {
        // If this operation's namespace constant is changed here but not in getGrants, the first
        // grant would name a namespace that this method does not return.
        OperationRegistrationData cloudReInitializeOperation = new OperationRegistrationData(AccessControlConstants.STORAGE_CLOUD_REINITIALIZE_OPERATION,
                "operation.cloud.config.reinitialize",
                "operation.cloud.config.reinitialize.desc");
        return Arrays.asList(cloudReInitializeOperation);
    }

    /**
     * Provide list of  grants for new created service.
     */
    @Override
    public List<AccessDefinitionRegistrationData> getGrants() {

        // A growable ArrayList, unlike the fixed-size lists returned by the other two methods.
        List<AccessDefinitionRegistrationData> grants = new ArrayList<>();
        // The first grant gives this role key VIEW, ADD, UPDATE, DELETE and the reinitialize
        // operation on the cloud namespace. OBJECT_AND_CHILDREN propagation carries those rights
        // to child objects as well.
        AccessDefinitionRegistrationData grant = new AccessDefinitionRegistrationData(AccessControlConstants.CLOUD_NAMESPACE,
                "accesscontrol.data.role.anyServer.name",
                Arrays.asList(RootNamespaces.VIEW, RootNamespaces.ADD, RootNamespaces.UPDATE, RootNamespaces.DELETE,
                        AccessControlConstants.STORAGE_CLOUD_REINITIALIZE_OPERATION),
                Propagation.OBJECT_AND_CHILDREN);
        grants.add(grant);
        // The second grant gives a different role key read-only VIEW on the same namespace, with
        // the same propagation.
        AccessDefinitionRegistrationData grantMsdpContainerAccess =  new AccessDefinitionRegistrationData(AccessControlConstants.CLOUD_NAMESPACE,
                "accesscontrol.data.role.anyMsdpContainer.name",
                Collections.singletonList(RootNamespaces.VIEW),
                Propagation.OBJECT_AND_CHILDREN);
        grants.add(grantMsdpContainerAccess);

        return grants;
    }
}
