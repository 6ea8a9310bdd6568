/*
 * Holds the provider's JSON:API type string; the private constructor blocks instantiation.
 */
package com.cyvira.storage.cloud.dto;

public class CloudServiceProviderResourceType
{
    public static final String SERVICE_PROVIDER_TYPE = "cloudProvider";

    private CloudServiceProviderResourceType() {}
}
