/*
 * Describes the top-level namespaces and the global operations. getServiceNamespaceData builds
 * eight namespace entries in a fixed order, beginning with ROOT, and pairs each with a message key
 * for its label. getOperations hands off entirely to GlobalOperationsData.
 * RootAccessControlServiceLoaderListener registers an instance of this class at servlet startup.
 */
package com.cyvira.accesscontrol.application.context;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.OperationRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;

import java.util.ArrayList;
import java.util.List;

public class RootAccessControlService implements AccessControlledService {

    @Override
    public List<NamespaceRegistrationData> getServiceNamespaceData() {
        // A new list is built on each call. Four entries (SECURITY, MANAGE, PROTECTION, STORAGE)
        // use the three-argument constructor with true, and the other four use the two-argument
        // form.
        List<NamespaceRegistrationData> serviceNamespaceData = new ArrayList<>();
        serviceNamespaceData.add(new NamespaceRegistrationData(Namespace.ROOT, "root.namespace.label"));
        NamespaceRegistrationData securityNamespaceData = new NamespaceRegistrationData(RootNamespaces.SECURITY, "security.namespace.label", true);
        serviceNamespaceData.add(securityNamespaceData);
        serviceNamespaceData.add(new NamespaceRegistrationData(RootNamespaces.CYVIRA, "cyvira.namespace.label"));
        NamespaceRegistrationData manageNamespaceData = new NamespaceRegistrationData(RootNamespaces.MANAGE, "manage.namespace.label", true);
        serviceNamespaceData.add(manageNamespaceData);
        NamespaceRegistrationData protectionNamespaceData = new NamespaceRegistrationData(
                RootNamespaces.PROTECTION, "protection.namespace.label", true);
        serviceNamespaceData.add(protectionNamespaceData);

        NamespaceRegistrationData storageNamespaceData = new NamespaceRegistrationData(RootNamespaces.STORAGE, "storage.namespace.label", true);
        serviceNamespaceData.add(storageNamespaceData);
        serviceNamespaceData.add(new NamespaceRegistrationData(RootNamespaces.DEPLOYMENT, "deployment.namespace.label"));
        serviceNamespaceData.add(new NamespaceRegistrationData(RootNamespaces.DIAGNOSTICS, "diagnostics.namespace.label"));

        return serviceNamespaceData;
    }

    @Override
    public List<OperationRegistrationData> getOperations() {
        // Delegates completely, so changes to the global operations list belong in
        // GlobalOperationsData.
        return GlobalOperationsData.getOperations();
    }

}
