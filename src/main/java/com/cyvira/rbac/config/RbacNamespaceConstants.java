/*
 * Holds the legacy RBAC namespace, built by appending the LEGACY segment to the framework's base
 * namespace, for use when the module registers its namespaces.
 */
package com.cyvira.rbac.config;

import com.cyvira.accesscontrolclient.domain.AccessControlNamespaces;
import com.cyvira.accesscontrolclient.domain.Namespace;

public interface RbacNamespaceConstants {
	/**
	 * The Namespace constant for LEGACY namespace.
	 */
	String LEGACY_RBAC_NAMESPACE_SEGMENT = "LEGACY";
	
	/**
	 * The Namespace: SECURITY.ACCESS-CONTROL.LEGACY
	 */
	Namespace LEGACY_RBAC_NAMESPACE = new Namespace(AccessControlNamespaces.BASE,
	        new String[] { LEGACY_RBAC_NAMESPACE_SEGMENT });
}
