package com.cyvira.security.rbac.decision.resolver;

/**
 * A permission string split into its prefix (MANAGE, ADD, VIEW...) and the rest, for example
 * MANAGE_RECOVERY_POINTS is MANAGE and RECOVERY_POINTS. Its string form joins them with "_".
 */
public class Permission {

	private final PermissionPrefix prefix;

	private final String suffix;

	/**
	 * The prefix must not be null, or toString throws NullPointerException.
	 */
	public Permission(PermissionPrefix prefix, String suffix) {
		this.prefix = prefix;
		this.suffix = suffix;
	}

	public PermissionPrefix getPrefix() {
		return prefix;
	}

	public String getSuffix() {
		return suffix;
	}

	@Override
	public String toString() {
		// For example, MANAGE and RECOVERY_POINTS give "MANAGE_RECOVERY_POINTS". The suffix may
		// itself hold underscores.
		return prefix.name() + "_" + suffix;
	}
}
