/*
 * Supplies the access-control registration for WSS endpoints. It declares one namespace at
 * MANAGE/WSSENDPOINTS bound to RootNamespaces.GLOBAL_OPERATIONS, four operations (view, create,
 * delete, update), and no object types. Each method builds its result on every call from
 * ServersNamespaceConstants and keeps no state.
 */
package com.cyvira.config.servers.accesscontrol;

import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.ObjectTypeRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.OperationRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ServersAccessControlConfiguration implements AccessControlledService {

	/**
	 * The single namespace is registered with the flag set to true, as the Horizon configuration
	 * does for its OPENSTACK parent.
	 */
	@Override
	public List<NamespaceRegistrationData> getServiceNamespaceData() {
		// List to store namespaces associated with the service.
		List<NamespaceRegistrationData> wssEndpointsNamespaceData = new ArrayList<>();

		// Register wss endpoints namespace
		NamespaceRegistrationData wssEndpointsNamespace = new NamespaceRegistrationData(ServersNamespaceConstants.WSSENDPOINTS_NAMESPACE,
				"config.wssendpoints.namespace", RootNamespaces.GLOBAL_OPERATIONS, true);
		wssEndpointsNamespaceData.add(wssEndpointsNamespace);

		return wssEndpointsNamespaceData;
	}

	/**
	 * To specify what operations MUST exist, with resolution in this service's
	 * resource bundle.
	 */
	@Override
	public List<OperationRegistrationData> getOperations() {
		// Each operation pairs a namespace under OPERATIONS/MANAGE/WSSENDPOINTS with a name key
		// and a matching description key that ends in .description.
		List<OperationRegistrationData> operations = new ArrayList<>();

		// As with the Horizon operations, each operation here has its own name and description key.
		OperationRegistrationData viewWssEndpoints = new OperationRegistrationData(
				ServersNamespaceConstants.WSS_OPERATION_VIEW, "config.wssendpoints.operation.view",
				"config.wssendpoints.operation.view.description");
		OperationRegistrationData manageWssEndpoints = new OperationRegistrationData(
				ServersNamespaceConstants.WSS_OPERATION_CREATE, "config.wssendpoints.operation.create",
				"config.wssendpoints.operation.create.description");
		OperationRegistrationData deleteWssEndpoints = new OperationRegistrationData(
				ServersNamespaceConstants.WSS_OPERATION_DELETE, "config.wssendpoints.operation.delete",
				"config.wssendpoints.operation.delete.description");
		OperationRegistrationData updateWssEndpoints = new OperationRegistrationData(
				ServersNamespaceConstants.WSS_OPERATION_UPDATE, "config.wssendpoints.operation.update",
				"config.wssendpoints.operation.update.description");
		// Operations are added in view, create, delete, update order.
		operations.add(viewWssEndpoints);
		operations.add(manageWssEndpoints);
		operations.add(deleteWssEndpoints);
		operations.add(updateWssEndpoints);

		return operations;
	}

	/**
	 * An empty list means no object types or attributes are registered for WSS endpoints.
	 * Collections.emptyList is immutable, so callers cannot add to it.
	 */
	@Override
	public List<ObjectTypeRegistrationData> getObjectTypes() {
		return Collections.emptyList();
	}

}
