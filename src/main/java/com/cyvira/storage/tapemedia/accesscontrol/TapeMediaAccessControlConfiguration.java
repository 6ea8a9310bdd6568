/*
 * Registers three access-control namespaces for tape media with the access control client. Each
 * namespace gets a message key and a true flag. The volume pool and server group namespaces also
 * list the VIEW and MANAGE_ACCESS root operations.
 */
package com.cyvira.storage.tapemedia.accesscontrol;

import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TapeMediaAccessControlConfiguration implements AccessControlledService {

    @Override
    public List<NamespaceRegistrationData> getServiceNamespaceData() {
        List<NamespaceRegistrationData> serviceData = new ArrayList<>();

        // The top tape media namespace uses the constructor without an operation list, so no root
        // operations are passed for it here.
        serviceData.add(new NamespaceRegistrationData(TapeMediaNamespaceConstants.TAPE_MEDIA_NAMESPACE,
                "storage.tape.media.namespace", true));

        serviceData.add(new NamespaceRegistrationData(TapeMediaNamespaceConstants.VOLUME_POOLS_NAMESPACE,
                "storage.tape.volume.pools.namespace",
                Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
                true));

        serviceData.add(new NamespaceRegistrationData(TapeMediaNamespaceConstants.SERVER_GROUPS_NAMESPACE,
                "storage.tape.server.groups.namespace",
                Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
                true));

        // A fresh list is built on each call, so a caller may change it without affecting later
        // calls.
        return serviceData;
    }
}
