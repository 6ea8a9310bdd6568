package com.cyvira.storage.storageserver.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.constraints.NotNull;

/**
 * Carries a cloud user name and password, bound from JSON as userName and password. The ignored
 * getter with an annotated setter makes the password write-only: it is read from input but never
 * serialized.
 */
public class AccessKeyDetails {
	@JsonProperty("userName")
	private String cloudUserName;
	private String cloudPassword;

	public String getCloudUserName() {
		return cloudUserName;
	}

	@NotNull
	public void setCloudUserName(String cloudUserName) {
		this.cloudUserName = cloudUserName;
	}

	@JsonIgnore
	public String getCloudPassword() {
		return cloudPassword;
	}

	@NotNull
	@JsonProperty("password")
	public void setCloudPassword(String cloudPassword) {
		this.cloudPassword = cloudPassword;
	}

	@JsonIgnore
	public boolean isAccessKeyDetailsinfoComplete() {
		// Null and empty values both count as missing; whitespace-only values still pass.
		if (cloudUserName == null || cloudPassword == null) {
			return false;
		}
		if (cloudUserName.isEmpty() || cloudPassword.isEmpty()) {
			return false;
		}
		return true;
	}
}
