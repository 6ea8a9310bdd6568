/*
 * Holds the JSON:API resource type names that the key-management DTOs give their @Type
 * annotations, so request, update, response and precheck bodies are told apart by their type
 * string.
 */
package com.cyvira.security.kms.dto;

public class KeyManagementServiceType {
	public static final String KEY_ATTRIBUTE_DETAILS_RESPONSE_TYPE = "keyAttributeDetailsResponse";
	public static final String KMS_MANAGEMENT_SERVICE_TYPE = "keyManagementServiceConfiguration";
	public static final String KMS_MANAGEMENT_SERVICE_RESPONSE_TYPE = "keyManagementServiceConfigurationResponse";
	public static final String KMS_MANAGEMENT_SERVICE_UPDATE_REQUEST_TYPE = "keyManagementServiceConfigurationUpdateRequest";
	public static final String KEY_DETAILS_RESPONSE_TYPE = "keyDetailsResponse";
	public static final String KEY_CREATE_REQUEST_TYPE = "keyCreateConfiguration";
	public static final String VALIDATE_KMS_RESPONSE_TYPE = "validationResponseKms";
	public static final String EMAIL_ALERT_TYPE = "alert";
	public static final String NOTIFICATION_REQUEST_TYPE = "notificationRequest";
	public static final String KMS_CONFIG_PRECHECK = "keyManagementServiceConfigurationPrecheck";
	
	/**
	 * Private so the class serves only as a holder of constants and is never instantiated.
	 */
	private KeyManagementServiceType() {
	}
}
