/*
 * Registers access control for storage servers. It declares three namespaces under
 * STORAGE/STORAGE-SERVER, four operations on certificates and credentials, and two role grants.
 * All paths come from MSDPConstants. The grants list the same operation constants that
 * getOperations registers, so both methods need editing together whenever operations change.
 */
package com.cyvira.config.servers.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.AccessDefinitionRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.OperationRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MSDPAccessControl implements AccessControlledService {

	/**
	 * The server, certificate and credentials namespaces use the two-argument constructor, passing
	 * no root namespace or boolean flag, unlike the Horizon and WSS configurations.
	 */
	@Override
	public List<NamespaceRegistrationData> getServiceNamespaceData() {
		// List to store namespaces associated with the service.
		List<NamespaceRegistrationData> serviceData = new ArrayList<>();

		serviceData.add(
				new NamespaceRegistrationData(MSDPConstants.STS_NAMESPACE, "storage.server.namespace"));
		serviceData.add(
				new NamespaceRegistrationData(MSDPConstants.STS_CERT_NAMESPACE, "storage.server.certificate"));
		serviceData.add(
				new NamespaceRegistrationData(MSDPConstants.STS_CRED_NAMESPACE, "storage.server.credentials"));

		return serviceData;
	}

	/**
	 * To specify what operations MUST exist, with resolution in this service's
	 * resource bundle.
	 */
	@Override
	public List<OperationRegistrationData> getOperations() {

		// Each operation passes one key as both its name and its description, so the two texts
		// come from the same entry.
		OperationRegistrationData stsAddOperation = new OperationRegistrationData(
				MSDPConstants.STS_CERT_ADD_OPERATION_NAMESPACE, "config.operations.storageserver.certificate.AddName",
				"config.operations.storageserver.certificate.AddName");
		OperationRegistrationData stsViewOperation = new OperationRegistrationData(
				MSDPConstants.STS_CERT_VIEW_OPERATION_NAMESPACE, "config.operations.storageserver.certificate.ViewName",
				"config.operations.storageserver.certificate.ViewName");
		OperationRegistrationData stsDeleteOperation = new OperationRegistrationData(
				MSDPConstants.STS_CERT_DELETE_OPERATION_NAMESPACE, "config.operations.storageserver.certificate.DeleteName",
				"config.operations.storageserver.certificate.DeleteName");

		// Credentials get only a view operation; no add or delete operation is registered for
		// them.
		OperationRegistrationData stsCredViewOperation = new OperationRegistrationData(
				MSDPConstants.STS_CRED_VIEW_OPERATION_NAMESPACE, "config.operations.storageserver.credentials.ViewName",
				"config.operations.storageserver.credentials.ViewName");

		// Returns a fixed-size list in the order add, view and delete for certificates, then view
		// for credentials.
		return Arrays.asList(stsAddOperation, stsViewOperation, stsDeleteOperation, stsCredViewOperation);
	}

	/**
	 * Both grants attach at RootNamespaces.STORAGE with Propagation.OBJECT_AND_CHILDREN and differ
	 * only in the role key and the operation list.
	 */
	@Override
	public List<AccessDefinitionRegistrationData> getGrants() {
		List<AccessDefinitionRegistrationData> grants = new ArrayList<>();

		/* Grant All operations on its subtree for anyServer. */
		AccessDefinitionRegistrationData grant = new AccessDefinitionRegistrationData(RootNamespaces.STORAGE,
				"accesscontrol.data.role.anyServer.name",
				Arrays.asList(MSDPConstants.STS_CERT_ADD_OPERATION_NAMESPACE,
						MSDPConstants.STS_CERT_VIEW_OPERATION_NAMESPACE,
						MSDPConstants.STS_CERT_DELETE_OPERATION_NAMESPACE,
						MSDPConstants.STS_CRED_VIEW_OPERATION_NAMESPACE),

				Propagation.OBJECT_AND_CHILDREN);
		grants.add(grant);

		// The anyMsdpContainer role key receives only the three certificate operations;
		// STS_CRED_VIEW_OPERATION_NAMESPACE is left out of its list.
		AccessDefinitionRegistrationData grantMsdpContainerAccess = new AccessDefinitionRegistrationData(
				RootNamespaces.STORAGE, "accesscontrol.data.role.anyMsdpContainer.name",
				Arrays.asList(MSDPConstants.STS_CERT_ADD_OPERATION_NAMESPACE,
						MSDPConstants.STS_CERT_VIEW_OPERATION_NAMESPACE,
						MSDPConstants.STS_CERT_DELETE_OPERATION_NAMESPACE),
				Propagation.OBJECT_AND_CHILDREN);
		grants.add(grantMsdpContainerAccess);

		return grants;
	}

}
