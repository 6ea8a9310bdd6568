/*
 * Base class giving subclasses the caller's authorization data. Both lookups delegate to an
 * autowired AuthorizationSubjectManager, so subclasses must be Spring-managed beans for it to be
 * set.
 */
package com.cyvira.security.rbac.dao;

import com.cyvira.security.rbac.jwt.context.socket.AuthorizationData;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class AuthorizationAwareDao {
	
	@Autowired
	private AuthorizationSubjectManager authorizationSubjectManager;
	
	protected AuthorizationData getAuthorizationData() {
		return authorizationSubjectManager.getAuthorizationData();
	}
	
	protected AuthorizationData getAssetAuthorizationData(String apiPermission) {
		return authorizationSubjectManager.getAssetAuthorizationData(apiPermission);
	}

}
