/*
 * Mutable bean describing one volume snapshot within a backup: the backup's name and UID, a
 * location, the volume and snapshot IDs, and volume attributes. The alphabetic JsonPropertyOrder
 * makes Jackson write properties sorted by name, not in declaration order.
 */
package com.cyvira.k8sclientserviceclient.model;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/*
    Model to hold snapshot details as part of backup object from get backup called by k8s service client
*/

@JsonPropertyOrder(alphabetic=true)
public class SnapshotDetails {
    private String backupName;
    private String backupUID;
    private String location;
    private String persistentVolumeName;
    private String providerVolumeID;
    /**
     * Declared after providerVolumeID but serialized before it, since "S" sorts before "V";
     * likewise volumeType, declared first of the volume fields, is written last, after volumeAZ,
     * volumeIOPS and volumeSize.
     */
    private String providerSnapshotID;
    private String volumeType;
    private String volumeAZ;
    /**
     * The two ints default to 0, so an unset IOPS or size is serialized as 0 rather than omitted
     * or null.
     */
    private int volumeIOPS;
    private int volumeSize;

    public String getBackupName() {
        return backupName;
    }

    public void setBackupName(String backupName) {
        this.backupName = backupName;
    }

    public String getBackupUID() {
        return backupUID;
    }

    public void setBackupUID(String backupUID) {
        this.backupUID = backupUID;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPersistentVolumeName() {
        return persistentVolumeName;
    }

    public void setPersistentVolumeName(String persistentVolumeName) {
        this.persistentVolumeName = persistentVolumeName;
    }

    public String getProviderVolumeID() {
        return providerVolumeID;
    }

    public void setProviderVolumeID(String providerVolumeID) {
        this.providerVolumeID = providerVolumeID;
    }

    public String getProviderSnapshotID() {
        return providerSnapshotID;
    }

    public void setProviderSnapshotID(String providerSnapshotID) {
        this.providerSnapshotID = providerSnapshotID;
    }

    public String getVolumeType() {
        return volumeType;
    }

    public void setVolumeType(String volumeType) {
        this.volumeType = volumeType;
    }

    public String getVolumeAZ() {
        return volumeAZ;
    }

    public void setVolumeAZ(String volumeAZ) {
        this.volumeAZ = volumeAZ;
    }

    public int getVolumeIOPS() {
        return volumeIOPS;
    }

    public void setVolumeIOPS(int volumeIOPS) {
        this.volumeIOPS = volumeIOPS;
    }

    public int getVolumeSize() {
        return volumeSize;
    }

    public void setVolumeSize(int volumeSize) {
        this.volumeSize = volumeSize;
    }
}
