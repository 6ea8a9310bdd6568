package com.cyvira.manage.alert.dto;

/**
 * Alert Resource Type class. This class provides the constants used in Alert CRUD operations
 * 
 */
public class AlertResourceType {

	// Alert type constant
	public static final String ALERT_TYPE = "alert";
	
	// SMTP Server configuration type constant
	public static final String ALERT_SMTP_CONFIGURATION_TYPE = "smtpconfiguration";
	
}
