/*
 * Supplies JWT parameters for a signed-in user, reading the subject, roles, admin flag and
 * permissions from a Principal. The first part of the subject is replaced with the authentication
 * domain. The three-argument base constructor is used, so no all-objects group is set.
 */
package com.cyvira.security.rbac.jwt;

import com.cyvira.security.accesscontrol.model.Role;
import com.cyvira.security.rbac.model.Principal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 *  UserJwtParams Encapsulates NBU User Jwt parameters.
 *
 */
public class UserJwtParams extends BaseJwtParams implements JwtParams {

	private Principal principal = null;

	private String domainName;

	public UserJwtParams(Principal principal, Long expiry, String baseToken, JwtType type, final String authDomain) {
		super(expiry, baseToken, type);
		this.principal = principal;
		this.domainName = authDomain;
	}

	public Principal getPrincipal() {
		return principal;
	}

	public boolean isAdmin() {
		// Only isAdmin tolerates a null principal; getSubject, getAuthorizationContext and
		// getRoles dereference it and throw NullPointerException.
		if (principal == null) {
			return false;
		}

		return principal.isAdmin();
	}

	public boolean isCert() {
		return false;
	}

	public String getSubject() {
		String subjectIdentifier = principal.getSubjectIdentifier();
		String[] identifiers = principal.getSubjectIdentifier().split(":");
		// Example: identifier a:b:c with domain dom becomes dom:b:c, and a:b:c:d also becomes
		// dom:b:c. Fewer than three parts are returned unchanged, and a null domain is joined as
		// the text null.
		if(identifiers.length >= 3) {
			// rebuild the subject with the authentication domain name as its first part
			subjectIdentifier = String.join(":" , Arrays.asList(domainName, identifiers[1], identifiers[2]));
		}
		return subjectIdentifier;
	}

	public Map<String, List<String>> getAuthorizationContext() {
		return principal.getEntityPermissions();
	}

	@Override
	public List<Integer> getRoles() {
		List<Integer> roleIds = new ArrayList<>();
		// The role ids keep the principal's role order, and duplicates are kept.
		for (Role role : principal.getRoles()) {
			roleIds.add(role.getId());
		}
		return roleIds;
	}

}
