/*
 * Supplies the AccessControl service with a single registration entry for the SLP window
 * namespace, labelled with SLP_WINDOW_NAMESPACE_LABEL and placed under the global operations root
 * namespace.
 */
package com.cyvira.config.slpwindow.accesscontrol;

import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;

import java.util.Collections;
import java.util.List;

/**
 * Provides the NamespaceRegistrationData used by the AccessControl service to register the SLP window namespace.
 **/
public class SLPWindowAccessControlPlugin implements AccessControlledService { 

    public static final String SLP_WINDOW_NAMESPACE_LABEL = "slp.window.namespace";

    @Override
    public List<NamespaceRegistrationData> getServiceNamespaceData() {
        // The final true flag is passed to the registration data as given.
        return Collections.singletonList(
            new NamespaceRegistrationData(ACConstants.SLP_WINDOW_NAMESPACE, SLP_WINDOW_NAMESPACE_LABEL,
                    RootNamespaces.GLOBAL_OPERATIONS, true));
    }

}
