/*
 * Builds the fixed list of operations that the access control service registers, each pairing a
 * namespace constant from AccessControlNamespaces with a name key and a description key under
 * accesscontrol.data.operation. The list is rebuilt on every call, and its order is the insertion
 * order below.
 */
package com.cyvira.accesscontrol.application.context;

import com.cyvira.accesscontrolclient.domain.AccessControlNamespaces;
import com.cyvira.accesscontrolclient.registration.data.OperationRegistrationData;

import java.util.ArrayList;
import java.util.List;

public class AccessControlOperationsData {

  public static List<OperationRegistrationData> getOperations() {
    // A new mutable ArrayList on each call, so a caller that changes the result affects no other
    // caller; 20 is only an initial capacity, and seven entries are added.
    List<OperationRegistrationData> operations = new ArrayList<>(20);

    OperationRegistrationData assignRoleAccessOperation = new OperationRegistrationData(
        AccessControlNamespaces.ASSIGN_ACCESS_TO_ROLE,
        "accesscontrol.data.operation.assign_access_to_role.name",
        "accesscontrol.data.operation.assign_access_to_role.description");
    operations.add(assignRoleAccessOperation);

    OperationRegistrationData viewRuleOperation = new OperationRegistrationData(
        AccessControlNamespaces.VIEW_RULES,
        "accesscontrol.data.operation.view_rule.name",
        "accesscontrol.data.operation.view_rule.description");
    operations.add(viewRuleOperation);

    OperationRegistrationData addRuleOperation = new OperationRegistrationData(
        AccessControlNamespaces.ADD_RULES,
        "accesscontrol.data.operation.add_rule.name",
        "accesscontrol.data.operation.add_rule.description");
    operations.add(addRuleOperation);

    OperationRegistrationData deleteRuleOperation = new OperationRegistrationData(
        AccessControlNamespaces.DELETE_RULES,
        "accesscontrol.data.operation.delete_rule.name",
        "accesscontrol.data.operation.delete_rule.description");
    operations.add(deleteRuleOperation);

    // This constant is registered as an operation here and is also listed in the principals
    // namespace in AccessControlService, so changing it touches both.
    OperationRegistrationData assignPrincipalsToRoleOperation = new OperationRegistrationData(
        AccessControlNamespaces.ASSIGN_PRINCIPALS_TO_ROLE,
        "accesscontrol.data.operation.assign_principal_to_role.name",
        "accesscontrol.data.operation.assign_principal_to_role.description");
    operations.add(assignPrincipalsToRoleOperation);

    OperationRegistrationData registerObject = new OperationRegistrationData(
            AccessControlNamespaces.REGISTER_OBJECTS,
            "accesscontrol.data.operation.register_object.name",
            "accesscontrol.data.operation.register_object.description");
    operations.add(registerObject);

    // An operation left out of this list is not returned by AccessControlService.getOperations,
    // which delegates here.
    OperationRegistrationData requestCache = new OperationRegistrationData(
            AccessControlNamespaces.REQUEST_CACHE,
            "accesscontrol.data.operation.request_cache.name",
            "accesscontrol.data.operation.request_cache.description");
    operations.add(requestCache);

    return operations;
  }

}
