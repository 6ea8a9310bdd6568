/*
 * Registers the access-control namespace for API key endpoints as a Spring component. The
 * access-control client calls getServiceNamespaceData, which returns a single registration entry.
 * That entry pairs the API key namespace constant and a label key with the five operations a
 * caller can be granted.
 */
package com.cyvira.security.apikeys.service;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;
import com.cyvira.security.apikeys.common.ApiKeyConstants;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * ACM configuration done for ApiKeyEndpoint endpoint
 *
 */
@Component
public class ApiKeyAccessControlService implements AccessControlledService {

    /** This method registers the access control configuration for each of the users REST API endpoint
     * {@inheritDoc}
     */
    @Override
    public List<NamespaceRegistrationData> getServiceNamespaceData() {
        // Arrays.asList gives a fixed-size list, so operations cannot be added to or removed from
        // it after construction.
        List<Namespace> operationList = Arrays.asList(
                RootNamespaces.ADD, RootNamespaces.VIEW, RootNamespaces.UPDATE, RootNamespaces.DELETE,
                RootNamespaces.MANAGE_ACCESS
                );

        // singletonList returns an immutable one-element list. The second argument is a message
        // label key rather than display text.
        return Collections.singletonList(
                new NamespaceRegistrationData(
                        ApiKeyConstants.SECURITY_USERS_APIKEYS_NAMESPACE, "security.users.apikeys.namespace.label",  operationList,true));
    }
}
