/*
 * Builds a StorageUnitInfoImpl from a StorageUnitDtoV3, taking each value from the DTO when it is
 * set and from the class defaults when it is null or zero. Every storage unit it builds gets the
 * fixed disk media type and subtype constants. When no fragment size is given,
 * setDefaultFragmentSize picks one by storage category. getDiskPoolName cuts the disk group name
 * out of the disk pool id. The host fields depend on whether the DTO names specific media servers.
 */
package com.cyvira.storage.storageunit.mapper;

import Symantec.NetBackup.SL.STUMgmt.NBU_7_5.StorageUnitInfo;

import com.cyvira.nbsl.valuetypes.StorageUnitInfoImpl;
import com.cyvira.storage.storageserver.dto.MediaServerDetails;
import com.cyvira.storage.storageunit.dto.StorageUnitDtoV3;

import org.springframework.stereotype.Component;

@Component
public class StorageUnitDtoToInfoMapper implements com.cyvira.storage.diskpool.mapper.Mapper<StorageUnitDtoV3, StorageUnitInfo>{

    private static final int DEFAULT_HIGH_WATER_MARK = 98;
    private static final int DEFAULT_LOW_WATER_MARK = 80;
    /**
     * Equals 51200; used for MSDP and for any category without its own case.
     */
    private static final int DEFAULT_MAX_FRAGEMENT_SIZE_MSDP = 50 * 1024;
    /**
     * Equals 524288; used for the CLOUD, CLOUD_CATALYST, ADVANCED_DISK, OPEN_STORAGE and
     * BASIC_DISK categories.
     */
    private static final int DEFAULT_MAX_FRAGMENT_SIZE = 512 * 1024;
    private static final int DEFAULT_MAX_CONCURRENT_JOBS = 1;
    private static final boolean DEFAULT_ONDEMAND_FLAG = false;
    /**
     * Host value used when the storage unit is not tied to particular media servers.
     */
    private static final String STU_NO_DEVICE_HOST = "_STU_NO_DEV_HOST_";
    private static final int MEDIA_TYPE_DISK = 0;
    private static final int MEDIA_SUBTYPE_STSDYNAMIC = 6;

    @Override
    public StorageUnitInfo map(StorageUnitDtoV3 storageUnitDtoV3){
        if(null == storageUnitDtoV3){
            return null;
        }
        StorageUnitInfoImpl storageUnitInfo = new StorageUnitInfoImpl();
        storageUnitInfo.label = storageUnitDtoV3.getName();
        storageUnitInfo.media_type = MEDIA_TYPE_DISK;
        storageUnitInfo.media_subtype = MEDIA_SUBTYPE_STSDYNAMIC;
        // A null job count falls back to 1.
        if(null != storageUnitDtoV3.getMaxConcurrentJobs()){
            storageUnitInfo.concurrent_jobs = storageUnitDtoV3.getMaxConcurrentJobs();
        }else{
            storageUnitInfo.concurrent_jobs = DEFAULT_MAX_CONCURRENT_JOBS;
        }
        // Only an explicit true is copied; null and false both give false.
        if(null != storageUnitDtoV3.isOnDemandOnly() && false != storageUnitDtoV3.isOnDemandOnly()){
            storageUnitInfo.on_demand_only = storageUnitDtoV3.isOnDemandOnly();
        }else{
            storageUnitInfo.on_demand_only = DEFAULT_ONDEMAND_FLAG;
        }
        // Zero is treated like null. For example, a DTO in the MSDP category with fragment size 0
        // gets 51200.
        if(null != storageUnitDtoV3.getMaxFragmentSizeMegabytes() && 0 != storageUnitDtoV3.getMaxFragmentSizeMegabytes()){
            storageUnitInfo.maxfrag_size = storageUnitDtoV3.getMaxFragmentSizeMegabytes();
        }else{
            setDefaultFragmentSize(storageUnitDtoV3, storageUnitInfo);
        }
        // A water mark of 0 counts as unset, giving 98 for high and 80 for low; the two are
        // checked separately, so one can take its default while the other keeps the DTO value.
        if(0 != storageUnitDtoV3.getDiskPool().getHighWaterMark()){
            storageUnitInfo.high_water_mark = storageUnitDtoV3.getDiskPool().getHighWaterMark();
        }else{
			storageUnitInfo.high_water_mark = DEFAULT_HIGH_WATER_MARK;
		}
		if (0 != storageUnitDtoV3.getDiskPool().getLowWaterMark()) {
			storageUnitInfo.low_water_mark = storageUnitDtoV3.getDiskPool().getLowWaterMark();
        }else{
            storageUnitInfo.low_water_mark = DEFAULT_LOW_WATER_MARK;
        }
		// Uses only the text after the first colon of the disk pool id.
		storageUnitInfo.disk_group_name = getDiskPoolName(storageUnitDtoV3.getDiskPool().getId());
        if ((storageUnitDtoV3.getUseWorm() != null) && (storageUnitDtoV3.getUseWorm())) {
			/* WORM flag */
			storageUnitInfo.flags |= 0x20L;
		}
        // Only an explicit false selects named hosts: the master server becomes host, and the
        // media server names form host_list in list order, with host_list left unassigned if the
        // detail list is null. Null or true selects the no-device host with an empty list.
        if(null != storageUnitDtoV3.isUseAnyAvailableMediaServer() && true != storageUnitDtoV3.isUseAnyAvailableMediaServer()){
			storageUnitInfo.host = storageUnitDtoV3.getMasterServerName();
			if (null != storageUnitDtoV3.getMediaServerDetails()) {
				int noOfMediaServer = storageUnitDtoV3.getMediaServerDetails().size();
				String[] hostList = new String[noOfMediaServer];
				for (int index = 0; index < noOfMediaServer; index++) {
					hostList[index] = storageUnitDtoV3.getMediaServerDetails().get(index).getName();
				}
				storageUnitInfo.host_list = hostList;
			}
        }else{
            storageUnitInfo.host = STU_NO_DEVICE_HOST;
            storageUnitInfo.host_list = new String[0];
        }
        return storageUnitInfo;
    }

    private void setDefaultFragmentSize(StorageUnitDtoV3 storageUnitDtoV3, StorageUnitInfoImpl storageUnitInfo){
        // Each category in the first two groups is listed explicitly; any other category takes the
        // MSDP size.
        switch (storageUnitDtoV3.getStorageCategory()){
            case MSDP: storageUnitInfo.maxfrag_size = DEFAULT_MAX_FRAGEMENT_SIZE_MSDP;
                break;
            case CLOUD:
			case CLOUD_CATALYST:
			case ADVANCED_DISK:
			case OPEN_STORAGE:
			case BASIC_DISK: storageUnitInfo.maxfrag_size = DEFAULT_MAX_FRAGMENT_SIZE;
                break;
			default:
				storageUnitInfo.maxfrag_size = DEFAULT_MAX_FRAGEMENT_SIZE_MSDP;
				break;
        }
    }

	private String getDiskPoolName(String poolid) {
		// Example: "srv:pool1" gives "pool1", and "a:b:c" gives "b:c". An id with no colon, or
		// with the colon at position 0, gives an empty string.
		int nPos = poolid.indexOf(":");
		if (nPos > 0) {
			return poolid.substring(nPos + 1, poolid.length());
		}

		return "";
	}
}
