/*
 * Converts a holder of machine records into media server DTOs as a Spring bean. mapArray walks the
 * records, keeps those of the two accepted machine types and hands each to mapObject, which fills
 * a fresh MediaServerDto from the record.
 */
package com.cyvira.config.mediaserver.mapper;

import Veritas.EMM.Machine_Record;
import Veritas.EMM.Machine_Record_SeqHolder;

import com.cyvira.config.mediaserver.dto.MediaServerDto;
import com.cyvira.config.mediaserver.util.HostOsType;
import com.cyvira.config.mediaserver.util.CyviRaVersionUtils;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class MediaServerMapper implements Mapper<Machine_Record_SeqHolder, MediaServerDto> {

    @Override
    public List<MediaServerDto> mapArray(Machine_Record_SeqHolder machineSeqRecord) {
        List<MediaServerDto> mediaServerDtoList = new ArrayList<>();
        // The holder's value array must be set; an empty array gives an empty list, and output
        // order follows record order.
        for (int idx = 0; idx < machineSeqRecord.value.length; idx++) {
            // Only machines with MachineNbuType 1 or 3 are mapped as media servers
            long machineType = machineSeqRecord.value[idx].MachineNbuType;
            MediaServerDto mediaServer = null;
            if (machineType == 1 || machineType == 3) {
                mediaServer = mapObject(machineSeqRecord.value[idx]);
            }
            if (mediaServer != null) {
                mediaServerDtoList.add(mediaServer);
            }
        }
        return mediaServerDtoList;
    }

    public MediaServerDto mapObject(Machine_Record machineRecord) {
        MediaServerDto mediaServer = new MediaServerDto();
        mediaServer.setMachineState(machineRecord.MachineState);
        // setHostName also sets the resource id, so both become the trimmed name, e.g. " mh1 "
        // becomes "mh1".
        mediaServer.setHostName(String.valueOf(machineRecord.MachineName).trim());
        mediaServer.setMachineType(machineRecord.MachineNbuType);
        mediaServer.setNbuVersion(CyviRaVersionUtils.getVersionString(machineRecord.CyviRaVersion));
        // Fields not set here, such as uuid, osVersion and isMachineUp, stay null and are left out
        // of the JSON.
        mediaServer.setOsType(HostOsType.getHostTypeString(machineRecord.OperatingSystem));
        return mediaServer;
    }

}
