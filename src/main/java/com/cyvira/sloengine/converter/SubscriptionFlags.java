/*
 * Names the subscription flag bits. Each flag has its own power of two, so the flags can be
 * combined in one int.
 */
package com.cyvira.sloengine.converter;

public enum SubscriptionFlags {

    IS_CUSTOMIZED(Constants.IS_CUSTOMIZED_VALUE),
    IS_SUBSCRIPTION_MIGRATED(Constants.IS_SUBSCRIPTION_MIGRATED_VALUE);

    SubscriptionFlags(final int bitMask) {
        this.bitMask = bitMask;
    }

    public int getBitMask() {
        return bitMask;
    }

    private final int bitMask;

    /**
     * Holds the raw bit values as compile-time constants.
     */
    public static class Constants {

        public static final int IS_CUSTOMIZED_VALUE = 1;
        public static final int IS_SUBSCRIPTION_MIGRATED_VALUE = 2;
    }
}
