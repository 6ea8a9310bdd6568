/*
 * Registers the certificate-authorities namespace and its two CA-migration operations with the
 * access-control client. getServiceNamespaceData returns a single namespace entry that lists the
 * operations allowed under it. getOperations supplies the name and description message keys for
 * those two operation namespaces.
 */
package com.cyvira.security.certificateauthorities.service;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.OperationRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;
import com.cyvira.security.common.NamespaceConstants;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class NbcaAccessControlService implements AccessControlledService {
  @Override
  public List<NamespaceRegistrationData> getServiceNamespaceData() {
    // Besides the two migration operations, the list includes the root manage-access namespace,
    // which gets no OperationRegistrationData in getOperations.
    List<Namespace> operationList = Arrays.asList(
        NamespaceConstants.MIGRATE_CA_OPERATION_NAMESPACE,
        NamespaceConstants.VIEW_HOSTS_MIGRATE_CA_OPERATION_NAMESPACE,
        RootNamespaces.MANAGE_ACCESS);

    // A single-element list, so the certificate-authorities namespace is the only namespace this
    // service registers.
    return Collections.singletonList(
        new NamespaceRegistrationData(
            NamespaceConstants.SECURITY_CERTIFICATE_AUTHORITIES_NAMESPACE,
            "security.certificate.authorities.namespace.label",
            operationList,
            true
            ));
  }

  @Override
  public List<OperationRegistrationData> getOperations() {
    OperationRegistrationData viewHostsMigrateCAOperation =
        new OperationRegistrationData(
            NamespaceConstants.VIEW_HOSTS_MIGRATE_CA_OPERATION_NAMESPACE,
            "operations.security.certificate-authorities.view_hosts_migrate_ca.Name",
            "operations.security.certificate-authorities.view_hosts_migrate_ca.Description");

    OperationRegistrationData migrateCAOperation =
        new OperationRegistrationData(
            NamespaceConstants.MIGRATE_CA_OPERATION_NAMESPACE,
            "operations.security.certificate-authorities.migrate_ca.Name",
            "operations.security.certificate-authorities.migrate_ca.Description");

    // Each entry pairs an operation namespace from operationList with its name and description
    // message keys.
    return Arrays.asList(viewHostsMigrateCAOperation, migrateCAOperation);
  }
}
