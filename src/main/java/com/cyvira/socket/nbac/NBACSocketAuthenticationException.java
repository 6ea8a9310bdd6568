/*
 * Checked exception with a message for failures while probing or authenticating a socket.
 */
package com.cyvira.socket.nbac;

public class NBACSocketAuthenticationException extends Exception {
	private static final long serialVersionUID = 524746212616835788L;

	public NBACSocketAuthenticationException(String string) {
		super(string);
	}
}
