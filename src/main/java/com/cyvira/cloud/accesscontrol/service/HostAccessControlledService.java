/*
 * Registers the host-management area: one namespace built from MANAGE and HOSTS, a legacy-status
 * operation, and one grant. Unlike the cloud service, the namespace's operation list mixes root
 * operations with host-specific ones from HostsNamespaceConstants. The only grant gives a role the
 * legacy-status operation and nothing else, so that role gets no root operations on hosts through
 * this class. The operation constant returned by getOperations is the one the grant uses, so both
 * must stay in step.
 */
package com.cyvira.cloud.accesscontrol.service;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.AccessDefinitionRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.OperationRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;
import com.cyvira.cloud.accesscontrol.utils.AccessControlConstants;
import com.cyvira.config.hosts.constants.HostsNamespaceConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class HostAccessControlledService implements AccessControlledService {

    /**
     * Used to provide service specific namespace.
     */
    @Override
    public List<NamespaceRegistrationData> getServiceNamespaceData() {
        // Entries are passed on in the order they are added. RootNamespaces.DELETE is not
        // included; the only deletion listed is the host-mapping one.
        List<Namespace> hostOperations = new ArrayList<>();
        hostOperations.add(RootNamespaces.VIEW);
        hostOperations.add(RootNamespaces.ADD);
        hostOperations.add(RootNamespaces.UPDATE);
        hostOperations.add(RootNamespaces.MANAGE_ACCESS);
        hostOperations.add(HostsNamespaceConstants.RESET_HOST);
        hostOperations.add(HostsNamespaceConstants.COMMENT_HOSTS);
        hostOperations.add(HostsNamespaceConstants.UPDATE_HOST_MAPPINGS);
        hostOperations.add(HostsNamespaceConstants.DELETE_HOST_MAPPINGS);
        hostOperations.add(HostsNamespaceConstants.VIEW_HOST_MAPPINGS);
        // The mutable list built above is handed over directly; the final true is passed through
        // unchanged.
        NamespaceRegistrationData manageHostNamespace = new NamespaceRegistrationData(AccessControlConstants.MANAGE_HOSTS_BASE_NAMESPACE,
                "host.namespace.label", hostOperations, true);
        return Arrays.asList(manageHostNamespace);
    }

    @Override
    public List<OperationRegistrationData> getOperations() {

        // The operation namespace is the sequence OPERATIONS, MANAGE, HOSTS, LEGACY_STATUS from
        // AccessControlConstants.
        OperationRegistrationData hostLegacyStatusViewOperation = new OperationRegistrationData(AccessControlConstants.HOST_LEGACY_STATUS_OPERATION,
                "operation.lecacy.host.check.status", "operation.lecacy.host.check.status.desc");
        // singletonList is immutable and holds exactly one entry.
        return Collections.singletonList(hostLegacyStatusViewOperation);
    }

    @Override
    public List<AccessDefinitionRegistrationData> getGrants() {
        // Uses the same role key as the cloud service's first grant, but limits it to the
        // legacy-status operation. OBJECT_AND_CHILDREN carries that right to child objects.
        AccessDefinitionRegistrationData grant = new AccessDefinitionRegistrationData(AccessControlConstants.MANAGE_HOSTS_BASE_NAMESPACE,
                                                    "accesscontrol.data.role.anyServer.name",
                                                    Collections.singletonList(AccessControlConstants.HOST_LEGACY_STATUS_OPERATION),
                                                    Propagation.OBJECT_AND_CHILDREN);

        return Collections.singletonList(grant);
    }
}
