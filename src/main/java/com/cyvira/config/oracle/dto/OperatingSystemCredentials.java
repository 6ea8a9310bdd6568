/*
 * Holds Unix and Windows login details for an operating system account. Passwords are kept as
 * SecureString values that Jackson accepts on input but does not write out. Equality and hashing
 * cover all five fields, so two objects match only when the names, the domain and both passwords
 * agree.
 */
package com.cyvira.config.oracle.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyvira.common.ssi.SecureString;

public class OperatingSystemCredentials {
	private String unixUsername;
	private String winUsername;
	private String winDomainName;

	/**
	 * WRITE_ONLY lets Jackson fill the password from incoming JSON while omitting it when the
	 * object is serialized.
	 */
	@JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
	private SecureString unixPassword;
	@JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
	private SecureString winPassword;

	/**
	 * Leaves both passwords null until the setters provide them.
	 */
	public OperatingSystemCredentials(String unixUsername, String winUsername, String winDomainName) {
		this.unixUsername = unixUsername;
		this.winUsername = winUsername;
		this.winDomainName = winDomainName;
	}

	/**
	 * Starts the three names as empty strings rather than null. Because equals treats empty and
	 * null as different, objects built here never match one whose names are null.
	 */
	public OperatingSystemCredentials() {
		setUnixUsername("");
		setWinUsername("");
		setWinDomainName("");
	}

	public String getUnixUsername() {
		return unixUsername;
	}

	public void setUnixUsername(String unixUsername) {
		this.unixUsername = unixUsername;
	}

	public String getWinUsername() {
		return winUsername;
	}

	public void setWinUsername(String winUsername) {
		this.winUsername = winUsername;
	}

	public String getWinDomainName() {
		return winDomainName;
	}

	public void setWinDomainName(String winDomainName) {
		this.winDomainName = winDomainName;
	}

	public SecureString getUnixPassword() {
		return unixPassword;
	}

	public void setUnixPassword(SecureString unixPassword) {
		this.unixPassword = unixPassword;
	}

	public SecureString getWinPassword() {
		return winPassword;
	}

	public void setWinPassword(SecureString winPassword) {
		this.winPassword = winPassword;
	}

	/**
	 * Folds the five fields in a fixed order with the multiplier 31, using 0 for any null field.
	 * It uses the same fields as equals, so equal objects hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((unixPassword == null) ? 0 : unixPassword.hashCode());
		result = prime * result + ((unixUsername == null) ? 0 : unixUsername.hashCode());
		result = prime * result + ((winDomainName == null) ? 0 : winDomainName.hashCode());
		result = prime * result + ((winPassword == null) ? 0 : winPassword.hashCode());
		result = prime * result + ((winUsername == null) ? 0 : winUsername.hashCode());
		return result;
	}

	/**
	 * Requires the exact same runtime class, so a subclass instance never equals a plain one. Each
	 * field is then compared null-safely, with null matching only null.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		OperatingSystemCredentials other = (OperatingSystemCredentials) obj;
		if (unixPassword == null) {
			if (other.unixPassword != null)
				return false;
		} else if (!unixPassword.equals(other.unixPassword))
			return false;
		if (unixUsername == null) {
			if (other.unixUsername != null)
				return false;
		} else if (!unixUsername.equals(other.unixUsername))
			return false;
		if (winDomainName == null) {
			if (other.winDomainName != null)
				return false;
		} else if (!winDomainName.equals(other.winDomainName))
			return false;
		if (winPassword == null) {
			if (other.winPassword != null)
				return false;
		} else if (!winPassword.equals(other.winPassword))
			return false;
		if (winUsername == null) {
			if (other.winUsername != null)
				return false;
		} else if (!winUsername.equals(other.winUsername))
			return false;
		return true;
	}

}
