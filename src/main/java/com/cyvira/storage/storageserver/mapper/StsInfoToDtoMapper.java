/*
 * Builds a minimal StorageServerDto that holds only the host name, the server type and the first
 * data mover as the media server.
 */
package com.cyvira.storage.storageserver.mapper;

import Symantec.NetBackup.DL.DiskService.StorageServerInfo;

import com.cyvira.storage.storageserver.dto.MediaServerDetails;
import com.cyvira.storage.storageserver.dto.StorageServerDto;

import org.springframework.stereotype.Component;

/**
 * Maps from the idl defined StorageServerInfo type object to a StorageServerDto
 *
 */
@Component
public class StsInfoToDtoMapper implements Mapper<StorageServerInfo,StorageServerDto> {
    
    /** {@inheritDoc} */
    @Override
    public StorageServerDto map(StorageServerInfo stsInfo) {
        
        // There is no null check here, so a null stsInfo throws NullPointerException.
        StorageServerDto stsDto = new StorageServerDto();
        
        stsDto.setName(stsInfo.host.name);
        stsDto.setsType(stsInfo.host.servertype);
                       
        // With no data movers the media server details are never set, so callers must handle a
        // missing value.
        if(stsInfo.datamovers.length > 0) {
            stsDto.setMediaServerDetails(new MediaServerDetails());
            stsDto.getMediaServerDetails().setName(stsInfo.datamovers[0].name);
        }
                     
        return stsDto;
    }


}
