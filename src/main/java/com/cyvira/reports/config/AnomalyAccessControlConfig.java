/*
 * Declares one access-control namespace, keyed by Constants.ANOMALY_BASE_NAMESPACE, and one grant
 * on that same namespace for the access-control client. Both carry the same three operations:
 * view, update and manage-access. The client reads these lists through the AccessControlledService
 * methods after an instance is registered with it. Each call builds new lists, so a caller
 * changing what it receives does not affect later calls.
 */
package com.cyvira.reports.config;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.AccessDefinitionRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;
import com.cyvira.reports.utils.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AnomalyAccessControlConfig implements AccessControlledService {

    @Override
    public List<NamespaceRegistrationData> getServiceNamespaceData() {
        // The second argument is a message key for the label rather than display text, and the
        // operations match those given to the grant below.
        NamespaceRegistrationData anomalyBaseNamespace = new NamespaceRegistrationData(Constants.ANOMALY_BASE_NAMESPACE,
                                                                                "namespace.manage.anomaly.label", getAnomalyOperations(), true);
        List<NamespaceRegistrationData> anomalyNamespaceData = new ArrayList<>();
        anomalyNamespaceData.add(anomalyBaseNamespace);
        return anomalyNamespaceData;
    }

    @Override
    public List<AccessDefinitionRegistrationData> getGrants() {
        List<AccessDefinitionRegistrationData> grants = new ArrayList<>();
        // The grant covers the namespace object and its children, as
        // Propagation.OBJECT_AND_CHILDREN states; the role name is also a message key.
        AccessDefinitionRegistrationData anomalyGrant = new AccessDefinitionRegistrationData(Constants.ANOMALY_BASE_NAMESPACE,
                                                      "accesscontrol.data.role.anomalyAccessHost.name", getAnomalyOperations(), Propagation.OBJECT_AND_CHILDREN);
        grants.add(anomalyGrant);
        return grants;
    }

    private List<Namespace> getAnomalyOperations() {
        // Copying into an ArrayList makes the list resizable, unlike the fixed-size list from
        // Arrays.asList, and gives each caller its own copy.
        List<Namespace> anomalyOperations = new ArrayList<>(Arrays.asList(RootNamespaces.VIEW, RootNamespaces.UPDATE, RootNamespaces.MANAGE_ACCESS));
        return anomalyOperations;
    }
}
