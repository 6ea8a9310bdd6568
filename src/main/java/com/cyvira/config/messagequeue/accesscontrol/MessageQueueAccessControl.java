/*
 * Registers message queue access control with the access control client through three singleton
 * lists that share the constants in MQNamespaceConstants. The namespace registration places the
 * view namespace under the base namespace, the operation registration names that view namespace,
 * and the grant gives the anyMachine role the view operation on the base namespace.
 */
package com.cyvira.config.messagequeue.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.accesscontrolclient.registration.data.AccessDefinitionRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.OperationRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;

import java.util.Collections;
import java.util.List;

/**
 * message queue's Access Control Information
 *
 */

public class MessageQueueAccessControl implements AccessControlledService {

    /**
     * {@inheritDoc}
     */
    @Override
    public List<NamespaceRegistrationData> getServiceNamespaceData() {

        // Root name - The readable name of the root of the namespace tree for this service
        final String label = "config.messagequeue.namespace";
        // singletonList returns an immutable list, so callers cannot add namespaces to it.
        return Collections.singletonList(new NamespaceRegistrationData(
                    MQNamespaceConstants.MESSAGE_QUEUE_BASE_NAMESPACE,
                    label,
                    Collections.singletonList(MQNamespaceConstants.MESSAGE_QUEUE_VIEW_NAMESPACE)));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<OperationRegistrationData>
    getOperations() {

        // Registers the view namespace as the single operation, with its name and description
        // given as keys like the namespace label.
        return Collections.singletonList(new OperationRegistrationData(
                MQNamespaceConstants.MESSAGE_QUEUE_VIEW_NAMESPACE,
                "config.messagequeue.operation.view.name",
                "config.messagequeue.operation.view.desc"));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<AccessDefinitionRegistrationData>
    getGrants() {

        // Changing the view namespace in MQNamespaceConstants changes this grant, the operation
        // and the namespace registration together.
        AccessDefinitionRegistrationData grant =
                new AccessDefinitionRegistrationData(
                        MQNamespaceConstants.MESSAGE_QUEUE_BASE_NAMESPACE,
                        "accesscontrol.data.role.anyMachine.name", // This is a constant default name
                        Collections.singletonList(MQNamespaceConstants.MESSAGE_QUEUE_VIEW_NAMESPACE),
                        Propagation.OBJECT_AND_CHILDREN);

        return Collections.singletonList(grant);
    }
}
