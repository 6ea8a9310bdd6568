/*
 * Copies fields of a StorageUnit_Record_3 one by one into a new StorageUnitExt_Record_3 by direct
 * assignment, so the extended record starts with the same values as the basic one. A null record
 * maps to null. Any field the extended record has beyond those assigned here is not set by this
 * mapper.
 */
package com.cyvira.storage.storageunit.mapper;

import Veritas.EMM.StorageUnitExt_Record_3;
import Veritas.EMM.StorageUnit_Record_3;

import org.springframework.stereotype.Component;

@Component
public class StorageUnitRecord3ToStorageUnitRecordExt3 implements com.cyvira.storage.diskpool.mapper.Mapper<StorageUnit_Record_3, StorageUnitExt_Record_3>{

    @Override
    public StorageUnitExt_Record_3 map(StorageUnit_Record_3 stuRecord){

        if(null == stuRecord){
            return null;
        }
        StorageUnitExt_Record_3 stuExtRecord = new StorageUnitExt_Record_3();
        stuExtRecord.AbsolutePath = stuRecord.AbsolutePath;
        stuExtRecord.ActiveJobs = stuRecord.ActiveJobs;
        stuExtRecord.CreatedDateTime = stuRecord.CreatedDateTime;
        stuExtRecord.ConcurrentJobs = stuRecord.ConcurrentJobs;
        stuExtRecord.Density = stuRecord.Density;
        stuExtRecord.Disk_Flags = stuRecord.Disk_Flags;
        stuExtRecord.Disk_State = stuRecord.Disk_State;
        stuExtRecord.DiskGroupFlags = stuRecord.DiskGroupFlags;
        stuExtRecord.DiskGroupFlagsExt = stuRecord.DiskGroupFlagsExt;
        stuExtRecord.DiskGroupName = stuRecord.DiskGroupName;
        stuExtRecord.DriveGroupName = stuRecord.DriveGroupName;
        stuExtRecord.FreeSpace = stuRecord.FreeSpace;
        stuExtRecord.HighWaterMark = stuRecord.HighWaterMark;
        stuExtRecord.InitialMultiplexing = stuRecord.InitialMultiplexing;
        stuExtRecord.LastModifiedDateTime = stuRecord.LastModifiedDateTime;
        stuExtRecord.LastSelectedTime = stuRecord.LastSelectedTime;
        stuExtRecord.LowWaterMark = stuRecord.LowWaterMark;
        stuExtRecord.MasterServer = stuRecord.MasterServer;
        stuExtRecord.MasterServerKey = stuRecord.MasterServerKey;
        stuExtRecord.MaxFragmentSize = stuRecord.MaxFragmentSize;
        stuExtRecord.MaxMultiplexing = stuRecord.MaxMultiplexing;
        stuExtRecord.MediaServer = stuRecord.MediaServer;
        // Assignment shares the same array object between the source and the result, so changing
        // an element in one shows in the other.
        stuExtRecord.MediaServerSeq = stuRecord.MediaServerSeq;
        stuExtRecord.NdmpAttachHost = stuRecord.NdmpAttachHost;
        stuExtRecord.NdmpAttachHostKey = stuRecord.NdmpAttachHostKey;
        stuExtRecord.OkOnRoot = stuRecord.OkOnRoot;
        stuExtRecord.OnDemandOnly = stuRecord.OnDemandOnly;
        stuExtRecord.PotentialFreeSpace = stuRecord.PotentialFreeSpace;
        stuExtRecord.RobotNumber = stuRecord.RobotNumber;
        stuExtRecord.RobotType = stuRecord.RobotType;
        // Copied unchanged, so the result keeps the source's storage unit and master server keys.
        stuExtRecord.StorageUnitKey = stuRecord.StorageUnitKey;
        stuExtRecord.StuFlags = stuRecord.StuFlags;
        stuExtRecord.STUName = stuRecord.STUName;
        stuExtRecord.StuSubtype = stuRecord.StuSubtype;
        stuExtRecord.STUType = stuRecord.STUType;
        stuExtRecord.Throttle = stuRecord.Throttle;
        // Unlike StorageUnitRecord3ToStorageUnitDtoV3, no value here is trimmed or converted;
        // every assigned value passes through as it is.
        stuExtRecord.TotalCapacity = stuRecord.TotalCapacity;

        return stuExtRecord;
    }
}
