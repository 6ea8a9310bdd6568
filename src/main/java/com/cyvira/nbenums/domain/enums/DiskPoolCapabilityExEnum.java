/*
 * Holds a second set of disk pool flag bits that reuse the low bit positions, so these belong in a
 * separate int from DiskPoolCapabilityEnum masks.
 */
package com.cyvira.nbenums.domain.enums;

public enum DiskPoolCapabilityExEnum {

    DSM_DG_FLAG_EXT_TEST_FRAMEWORK(0x00000001),
    DSM_DG_FLAG_EXT_TARGETED_REPLICATION(0x00000002),
    DSM_DG_FLAG_EXT_FREE_02(0x00000004),
    DSM_DG_FLAG_EXT_DG_NEEDS_REFRESH(0x00000008);
    
    private int bitmask;
    
    DiskPoolCapabilityExEnum(int b) {
        bitmask = b;
    }

    public int getBitMask() {
        return bitmask;
    }
}
