/*
 * Converts a StorageUnit_Record_3 into a StorageUnitDtoV3 by trimming the text fields, turning 1/0
 * indicators and a flag bit into booleans, and deriving used capacity. setMediaServerDetails then
 * chooses between a named media server list and the any-available-server setting, and
 * StorageUnitDtoToInfoMapper reads that choice back to decide the host fields.
 */
package com.cyvira.storage.storageunit.mapper;

import Veritas.EMM.StorageUnit_Record_3;

import com.cyvira.storage.storageserver.dto.MediaServerDetails;
import com.cyvira.storage.storageunit.dto.StorageUnitDtoV3;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class StorageUnitRecord3ToStorageUnitDtoV3 implements com.cyvira.storage.diskpool.mapper.Mapper<StorageUnit_Record_3, StorageUnitDtoV3> {

    @Override
    public StorageUnitDtoV3 map(StorageUnit_Record_3 stuRecord) {

        if(null == stuRecord){
            return null;
        }
        StorageUnitDtoV3 stuV3 = new StorageUnitDtoV3();
        stuV3.setName(String.valueOf(stuRecord.STUName).trim());
        stuV3.setMasterServerName(String.valueOf(stuRecord.MasterServer).trim());
        stuV3.setMaxConcurrentJobs(stuRecord.ConcurrentJobs);
        stuV3.setMaxFragmentSizeMegabytes(stuRecord.MaxFragmentSize);
        // Only the value 1 becomes true; any other value becomes false.
        stuV3.setOnDemandOnly(stuRecord.OnDemandOnly == 1);
        stuV3.setTotalCapacityBytes(stuRecord.TotalCapacity);
        // Used space is total minus free; for example, 1000 total and 250 free give 750.
        stuV3.setUsedCapacityBytes(stuRecord.TotalCapacity - stuRecord.FreeSpace);
        stuV3.setOkOnRoot(stuRecord.OkOnRoot == 1);
        // Bit 0 of StuFlags drives stageData; the other bits are ignored here.
        stuV3.setStageData((stuRecord.StuFlags & 1) != 0);
        // A null or blank path leaves absolutePath unset instead of storing an empty string.
        if (stuRecord.AbsolutePath != null && !String.valueOf(stuRecord.AbsolutePath).trim().isEmpty()) {
            stuV3.setAbsolutePath(String.valueOf(stuRecord.AbsolutePath).trim());
        }

        setMediaServerDetails(stuRecord, stuV3);

        return stuV3;
    }

    private void setMediaServerDetails(StorageUnit_Record_3 stuRecord, StorageUnitDtoV3 stuV3){
        // Set to false first so the flag is defined on both branches; only a null or empty server
        // sequence flips it to true.
        stuV3.setUseAnyAvailableMediaServer(false);
        if(stuRecord.MediaServerSeq != null && 0 != stuRecord.MediaServerSeq.length ){
            List<MediaServerDetails> mList = new ArrayList<>();
            // Each entry becomes a details object holding just its name, in sequence order.
            for(String sMedia: stuRecord.MediaServerSeq){
                MediaServerDetails mDetails = new MediaServerDetails();
                mDetails.setName(sMedia);
                mList.add(mDetails);
            }
            stuV3.setMediaServerDetails(mList);
        }else{
            stuV3.setUseAnyAvailableMediaServer(true);
        }
    }
}
