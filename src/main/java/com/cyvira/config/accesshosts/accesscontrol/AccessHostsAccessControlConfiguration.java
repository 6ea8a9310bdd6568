/*
 * Registers the access-hosts feature with the access-control client: one namespace under the
 * global operations root, three operations (view, create, delete), no object types and one grant.
 * Each getter builds its result from the paths in AccessHostsNamespaceConstants, paired with
 * message keys for display names and descriptions.
 */
package com.cyvira.config.accesshosts.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.AccessDefinitionRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.ObjectTypeRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.OperationRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AccessHostsAccessControlConfiguration implements AccessControlledService {

	@Override
	public List<NamespaceRegistrationData> getServiceNamespaceData() {
		// Builds a new mutable list on every call, holding the single access-hosts namespace with
		// its display-name key and its parent root.
		List<NamespaceRegistrationData> accessHostsNamespaceData = new ArrayList<>();
		NamespaceRegistrationData accessHostsNamespace = new NamespaceRegistrationData(
				AccessHostsNamespaceConstants.ACCESS_HOSTS_NAMESPACE, "config.access-hosts.namespace",
				RootNamespaces.GLOBAL_OPERATIONS, true);
		accessHostsNamespaceData.add(accessHostsNamespace);
		return accessHostsNamespaceData;
	}

	@Override
	public List<OperationRegistrationData> getOperations() {
		List<OperationRegistrationData> operations = new ArrayList<>();
		// Each operation pairs a namespace path with a name key and a description key; the
		// variable manageAccessHosts holds the create operation.
		OperationRegistrationData viewAccessHosts = new OperationRegistrationData(
				AccessHostsNamespaceConstants.ACCESS_HOST_OPERATION_VIEW, "config.access-hosts.operation.view",
				"config.access-hosts.operation.view.description");
		OperationRegistrationData manageAccessHosts = new OperationRegistrationData(
				AccessHostsNamespaceConstants.ACCESS_HOST_OPERATION_CREATE, "config.access-hosts.operation.create",
				"config.access-hosts.operation.create.description");
		OperationRegistrationData deleteAccessHosts = new OperationRegistrationData(
				AccessHostsNamespaceConstants.ACCESS_HOST_OPERATION_DELETE, "config.access-hosts.operation.delete",
				"config.access-hosts.operation.delete.description");
		// The list is ordered view, create, delete.
		operations.add(viewAccessHosts);
		operations.add(manageAccessHosts);
		operations.add(deleteAccessHosts);
		return operations;
	}

	@Override
	public List<ObjectTypeRegistrationData> getObjectTypes() {
		// Returns an immutable empty list, so no object types are registered for this namespace.
		return Collections.emptyList();
	}

	@Override
	public List<AccessDefinitionRegistrationData> getGrants() {
		// The single grant gives the role named by the message key the root VIEW operation on the
		// access-hosts namespace, with OBJECT_AND_CHILDREN propagation; the returned list is
		// immutable.
		AccessDefinitionRegistrationData grant = new AccessDefinitionRegistrationData(
				AccessHostsNamespaceConstants.ACCESS_HOSTS_NAMESPACE, "accesscontrol.data.role.anyMachine.name",
				Collections.singletonList(RootNamespaces.VIEW), Propagation.OBJECT_AND_CHILDREN);

		return Collections.singletonList(grant);
	}
}
