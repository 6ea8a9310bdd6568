/*
 * Carries a key group's name and id as a plain bean, with a no-argument constructor and setters
 * for JSON binding.
 */
package com.cyvira.security.kms.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * NON_EMPTY leaves out a field that is null or an empty string, so a group with only an id is
 * written without keyGroupName.
 */
@JsonInclude(value = JsonInclude.Include.NON_EMPTY, content = JsonInclude.Include.NON_NULL)
public class KeyGroupInfo {
	
	private String keyGroupName;	
	
	private String keyGroupId;
	
	public KeyGroupInfo(String keyGroupName, String keyGroupId) {
		this.keyGroupName = keyGroupName;
		this.keyGroupId = keyGroupId;
	}
	
	public KeyGroupInfo() {
		
	}

	public String getKeyGroupName() {
		return keyGroupName;
	}

	public void setKeyGroupName(String keyGroupName) {
		this.keyGroupName = keyGroupName;
	}

	public String getKeyGroupId() {
		return keyGroupId;
	}

	public void setKeyGroupId(String keyGroupId) {
		this.keyGroupId = keyGroupId;
	}
	
	@Override
	public String toString() {
		return "KeyGroupInfo [keyGroupName=" + keyGroupName + ", keyGroupId=" + keyGroupId + "]";
	}
}
