package com.cyvira.socket.nbac;

/**
 * The VxSS (authentication) capability exchanged in the handshake: the number sent after the magic
 * and the digit a server replies with.
 */
public enum UseVxSS {
	REQUIRED(1),
	PROHIBITED(2);

	private final int id;

	UseVxSS(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
