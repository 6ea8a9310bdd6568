/*
 * Holds the "volumeReplicationTarget" type string, the same value as ReplicationTargetDto's Type
 * annotation, in a class the private constructor keeps from being instantiated.
 */
package com.cyvira.storage.diskvolume.dto;

public class ReplicationTargetResourceType {
    public static final String VOLUME_REPLICATION_TARGET_TYPE = "volumeReplicationTarget";

    private ReplicationTargetResourceType() {

    }
}
