/*
 * Maps each connection protocol constant to a fixed integer code, exposed by getValue.
 */
package com.cyvira.config.snapshotprovider.dao;

public enum ConnectionProtocolEnum {
	SSH(1);

	private int value;

	ConnectionProtocolEnum(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
