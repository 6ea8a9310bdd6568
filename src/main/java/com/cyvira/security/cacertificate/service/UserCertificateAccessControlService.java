/*
 * Registers one access-control namespace for user certificates, labelled with the
 * security.users.certificates.label message key and granting the view, delete, add and
 * manage-access operations. The returned list always holds exactly that single registration entry.
 */
package com.cyvira.security.cacertificate.service;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;
import com.cyvira.security.cacertificate.common.NamespaceConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserCertificateAccessControlService implements AccessControlledService
{
    @Override
    public List<NamespaceRegistrationData> getServiceNamespaceData()
    {
        List<NamespaceRegistrationData> serviceNamespaceData = new ArrayList<>();
        List<Namespace> operationList = Arrays.asList(RootNamespaces.VIEW,
                RootNamespaces.DELETE, RootNamespaces.ADD, RootNamespaces.MANAGE_ACCESS);
        serviceNamespaceData.add(new NamespaceRegistrationData(NamespaceConstants.SECURITY_USERCERTIFICATE_BASE_NAMESPACE, "security.users.certificates.label", operationList, true));
        return serviceNamespaceData;
    }
}
