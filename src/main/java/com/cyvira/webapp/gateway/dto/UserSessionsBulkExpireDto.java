/*
 * JSON:API resource of type userSessionIds, sent to the bulk-expire path, carrying the numeric ids
 * of the user sessions to expire.
 */
package com.cyvira.webapp.gateway.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

import org.hibernate.validator.constraints.NotEmpty;

@Type(value = GatewayDtoResourceType.EXPIRE_SESSION_IDS_TYPE, path = "/user-sessions/user-sessions-bulk-expire")
public class UserSessionsBulkExpireDto extends CyviRaResource {
	
	public UserSessionsBulkExpireDto() {
		
	}
	
	public UserSessionsBulkExpireDto(List<Integer> ids) {
		this.sessionIds = ids;
	}
	
	@Id
	private String id;
	
	@NotEmpty
	private List<Integer> sessionIds;

	public List<Integer> getSessionIds() {
		return sessionIds;
	}

	public void setSessionIds(List<Integer> sessionIds) {
		this.sessionIds = sessionIds;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
