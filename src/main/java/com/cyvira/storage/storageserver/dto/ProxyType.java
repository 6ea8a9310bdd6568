/*
 * Lists the proxy kinds, each with a display string that toString returns; the string for NONE is
 * empty.
 */
package com.cyvira.storage.storageserver.dto;

import java.util.ArrayList;
import java.util.List;

public enum ProxyType {
	NONE(""),
	HTTP("HTTP"),
	SOCKS("SOCKS"),
	SOCKS4("SOCKS4"),
	SOCKS5("SOCKS5"),
	SOCKS4A("SOCKS4A");

	private final String value;

	ProxyType(String View) {
		value = View;
	}

	@Override
	public String toString() {
		return value;
	}

	/**
	 * Returns the non-empty strings in declaration order, which leaves out NONE: HTTP, SOCKS,
	 * SOCKS4, SOCKS5, SOCKS4A. A new list is built on each call.
	 */
	public static List<String> getProxyTypes() {
		List<String> types = new ArrayList<>();
		for (ProxyType type : ProxyType.values()) {
			if (!type.toString().isEmpty()) {
				types.add(type.toString());
			}
		}
		return types;
	}
}
