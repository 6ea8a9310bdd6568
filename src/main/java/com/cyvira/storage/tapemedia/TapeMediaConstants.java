/*
 * Holds the shared strings for the tape media REST paths, plus the filter field and operator names
 * that the volume pool filter lookup uses.
 */
package com.cyvira.storage.tapemedia;

public final class TapeMediaConstants {
    public static final String STORAGE_MEDIA_URI = "/storage/";
    public static final String VOLUME_POOL_URI = "tape-volume-pools";
    public static final String SERVER_GROUPS_URI = "tape-server-groups";
    public static final String POLICY_TYPE_FILTER = "policyType";
    public static final String POOL_TYPE_FILTER = "poolType";
    public static final String OPERATOR_EQ = "eq";
}
