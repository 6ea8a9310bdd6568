/*
 * Tells the access control framework which namespaces this module owns: it returns one
 * registration, the legacy RBAC namespace paired with a message key for its display label.
 */
package com.cyvira.rbac.config;

import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;

import java.util.Collections;
import java.util.List;

/**
 * Class to register the RBAC access control namespaces.
 */
public class RbacAccessControlledService implements AccessControlledService {
	
	@Override
	public List<NamespaceRegistrationData> getServiceNamespaceData() {
		NamespaceRegistrationData legacyRbacNamespace = new NamespaceRegistrationData(
		        RbacNamespaceConstants.LEGACY_RBAC_NAMESPACE,
		        "namespace.accesscontrol.rbac.legacy.label");
		// The returned list is immutable and holds exactly one entry.
		return Collections.singletonList(legacyRbacNamespace);
	}
}
