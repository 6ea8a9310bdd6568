/*
 * Wraps a Contents payload and a server identifier as a JSON:API resource of type
 * "newResiliencyServer". The id is the resource id, and server and contents are attributes.
 */
package com.cyvira.resiliencyservice.dto.controller;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

@Type("newResiliencyServer")
public class ResiliencyServerRequestDto extends CyviRaResource{
	
	@Id
	private String id;
	private String server;
	private Contents contents;
	
	public String getServer() {
		return server;
	}

	/**
	 * The parameter is named serverId and is stored as server.
	 */
	public void setServer(String serverId) {
		this.server = serverId;
	}

	public Contents getContents() {
		return contents;
	}

	public void setContents(Contents contents) {
		this.contents = contents;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
