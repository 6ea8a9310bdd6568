package com.cyvira.storage.diskvolume.dto;

/**
 * What a replication-target request does to a disk volume: add the target or remove it.
 */
public enum OperationType {
    /**
     * Only these two values exist, so code that switches on the enum must handle both.
     */
    SET_REPLICATION,
    DELETE_REPLICATION
}
