package com.cyvira.webapp.gateway.bean;

/**
 * Resource type names used for single sign-on.
 */
public class SSOResourceType{	
	
	/**
	 * 	sso - Resource type for single sign-on
	 */
	public static final String SSO_TYPE = "sso";
	
}
