/*
 * Describes the event log's access-control model to the access-control framework: three
 * namespaces, the event log root with a notifications child and a messages child, and the default
 * grants for them. getServiceNamespaceData lists the namespaces with the operations each allows.
 * getGrants gives the role named by the anyServer label key rights within the two child
 * namespaces. Both methods build new lists on every call and read no state.
 */
package com.cyvira.eventlog.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.AccessDefinitionRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Defines namespaces and grants by implementing {@link AccessControlledService}
 * interface. Those will be registered while starting to Access Control framework.
 *
 */
public class EventLogAccessControlConfiguration implements AccessControlledService {

    @Override
    public List<NamespaceRegistrationData> getServiceNamespaceData() {
        // The root namespace is given no operation list, unlike its two children; the string
        // argument is a message key for its label.
        final NamespaceRegistrationData eventLogNamespace = new NamespaceRegistrationData(NamespaceConstants.MANAGE_EVENTLOGS_NAMESPACE,
                "namespace.manage.eventlogs.label", true);
        // Notifications allow viewing, adding and managing access, but not updating or deleting.
        final List<Namespace> notificationsOperations = new ArrayList<>();
        notificationsOperations.add(RootNamespaces.VIEW);
        notificationsOperations.add(RootNamespaces.ADD);
        notificationsOperations.add(RootNamespaces.MANAGE_ACCESS);
        final NamespaceRegistrationData notificationsNamespaceData = new NamespaceRegistrationData(NamespaceConstants.MANAGE_NOTIFICATIONS_NAMESPACE,
                "namespace.manage.eventlogs.notifications.label", notificationsOperations, true);
        final List<Namespace> messagesOperations = new ArrayList<>();
        messagesOperations.add(RootNamespaces.VIEW);
        messagesOperations.add(RootNamespaces.ADD);
        messagesOperations.add(RootNamespaces.UPDATE);
        messagesOperations.add(RootNamespaces.DELETE);
        messagesOperations.add(RootNamespaces.MANAGE_ACCESS);
        final NamespaceRegistrationData messagesNamespaceData = new NamespaceRegistrationData(NamespaceConstants.MANAGE_MESSAGES_NAMESPACE,
                "namespace.manage.eventlogs.messages.label", messagesOperations,true);
        // Listed root first, then notifications, then messages.
        final List<NamespaceRegistrationData> eventLogNamespaceData = new ArrayList<>();
        eventLogNamespaceData.add(eventLogNamespace);
        eventLogNamespaceData.add(notificationsNamespaceData);
        eventLogNamespaceData.add(messagesNamespaceData);
        return eventLogNamespaceData;
    }

    @Override
    public List<AccessDefinitionRegistrationData> getGrants() {
        // This grant leaves out MANAGE_ACCESS, so the role can add and view notifications but
        // cannot hand out access; the propagation value is OBJECT_AND_CHILDREN.
        final AccessDefinitionRegistrationData notificationGrant = new AccessDefinitionRegistrationData(NamespaceConstants.MANAGE_NOTIFICATIONS_NAMESPACE,
                "accesscontrol.data.role.anyServer.name", Arrays.asList(RootNamespaces.ADD, RootNamespaces.VIEW), Propagation.OBJECT_AND_CHILDREN);
        final AccessDefinitionRegistrationData messageGrant = new AccessDefinitionRegistrationData(NamespaceConstants.MANAGE_MESSAGES_NAMESPACE,
                "accesscontrol.data.role.anyServer.name", Arrays.asList(RootNamespaces.ADD, RootNamespaces.UPDATE, RootNamespaces.DELETE, RootNamespaces.VIEW),
                Propagation.OBJECT_AND_CHILDREN);
        // Arrays.asList yields a fixed-size list, so callers cannot add grants to it.
        return Arrays.asList(notificationGrant, messageGrant);
    }

}
