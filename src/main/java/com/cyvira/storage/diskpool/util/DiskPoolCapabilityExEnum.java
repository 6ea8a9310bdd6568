/*
 * Long bitmasks for an extended capability word, read with getBitMask; the two values are 0x2 and
 * 0x10.
 */
package com.cyvira.storage.diskpool.util;

public enum DiskPoolCapabilityExEnum
{
	TARGETED_REPLICATION          (0x00000000000000002L),
    WORM_CAPABLE                  (0x00000000000000010L);

	   private long bitmask;

	   private DiskPoolCapabilityExEnum(long bitmask) {
	      this.bitmask = bitmask;
	   }

	   public long getBitMask() { return  bitmask;}

}
