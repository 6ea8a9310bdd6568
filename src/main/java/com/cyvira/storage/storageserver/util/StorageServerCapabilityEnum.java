/*
 * Defines storage server capability flags, each a distinct single bit in a long mask, so that a
 * set of capabilities can be tested or combined with bitwise operations. The constants start at
 * bit 3.
 */
package com.cyvira.storage.storageserver.util;

/**
 * This enum maps the various capability names and their values
 * 
 */
public enum StorageServerCapabilityEnum {
	
	MODEL (0x00000008),
	SRV_EVASYNC (0x00000010),
	SRV_EVSYNC (0x00000020),
	QUEUE_ON_DOWN (0x00000040),
	OPTIMIZED_IMAGE (0x00000080),
	OPEN_STORAGE (0x00000100),
	ROVING_VOLUMES (0x00000200),
	DISK_GROUP (0x00000400),
	COPY_EXTENTS (0x00000800),
	ACTIVE_DISK_GROUPS (0x00001000),
	ACTIVE_SERVERS (0x00002000),
	ADMIN_UP (0x00004000),
	INTERNAL_UP (0x00008000),
	SPAN_IMAGES (0x00010000),
	BASIC_STAGING (0x00020000),
	LIFE_CYCLE (0x00040000),
	CAPACITY_MANAGEMENT (0x00080000),
	FRAGMENT_IMAGES (0x00100000),
	CATALOG_BACKUP (0x00200000),
	CPR (0x00400000),
	RANDOM_WRITES (0x00800000),
	FT_TRANSFER (0x01000000),
	PREF_RESTORE (0x02000000),
	REQ_RESTORE (0x04000000),
	REQ_DUPLICATE (0x08000000),
	OST_DIRECT_COPY_TO_TAPE (0x10000000),
	CAPACITY_MANAGED_RETENTION (0x20000000),
	CAPACITY_MANAGED_JOB_QUEUING (0x40000000),
	/**
	 * The L suffix keeps bit 31 positive. As an int literal, 0x80000000 would be negative and
	 * would sign-extend to 0xFFFFFFFF80000000 when widened to long.
	 */
	TEST_FRAMEWORK (0x80000000L);

	private long bitmask;

	/**
	 * Constructor to set bitmask
	 * @param b
	 */
	StorageServerCapabilityEnum(long b) {
		this.bitmask = b;
	}
	
	/**
	 * To check a flag, use (mask & getBitMask()) != 0.
	 */
	public long getBitMask() {
		return bitmask;
	}
}
