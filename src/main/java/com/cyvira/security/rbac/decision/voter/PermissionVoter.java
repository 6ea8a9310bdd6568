package com.cyvira.security.rbac.decision.voter;

import java.util.List;

import org.apache.shiro.subject.Subject;

/**
 * Strategy for turning a subject and a list of permission claims into one grant or deny decision.
 */
public interface PermissionVoter {

	/**
	 * Indicates whether or not to grant permission. The decision will be based on claims.
	 * @param subject Must be non-null, the subject which is requesting the permission
	 * @param permissionClaims Must be non-null, a list of permission claims
	 * @return boolean, grant permission or not
	 */
	boolean vote(Subject subject, List<String> permissionClaims);
}
