/*
 * Defines integer codes used as audit message values; two of them share the value 2, so the number
 * alone cannot tell them apart.
 */
package com.cyvira.auditing.constant;

public class AuditSmeMsgsConstants {
	
	public static final int LOGIN_HOST_MASTER_SERVER = 2;	
	public static final int ACCESSED_FROM_CYVIRA_API = 2;
	public static final int ACCESSED_FROM_CYVIRA_ADMINISTRATION_CONSOLE = 0;

}
