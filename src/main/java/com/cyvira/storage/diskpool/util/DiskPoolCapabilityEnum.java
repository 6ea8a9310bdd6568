/*
 * Names each bit of an int capability word, and getBitMask returns the mask to test with, as in
 * (caps & ADMIN_UP.getBitMask()) != 0. These bit positions differ from the DSMProperties flags:
 * PRIMARY is 0x00400000 here but 0x40 there.
 */
package com.cyvira.storage.diskpool.util;

/**
 * Enum for capabilities
 */
public enum DiskPoolCapabilityEnum{
	PATCH_WORK(0x00000001),
	VISIBLE(0x00000002),
	OPEN_STORAGE(0x00000004),
	ROVING_VOLUMES(0x00000008),
	SINGLE_STORAGE_SERVER(0x00000010),
	COPY_EXTENTS(0x00000020),
	ADMIN_UP(0x00000040),
	INTERNAL_UP(0x00000080),
	SPAN_IMAGES(0x00000100),
	BASIC_STAGING(0x00000200),
	LIFE_CYCLE(0x00000400),
	CAPACITY_MANAGEMENT(0x00000800),
	FRAGMENT_IMAGES(0x00001000),
	CATALOG_BACKUP(0x00002000),
	CPR(0x00004000),
	RANDOM_WRITES(0x00008000),
	FT_TRANSFER(0x00010000),
	CAPACITY_MANAGED_RETENTION(0x00020000),
	CAPACITY_MANAGED_JOB_QUEUING(0x00040000),
	/**
	 * Bit 0x00080000 is skipped, so the masks jump from 0x00040000 to 0x00100000.
	 */
	OPTIMIZED_IMAGE(0x00100000), 
	METADATA(0x00200000), 
	PRIMARY(0x00400000),
	SNAPSHOT(0x00800000),
	MIRROR(0x01000000),
	REPLICATION_SOURCE(0x02000000),
	REPLICATION_TARGET(0x04000000),
	INDEPENDENT_COPY(0x08000000);

private int bitmask;

private DiskPoolCapabilityEnum(int bitmask) {
	this.bitmask = bitmask;
}

	public int getBitMask() { return  bitmask;}

}
