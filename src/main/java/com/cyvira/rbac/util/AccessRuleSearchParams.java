/*
 * Pairs each access-rule search constant with its string parameter name, read back through
 * getParamName.
 */
package com.cyvira.rbac.util;

public enum AccessRuleSearchParams {
	ROLE("role"), ENTITYGROUP("entityGroup"), PRINCIPAL("principal");
	
	private String paramName;
	
	AccessRuleSearchParams(String param) {
		this.paramName = param;
	}
	
	
	public String getParamName() {
		return this.paramName;
	}
}
