/*
 * Gives the access-control client one registration: the PROTECTION.SLPS.WINDOWS namespace from
 * ACConstants, labelled by SLP_WINDOW_NAMESPACE_LABEL and placed under the GLOBAL_OPERATIONS root
 * namespace.
 */
package com.cyvira.config.slps.window.accesscontrol;

import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;

import java.util.Collections;
import java.util.List;

public class SLPWindowAccessControlPlugin implements AccessControlledService {
	private static final String SLP_WINDOW_NAMESPACE_LABEL = "slp.window.namespace";

	/**
	 * Registers PROTECTION.SLPS.WINDOWS namespace with Global -> operations namespace
	 * as parent namespace.
	 */
	public List<NamespaceRegistrationData> getServiceNamespaceData() {
		// Returns a singleton list, so callers cannot add registrations to it or remove them.
		return Collections.singletonList(new NamespaceRegistrationData(ACConstants.SLP_WINDOW_NAMESPACE,
				SLP_WINDOW_NAMESPACE_LABEL, RootNamespaces.GLOBAL_OPERATIONS, true));
	}
}
