/*
 * Contract for an AT id read as a string, plus the stored tag codes.
 */
package com.cyvira.security.rbac.model.at.identification;

public interface AtPrincipalIdentification {
	public static final int INTEGER_PRINCIPAL_ID_TYPE = 1;
	
	public static final int STRING_PRINCIPAL_ID_TYPE = 2;
	
	public String getPrincipalId();
}
