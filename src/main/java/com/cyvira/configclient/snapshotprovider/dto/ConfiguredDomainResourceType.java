/*
 * Collects string constants that name a configured-domain resource type and its attribute keys;
 * the private constructor throws, so the class cannot be instantiated.
 */
package com.cyvira.configclient.snapshotprovider.dto;

public final class ConfiguredDomainResourceType {

	public static final String CONFIGURED_DOMAIN_TYPE = "configuredDomain";
	public static final String AZURE_TENANT = "azureTenant";
	public static final String RESOURCE_GROUP = "resourceGroup";
	public static final String SUBSCRIPTION_ATTRIBUTES = "subscriptionAttributes";

	private ConfiguredDomainResourceType() {
		throw new IllegalStateException("Utility class");
	}
}
