/*
 * Supplies the host-management namespaces for access control; the servlet context listener above
 * passes an instance to the access control facade when the web application starts.
 */
package com.cyvira.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HostAccessControlConfig implements AccessControlledService {

    @Override
    public List<NamespaceRegistrationData> getServiceNamespaceData() {
        // A new list is built on each call, holding the processes entry first and the
        // host-properties entry second.
        List<NamespaceRegistrationData> hostNamespaceData = new ArrayList<>();
        // The processes namespace is registered with an explicit list of two root namespaces, VIEW
        // and MANAGE_ACCESS, while the host-properties entry below uses the other constructor with
        // GLOBAL_OPERATIONS and a true flag.
        NamespaceRegistrationData hostProcessNamespaceData = new NamespaceRegistrationData(
                NamespaceConstants.MANAGE_HOSTS_PROCESSES_NAMESPACE, "namespace.manage.host.processes.label",
                Arrays.asList(new Namespace[] { RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS }));
        NamespaceRegistrationData hostPropertiesNamespaceData = new NamespaceRegistrationData(
                NamespaceConstants.MANAGE_HOSTS_HOST_PROPERTIES_NAMESPACE, "namespace.manage.host.properties.label",
                RootNamespaces.GLOBAL_OPERATIONS, true);
        hostNamespaceData.add(hostProcessNamespaceData);
        hostNamespaceData.add(hostPropertiesNamespaceData);
        return hostNamespaceData;
    }

}
