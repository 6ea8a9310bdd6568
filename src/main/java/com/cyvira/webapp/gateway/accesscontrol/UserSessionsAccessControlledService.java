/*
 * Describes the user and user-session namespaces and their operations to the access control
 * client, which reads them through the AccessControlledService methods after
 * UserSessionsContextListener registers an instance. getServiceNamespaceData links namespaces to
 * the operations allowed on them, and getOperations gives each operation namespace a pair of
 * message keys for its display name and description.
 */
package com.cyvira.webapp.gateway.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.OperationRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserSessionsAccessControlledService implements AccessControlledService {

	public UserSessionsAccessControlledService() {
		super();
	}

	@Override
	public List<NamespaceRegistrationData> getServiceNamespaceData() {
		// Three root namespaces and four of the six user-session operations are listed here;
		// LOGOUT and DELETE_EXPIRED_TOKENS are registered in getOperations but are not in this
		// list.
		List<Namespace> operationList = Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS,
				RootNamespaces.UPDATE, NamespaceConstants.OPERATION_USER_SESSION_CLOSE_ALL_NAMESPACE,
				NamespaceConstants.OPERATION_USER_SESSION_CLOSE_NAMESPACE,
				NamespaceConstants.OPERATION_USER_SESSION_UNLOCK_NAMESPACE,
				NamespaceConstants.OPERATION_USER_SESSION_VIEW_LOCKED_USERS_NAMESPACE);

		// The USERS namespace is registered without an operation list, unlike the sessions
		// namespace below.
		NamespaceRegistrationData userNamespace = new NamespaceRegistrationData(NamespaceConstants.USERS_NAMESPACE,
				"gateway.data.namespace.users", true);

		// The operation list is attached only to the user-session namespace, the child of
		// USERS_NAMESPACE.
		NamespaceRegistrationData userSessionsNamespace = new NamespaceRegistrationData(
				NamespaceConstants.USER_SESSION_NAMESPACE, "gateway.data.namespace.user.session", operationList, true);

		// The USERS namespace comes first in the list, before the USERS/USER-SESSIONS namespace
		// that extends its path.
		return Arrays.asList(userNamespace, userSessionsNamespace);
	}

	@Override
	public List<OperationRegistrationData> getOperations() {

		// Each entry pairs one operation namespace from NamespaceConstants with its name key and
		// description key, six entries in all.
		List<OperationRegistrationData> operations = new ArrayList<>();
		operations.add(new OperationRegistrationData(NamespaceConstants.OPERATION_USER_SESSION_UNLOCK_NAMESPACE,
				"gateway.data.operation.unlock.name", "gateway.data.operation.unlock.description"));
		operations.add(
				new OperationRegistrationData(NamespaceConstants.OPERATION_USER_SESSION_VIEW_LOCKED_USERS_NAMESPACE,
						"gateway.data.operation.view.locked.users.name",
						"gateway.data.operation.view.locked.users.description"));
		operations.add(new OperationRegistrationData(NamespaceConstants.OPERATION_USER_SESSION_CLOSE_NAMESPACE,
				"gateway.data.operation.close.name", "gateway.data.operation.close.description"));
		operations.add(new OperationRegistrationData(NamespaceConstants.OPERATION_USER_SESSION_CLOSE_ALL_NAMESPACE,
				"gateway.data.operation.close.all.name", "gateway.data.operation.close.all.description"));
		operations.add(new OperationRegistrationData(NamespaceConstants.OPERATION_USER_SESSION_LOGOUT_NAMESPACE,
				"gateway.data.operation.logout.name", "gateway.data.operation.logout.description"));
		operations.add(new OperationRegistrationData(
				NamespaceConstants.OPERATION_USER_SESSION_DELETE_EXPIRED_TOKENS_NAMESPACE,
				"gateway.data.operation.delete.expired.tokens.name",
				"gateway.data.operation.delete.expired.tokens.description"));

		return operations;
	}
}
