/*
 * Builds OpenStorage attributes that carry only the storage server type from the host record, and
 * returns null for null input.
 */
package com.cyvira.storage.storageserver.mapper;

import Symantec.NetBackup.DL.DiskService.StorageServerInfo;

import com.cyvira.storage.storageserver.dto.OpenStorageAttributes;

import org.springframework.stereotype.Component;

/**
 * Maps from the idl defined StorageServerInfo type object to an Open Storage Technology DTO
 * 
 *
 */
@Component
public class StsInfoToOSTDtoMapper implements Mapper<StorageServerInfo,OpenStorageAttributes> {

    /** {@inheritDoc} */
    @Override
    public OpenStorageAttributes map(StorageServerInfo stsInfo) {
        
        if(stsInfo == null){
            return null;
        }
        
        OpenStorageAttributes ostAttributes = new OpenStorageAttributes();
        // No other attributes are set here.
        ostAttributes.setStorageServerType(stsInfo.host.servertype);
                
        return ostAttributes;
    }
    

}
