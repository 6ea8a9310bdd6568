/*
 * Copies the DTO's list of disk volume configuration properties into an array of storage server
 * config items. The array has one entry per list element, in the same order. Each entry takes the
 * name, value and cdtype, with empty nested property and expansion arrays.
 */
package com.cyvira.storage.diskvolume.mapper;

import Symantec.NetBackup.DL.DiskService.StorageServerConfigItem;
import Symantec.NetBackup.TL.Framework.ExpansionAttribute;

import com.cyvira.nbsl.valuetypes.PropertyImpl;
import com.cyvira.nbsl.valuetypes.StorageServerConfigItemImpl;
import com.cyvira.storage.diskvolume.dto.DiskVolumeDto;

import org.springframework.stereotype.Component;

/**
 * Disk Volume Property mapper
 */
@Component
public class DvPropertiesMapper
        implements Mapper<DiskVolumeDto, StorageServerConfigItem> {
    @Override
    public StorageServerConfigItem[] mapArray(final DiskVolumeDto dvDto) {
        // An empty list gives a zero-length array.
        int listSize = dvDto.getListDvConfigProp().size();
        StorageServerConfigItem[] stsConfigProp = new StorageServerConfigItem[listSize];

            for (int index = 0; index < listSize; index++) {
                stsConfigProp[index] = new StorageServerConfigItemImpl();
                stsConfigProp[index].name = dvDto.getListDvConfigProp().get(index).getName();
                stsConfigProp[index].value = dvDto.getListDvConfigProp().get(index).getValue();
                stsConfigProp[index].cdtype = dvDto.getListDvConfigProp().get(index).getCdtype();
                stsConfigProp[index].properties = new PropertyImpl[0];
                stsConfigProp[index].expansion = new ExpansionAttribute[0];
            }


        return stsConfigProp;
    }
}
