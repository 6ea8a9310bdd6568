/*
 * Grants a permission when the Shiro subject holds at least one of the given claims, checking them
 * in list order. An empty claim list therefore yields false.
 */
package com.cyvira.security.rbac.decision.voter;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.List;

import org.apache.commons.lang3.Validate;
import org.apache.shiro.subject.Subject;

public class AffirmativePermissionVoter extends BasePermissionVoter implements PermissionVoter {
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(AffirmativePermissionVoter.class);

	public AffirmativePermissionVoter() {
	}

	@Override
	public boolean vote(Subject subject, List<String> permissionClaims) {
		// Both checks throw IllegalArgumentException through Validate.isTrue before any log or
		// permission lookup runs.
		Validate.isTrue(subject != null, "shiro auth subject is required.");
		Validate.isTrue(permissionClaims != null, "permission claims are required.");
		
		LOGGER.debug("Using AffirmativePermissionVoter method to vote for subject " + subject.toString());
		boolean permitted=false;
		for(String claim:permissionClaims) {
			if(subject.isPermitted(claim)) {
				permitted=true;
				// Stops at the first granted claim, so later claims are never checked.
				break;
			}
		}
		return permitted;
	}

}
