/*
 * Names disk volume capability flags, each set to a distinct single bit of a long from bit 10 to
 * bit 17, so flags can be combined with OR and tested with AND; for example, WORM_INDELIBLE (1024)
 * plus WORM_IMMUTABLE (2048) gives 3072.
 */
package com.cyvira.storage.diskvolume.util;

public  enum DiskVolumeCapabilityEnum {
	
	 WORM_INDELIBLE(1L << 10),
	 WORM_IMMUTABLE(1L << 11),
	 WORM_IMAGEAUDIT(1L << 12),
	 
	 WORMF_MUTABLE(1L << 13),
	 WORMF_IMMUTABLE(1L << 14),
	 WORMF_DELETABLE(1L << 15),
	 WORMF_INDELIBLE(1L << 16),
	 WORMF_CREATE_IMMUTABLE_AND_DELETABLE(1L << 17);	 
	 
	private long bitmask; 
	private DiskVolumeCapabilityEnum(long bitmask){
		this.bitmask = bitmask;
	}
	public long getBitMask(){
		return this.bitmask;
	}
	
}
