/*
 * Describes the credentials namespace for access control: which operations it supports and which
 * default grant it receives. Both methods build their data from
 * NamespaceConstants.SECURITY_CREDENTIALS_NAMESPACE, so the registered namespace and the grant
 * refer to the same path.
 */
package com.cyvira.security.credentials.accesscontrol.configuration;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.AccessDefinitionRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CredentialsAccessControlConfiguration implements AccessControlledService {

    @Override
    public List<NamespaceRegistrationData> getServiceNamespaceData() {
        // Arrays.asList gives a fixed-size list, so this operation list can't grow after it is
        // passed in.
        List<Namespace> operationList = Arrays.asList(
                RootNamespaces.VIEW,
                RootNamespaces.ADD,
                RootNamespaces.MANAGE_ACCESS);
        // A new mutable list with exactly one entry is built on each call.
        List<NamespaceRegistrationData> serviceNamespaceData = new ArrayList<>();
        serviceNamespaceData.add(new NamespaceRegistrationData(
                NamespaceConstants.SECURITY_CREDENTIALS_NAMESPACE,
                "security.credentials.label",
                operationList,
                true));
        return serviceNamespaceData;
    }

    @Override
    public List<AccessDefinitionRegistrationData> getGrants() {
        // Gives only VIEW to the role identified by that key string, propagated to the namespace
        // object and its children; the returned singletonList is immutable.
        AccessDefinitionRegistrationData grant =
                new AccessDefinitionRegistrationData(
                        NamespaceConstants.SECURITY_CREDENTIALS_NAMESPACE,
                        "accesscontrol.data.role.anyMsdpContainer.name",
                        Collections.singletonList(RootNamespaces.VIEW),
                        Propagation.OBJECT_AND_CHILDREN);
        return Collections.singletonList(grant);
    }
}
