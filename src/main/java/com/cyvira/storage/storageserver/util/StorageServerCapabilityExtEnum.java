package com.cyvira.storage.storageserver.util;

/**
 * This enum maps the various extended capability names and their values
 * 
 */
public enum StorageServerCapabilityExtEnum {	
	
	/**
	 * Extended capabilities form a separate bit space, so the same bit value here does not overlap
	 * the main capability enum.
	 */
	METADATA (0x0002),
	PRIMARY (0x0004),
	SNAPSHOT (0x0008),
	MIRROR (0x0010),
	DEDUPE_TO_CLD (0x0200),
	INSTANT_ACCESS (0x0400),
	WORM_SUPPORTED (0x0800),
	SUPPORTS_REPLICATION (0x1000);

	private long bitmask;

	/**
	 * Constructor to set bitmask
	 * @param b
	 */
	StorageServerCapabilityExtEnum(long b) {
		this.bitmask = b;
	}
	
	public long getBitMask() {
		return bitmask;
	}

}
