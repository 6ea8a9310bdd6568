package com.cyvira.configclient.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;

/**
 * Constants for policy namespaces.
 * 
 */

public class PolicyNamespaceConstants {
	// parent namespace
	public static final String PROTECTION = "PROTECTION";
	// parent namespace
	public static final String POLICIES = "POLICIES";

	//Operation namespace
	public static final String MANUAL_BACKUP = "MANUAL-BACKUP";

	/**
	 * Constants holder; not to be instantiated.
	 */
	private PolicyNamespaceConstants() {
		// noop
	}

	/**
	 * Resolves to PROTECTION/POLICIES.
	 */
	public static final Namespace POLICIES_NAMESPACE = new Namespace(PROTECTION, POLICIES);

	//Operation namespace
	public static final Namespace OPERATION_MANUAL_BACKUP = new Namespace("OPERATIONS",
			PROTECTION, POLICIES, MANUAL_BACKUP);

}
