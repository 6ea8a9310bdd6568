/*
 * Holds the MANAGE/WSSENDPOINTS namespace and its four operation namespaces, each built by passing
 * the segment strings directly to Namespace.
 */
package com.cyvira.config.servers.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;

public class ServersNamespaceConstants {

	private ServersNamespaceConstants() {
	}

	/**
	 * MANAGE and OPERATIONS are private, so other classes reach these segments only through the
	 * Namespace constants.
	 */
	private static final String MANAGE = "MANAGE";
	public static final String WSSENDPOINTS = "WSSENDPOINTS";
	private static final String OPERATIONS = "OPERATIONS";

	// MANAGE/WSSENDPOINTS
	public static final Namespace WSSENDPOINTS_NAMESPACE = new Namespace(MANAGE, WSSENDPOINTS);

	/**
	 * Each operation path is OPERATIONS, then the endpoint path, then the action, for example
	 * OPERATIONS/MANAGE/WSSENDPOINTS/VIEW.
	 */
	public static final Namespace WSS_OPERATION_VIEW = new Namespace(OPERATIONS, MANAGE, WSSENDPOINTS, "VIEW");
	public static final Namespace WSS_OPERATION_CREATE = new Namespace(OPERATIONS, MANAGE, WSSENDPOINTS, "CREATE");
	public static final Namespace WSS_OPERATION_UPDATE = new Namespace(OPERATIONS, MANAGE, WSSENDPOINTS, "UPDATE");
	public static final Namespace WSS_OPERATION_DELETE = new Namespace(OPERATIONS, MANAGE, WSSENDPOINTS, "DELETE");
}
