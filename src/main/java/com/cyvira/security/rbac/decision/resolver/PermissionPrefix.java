package com.cyvira.security.rbac.decision.resolver;

/**
 * The enum PermissionPrefix, which contains all the permission prefixes
 */
public enum PermissionPrefix {
	/**
	 * These are the only prefixes parsePermission accepts; a new one is valid only after it is
	 * added here.
	 */
	MANAGE, ADD, VIEW, EXPIRE, RESTORE;
}
