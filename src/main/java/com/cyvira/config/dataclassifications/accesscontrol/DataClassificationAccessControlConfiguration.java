/*
 * Registers the data classification namespace with the access-control client. It supplies the
 * namespace object, a message key for its display name, and the root operations VIEW and
 * MANAGE_ACCESS.
 */
package com.cyvira.config.dataclassifications.accesscontrol;

import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DataClassificationAccessControlConfiguration implements AccessControlledService {
    /**
     * Registration for the data classification namespace.
     *
     * @return The registration data for data classification.
     */
    @Override
    public List<NamespaceRegistrationData> getServiceNamespaceData() {
        // Returns an immutable one-element list. Adding another namespace means building a new
        // list here, not adding to this one.
        return Collections.singletonList(new NamespaceRegistrationData(DataClassificationNamespaceConstants.DATA_CLASSIFICATIONS_NAMESPACE,
                "data.classifications.namespace",
                Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
                true));
    }
}
