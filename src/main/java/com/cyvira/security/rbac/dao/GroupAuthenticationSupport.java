/*
 * Contract for resolving a user group by its identity provider id and for fetching the default
 * administrators group.
 */
package com.cyvira.security.rbac.dao;

import com.cyvira.security.rbac.model.UserGroupDetails;

public interface GroupAuthenticationSupport {
	public UserGroupDetails getGroupByIdentityProviderId(UserGroupDetails userGroupDetails);
	public UserGroupDetails getDefaultAdministratorsGroup();
}
