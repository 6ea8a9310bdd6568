/*
 * Shared string keys; CATALOG holds the same database name the NBDB data source uses.
 */
package com.cyvira.assetservice.providerutils.util;

public class CommonConstants {
    public static final String NBWEBSVC = "NBWEBSVC";
    public static final String CATALOG = "NBDB";
    public static final String COMMON_ASSET_ATTRIBUTES = "commonAssetAttributes";
    public static final String ACTIVE_PROTECTION = "activeProtection";
}
