package com.cyvira.config.servers.accesscontrol;

import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers only namespaces: no operations or grants are declared here.
 */
public class TrustedMasterServerServiceAccessControl implements AccessControlledService {

	/**
	 * To specify the service's namespace(s), with resolution in this service's
	 * resource bundle.
	 */
	@Override
	public List<NamespaceRegistrationData> getServiceNamespaceData() {
		// List to store namespaces associated with the service.
		List<NamespaceRegistrationData> serviceData = new ArrayList<>();

		// Register servers namespace
		NamespaceRegistrationData serversNamespace = new NamespaceRegistrationData(TrustedMasterServerConstants.SERVERS_NAMESPACE,
				"config.servers.namespace", true);
		serviceData.add(serversNamespace);

		// Register Trusted Master Server namespace
		serviceData.add(new NamespaceRegistrationData(TrustedMasterServerConstants.TRUSTED_MASTER_SERVER_NAMESPACE,
				"config.servers.trusted.master.namespace", RootNamespaces.GLOBAL_OPERATIONS, true));
		return serviceData;
	}

}
