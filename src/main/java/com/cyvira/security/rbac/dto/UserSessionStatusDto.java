package com.cyvira.security.rbac.dto;

/**
 * What a session status event tells its listener: the session id and whether its user is still
 * active (false once the user's account is deleted or deactivated).
 */
public class UserSessionStatusDto {

	private String id;

	private boolean active;

	/**
	 * Both values are fixed here. The class has no setters.
	 */
	public UserSessionStatusDto(String id, boolean active) {
		this.id = id;
		this.active = active;
	}

	public String getId() {
		return id;
	}

	public boolean isActive() {
		return active;
	}
}
