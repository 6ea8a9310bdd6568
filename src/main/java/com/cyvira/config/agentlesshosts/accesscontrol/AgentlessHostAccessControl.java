package com.cyvira.config.agentlesshosts.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * This class holds the {@link Namespace} information of Agentless hosts.
 */
public class AgentlessHostAccessControl implements AccessControlledService {
    
    /**
     * Namespace MANAGE/AGENTLESSHOSTS; the controller's AuthorizationNamespace annotation names
     * the same two segments, so renaming either side breaks permission checks on its endpoints.
     */
    public static final Namespace AGENTLESS_HOSTS_NAMESPACE =  new Namespace(RootNamespaces.MANAGE.leaf(),
                                                                             "AGENTLESSHOSTS");

    /**
     * The following method is used by the AccessControl Client at the time of service
     * initialization to get subjectspace data of the service. 
     */

    @Override
    public List<NamespaceRegistrationData> getServiceNamespaceData() {

        // Only VIEW, DELETE, and MANAGE_ACCESS operation is defined for the new namespaces
        List<Namespace> operations = Collections.unmodifiableList(Arrays.asList(RootNamespaces.VIEW,
                                                                                RootNamespaces.DELETE,
                                                                                RootNamespaces.MANAGE_ACCESS));

        // Create a new NamespaceRegistrationData object.
        return Collections.singletonList(new NamespaceRegistrationData(AGENTLESS_HOSTS_NAMESPACE,
                "config.agentless.hosts.namespace",
                operations,
                true));
    }
}
