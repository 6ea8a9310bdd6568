/*
 * Derives the Advanced Disk restore and duplication flags from a storage server's DSM::flags
 * property. All three flags start false, and each one whose bit is set is turned on. A null input
 * gives null.
 */
package com.cyvira.storage.storageserver.mapper;

import Symantec.NetBackup.DL.DiskService.Property;
import Symantec.NetBackup.DL.DiskService.StorageServerInfo;

import com.cyvira.storage.storageserver.dto.AdvancedDiskAttributes;

import org.springframework.stereotype.Component;

/**
 * Maps from the idl defined StorageServerInfo type object to an Advanced Disk DTO
 * 
 *
 */
@Component
public class StsInfoToAdvDiskDtoMapper implements Mapper<StorageServerInfo,AdvancedDiskAttributes>{

    /** {@inheritDoc} */
    @Override
    public AdvancedDiskAttributes map(StorageServerInfo stsInfo) {
        
        if(stsInfo == null){
            return null;
        }
        
        AdvancedDiskAttributes advDiskAttributes = new AdvancedDiskAttributes();
        // These defaults remain when no DSM::flags property exists.
        advDiskAttributes.setIsPreferredForRestore(false);
        advDiskAttributes.setIsRequiredForDuplication(false);
        advDiskAttributes.setIsRequiredForRestore(false);
        
        Property[] propArr = stsInfo.host.properties;
        // advanced disk specific properties
        for(int i=0; i < propArr.length ; i++ ) {
            // The name match is case-sensitive, and the break means only the first matching
            // property is read.
            if(propArr[i].name.equals("DSM::flags")) {
                
                // parseLong throws NumberFormatException on a non-numeric value.
                long flags=Long.parseLong(propArr[i].value);
                
                // Bit 25 marks preferred for restore. For example, flags 0x06000000 set preferred
                // and required for restore but not required for duplication.
                if((flags & 0x02000000L ) != 0)
                    advDiskAttributes.setIsPreferredForRestore(true);
                
                if((flags & 0x04000000L) != 0)            // check bit 26- req for restore
                    advDiskAttributes.setIsRequiredForRestore(true);
                
                if((flags & 0x08000000L) != 0)            // check bit 27- req for dup
                    advDiskAttributes.setIsRequiredForDuplication(true);
                
                break;
            }
        }
        
        return advDiskAttributes;
    }
    
}
