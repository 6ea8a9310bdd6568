/*
 * Maps disk types to integer codes and display names; two lookups resolve a string given as either
 * the constant name or the display name.
 */
package com.cyvira.paf.catalog.dto;

public enum DiskType {
	
	BASIC_DISK(1,"BasicDisk"),
	NEAR_STORE(2,"NearStore"),
	SNAP_VAULT(3,"SnapVault"),
	/**
	 * PURE_DISK and ADVANCED_DISK share code 6.
	 */
	PURE_DISK(6,"PureDisk"),
	ADVANCED_DISK(6,"AdvancedDisk");

	private int diskTypeVal;
	private String diskTypeStringVal;
	
	private DiskType(int diskTypeVal, String diskTypeStringVal) {
        this.diskTypeVal = diskTypeVal;
        this.diskTypeStringVal = diskTypeStringVal;
    }
	
	public int getDiskTypeVal() {
        return diskTypeVal;
    }
	
	public String getDiskTypeStringVal() {
        return diskTypeStringVal;
    }
	 
	/**
	 * Returns the first match's code, e.g. "BASIC_DISK" or "BasicDisk" gives 1; null or unknown
	 * input falls back to 6.
	 */
	public static int getDiskTypeIntValFromString(String disk) { 
		
		for (DiskType diskType: DiskType.values()) { 
			if  (diskType.name().equals(disk) || diskType.diskTypeStringVal.equals(disk)) { 
				return diskType.diskTypeVal;
			}
		}
		
		return DiskType.PURE_DISK.diskTypeVal;
	}
	/**
	 * Returns the display name, e.g. "SNAP_VAULT" gives "SnapVault"; unknown input, null included,
	 * is returned unchanged.
	 */
	public static String getDiskTypeStringValFromString(String disk) { 
		for (DiskType diskType: DiskType.values()) { 
			if  (diskType.name().equals(disk) || diskType.diskTypeStringVal.equals(disk)) { 
				return diskType.diskTypeStringVal;
			}
		}  			
		return disk;
	}

}
