/*
 * Adapts a parsed NBUAuthorizationContext into JwtParams for issuing a new token. The base token,
 * admin flag, machine flag and subject are read from the wrapped context on each call. The
 * replacement authorization context, expiry and token type come from the constructor.
 */
package com.cyvira.security.rbac.jwt.context;

import com.cyvira.security.rbac.jwt.JwtParams;
import com.cyvira.security.rbac.jwt.JwtType;
import com.cyvira.security.rbac.jwt.parse.NBUAuthorizationContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContextJwtParams implements JwtParams {
	private NBUAuthorizationContext originalParams;
	private Map<String, ?> newAuthzContext;
	/**
	 * Starts as an empty list and is never reassigned here, so getRoles hands out this same
	 * mutable list.
	 */
	private List<Integer> roles = new ArrayList<>();
	private JwtType type;
	private Long expiry;

	public ContextJwtParams(NBUAuthorizationContext originalParams, Map<String, ?> newAuthzContext, Long expiry,
			JwtType type) {
		this.originalParams = originalParams;
		this.newAuthzContext = newAuthzContext;
		this.expiry = expiry;
		this.type = type;
	}

	@Override
	public Long getExpiry() {
		return expiry;
	}

	@Override
	public String getBaseToken() {
		// The base token is the wrapped context's auth_token claim, not its raw JWT string, so it
		// is null when that claim is absent.
		return this.originalParams.getCredentials();
	}

	@Override
	public boolean isAdmin() {
		return this.originalParams.isAdministrator();
	}

	@Override
	public boolean isCert() {
		return this.originalParams.isMachine();
	}

	@Override
	public String getSubject() {
		return this.originalParams.getSubject();
	}

	@Override
	public JwtType getType() {
		return this.type;
	}

	@Override
	public Map<String, ?> getAuthorizationContext() {
		return this.newAuthzContext;
	}

	@Override
	public List<Integer> getRoles() {
		return this.roles;
	}

}
