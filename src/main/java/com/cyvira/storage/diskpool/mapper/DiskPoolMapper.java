/*
 * Converts a disk group info record into a disk pool DTO, decoding the named DSM and DG properties
 * through PropertyValueHelper. Capability bit fields go through DiskPoolCapabilitiesMapper, with
 * the base and extended lists merged into one, and a WORM_CAPABLE entry sets the worm flag. Hosts
 * become storage server entries with ids and states, and a fixed related link is attached. Each
 * volume is decoded into a DiskVolumeDto with its state, sizes, replication flags and its own
 * capability names.
 */
package com.cyvira.storage.diskpool.mapper;

import Symantec.NetBackup.DL.DiskService.DiskGroupInfo;
import Symantec.NetBackup.DL.DiskService.DiskVolume;
import Symantec.NetBackup.DL.DiskService.StorageServer;

import com.github.jasminb.jsonapi.Link;
import com.github.jasminb.jsonapi.Links;
import com.cyvira.storage.diskpool.dto.DiskPoolDto;
import com.cyvira.storage.diskpool.dto.DiskVolumeDto;
import com.cyvira.storage.diskpool.dto.MaximumIoStreamsDto;
import com.cyvira.storage.diskvolume.util.DiskVolumeCapabilityEnum;
import com.cyvira.storage.storageserver.dto.StorageServerDto;
import com.cyvira.storage.util.PropertyValueHelper;
import com.cyvira.storage.util.StorageIdHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DiskPoolMapper implements Mapper<DiskGroupInfo, DiskPoolDto> {

    /**
     * This field is injected by Spring, and map depends on it for both capability lookups.
     */
    @Autowired
    DiskPoolCapabilitiesMapper diskPoolCapabilitiesMapper;
    private static final String ID_SEPARATOR = ":";

    @Override
    public DiskPoolDto map(DiskGroupInfo info) {
        if (null == info) {
            return null;
        }

        DiskPoolDto diskPool = new DiskPoolDto();

        MaximumIoStreamsDto maximumIoStreamsDto = new MaximumIoStreamsDto();

        // -1 is the value both create paths write for an unlimited pool, so it maps back to
        // limitIoStreams false with streamsPerVolume left unset. Any other value, for example 4,
        // means limited with 4 streams per volume.
        if (PropertyValueHelper.getPropertyValueLong(info.group.properties, "DSM::maxIOStreams") == -1) {
            maximumIoStreamsDto.setLimitIoStreams(false);
        } else {
            maximumIoStreamsDto.setLimitIoStreams(true);
            maximumIoStreamsDto.setStreamsPerVolume(PropertyValueHelper.getPropertyValueLong(info.group.properties, "DSM::maxIOStreams"));
        }

        diskPool.setMaximumIoStreamsDto(maximumIoStreamsDto);

        diskPool.setName(info.name);
        diskPool.setId(getDiskPoolId(info.name, info.servertype));
        diskPool.setMasterServerName(info.master_server);
        diskPool.setRawSizeBytes(info.group.size);
        diskPool.setComment(PropertyValueHelper.getPropertyValue(info.group.properties, "DSM::userTag"));
        diskPool.setHighWaterMark(PropertyValueHelper.getPropertyValueInt(info.group.properties, "DSM::highWaterMark"));
        diskPool.setLowWaterMark(PropertyValueHelper.getPropertyValueInt(info.group.properties, "DSM::lowWaterMark"));
        diskPool.setDiskPoolState(PropertyValueHelper.getPropertyValueForEnum(info.group.properties, "DSM::state"));
        diskPool.setUsableSizeBytes(PropertyValueHelper.getPropertyValueLong(info.group.properties, "DG_TOTAL_SZ"));
        diskPool.setUsedCapacityBytes(PropertyValueHelper.getPropertyValueLong(info.group.properties, "DG_USED_SZ"));
        diskPool.setAvailableSpaceBytes(PropertyValueHelper.getPropertyValueLong(info.group.properties, "DG_FREE_SZ"));
        diskPool.setsType(info.servertype);

        diskPool.setDiskPoolCapabilities(diskPoolCapabilitiesMapper.map(PropertyValueHelper.getPropertyValueLong(info.group.properties, "DSM::flags")));

        // mapExt returns its own list, which is appended to the mutable list from map, so base
        // capability names precede extended ones.
        diskPool.getDiskPoolCapabilities().addAll(diskPoolCapabilitiesMapper.mapExt(PropertyValueHelper.getPropertyValueLong(info.group.properties, "DSM::flagsExt")));
        if( diskPool.getDiskPoolCapabilities() != null && diskPool.getDiskPoolCapabilities().contains("WORM_CAPABLE")) {
            diskPool.setWormCapable(true);
        }

        diskPool.setStorageServers(getStorageServerList(info.hosts, diskPool));
        diskPool.setStorageServerLinks(getStorageServerLinks(diskPool));
        diskPool.setDiskVolumes(getDiskVolumeList(info.volumes));

        return diskPool;
    }

    private List<StorageServerDto> getStorageServerList(StorageServer[] hosts, DiskPoolDto diskPool) {
        List<StorageServerDto> servers = new ArrayList<>();
        for (StorageServer server : hosts) {
            StorageServerDto serverDto = new StorageServerDto();
            serverDto.setStorageServerId(StorageIdHelper.createId(server.servertype, server.name));
            // The state is read from each host's own DSM::state property and stored as the enum
            // constant's name.
            serverDto.setStorageServerState(PropertyValueHelper.getStorageServerStateFromEnum(server.properties, "DSM::state").name());
            servers.add(serverDto);
        }
        return servers;
    }

    private Links getStorageServerLinks(DiskPoolDto diskPool) {
        Links links = null;
        Map<String, Link> storageServerLinkMap = new HashMap<>();
        // The link targets the storage server collection path rather than any specific server.
        storageServerLinkMap.put("related", new Link("/cyvira/storage/storage-servers/"));
        links = new Links(storageServerLinkMap);

        return links;
    }

    private List<DiskVolumeDto> getDiskVolumeList(DiskVolume[] diskVolumes) {
        // The list is presized to the volume count and holds one DTO per volume in array order.
        List<DiskVolumeDto> dvList = new ArrayList<>(diskVolumes.length);
        for (DiskVolume dv : diskVolumes) {
            DiskVolumeDto diskVolume = new DiskVolumeDto();

            diskVolume.setName(dv.name);
            diskVolume.setDiskMediaId(PropertyValueHelper.getPropertyValue(dv.properties, "DSM::diskMediaId"));
            int volState = PropertyValueHelper.getPropertyValueInt(dv.properties, "DSM::state");
            DiskVolumeDto.DiskVolumeState dvState = DiskVolumeDto.DiskVolumeState.UNKNOWN;
            // Bit 0x01 wins over 0x02, so a state of 3 reads as UP, 2 as DOWN and 0 as UNKNOWN.
            if ((volState & 0x01) != 0) {
                dvState = DiskVolumeDto.DiskVolumeState.UP;
            } else if ((volState & 0x0002) != 0) {
                dvState = DiskVolumeDto.DiskVolumeState.DOWN;
            }
            diskVolume.setState(dvState);

            diskVolume.setRawSizeBytes(PropertyValueHelper.getPropertyValueLong(dv.properties, "DSM::totalCapacity"));
            diskVolume.setFreeSizeBytes(PropertyValueHelper.getPropertyValueLong(dv.properties, "DSM::freeSpace"));
            // The same flags value drives both the replication bits below and the capability
            // masks, so a volume with flags 0x30 is both source and target.
            long flags = PropertyValueHelper.getPropertyValueLong(dv.properties, "DSM::flags");
            diskVolume.setIsReplicationSource(((flags & 0x0010) != 0));
            diskVolume.setIsReplicationTarget(((flags & 0x0020) != 0));

            diskVolume.setWormIndelibleMinimumInterval(PropertyValueHelper.getPropertyValueLong(dv.properties, "DSM::WormLockMinTime"));
            diskVolume.setWormIndelibleMaximumInterval(PropertyValueHelper.getPropertyValueLong(dv.properties, "DSM::WormLockMaxTime"));

            List<String> dvCapabilities = new ArrayList<>();
            for (DiskVolumeCapabilityEnum e : DiskVolumeCapabilityEnum.values()) {
                if ((flags & e.getBitMask()) != 0) {
                    dvCapabilities.add(e.name());
                }
            }

            // With no capability bits set, the DTO's capability list is left at its default
            // instead of being replaced by an empty list.
            if (!dvCapabilities.isEmpty()) {
                diskVolume.setDiskVolumeCapabilities(dvCapabilities);
            }

            dvList.add(diskVolume);
        }
        return dvList;
    }

    /**
     * Joins server type and pool name with a colon; for example, type X and name pool1 give
     * X:pool1.
     */
    public String getDiskPoolId(String diskPoolName, String sType) {
        return sType + ":" + diskPoolName;
    }
}
