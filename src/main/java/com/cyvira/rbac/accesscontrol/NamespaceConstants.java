package com.cyvira.rbac.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;

/**
 * Registered access control namespaces.
 */
public class NamespaceConstants {
	
	/**
	 * Base segment.
	 */
	public static final String BASE = "SECURITY";
	
	/**
	 * Access control segment.
	 */
	public static final String ACCESS_CONTROL = "ACCESS-CONTROL";
	
	/**
	 * Principals segment.
	 */
	public static final String PRINCIPALS = "PRINCIPALS";
	
	/**
	 * The Principals namespace. 
	 */
	public static final Namespace PRINCIPALS_NAMESPACE =
			new Namespace(new String[] { BASE, ACCESS_CONTROL, PRINCIPALS });
}
