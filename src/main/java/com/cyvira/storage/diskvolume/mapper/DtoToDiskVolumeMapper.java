/*
 * Builds a disk volume object from a DTO for sending to the disk service. The volume name is used
 * as both name and object id, size and type are zero, and expansion data is empty. The only
 * property carried is the region.
 */
package com.cyvira.storage.diskvolume.mapper;

import Symantec.NetBackup.DL.DiskService.DiskVolume;
import Symantec.NetBackup.DL.DiskService.Property;
import Symantec.NetBackup.TL.Framework.ExpansionAttribute;

import com.cyvira.nbsl.valuetypes.DiskVolumeImpl;
import com.cyvira.nbsl.valuetypes.PropertyImpl;
import com.cyvira.storage.diskvolume.dto.DiskVolumeDto;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

/**
 * DTO To Disk Volume Mapper
 */
@Component
public class DtoToDiskVolumeMapper implements Mapper<DiskVolumeDto, DiskVolume> {

    @Override
    public DiskVolume map(final DiskVolumeDto diskVolumeDto) {
        final DiskVolume impl = new DiskVolumeImpl();
        impl.name = diskVolumeDto.getDiskVolumeName();
        impl.objId = diskVolumeDto.getDiskVolumeName();
        impl.size = 0;
        impl.type = 0;
        impl.expansion = new ExpansionAttribute[]{};
        impl.properties = new Property[1];
        impl.properties[0] = new PropertyImpl();
        impl.properties[0].expansion = new ExpansionAttribute[]{};

        // The region is sent as volume_config only when one is set
        if ( StringUtils.isBlank( diskVolumeDto.getRegion() ) ) {
        	impl.properties = new Property[0];
        } else {
	        impl.properties = new Property[1];
	        impl.properties[0] = new PropertyImpl();
	        impl.properties[0].expansion = new ExpansionAttribute[]{};
	        impl.properties[0].name = "volume_config";
	        impl.properties[0].value = "region:" + diskVolumeDto.getRegion();
        }
        return impl;
    }
}
