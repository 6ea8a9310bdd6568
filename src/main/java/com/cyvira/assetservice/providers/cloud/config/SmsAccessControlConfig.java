/*
 * Registers the SMS service with the access control client as one namespace,
 * Constants.SMS_BASE_NAMESPACE, labelled by a message key. getServiceNamespaceData builds that
 * namespace and takes its permitted operations from getsmsOperations, which pairs four
 * RootNamespaces entries with five service-specific constants. getOperations supplies the name and
 * description message keys for those same five constants, so adding a custom operation means
 * touching both methods. As a Spring component, an instance is created by the container rather
 * than by callers.
 */
package com.cyvira.assetservice.providers.cloud.config;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.OperationRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;
import com.cyvira.assetservice.providers.cloud.util.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class SmsAccessControlConfig implements AccessControlledService {

    @Override
    public List<NamespaceRegistrationData> getServiceNamespaceData() {
		
		NamespaceRegistrationData smsBaseNamespace=
				new NamespaceRegistrationData(Constants.SMS_BASE_NAMESPACE,
											"namespace.manage.sms.label",
											getsmsOperations(),
											true);
		// A mutable ArrayList, not a fixed-size list, is returned holding the single SMS
		// namespace, and each call builds a new one.
		List<NamespaceRegistrationData> smsNamespaceData = new ArrayList<>();
		smsNamespaceData.add(smsBaseNamespace);
		
        return smsNamespaceData;
    }

    @Override
    public List<OperationRegistrationData> getOperations() {
        // Builds a new list on every call, in the order discover, view and update associated media
        // servers, then view and manage extensions; the strings are message keys, not display
        // text.
        ArrayList<OperationRegistrationData> operations = new ArrayList<>();
        OperationRegistrationData discover = new OperationRegistrationData(
                Constants.DISCOVER,
                "namespace.manage.sms.operation.discover.name",
                "namespace.manage.sms.operation.discover.description"
        );
        operations.add(discover);

        OperationRegistrationData viewAssocMediaServers = new OperationRegistrationData(
                Constants.VIEW_ASSOC_MEDIA_SERVERS,
                "namespace.manage.sms.operation.view.associate.media.servers.name",
                "namespace.manage.sms.operation.view.associate.media.servers.description"
        );
        operations.add(viewAssocMediaServers);

        OperationRegistrationData updateAssocMediaServers = new OperationRegistrationData(
                Constants.UPDATE_ASSOC_MEDIA_SERVERS,
                "namespace.manage.sms.operation.update.associate.media.servers.name",
                "namespace.manage.sms.operation.update.associate.media.servers.description"
        );
        operations.add(updateAssocMediaServers);

        OperationRegistrationData viewExtensions = new OperationRegistrationData(
                Constants.VIEW_EXTENSIONS,
                "namespace.manage.sms.operation.view.extensions.name",
                "namespace.manage.sms.operation.view.extensions.description"
        );
        operations.add(viewExtensions);

        OperationRegistrationData manageExtensions = new OperationRegistrationData(
                Constants.MANAGE_EXTENSIONS,
                "namespace.manage.sms.operation.manage.extensions.name",
                "namespace.manage.sms.operation.manage.extensions.description"
        );
        operations.add(manageExtensions);

        return operations;
    }
    public List<Namespace> getsmsOperations(){

    	// Arrays.asList gives a fixed-size view, so it is copied into an ArrayList that callers
    	// can grow; the result holds nine entries, four root operations followed by the five
    	// constants registered in getOperations.
    	List<Namespace> smsoperations = new ArrayList<>(Arrays.asList(RootNamespaces.VIEW, RootNamespaces.UPDATE,
    											RootNamespaces.ADD, RootNamespaces.MANAGE_ACCESS, 
    											Constants.DISCOVER, Constants.VIEW_ASSOC_MEDIA_SERVERS, Constants.UPDATE_ASSOC_MEDIA_SERVERS,
    											Constants.VIEW_EXTENSIONS, Constants.MANAGE_EXTENSIONS));
    	
    	return smsoperations;
    }

}
