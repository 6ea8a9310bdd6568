/*
 * Holds the item list parsed from a CloudPoint recovery-targets response, which SnapshotServerAPI
 * returns to its callers.
 */
package com.cyvira.catalog.snapshotmgmt.restclient.dto;

import java.util.List;

public class SnapshotServerRecoveryTargetResponse {
    private List<RecoveryTarget> items;

    public List<RecoveryTarget> getItems() {
        return items;
    }

    public void setItems(List<RecoveryTarget> items) {
        this.items = items;
    }
}
