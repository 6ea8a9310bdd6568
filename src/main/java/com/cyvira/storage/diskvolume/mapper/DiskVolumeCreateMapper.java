/*
 * Builds the request for creating a disk volume from a DTO, copying the server type, volume name
 * and storage server name, and leaving the disk group as an empty string.
 */
package com.cyvira.storage.diskvolume.mapper;

import Symantec.NetBackup.SL.DiskServiceMgmt.DiskVolumeCreationInfo;

import com.cyvira.nbsl.valuetypes.DiskVolumeCreationInfoImpl;
import com.cyvira.storage.diskvolume.dto.DiskVolumeDto;

import org.springframework.stereotype.Component;

/**
 * Disk Volume Mapper
 */
@Component
public class DiskVolumeCreateMapper implements Mapper<DiskVolumeDto, DiskVolumeCreationInfo> {

    @Override
    public DiskVolumeCreationInfo map(DiskVolumeDto diskVolume) {
        // A new request object is made on each call, so no state is shared between calls.
        final DiskVolumeCreationInfo createVol = new DiskVolumeCreationInfoImpl();
        createVol.serverType = diskVolume.getStorageServerType();
        createVol.diskVolume = diskVolume.getDiskVolumeName();
        createVol.storageServer = diskVolume.getStorageServerName();
        createVol.diskGroup = "";

        return createVol;
    }
}
