/*
 * JSON:API resource of type unlockUsers, sent to the unlock path, holding one UserUnlockInfo entry
 * per user to unlock.
 */
package com.cyvira.webapp.gateway.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

import javax.validation.Valid;

import org.hibernate.validator.constraints.NotEmpty;

@Type(value = GatewayDtoResourceType.UNLOCK_USERS_TYPE, path = "/users/unlock")
public class UserUnlockInfoDTO extends CyviRaResource {
	
	@Id
	private String id;
	
	@NotEmpty
	@Valid
	List<UserUnlockInfo> unlockUserInfoList;
	
	public List<UserUnlockInfo> getUnlockUserInfoList() {
		return unlockUserInfoList;
	}

	public void setUnlockUserInfoList(List<UserUnlockInfo> unlockUserInfoList) {
		this.unlockUserInfoList = unlockUserInfoList;
	}

	/**
	 * Prints only the entry list and leaves out the resource id.
	 */
	@Override
	public String toString() {
		return "UserUnlockInfoDTO [unlockUserInfoList=" + unlockUserInfoList + "]";
	}
}
