/*
 * Holds resource type name constants; the class cannot be instantiated.
 */
package com.cyvira.catalog.snapshotmgmt.dto;

public class SnapshotMgmtResourceType {
    public static final String SNAP_RECOVERY_TARGET_TYPE = "snapshotRecoveryTarget";

    private SnapshotMgmtResourceType(){}
}
