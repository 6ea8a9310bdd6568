/*
 * Gives each disk pool capability one bit of an int mask so that several flags fit in one value.
 * OR the getBitMask results to build a mask, and test a flag with (mask & flag.getBitMask()) != 0.
 * For example, VISIBLE plus ADMIN_UP gives 0x42.
 */
package com.cyvira.nbenums.domain.enums;

// Must be powers of 2 for bitwise ops.
public enum DiskPoolCapabilityEnum {

    DSM_DG_FLAG_PATCHWORK(0x00000001),
    DSM_DG_FLAG_VISIBLE(0x00000002),
    DSM_DG_FLAG_STSDYNAMIC(0x00000004),
    DSM_DG_FLAG_ROVING_VOLUMES(0x00000008),
    DSM_DG_FLAG_SINGLE_STORAGE_SERVER(0x00000010),
    DSM_DG_FLAG_COPY_EXTENTS(0x00000020),
    DSM_DG_FLAG_ADMIN_UP(0x00000040),
    DSM_DG_FLAG_INTERNAL_UP(0x00000080),
    DSM_DG_FLAG_SPAN_IMAGES(0x00000100),
    DSM_DG_FLAG_BASIC_STAGING(0x00000200),
    DSM_DG_FLAG_LIFE_CYCLE(0x00000400),
    DSM_DG_FLAG_CAPACITY_MGMT(0x00000800),
    DSM_DG_FLAG_FRAGMENT_IMAGES(0x00001000),
    DSM_DG_FLAG_CATALOG_BACKUP(0x00002000),
    DSM_DG_FLAG_CPR(0x00004000),
    DSM_DG_FLAG_RANDOM_WRITES(0x00008000),
    DSM_DG_FLAG_FT_TRANSFER(0x00010000),
    DSM_DG_FLAG_CAPMGT_RETENTION(0x00020000),
    DSM_DG_FLAG_CAPMGT_JOBQ(0x00040000),
    DSM_DG_FLAG_PRIVATE(0x00080000),
    DSM_DG_FLAG_INCLUDE_IN_IMAGE(0x00100000),
    DSM_DG_FLAG_METADATA(0x00200000),
    DSM_DG_FLAG_PRIMARY(0x00400000),
    DSM_DG_FLAG_SNAPSHOT(0x00800000),
    DSM_DG_FLAG_MIRROR(0x01000000),
    DSM_DG_FLAG_REPLICATION_SOURCE(0x02000000),
    DSM_DG_FLAG_REPLICATION_TARGET(0x04000000),
    DSM_DG_FLAG_INDEPENDENT_COPY(0x08000000),
    /**
     * 0x80000000 sets the sign bit, so this mask is negative as an int; test it with != 0 rather
     * than > 0.
     */
    DSM_DG_FLAG_TEST_FRAMEWORK(0x80000000);

    private int bitmask;

    DiskPoolCapabilityEnum(int b) {
        bitmask = b;
    }

    public int getBitMask() {
        return bitmask;
    }
}
