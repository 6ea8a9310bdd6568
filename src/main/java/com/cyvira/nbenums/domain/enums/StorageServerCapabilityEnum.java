package com.cyvira.nbenums.domain.enums;

public enum StorageServerCapabilityEnum {

    DSM_STS_FLAG_MODEL(0x8),
    DSM_STS_FLAG_SRV_EVASYNC(0x10),
    DSM_STS_FLAG_SRV_EVSYNC(0x20),
    DSM_STS_FLAG_QUEUE_ON_DOWN(0x40),
    DSM_STS_FLAG_INCLUDE_IN_IMAGE(0x80),
    DSM_STS_FLAG_STSDYNAMIC(0x100),
    DSM_STS_FLAG_ROVING_VOLUMES(0x200),
    DSM_STS_FLAG_DISK_GROUP(0x400),
    DSM_STS_FLAG_COPY_EXTENTS(0x800),
    DSM_STS_FLAG_ACTIVE_DISK_GROUP(0x1000),
    DSM_STS_FLAG_ACTIVE_SERVERS(0x2000),
    DSM_STS_FLAG_ADMIN_UP(0x4000),
    DSM_STS_FLAG_INTERNAL_UP(0x8000),
    DSM_STS_FLAG_SPAN_IMAGES(0x10000),
    DSM_STS_FLAG_BASIC_STAGING(0x20000),
    DSM_STS_FLAG_LIFE_CYCLE(0x40000),
    DSM_STS_FLAG_CAPACITY_MGMT(0x80000),
    DSM_STS_FLAG_FRAGMENT_IMAGES(0x100000),
    DSM_STS_FLAG_CATALOG_BACKUP(0x200000),
    DSM_STS_FLAG_CPR(0x400000),
    DSM_STS_FLAG_RANDOM_WRITES(0x800000),
    DSM_STS_FLAG_FT_TRANSFER(0x1000000),
    DSM_STS_FLAG_OPT_RESTORE(0x2000000),
    DSM_STS_FLAG_REQ_RESTORE(0x4000000),
    DSM_STS_FLAG_REQ_DUPLICATE(0x8000000),
    DSM_STS_FLAG_NDMP_FSE_HOST(0x10000000),
    DSM_STS_FLAG_CAPMGT_RETENTION(0x20000000),
    DSM_STS_FLAG_CAPMGT_JOBQ(0x40000000),
    /**
     * 0x80000000 sets the sign bit, so getBitMask returns Integer.MIN_VALUE (-2147483648) here; a
     * bitwise AND still isolates that bit, but a test such as mask > 0 does not.
     */
    DSM_STS_FLAG_TEST_FRAMEWORK(0x80000000);


    private int bitmask;

    StorageServerCapabilityEnum(int b) {
        bitmask = b;
    }

    public int getBitMask(){
        return bitmask;
    }

}
