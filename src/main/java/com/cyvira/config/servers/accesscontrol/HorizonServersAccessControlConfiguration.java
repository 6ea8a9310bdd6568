/*
 * Supplies the access-control registration data for OpenStack Horizon servers: two namespaces,
 * four operations, and one object type with a single string attribute. Each getter builds a new
 * list on every call and keeps no state. Namespace and operation paths come from
 * HorizonServersNamespaceConstants, and the object type id comes from VmNamespaceConstants. The
 * text arguments are message keys, not display text.
 */
package com.cyvira.config.servers.accesscontrol;

import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.ObjectAttributeDataType;
import com.cyvira.accesscontrolclient.registration.data.ObjectAttributeRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.ObjectTypeRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.OperationRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;
import com.cyvira.configclient.accesscontrol.VmNamespaceConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HorizonServersAccessControlConfiguration implements AccessControlledService {

	/**
	 * Returns the OPENSTACK parent first and then its HORIZON-SERVERS child, both tied to
	 * RootNamespaces.GLOBAL_OPERATIONS; the two entries differ only in the final boolean, true for
	 * the parent and false for the child.
	 */
	@Override
	public List<NamespaceRegistrationData> getServiceNamespaceData() {
		List<NamespaceRegistrationData> serversEndpointsNamespaceData = new ArrayList<>();

		// Register OPENSTACK namespace
		NamespaceRegistrationData serversEndpointsNamespace = new NamespaceRegistrationData(
				HorizonServersNamespaceConstants.OPENSTACK_NAMESPACE, "config.servers.openstack.namespace",
				RootNamespaces.GLOBAL_OPERATIONS, true);
		serversEndpointsNamespaceData.add(serversEndpointsNamespace);

		// Register HORIZON_SERVERS namespace
		NamespaceRegistrationData hzserversEndpointsNamespace = new NamespaceRegistrationData(
				HorizonServersNamespaceConstants.HORIZON_SERVERS_NAMESPACE,
				"config.servers.openstack.horizon-servers.namespace", RootNamespaces.GLOBAL_OPERATIONS, false);
		serversEndpointsNamespaceData.add(hzserversEndpointsNamespace);

		return serversEndpointsNamespaceData;
	}

	/**
	 * Every operation sits under OPERATIONS/ASSETS/OPENSTACK/HORIZON-SERVERS with a trailing
	 * action segment, for example OPERATIONS/ASSETS/OPENSTACK/HORIZON-SERVERS/VIEW.
	 */
	@Override
	public List<OperationRegistrationData> getOperations() {
		List<OperationRegistrationData> operations = new ArrayList<>();

		// Each of the view, create, delete and update operations has its own name and description
		// key.
		OperationRegistrationData viewHorizonEndpoints = new OperationRegistrationData(
				HorizonServersNamespaceConstants.HORIZON_OPERATION_VIEW,
				"config.servers.openstack.horizon-servers.operation.view",
				"config.servers.openstack.horizon-servers.operation.view.description");
		OperationRegistrationData createHorizonEndpoints = new OperationRegistrationData(
				HorizonServersNamespaceConstants.HORIZON_OPERATION_CREATE,
				"config.servers.openstack.horizon-servers.operation.create",
				"config.servers.openstack.horizon-servers.operation.create.description");
		OperationRegistrationData deleteHorizonEndpoints = new OperationRegistrationData(
				HorizonServersNamespaceConstants.HORIZON_OPERATION_DELETE,
				"config.servers.openstack.horizon-servers.operation.delete",
				"config.servers.openstack.horizon-servers.operation.delete.description");
		OperationRegistrationData updateHorizonEndpoints = new OperationRegistrationData(
				HorizonServersNamespaceConstants.HORIZON_OPERATION_UPDATE,
				"config.servers.openstack.horizon-servers.operation.update",
				"config.servers.openstack.horizon-servers.operation.update.description");
		// Operations are added in view, create, delete, update order, which differs from the VIEW,
		// CREATE, UPDATE, DELETE order in which the constants are declared.
		operations.add(viewHorizonEndpoints);
		operations.add(createHorizonEndpoints);
		operations.add(deleteHorizonEndpoints);
		operations.add(updateHorizonEndpoints);
		return operations;
	}

	/**
	 * Registers one object type with name, description and hierarchy keys, and attaches the
	 * attribute list built by getWorkloadAttributes.
	 */
	@Override
	public List<ObjectTypeRegistrationData> getObjectTypes() {
		ObjectTypeRegistrationData hzServerObjectType = new ObjectTypeRegistrationData(
				VmNamespaceConstants.HORIZON_SERVERS_OBJECT_TYPE,
				"vmassetservice.openstack.horizon-servers.data.objecttype.name.key",
				"vmassetservice.openstack.horizon-servers.data.objecttype.description.key",
				"vmassetservice.openstack.horizon-servers.data.objecttype.hierarchy.key", getWorkloadAttributes());

		// Arrays.asList returns a fixed-size list, so callers cannot add further object types to
		// the returned value.
		return Arrays.asList(hzServerObjectType);
	}

	/**
	 * Builds the attributes exposed on the Horizon server object type; only one is defined.
	 */
	private List<ObjectAttributeRegistrationData> getWorkloadAttributes() {
		// The attribute id displayName is a literal string, and its name and description keys are
		// general vmassetservice keys rather than Horizon-specific ones.
		ObjectAttributeRegistrationData displayNameAttribute = new ObjectAttributeRegistrationData("displayName",
				"vmassetservice.data.objectattribute.displayname.name.key",
				"vmassetservice.data.objectattribute.displayname.description.key", ObjectAttributeDataType.STRING);

		return Arrays.asList(displayNameAttribute);
	}
}
