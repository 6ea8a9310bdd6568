/*
 * Scans config items by name suffix to fill the Cloud Catalyst attributes: the ESFS host, the
 * dedupe-to-cloud flag and the bucket name. A null array gives null, and an empty array gives
 * attributes with nothing set.
 */
package com.cyvira.storage.storageserver.mapper;

import Symantec.NetBackup.DL.DiskService.StorageServerConfigItem;

import com.cyvira.storage.storageserver.dto.CloudCatalystAttributes;
import com.cyvira.storage.util.SharedUtils;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

/**
 * Maps from idl defined StorageServerConfigItem to a Cloud Catalyst DTO
 * 
 *
 */
@Component
public class StsPropertiesToCCDtoMapper implements Mapper<StorageServerConfigItem,CloudCatalystAttributes>{

    /** Maps the given config items to Cloud Catalyst attributes. */
    public CloudCatalystAttributes map(StorageServerConfigItem[] stsConfigItem) {
        
        if(stsConfigItem == null) {
            return null;
        }
        
        CloudCatalystAttributes ccAttributes= new CloudCatalystAttributes();
        // Suffix matching is case-sensitive. When several items share a suffix the last one wins,
        // except that blank bucket names are skipped.
        for(int i=0; i < stsConfigItem.length ; i++) {
            if(stsConfigItem[i].name.endsWith("ESFS_HOST"))
                ccAttributes.setEsfsHost(stsConfigItem[i].value);
            if(stsConfigItem[i].name.endsWith("dedupetocloud"))
                ccAttributes.setDedupToCloud(SharedUtils.numericStringToBoolean(stsConfigItem[i].value));
            if(stsConfigItem[i].name.endsWith("cloudBucketName")) {
                // For example, the values "bucketA" and then "  " leave bucketA set.
                if(!StringUtils.isBlank(stsConfigItem[i].value))
                    ccAttributes.setCloudBucketName(stsConfigItem[i].value);
            }                
        }
        
        return ccAttributes;
    }

}
