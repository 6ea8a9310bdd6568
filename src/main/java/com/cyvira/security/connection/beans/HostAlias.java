/*
 * Carries one host alias together with its approval, conflict, manual-entry and sharing flags, as
 * a serializable bean that Jackson can read from JSON. Fields are set through the constructors or
 * setters and read back unchanged.
 */
package com.cyvira.security.connection.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Unknown JSON properties are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HostAlias implements Serializable {
	private static final long serialVersionUID = 4911626646844057642L;
	private String alias;
	/**
	 * Boxed Booleans, so each flag can be null when unset, for example after the one-argument
	 * constructor.
	 */
	private Boolean isApproved;
	private Boolean isConflicting;
	private Boolean isAddedManually;
	private Boolean isShared;

	/**
	 * Lets Jackson create an instance before it calls the setters.
	 */
	public HostAlias() {
		// Nothing to do
	}

	public HostAlias(String aliasName) {
		this.alias = aliasName;
	}

	public HostAlias(String alias, Boolean isApproved, Boolean isConflicting, Boolean isAddedManually, Boolean isShared) {
		this.alias = alias;
		this.isApproved = isApproved;
		this.isConflicting = isConflicting;
		this.isAddedManually = isAddedManually;
		this.isShared = isShared;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String aliasName) {
		this.alias = aliasName;
	}

	/**
	 * Getter names such as getIsApproved map to a JSON property named isApproved.
	 */
	public Boolean getIsApproved() {
		return isApproved;
	}

	public void setIsApproved(Boolean isApproved) {
		this.isApproved = isApproved;
	}

	public Boolean getIsConflicting() {
		return isConflicting;
	}

	public void setIsConflicting(Boolean isConflicting) {
		this.isConflicting = isConflicting;
	}

	public Boolean getIsAddedManually() {
		return isAddedManually;
	}

	public void setIsAddedManually(Boolean isAddedManually) {
		this.isAddedManually = isAddedManually;
	}

	public Boolean getIsShared() {
		return isShared;
	}

	public void setIsShared(Boolean isShared) {
		this.isShared = isShared;
	}

	@Override
	public String toString() {
		return "HostAlias [alias=" + alias + ", isApproved=" + isApproved + ", isConflicting=" + isConflicting
				+ ", isAddedManually=" + isAddedManually + ", isShared=" + isShared + "]";
	}
}
