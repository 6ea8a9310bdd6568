/*
 * Holds the JSON:API resource type string used by the remote CA info DTO.
 */
package com.cyvira.config.remoteservercacert.dto;

public class RemoteServerCacertResourceType {
	public static final String REMOTE_CA_INFO_RESOURCE_TYPE = "remoteCAInfo";

	private RemoteServerCacertResourceType() {

	}
}
