/*
 * Registers the audit-logs namespace with the access-control client, together with a default grant
 * on it, as a Spring component implementing AccessControlledService. getServiceNamespaceData
 * declares the namespace with the VIEW and MANAGE_ACCESS operations. getGrants gives UPDATE on
 * that same namespace to the role named by the anyMachine key, propagated to the object and its
 * children.
 */
package com.cyvira.security.audit.service;

import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.AccessDefinitionRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;
import com.cyvira.security.common.NamespaceConstants;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class AuditLogsAccessControlService implements AccessControlledService {

    @Override
    public List<NamespaceRegistrationData> getServiceNamespaceData() {
        NamespaceRegistrationData auditLogsNameSpace = new NamespaceRegistrationData(
                NamespaceConstants.SECURITY_AUDITLOGS_NAMESPACE, "security.audit.logs.namespace.label",
                Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS), true);

        return Arrays.asList(auditLogsNameSpace);
    }

    @Override
    public List<AccessDefinitionRegistrationData> getGrants() {
        // The grant uses the same namespace constant as getServiceNamespaceData, so it ties the
        // UPDATE permission to the namespace declared there.
        AccessDefinitionRegistrationData grant = new AccessDefinitionRegistrationData(
                NamespaceConstants.SECURITY_AUDITLOGS_NAMESPACE, "accesscontrol.data.role.anyMachine.name",
                Collections.singletonList(RootNamespaces.UPDATE), Propagation.OBJECT_AND_CHILDREN);

        return Collections.singletonList(grant);
    }
}
