/*
 * Presents a real user acting through a system-defined delegate user as one principal. Identity,
 * name, domain, roles and identification come from the real user, and entity permissions come from
 * the delegate. The proxy always reports admin and delegate status and has no access rules.
 * Neither user is checked for null, so a missing one surfaces as NullPointerException at the first
 * call that reads it.
 */
package com.cyvira.security.rbac.model;

import com.cyvira.security.rbac.model.at.identification.AtUserPrincipalIdentification;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProxySystemDefinedUser implements Principal {

	/**
	 * Supplies only the entity permissions; every other answer comes from realUser.
	 */
	private final User delegateUser;
	private final User realUser;

	public ProxySystemDefinedUser(User cannedUser, User realUser) {
		this.delegateUser = cannedUser;
		this.realUser = realUser;
	}

	@Override
	public Integer getIdentityKey() {
		return realUser.getIdentityKey();
	}

	@Override
	public String getSubjectIdentifier() {
		return realUser.getSubjectIdentifier();
	}

	@Override
	public boolean isAdmin() {
		return true;
	}

	@Override
	public Integer getPrincipalId() {
		return realUser.getPrincipalId();
	}

	/**
	 * Returns an empty, immutable list whatever rules either user has.
	 */
	@Override
	public List<AccessRule> getAccessRules() {
		return Collections.emptyList();
	}

	@Override
	public Map<String, List<String>> getEntityPermissions() {
		return delegateUser.getEntityPermissions();
	}

	@Override
	public Set<com.cyvira.security.accesscontrol.model.Role> getRoles() {
		return realUser.getRoles();
	}

	/**
	 * Returns the same value as getPrincipalId.
	 */
	public Integer getUserKey() {
		return realUser.getPrincipalId();
	}

	public User getRealUser() {
		return realUser;
	}

	public User getDelegateUser() {
		return delegateUser;
	}

	@Override
	public boolean isDelegateUser() {
		return true;
	}

	@Override
	public String getDomain() {
		return realUser.getDomain();
	}

	@Override
	public String getDomainType() {
		return realUser.getDomainType();
	}

	@Override
	public String getPrincipalName() {
		return realUser.getUsername();
	}

	@Override
	public String getPrincipalType() {
		return Principal.USER_PRINCIPAL_TYPE;
	}

	/**
	 * Narrows the return type to the user identification type that the real user supplies.
	 */
	@Override
	public AtUserPrincipalIdentification getAtId() {
		return realUser.getAtId();
	}
}
