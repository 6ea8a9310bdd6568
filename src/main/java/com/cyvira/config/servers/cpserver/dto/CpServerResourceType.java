/*
 * Holds the JSON:API resource type names for the server DTOs as constants. The private constructor
 * blocks creating instances.
 */
package com.cyvira.config.servers.cpserver.dto;

public class CpServerResourceType {

	private CpServerResourceType() {
	}

	public static final String CPSERVER_TYPE = "snapshotMgmtServer";

	public static final String CPSERVER_CACERT_RESPONSE_TYPE = "snapshotMgmtServerCACert";
	
	public static final String NAS_ARRAY_HEAD_TYPE = "nasArrayHead";

	public static final String NAS_VOLUME_TYPE = "nasVolume";

	public static final String CPSERVER_TOKEN_TYPE = "snapshotMgmtServerToken";

	public static final String CPSERVER_EXTENSION_TYPE = "snapshotMgmtServerExtension";

}
