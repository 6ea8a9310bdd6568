/*
 * Holds the shared names used to build access-control namespaces, request parameters and filter
 * text for snapshot-management servers and their cloud plugins. Fixed namespaces are built once
 * when the class loads, while the two static methods build a per-plugin namespace from an
 * upper-cased plugin type on each call. The operation namespaces extend a private operations base,
 * so the order of the declarations matters during class initialisation.
 */
package com.cyvira.config.servers.cpserver;

import com.cyvira.accesscontrolclient.domain.Namespace;

public class SmsConstants {
	public static final String WORKLOAD_NAME = "cloud";

	// Path Constants
	public static final String SMS = "SNAPSHOT-MGMT-SERVER";
	public static final String MANAGE = "MANAGE";
	public static final String PLUGINS = "SNAPSHOT-MGMT-SERVER-PLUGINS";
	public static final String AWS = "AWS";
	public static final String AZURE = "AZURE";
	public static final String AZURESTACK = "AZURESTACK";
	public static final String GCP = "GCP";
	public static final String OPERATIONS = "OPERATIONS";
	public static final String CP_ID = "id";
	public static final String CP_STATUS = "status";
	public static final String CP_REGION = "deploymentLocation";
	public static final String CP_NUM_PROVIDERS = "numberOfProviders";
	
	public static final String ASSETS = "ASSETS";
	public static final String CLOUD = "CLOUD";
	public static final String PROVIDER = "PROVIDER";
	public static final String SERVICEDOMAIN = "SERVICEDOMAIN";
	
	/**
	 * Format template whose %s takes a token type name: "agent" gives a pattern that matches
	 * "tokenType eq 'agent'", with any spaces around and between the words.
	 */
	public static final String CP_TOKEN_TYPE_REGEX = "\\s*tokenType\\s+eq\\s+\'%s\'\\s*";

	/**
	 * Each constant keeps a lower-case name, so AGENT gives "agent", ready to fill the token type
	 * template above.
	 */
	public static enum CpTokenType {
		AGENT("agent"), EXTENSION("extension");

		String name;

		private CpTokenType(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	};

	public static final Namespace SMS_BASE_NAMESPACE = new Namespace(MANAGE, SMS);
	/**
	 * Static fields initialise in textual order, so this must stay above the operation namespaces
	 * that read it; placed below them, they would receive null.
	 */
	private static final Namespace OPERATION_SMS_BASE_NAMESPACE = new Namespace(OPERATIONS, MANAGE, SMS);
	
	public static final Namespace ASSETS_CLOUD_BASE_NAMESPACE = new Namespace(ASSETS, CLOUD);

	public static final Namespace PLUGINS_BASE_NAMESPACE = new Namespace(MANAGE, PLUGINS);

	// Operation Constants
	public static final String OPERATION_VIEW_ASSOC_MEDIA_SERVERS = "VIEW_ASSOCIATE_MEDIA_SERVERS";
	public static final String OPERATION_UPDATE_ASSOC_MEDIA_SERVERS = "UPDATE_ASSOCIATE_MEDIA_SERVERS";
	public static final String OPERATION_VIEW_EXTENSIONS = "VIEW_EXTENSIONS";
	public static final String OPERATION_MANAGE_EXTENSIONS = "MANAGE_EXTENSIONS";

	/**
	 * Each operation namespace is built from the operations base (OPERATIONS, MANAGE,
	 * SNAPSHOT-MGMT-SERVER) and one operation name.
	 */
	public static final Namespace VIEW_ASSOC_MEDIA_SERVERS = new Namespace(OPERATION_SMS_BASE_NAMESPACE,
			OPERATION_VIEW_ASSOC_MEDIA_SERVERS);
	public static final Namespace UPDATE_ASSOC_MEDIA_SERVERS = new Namespace(OPERATION_SMS_BASE_NAMESPACE,
			OPERATION_UPDATE_ASSOC_MEDIA_SERVERS);
	public static final Namespace VIEW_EXTENSIONS = new Namespace(OPERATION_SMS_BASE_NAMESPACE, OPERATION_VIEW_EXTENSIONS);
	public static final Namespace MANAGE_EXTENSIONS = new Namespace(OPERATION_SMS_BASE_NAMESPACE,
			OPERATION_MANAGE_EXTENSIONS);

	// Request param constants
	public static final String TENANT_ID = "tenantID";
	public static final String SUBSCRIPTION_ID = "subscriptionID";
	public static final String SUBSCRIPTION_NAME = "subscriptionName";
	public static final String RESOURCE_GROUP = "RG";
	public static final String RESOURCE_GROUP_NAME = "name";
	public static final String RESOURCE_GROUP_LOCATION = "location";
	public static final String EQ = "eq";
	public static final String AND = "and";
	public static final String OR = "or";
	public static final String LEFT_SQUARE_BRAC = "[";
	public static final String RIGHT_SQUARE_BRAC = "]";
	public static final String EMPTY_STRING = "";
	public static final String GET_SUBSCRIPTIONS_TARGETS = "subscription";
	public static final String GET_RESOURCEGROUP_TARGETS = "resource-group";

	//wildcard character constant
	public static final Character PERCENT = '%';

	/**
	 * 
	 * @param pluginType - plugin type; null or empty gives the plugins base namespace
	 * @return Namespace - Namespace object
	 * 
	 */
	public static final Namespace getSmsBaseNamespace(final String pluginType) {
		// Null and "" both return the one shared base object rather than a new one; any other
		// value is upper-cased, so "aws" gives MANAGE, SNAPSHOT-MGMT-SERVER-PLUGINS, AWS.
		if (pluginType == null || pluginType.isEmpty()) {
			return PLUGINS_BASE_NAMESPACE;
		}
		return new Namespace(MANAGE, PLUGINS, pluginType.toUpperCase());
	}

	/**
	 * 
	 * @param pluginType - plugin type 
	 * @return Namespace - Namespace object
	 * @throws NullPointerException - if pluginType is null
	 * 
	 */
	public static final Namespace getServiceDomainBaseNamespace(final String pluginType) {
		// There is no null guard, so a null type throws NullPointerException from toUpperCase;
		// "gcp" gives the assets cloud base followed by PROVIDER, GCP, SERVICEDOMAIN.
		return new Namespace(ASSETS_CLOUD_BASE_NAMESPACE, PROVIDER, pluginType.toUpperCase(), SERVICEDOMAIN);
	}

}
