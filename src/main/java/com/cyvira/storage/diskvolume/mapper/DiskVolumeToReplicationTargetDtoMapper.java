/*
 * Lists the replication targets of a disk volume. The volume is first run through
 * DiskVolumeMapper, and only a volume flagged as a replication source yields entries. Each target
 * spec string is parsed into a target volume name and storage server details. An id is then built
 * from the source volume name and the parsed parts.
 */
package com.cyvira.storage.diskvolume.mapper;

import Symantec.NetBackup.DL.DiskService.DiskVolume;

import com.cyvira.storage.diskvolume.dto.DiskVolumeDto;
import com.cyvira.storage.diskvolume.dto.ReplicationTargetDto;
import com.cyvira.storage.diskvolume.dto.TargetStorageServerInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Disk Volume to Replication Target Dto Mapper
 */
@Component
public class DiskVolumeToReplicationTargetDtoMapper implements Mapper<DiskVolume, List<ReplicationTargetDto>> {
    /**
     * This separator both parses target specs and joins the parts of a replication target id.
     */
    public static final String ID_SEPARATOR = ":";

    @Autowired
    private DiskVolumeMapper diskVolumeMapper;

    /**
     * This two-argument form takes the caller's storage server type. That type is used only for
     * specs that have no "-._" markers. A null volume, or one that is not a replication source,
     * gives an immutable empty list.
     */
    public List<ReplicationTargetDto> map(final DiskVolume dvInfo, final String sType) {
        if(null == dvInfo) {
            return Collections.emptyList();
        }
        final DiskVolumeDto dvDto = diskVolumeMapper.map(dvInfo);
        if(!dvDto.getIsReplicationSource()) {
            // return emtpy list, no need of any further processing as the disk volume has not replication target attached to it.
            return Collections.emptyList();
        }
        List<ReplicationTargetDto> repTargetDtoList = new ArrayList<ReplicationTargetDto>();
        for(final String strTarget : dvDto.getReplicationTargets()) {
            ReplicationTargetDto repTargetDto = new ReplicationTargetDto();
            // The target volume name is the text after the last ":" in the spec. For example,
            // "sts:vol" gives "vol".
            final String repTargetVolumeName = strTarget.substring(strTarget.lastIndexOf(ID_SEPARATOR) + 1);
            repTargetDto.setTargetVolumeName(repTargetVolumeName);
            repTargetDto.setTargetStorageServerDetails(getReplicationTargetStorageServerInfo(strTarget, sType));
            setRepTargetId(dvDto.getDiskVolumeName(), repTargetDto);
            repTargetDtoList.add(repTargetDto);
        }
        return repTargetDtoList;
    }

    /**
     * An id that is already set and not empty is kept. Otherwise the id is
     * source:type:media:volume, for example "dv1:T:m:v". When the type starts with the prefix
     * tested here plus an underscore, the media part becomes media + "-._" + storage server name.
     * This call expects the target's storage server details to be set first.
     */
    public static void setRepTargetId(String sourceVolumeName, ReplicationTargetDto repTargetDto) {
        if(repTargetDto.getReplicationTargetId() != null && !repTargetDto.getReplicationTargetId().isEmpty()) {
            return;
        }
        String mediaName = repTargetDto.getTargetStorageServerDetails().getMediaServerName();
        if(repTargetDto.getTargetStorageServerDetails().getStorageServerType().startsWith("PureDisk_")) {
            mediaName = mediaName + "-._" + repTargetDto.getTargetStorageServerDetails().getStorageServerName();
        }
        repTargetDto.setReplicationTargetId(sourceVolumeName
                + ID_SEPARATOR
                + repTargetDto.getTargetStorageServerDetails().getStorageServerType()
                + ID_SEPARATOR
                + mediaName
                + ID_SEPARATOR
                + repTargetDto.getTargetVolumeName());
    }

    /**
     * A spec with markers, such as "media-._sts-._Type:vol", gives media "media", server "sts" and
     * type "Type". The server name is the text between the first and last marker, and the type
     * runs from the last marker to the last ":". A spec without markers, such as "sts:vol", uses
     * "sts" as both server and media name.
     */
    public TargetStorageServerInfo getReplicationTargetStorageServerInfo(final String strTarget, final String sType) {
        int firstIndex = strTarget.indexOf("-._");
        TargetStorageServerInfo rtd = new TargetStorageServerInfo();

        if(firstIndex != -1) {
            int lastIndex = strTarget.lastIndexOf("-._");
            rtd.setStorageServerName(strTarget.substring(firstIndex + "-._".length(), lastIndex));
            rtd.setStorageServerType(strTarget.substring(lastIndex + "-._".length(), strTarget.lastIndexOf(ID_SEPARATOR)));
            rtd.setMediaServerName(strTarget.substring(0, firstIndex));
        } else {
            final String stsName = strTarget.substring(0,strTarget.indexOf(ID_SEPARATOR));
            rtd.setStorageServerName(stsName);
            // A caller type that starts with the prefix tested here and ends in "d" is reduced to
            // just that prefix. Any other type is used unchanged.
            if(sType.startsWith("PureDisk") && sType.endsWith("d")) {
                rtd.setStorageServerType("PureDisk");
            } else {
                rtd.setStorageServerType(sType);
            }
            rtd.setMediaServerName(stsName);
        }
        return rtd;
    }
}
