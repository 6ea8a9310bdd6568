/*
 * Supplies the access-control client with the namespaces this service registers. It returns one
 * namespace made of the MANAGE, HOSTS and NSS segments.
 */
package com.cyvira.nss.accesscontrol;

import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Class implementing service configuration, list of namespaces.
 *
 */
public class NssAccesscontrolConfig implements AccessControlledService {
	
	@Override
	public List<NamespaceRegistrationData> getServiceNamespaceData() {
		// Each call builds a new one-element list, so a caller may change it without affecting
		// later calls.
		final NamespaceRegistrationData nssNamespaceRegisterData = new NamespaceRegistrationData(NssAccesscontrolConstants.NSS_NAMESPACE);
        final List<NamespaceRegistrationData> listOfNamespaces = new ArrayList<>();
        listOfNamespaces.add(nssNamespaceRegisterData);
        return listOfNamespaces;
    }

}
