/*
 * Acts as an access control service plugin that registers the SLP namespace with the access
 * control client.
 */
package com.cyvira.config.slps.accesscontrol;

import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;

import java.util.Collections;
import java.util.List;

public class SLPAccessControlPlugin implements AccessControlledService {
    @Override
    public List<NamespaceRegistrationData> getServiceNamespaceData() {
        // Returns exactly one registration: SLP_NAMESPACE under the "slp.namespace" key, placed
        // beneath the global operations root namespace.
        return Collections.singletonList(
                new NamespaceRegistrationData(ACConstants.SLP_NAMESPACE,
                        "slp.namespace",
                        RootNamespaces.GLOBAL_OPERATIONS,
                        true));
    }
}
