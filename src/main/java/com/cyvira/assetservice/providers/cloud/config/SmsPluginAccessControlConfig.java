/*
 * Registers five namespaces for SMS plugins with the access control client: a general plugins
 * namespace and one each for AWS, Azure, GCP and Azure Stack, each with its own label key. All
 * five allow the same four root operations, view, update, add and manage access. getOperations
 * registers no custom operations, so nothing beyond those root entries is offered.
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
public class SmsPluginAccessControlConfig implements AccessControlledService {

    @Override
    public List<NamespaceRegistrationData> getServiceNamespaceData() {

		// getpluginOperations is called once per namespace, so the five registrations each receive
		// a separate list instead of sharing one mutable instance.
		NamespaceRegistrationData pluginsNamespaceData =
				new NamespaceRegistrationData(Constants.PLUGINS_BASE_NAMESPACE,
						"namespace.manage.sms-plugins.label",
						getpluginOperations(),
						true);
		
		NamespaceRegistrationData awsNamespaceData =
				new NamespaceRegistrationData(Constants.PLUGINS_AWS_BASE_NAMESPACE,
						"namespace.manage.sms-plugins.aws.label",
						getpluginOperations(),
						true);
		
		NamespaceRegistrationData azureNamespaceData =
				new NamespaceRegistrationData(Constants.PLUGINS_AZURE_BASE_NAMESPACE,
						"namespace.manage.sms-plugins.azure.label",
						getpluginOperations(),
						true);
		
		NamespaceRegistrationData gcpNamespaceData =
				new NamespaceRegistrationData(Constants.PLUGINS_GCP_BASE_NAMESPACE,
						"namespace.manage.sms-plugins.gcp.label",
						getpluginOperations(),
						true);
		
		NamespaceRegistrationData azurestackNamespaceData =
				new NamespaceRegistrationData(Constants.PLUGINS_AZURESTACK_BASE_NAMESPACE,
						"namespace.manage.sms-plugins.azurestack.label",
						getpluginOperations(),
						true);
		
		// The list holds the namespaces in the order built: general plugins first, then AWS,
		// Azure, GCP and Azure Stack.
		List<NamespaceRegistrationData> smsPluginNamespaceData = new ArrayList<>();
		smsPluginNamespaceData.add(pluginsNamespaceData);
		smsPluginNamespaceData.add(awsNamespaceData);
		smsPluginNamespaceData.add(azureNamespaceData);
		smsPluginNamespaceData.add(gcpNamespaceData);
		smsPluginNamespaceData.add(azurestackNamespaceData);
		
        return smsPluginNamespaceData;
    }

    @Override
    public List<OperationRegistrationData> getOperations() {

        // Empty because every plugin namespace uses only root operations; a fresh list is returned
        // on each call.
        return new ArrayList<>();
    }
    
    public List<Namespace> getpluginOperations(){

    	List<Namespace> pluginoperations = new ArrayList<>(Arrays.asList(RootNamespaces.VIEW, RootNamespaces.UPDATE,
    											RootNamespaces.ADD, RootNamespaces.MANAGE_ACCESS));
    	return pluginoperations;
    }

}
