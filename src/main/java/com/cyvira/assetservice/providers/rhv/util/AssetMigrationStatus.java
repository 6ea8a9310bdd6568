/*
 * Lists the four states an asset migration can be in.
 */
package com.cyvira.assetservice.providers.rhv.util;

public enum AssetMigrationStatus {
    PENDING,
    ACTIVE,
    COMPLETE,
    FAILED
}
