/*
 * Declares the access-control model of the alert notification service: one namespace, one extra
 * operation and one grant, which the access control client reads through the three
 * AccessControlledService getters. All three getters take their Namespace values from
 * NamespaceConstants, so the grant names the same namespace and operation that the other getters
 * register.
 */
package com.cyvira.manage.accesscontrol.configuration;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.AccessDefinitionRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.OperationRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Access control configuration for email notifications
 *
 */
public class AlertNotificationAccessControlConfiguration implements AccessControlledService {
    /**
     * Primary operations offered on the alert notification namespace; Arrays.asList gives a
     * fixed-size list, so add or remove on it throws UnsupportedOperationException.
     */
    private static final List<Namespace> PRIMARY_OPERATIONS = Arrays.asList(RootNamespaces.VIEW, RootNamespaces.UPDATE,
            RootNamespaces.MANAGE_ACCESS);

    @Override
    public List<NamespaceRegistrationData> getServiceNamespaceData() {
        // Registers MANAGE/EMAIL-NOTIFICATIONS under its label message key with the three primary
        // operations above.
        NamespaceRegistrationData namespaceData = new NamespaceRegistrationData(
                NamespaceConstants.MANAGE_ALERTS_NOTIFICATIONS, "namespace.manage.alerts.label", PRIMARY_OPERATIONS,
                true);
        return Arrays.asList(namespaceData);
    }

    @Override
    public List<OperationRegistrationData> getOperations() {
        // The single custom operation, identified by the OPERATIONS-prefixed namespace, with
        // message keys for its display name and description.
        final OperationRegistrationData viewSSEAlertsOperation = new OperationRegistrationData(
                NamespaceConstants.VIEW_SSE_ALERTS_OPERATION, "operations.manage.sse.alerts.view.name",
                "operations.manage.sse.alerts.view.desc");
        final List<OperationRegistrationData> alertsOperations = new ArrayList<OperationRegistrationData>();
        alertsOperations.add(viewSSEAlertsOperation);
        return alertsOperations;
    }

    @Override
    public List<AccessDefinitionRegistrationData> getGrants() {
        // The grant pairs the custom view operation from getOperations with the root ADD
        // operation; both go to the role named by the message key below.
        final List<Namespace> machineRoleOperations = new ArrayList<Namespace>();
        machineRoleOperations.add(NamespaceConstants.VIEW_SSE_ALERTS_OPERATION);
        machineRoleOperations.add(RootNamespaces.ADD);

        final AccessDefinitionRegistrationData machineRoleGrant = new AccessDefinitionRegistrationData(
                NamespaceConstants.MANAGE_ALERTS_NOTIFICATIONS, "accesscontrol.data.role.anyMachine.name",
                machineRoleOperations, Propagation.OBJECT_AND_CHILDREN);

        return Arrays.asList(machineRoleGrant);
    }

}
