/*
 * Names the searchable user and group attributes with the parameter name each one maps to. The ID
 * entries use dotted names under atId.
 */
package com.cyvira.rbac.util;

public enum PrincipalSearchParam {

	USER_NAME("username"),
	USER_DOMAIN("domain"),
	DOMAIN_TYPE("domainType"),
	USERID_TYPE("atId.userIdType"),
	USERID_INT("atId.userIdInt"),
	USERID_STR("atId.userIdStr"),
	GROUP_NAME("groupName"),
	GROUP_DOMAIN("groupDomain"),
	GROUPID_TYPE("atId.groupIdType"),
	GROUPID_INT("atId.groupIdInt"),
	GROUPID_STR("atId.groupIdStr");

	private String paramName;

	PrincipalSearchParam(String paramName) {
		this.paramName = paramName;
	}

	public String getParamName() {
		return this.paramName;
	}
}
