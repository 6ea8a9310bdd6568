/*
 * Defines a chain of nested namespaces (MANAGE, then MANAGE/SERVERS, then
 * MANAGE/SERVERS/TRUSTED-MASTER-SERVERS), each built from its parent constant plus one segment.
 */
package com.cyvira.config.servers.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;

public class TrustedMasterServerConstants {

	/**
	 * These segment strings are public, and the MANAGE value equals the private one in
	 * ServersNamespaceConstants.
	 */
	public static final String MANAGE = "MANAGE";
	public static final String SERVERS = "SERVERS";
	public static final String TRUSTED_MASTER_SERVERS = "TRUSTED-MASTER-SERVERS";

	/** The base MANAGE namespace. */
	public static final Namespace BASE_NAMESPACE = new Namespace(TrustedMasterServerConstants.MANAGE);

	/** The namespace for all servers. */
	public static final Namespace SERVERS_NAMESPACE = new Namespace(TrustedMasterServerConstants.BASE_NAMESPACE,
			TrustedMasterServerConstants.SERVERS);

	/** The namespace for trusted master servers. */
	public static final Namespace TRUSTED_MASTER_SERVER_NAMESPACE = new Namespace(SERVERS_NAMESPACE,
			TrustedMasterServerConstants.TRUSTED_MASTER_SERVERS);

}
