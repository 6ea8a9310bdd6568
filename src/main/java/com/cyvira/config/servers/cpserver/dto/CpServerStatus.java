package com.cyvira.config.servers.cpserver.dto;

/**
 * This Enum represents the current state of CP Server "ACTIVE" : The CP Server
 * is ready. "INACTIVE" : The CP Server is down "ERROR" : The CP Server is in
 * error state. "DISABLED" : State of a disabled CP Server.
 *
 */
public enum CpServerStatus {
	/**
	 * Each constant carries its own name as its value, so getValue and name return the same text.
	 */
	DISABLED("DISABLED"),
	ACTIVE("ACTIVE"),
	INACTIVE("INACTIVE"),
	ERROR("ERROR");

	private String serverStatus;

	CpServerStatus(String serverStatus) {
		this.serverStatus = serverStatus;
	}

	public String getValue() {
		return this.serverStatus;
	}
}
