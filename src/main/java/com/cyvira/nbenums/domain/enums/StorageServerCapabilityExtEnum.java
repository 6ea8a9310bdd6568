package com.cyvira.nbenums.domain.enums;

/**
 * Flags for a second capability word, held as long; bits 0x20 to 0x100 have no constant.
 */
public enum StorageServerCapabilityExtEnum {

    DSM_STS_FLAG_EXT_TEST_FRAMEWORK(0x00000001),
    DSM_STS_FLAG_EXT_METADATA(0x00000002),
    DSM_STS_FLAG_EXT_PRIMARY(0x00000004),
    DSM_STS_FLAG_EXT_SNAPSHOT(0x00000008),
    DSM_STS_FLAG_EXT_MIRROR(0x00000010),
    DSM_STS_FLAG_EXT_DEDUPE_TO_CLD(0x00000200),
    DSM_STS_FLAG_EXT_INSTANT_ACCESS(0x00000400),
    DSM_STS_FLAG_EXT_WORM_ENABLED(0x00000800),
    DSM_STS_FLAG_EXT_SUPPORTS_REPLICATION(0x00001000);


    private long bitmask;

    StorageServerCapabilityExtEnum(long b) {
        bitmask = b;
    }

    public long getBitMask(){
        return bitmask;
    }

}
