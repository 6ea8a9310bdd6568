/*
 * Holds a URI path constant for the host-validation connection endpoint.
 */
package com.cyvira.security.connection.constant;

public class ConnectionURIs {
	public static final String VALIDATE_HOST = "/connections/validatehost";
}
