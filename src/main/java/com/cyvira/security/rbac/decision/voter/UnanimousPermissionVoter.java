/*
 * Grants a permission only when the Shiro subject holds every given claim, and leaves the whole
 * check to Subject.isPermittedAll.
 */
package com.cyvira.security.rbac.decision.voter;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.List;

import org.apache.commons.lang3.Validate;
import org.apache.shiro.subject.Subject;

public class UnanimousPermissionVoter extends BasePermissionVoter implements PermissionVoter {
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(UnanimousPermissionVoter.class);

	public UnanimousPermissionVoter() {
	}

	@Override
	public boolean vote(Subject subject, List<String> permissionClaims) {
		// Null checks throw IllegalArgumentException before the log line can dereference the
		// subject.
		Validate.isTrue(subject != null, "shiro auth subject is required.");
		Validate.isTrue(permissionClaims != null, "permission claims are required.");
		LOGGER.debug("Using UnanimousPermissionVoter method to vote for subject " + subject.toString());
		// The zero-length array only fixes the element type, and toArray allocates a sized array
		// when the list holds claims.
		return subject.isPermittedAll(permissionClaims.toArray(new String[]{}));
	}

}
