/*
 * Holds the "diskVolume" type string, the same value as DiskVolumeDto's Type annotation, in a
 * class the private constructor keeps from being instantiated.
 */
package com.cyvira.storage.diskvolume.dto;

public class DiskVolumeResourceType {
    public static final String DISK_VOLUME_TYPE = "diskVolume";

    private DiskVolumeResourceType() {

    }
}
