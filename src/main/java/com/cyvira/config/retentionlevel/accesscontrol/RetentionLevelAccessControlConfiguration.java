/*
 * Supplies the single namespace registration for retention levels. It registers that namespace
 * under the key "manage.retention.levels", with the VIEW and MANAGE_ACCESS root namespaces and a
 * true flag.
 */
package com.cyvira.config.retentionlevel.accesscontrol;

import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Defines the access-control namespaces registered for retention levels.
 */
public class RetentionLevelAccessControlConfiguration implements AccessControlledService {

    @Override
    public List<NamespaceRegistrationData> getServiceNamespaceData() {
        // The list is immutable and holds only one registration.
        return Collections.singletonList(
                new NamespaceRegistrationData(NamespaceConstants.RETENTION_LEVELS_NAMESPACE,
                        "manage.retention.levels",
                        Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS), true));
    }

}
