/*
 * Supplies the access-control client with the certificate service's registration data: two
 * namespaces, six operations and two grants. Each method builds new lists from constants in
 * NamespaceConstants and RootNamespaces, with message keys for labels and descriptions. No state
 * is kept between calls. Only the host-certificates namespace is built with an operation list, and
 * that list mixes root operations with certificate revoke and dissociate. Both grants give renewal
 * alone over the certificate namespace, with propagation to children.
 */
package com.cyvira.security.certificate.service;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.AccessDefinitionRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.OperationRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;
import com.cyvira.security.common.NamespaceConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Service to define namespaces and operations for Certificate service
 *
 */
@Component
public class CertificateAccessControlService implements AccessControlledService {

    /**
     * {@inheritDoc}
     */
    @Override
    public List<NamespaceRegistrationData> getServiceNamespaceData() {

        // Arrays.asList returns a fixed-size list. These four namespaces become the operation list
        // of the host-certificates namespace only.
        List<Namespace> operationList = Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS,
                NamespaceConstants.REVOKE_SECURITYCERT, NamespaceConstants.DISSOCIATE_SECURITYCERT);
        // Built without an operation list, unlike the host-certificates namespace below. The final
        // argument is true for both namespaces.
        NamespaceRegistrationData certificateNamespace = new NamespaceRegistrationData(
                NamespaceConstants.SECURITY_CERT_NAMESPACE, "security.certificates.label", true);
        NamespaceRegistrationData hostCertificatesNamespace = new NamespaceRegistrationData(
                NamespaceConstants.CYVIRA_CERTIFICATE_NAMESPACE, "security.host.certificates.label", operationList,
                true);
        // The certificate namespace comes first, then host certificates. The returned list is
        // fixed-size, so callers cannot add to it.
        return Arrays.asList(certificateNamespace, hostCertificatesNamespace);
    }

    @Override
    public List<OperationRegistrationData> getOperations() {
        // Each operation pairs a namespace constant with message keys for its display name and
        // description, under the operations.security.* key pattern.
        OperationRegistrationData renewSecurityCertoperation = new OperationRegistrationData(
                NamespaceConstants.RENEW_SECURITYCERT, "operations.security.certificates.renew.Name",
                "operations.security.certificates.renew.Description");

        OperationRegistrationData revokeSecurityCertoperation = new OperationRegistrationData(
                NamespaceConstants.REVOKE_SECURITYCERT, "operations.security.certificates.revoke.Name",
                "operations.security.certificates.revoke.Description");
        
        OperationRegistrationData readdSecurityCertoperation = new OperationRegistrationData(
                NamespaceConstants.RE_ADD_SECURITYCERT, "operations.security.certificates.re-add.Name",
                "operations.security.certificates.re-add.Description");
        
        OperationRegistrationData generateSecurityCrlCertoperation = new OperationRegistrationData(
                NamespaceConstants.GENERATE_SECURITYCERTCRL,
                "operations.security.certificates.crl.generate.Name",
                "operations.security.certificates.crl.generate.Description");
        
        OperationRegistrationData dissociateSecurityCertoperation = new OperationRegistrationData(
                NamespaceConstants.DISSOCIATE_SECURITYCERT,
                "operations.security.certificates.dissociate.Name",
                "operations.security.certificates.dissociate.Description");
        
        // The telemetry view operation is registered with the certificate operations, but its
        // message keys use a separate telemetry prefix.
        OperationRegistrationData viewSecurityTeleoperation = new OperationRegistrationData(
                NamespaceConstants.VIEW_SECURITYTELE,
                "operations.security.telemetry.view.Name",
                "operations.security.telemetry.view.Description");
        

        // Six operations come back in a fixed-size list. Of these, revoke and dissociate also
        // appear in the host-certificates operation list; renew, re-add, CRL generate and
        // telemetry view do not.
        return Arrays.asList(renewSecurityCertoperation, revokeSecurityCertoperation, readdSecurityCertoperation,
                generateSecurityCrlCertoperation, dissociateSecurityCertoperation, viewSecurityTeleoperation);
    }

    @Override
    public List<AccessDefinitionRegistrationData> getGrants() {

        // A mutable ArrayList is used here, unlike the other two methods, so the returned grants
        // list can be appended to.
        List<AccessDefinitionRegistrationData> grants = new ArrayList<>();

        // Gives the any-machine role only RENEW_SECURITYCERT on the certificate namespace.
        // OBJECT_AND_CHILDREN extends the grant to everything below that namespace.
        AccessDefinitionRegistrationData grant = new AccessDefinitionRegistrationData(
                NamespaceConstants.SECURITY_CERT_NAMESPACE, "accesscontrol.data.role.anyMachine.name",
                Collections.singletonList(NamespaceConstants.RENEW_SECURITYCERT), Propagation.OBJECT_AND_CHILDREN);

        grants.add(grant);

        // Grant certificate renewal to any MSDP container
        AccessDefinitionRegistrationData grantMsdpContainerAccess = new AccessDefinitionRegistrationData(
                NamespaceConstants.SECURITY_CERT_NAMESPACE, "accesscontrol.data.role.anyMsdpContainer.name",
                Collections.singletonList(NamespaceConstants.RENEW_SECURITYCERT), Propagation.OBJECT_AND_CHILDREN);
        
        // This grant matches the one above except for the role key, so both roles end up with
        // identical renewal rights.
        grants.add(grantMsdpContainerAccess);

        // Returns exactly two grants, both for renewal only. No grant is made here for revoke,
        // re-add, CRL generation, dissociation or telemetry.
        return grants;
    }

}
