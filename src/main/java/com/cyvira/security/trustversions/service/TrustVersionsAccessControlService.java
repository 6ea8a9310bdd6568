/*
 * Registers the namespace that guards trust version access with the access-control client: one
 * registration entry under the base namespace, carrying a message key, the VIEW and MANAGE_ACCESS
 * root namespaces and a true flag.
 */
package com.cyvira.security.trustversions.service;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;
import com.cyvira.security.trustversions.common.TrustVersionsConstants;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class TrustVersionsAccessControlService implements AccessControlledService {

    @Override
    public List<NamespaceRegistrationData> getServiceNamespaceData()
    {
        // Returned as a single-element immutable list, so callers cannot add entries to it.
        return Collections.singletonList(new NamespaceRegistrationData(TrustVersionsConstants.BASE_NAMESPACE,
                "security.trust.versions.namespace",
                Arrays.<Namespace>asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
                true ));
    }
}
