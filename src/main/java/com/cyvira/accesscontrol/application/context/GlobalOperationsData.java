/*
 * Builds the five root operation registrations, view, add, update, delete and manage access, each
 * pairing a RootNamespaces constant with a name string and a description string. The role
 * templates in this package grant these same five constants.
 */
package com.cyvira.accesscontrol.application.context;

import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.OperationRegistrationData;

import java.util.ArrayList;
import java.util.List;

public class GlobalOperationsData {

    /**
     * Retrieves the list of global operations for this client.
     * @return List of global operation definitions
     */
    public static List<OperationRegistrationData> getOperations() {
        // The capacity of 5 matches the five adds below; a sixth operation would still be added,
        // since the list just grows.
        ArrayList<OperationRegistrationData> operations = new ArrayList<>(5);

        OperationRegistrationData view = new OperationRegistrationData(RootNamespaces.VIEW, "accesscontrol.data.operation.view.name",
                "accesscontrol.data.operation.view.description");
        operations.add(view);

        OperationRegistrationData add = new OperationRegistrationData(RootNamespaces.ADD, "accesscontrol.data.operation.add.name",
                "accesscontrol.data.operation.add.description");
        operations.add(add);

        OperationRegistrationData update = new OperationRegistrationData(RootNamespaces.UPDATE, "accesscontrol.data.operation.update.name",
                "accesscontrol.data.operation.update.description");
        operations.add(update);

        OperationRegistrationData delete = new OperationRegistrationData(RootNamespaces.DELETE, "accesscontrol.data.operation.delete.name",
                "accesscontrol.data.operation.delete.description");
        operations.add(delete);

        OperationRegistrationData manageAccess = new OperationRegistrationData(RootNamespaces.MANAGE_ACCESS,
                "accesscontrol.data.operation.manageaccess.name", "accesscontrol.data.operation.manageaccess.description");
        operations.add(manageAccess);

        // A new ArrayList is built on each call, so callers may change it without affecting later
        // calls.
        return operations;
    }

}
