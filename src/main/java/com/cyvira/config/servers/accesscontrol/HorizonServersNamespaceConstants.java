/*
 * Holds the path segments and Namespace values for Horizon server access control. The child
 * namespace is derived from OPENSTACK_NAMESPACE, so changing the parent path also moves
 * HORIZON_SERVERS_NAMESPACE.
 */
package com.cyvira.config.servers.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;

public class HorizonServersNamespaceConstants {

	/**
	 * The private constructor blocks instantiation, so only the static members are used.
	 */
	private HorizonServersNamespaceConstants() {

	}

	public static final String OPENSTACK = "OPENSTACK";
	public static final String HORIZON_SERVERS = "HORIZON-SERVERS";
	public static final String ASSETS = "ASSETS";

	// ASSETS/OPENSTACK
	public static final Namespace OPENSTACK_NAMESPACE = new Namespace(new String[] {ASSETS, OPENSTACK});
	// ASSETS/OPENSTACK/HORIZON-SERVERS
	public static final Namespace	HORIZON_SERVERS_NAMESPACE = new Namespace(OPENSTACK_NAMESPACE, new String[] {HORIZON_SERVERS});

	/**
	 * Operation paths are spelled out as full segment arrays beginning with the literal OPERATIONS
	 * rather than being derived from HORIZON_SERVERS_NAMESPACE. They stay aligned with that
	 * namespace only through the shared ASSETS, OPENSTACK and HORIZON_SERVERS strings.
	 */
	public static final Namespace HORIZON_OPERATION_VIEW = new Namespace(new String[] {"OPERATIONS", ASSETS, OPENSTACK, HORIZON_SERVERS, "VIEW"});
	public static final Namespace HORIZON_OPERATION_CREATE = new Namespace(new String[] {"OPERATIONS", ASSETS, OPENSTACK, HORIZON_SERVERS, "CREATE"});
	public static final Namespace HORIZON_OPERATION_UPDATE = new Namespace(new String[] {"OPERATIONS", ASSETS, OPENSTACK, HORIZON_SERVERS, "UPDATE"});
	public static final Namespace HORIZON_OPERATION_DELETE = new Namespace(new String[] {"OPERATIONS", ASSETS, OPENSTACK, HORIZON_SERVERS, "DELETE"});
}
