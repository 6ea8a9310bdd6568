/*
 * Names the SLO flag bits, each stored as one distinct power of two so that several flags can be
 * combined in one int with OR.
 */
package com.cyvira.sloengine.converter;

/**
 * Example: IS_SNAPSHOT_STORAGE_ONLY combined with IS_RBAC_ACCESS_CONTROL is 1 | 4 = 5, and each
 * flag can be tested with its own mask.
 */
public enum SloFlags {

    IS_SNAPSHOT_STORAGE_ONLY(Constants.IS_SNAPSHOT_STORAGE_ONLY_VALUE),
    ALLOW_SUBSCRIPTION_EDIT(Constants.ALLOW_SUBSCRIPTION_EDIT_VALUE),
    IS_RBAC_ACCESS_CONTROL(Constants.IS_RBAC_ACCESS_CONTROL_VALUE),
    IS_SLO_MIGRATED_TO_CIP(Constants.IS_SLO_MIGRATED_TO_CIP_VALUE);

    SloFlags(final int bitMask) {
        this.bitMask = bitMask;
    }

    public int getBitMask() {
        return bitMask;
    }

    private final int bitMask;

    /**
     * Holds the raw values as compile-time constants that can be used where the enum constant
     * cannot.
     */
    public static class Constants {

        public static final int IS_SNAPSHOT_STORAGE_ONLY_VALUE = 1;
        public static final int ALLOW_SUBSCRIPTION_EDIT_VALUE = 2;
        public static final int IS_RBAC_ACCESS_CONTROL_VALUE = 4;
        public static final int IS_SLO_MIGRATED_TO_CIP_VALUE = 8;
    }
}
