/*
 * Registers the PROTECTION.SLP-SETTINGS namespace with the access-control client under both the
 * VIEW and UPDATE root namespaces. These match the two operations that SLPSettingsController
 * requires for reading and patching.
 */
package com.cyvira.config.slpsettings.accesscontrol;

import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SLPSettingsAccessControlPlugin implements AccessControlledService {

    /**
     * Registers PROTECTION.SLP-SETTINGS namespace with GLOBAL -> VIEW and UPDATE
     * namespaces as parent namespaces.
     */
    @Override
    public List<NamespaceRegistrationData> getServiceNamespaceData() {
        // One registration carries both parents, rather than one registration per parent.
        return Collections.singletonList(new NamespaceRegistrationData(SLPSettingsACConstants.SLP_SETTINGS_NAMESPACE,
                SLPSettingsACConstants.SLP_SETTINGS_NAMESPACE_LABEL,
                Arrays.asList(RootNamespaces.VIEW, RootNamespaces.UPDATE), true));
    }

}
