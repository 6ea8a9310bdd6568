package com.cyvira.security.rbac.model;

import com.cyvira.security.rbac.model.at.identification.AtPrincipalIdentification;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Common view of users, groups and hosts used for authorization.
 */
public interface Principal {

	/**
	 * Type codes are strings, paired with readable labels below.
	 */
	static final String USER_PRINCIPAL_TYPE = "1";

	static final String USER_PRINCIPAL_TYPE_STRING = "User";

	static final String USER_GROUP_PRINCIPAL_TYPE = "2";

	static final String USER_GROUP_PRINCIPAL_TYPE_STRING = "Group";

	static final String HOST_PRINCIPAL_TYPE = "3";

	static final String HOST_PRINCIPAL_TYPE_STRING = "Host";

	public Integer getIdentityKey();

	public AtPrincipalIdentification getAtId();

	/* principal ID */
	public Integer getPrincipalId();

	/* get principal type */
	public String getPrincipalType();

	/* to get the username or UUID */
	public String getSubjectIdentifier();

	/* to get principal domain name */
	public String getDomain();

	/* to get principal domain type */
	public String getDomainType();

	/* to get principal name */
	public String getPrincipalName();

	/* to check whether the principal is admin or not */
	public boolean isAdmin();
	
	/* to check and return user is delegate user or not */
	public boolean isDelegateUser();
	
	/* to get access rules */
	public List<AccessRule> getAccessRules();

	/* to get entity permission map */
	public Map<String, List<String>> getEntityPermissions();

	public Set<com.cyvira.security.accesscontrol.model.Role> getRoles();
}
