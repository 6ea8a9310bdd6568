/*
 * Serves as a JSON:API resource of type "idleSessionConfig" carrying session limits: idle timeout,
 * account lockout duration, maximum login attempts and active logins per user. Every instance
 * built by the constructor gets the id "global", and this class has no id setter. The limits are
 * nullable Integers, so an unset limit is distinct from zero. equals and hashCode compare only the
 * id and these four limits.
 */
package com.cyvira.configclient.usersessions.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * The resource type name used for serialization comes from TYPE, so changing that constant changes
 * the type name in the JSON.
 */
@Type(IdleSessionConfigDto.TYPE)
public class IdleSessionConfigDto extends CyviRaResource {
	public static final String TYPE = "idleSessionConfig";
	public static final String ID_NAME = "global";

	@Id
	private String id;

	private Integer idleTimeoutMinutes;

	private Integer accountLockoutDurationMinutes;

	private Integer maxLoginAttempts;

	private Integer maxAllowedActiveLoginsPerUser;

	/**
	 * Fixes the id to ID_NAME.
	 */
	public IdleSessionConfigDto() {
		this.id=ID_NAME;
	}
	public Integer getIdleTimeoutMinutes() {
		return idleTimeoutMinutes;
	}

	public void setIdleTimeoutMinutes(Integer idleTimeoutMinutes) {
		this.idleTimeoutMinutes = idleTimeoutMinutes;
	}

	public Integer getAccountLockoutDurationMinutes() {
		return accountLockoutDurationMinutes;
	}

	public void setAccountLockoutDurationMinutes(Integer accountLockoutDurationMinutes) {
		this.accountLockoutDurationMinutes = accountLockoutDurationMinutes;
	}

	public Integer getMaxLoginAttempts() {
		return maxLoginAttempts;
	}

	public void setMaxLoginAttempts(Integer maxLoginAttempts) {
		this.maxLoginAttempts = maxLoginAttempts;
	}

	public Integer getMaxAllowedActiveLoginsPerUser() {
		return maxAllowedActiveLoginsPerUser;
	}

	public void setMaxAllowedActiveLoginsPerUser(Integer maxAllowedActiveLoginsPerUser) {
		this.maxAllowedActiveLoginsPerUser = maxAllowedActiveLoginsPerUser;
	}

	public String getId() {
		return id;
	}

	/**
	 * Combines the same five fields that equals compares, with each null field adding 0, so equal
	 * objects always produce equal hashes.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((accountLockoutDurationMinutes == null) ? 0 : accountLockoutDurationMinutes.hashCode());
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((idleTimeoutMinutes == null) ? 0 : idleTimeoutMinutes.hashCode());
		result = prime * result + ((maxAllowedActiveLoginsPerUser == null) ? 0 : maxAllowedActiveLoginsPerUser.hashCode());
		result = prime * result + ((maxLoginAttempts == null) ? 0 : maxLoginAttempts.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Uses instanceof, so a subclass instance with the same five values compares equal.
		if (!(obj instanceof IdleSessionConfigDto))
			return false;
		IdleSessionConfigDto other = (IdleSessionConfigDto) obj;
		// Each field follows the same rule: both null match, exactly one null is a mismatch,
		// otherwise Integer.equals compares by value.
		if (accountLockoutDurationMinutes == null) {
			if (other.accountLockoutDurationMinutes != null)
				return false;
		} else if (!accountLockoutDurationMinutes.equals(other.accountLockoutDurationMinutes))
			return false;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		if (idleTimeoutMinutes == null) {
			if (other.idleTimeoutMinutes != null)
				return false;
		} else if (!idleTimeoutMinutes.equals(other.idleTimeoutMinutes))
			return false;
		if (maxAllowedActiveLoginsPerUser == null) {
			if (other.maxAllowedActiveLoginsPerUser != null)
				return false;
		} else if (!maxAllowedActiveLoginsPerUser.equals(other.maxAllowedActiveLoginsPerUser))
			return false;
		if (maxLoginAttempts == null) {
			if (other.maxLoginAttempts != null)
				return false;
		} else if (!maxLoginAttempts.equals(other.maxLoginAttempts))
			return false;
		return true;
	}

}
