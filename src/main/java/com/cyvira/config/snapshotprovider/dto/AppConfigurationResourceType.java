/*
 * Holds the JSON:API resource type names that the DTOs in this package pass to their @Type
 * annotations, so each request or response body is tagged with a fixed type string.
 */
package com.cyvira.config.snapshotprovider.dto;

/**
 * Application and VM configuration
 * 
 *
 */
public class AppConfigurationResourceType {
	public static final String ASSET_CONFIGURE_TYPE = "appconfigure";
	public static final String VM_CONNECT_TYPE= "vmconnect";

	public static final String ASSET_SPECIFIC_RESPONSE_TYPE = "assetspecificresponse";
	public static final String VM_CONNECT_RESPONSE_TYPE= "virtualMachineConfigurationDetails";
	public static final String HOSTED_APP_CONF_DETAILS_TYPE = "hostedAppConfigurationDetails";
	public static final String CLOUDPOINT_ASSET_DETAILS_RESPONSE_TYPE = "cloudpointassetdetailsresponse";
	

	/**
	 * Default constructor for AppConfigurationResourceType class
	 */
	private AppConfigurationResourceType(){
		 // Throwing here stops even reflective construction of the constant holder.
		 throw new IllegalStateException("Utility class");
	}
}
