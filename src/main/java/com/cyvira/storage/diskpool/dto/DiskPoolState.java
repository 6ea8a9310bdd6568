/*
 * Lists the disk pool states, and toString returns each constant's own name.
 */
package com.cyvira.storage.diskpool.dto;

public enum DiskPoolState {
	UP("UP"),
	DOWN("DOWN"),
	TRANSIENT("TRANSIENT"),
	UNKNOWN("UNKNOWN");
	
	private final String value;
	
	DiskPoolState(String value) {
		this.value = value;
	}
	
	@Override
	public String toString() {
		return value;
	}
}
