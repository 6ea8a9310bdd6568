package com.cyvira.storage.storageserver.mapper;

import Symantec.NetBackup.DL.DiskService.StorageServerInfo;

import com.cyvira.storage.storageserver.dto.MediaServerDetails;
import com.cyvira.storage.storageserver.dto.StorageServerDto;
import com.cyvira.storage.util.PropertyValueHelper;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Maps from the IDL defined StorageServerInfo type object attributes common to all parent STS types  then to a StorageServerDto
 * 
 *
 */
@Component
public class StsCommonPropToDtoMapper implements Mapper<StorageServerInfo, StorageServerDto> {

	/** maps capability flags to capability names */
	@Autowired
	StsCapabilitiesMapper stsCapabilitiesMapper;

	/** {@inheritDoc} */
	@Override
	public StorageServerDto map(StorageServerInfo stsInfo) {

		if (stsInfo == null) {
			return null;
		}
		StorageServerDto stsDto = new StorageServerDto();
		MediaServerDetails mediaServerDetails = new MediaServerDetails();
		List<MediaServerDetails> mediaServerDetailsArray = new ArrayList<MediaServerDetails>();

		stsDto.setName(stsInfo.host.name);

		// Id is "servertype:name", e.g. PureDisk:host1.
		String id = stsInfo.host.servertype + ":" + stsInfo.host.name;
		stsDto.setStorageServerId(id);
		stsDto.setsType(stsInfo.host.servertype);
		stsDto.setStorageType(stsInfo.host.type);

		for (int i = 0; i < stsInfo.datamovers.length; i++) {
			// The first data mover is the default primary; for PureDisk a later mover whose first
			// host label matches the server name overrides it, and the last match wins.
			if (i == 0)
				mediaServerDetails.setName(stsInfo.datamovers[0].name);
			if (stsInfo.host.servertype.equalsIgnoreCase("PureDisk")
					&& isPrimaryMsdpServer(stsInfo.host.name, stsInfo.datamovers[i].name)) {
				mediaServerDetails.setName(stsInfo.datamovers[i].name);
			}
			MediaServerDetails mediaServer = new MediaServerDetails();
			mediaServer.setName(stsInfo.datamovers[i].name);
			mediaServerDetailsArray.add(mediaServer);
		}

		// map capabilties from flag property
		stsDto.setStsCapabilities(
				stsCapabilitiesMapper.map(PropertyValueHelper.getPropertyValueLong(stsInfo.host.properties, "DSM::flags")));

		// map extended capabilties from flagsextproperty and add it
		stsDto.getStsCapabilities()
				.addAll(stsCapabilitiesMapper
						.mapExt(PropertyValueHelper.getPropertyValueLong(stsInfo.host.properties, "DSM::flagsExt")));

		// Sets the flag to its own current value, so this step changes nothing.
		stsDto.setIsWormSupported(stsDto.getIsWormSupported());

		for (int i = 0; i < stsInfo.host.properties.length; i++) {

			if (stsInfo.host.properties[i].name.equalsIgnoreCase("DSM::state")) {
				String state = "UP";
				// Any nonzero state is UP and zero is DOWN; a non-numeric value throws
				// NumberFormatException, and without a state property the state stays unset.
				if (Integer.parseInt(stsInfo.host.properties[i].value) == 0) {
					state = "DOWN";
				}
				stsDto.setStorageServerState(state);
			}

		}
		stsDto.setMediaServerDetails(mediaServerDetails);
		stsDto.setAdditionalMediaDetails(mediaServerDetailsArray);
		return stsDto;
	}

	/* This method splits Storage Server Name and Media Server Name into tokens */
	private boolean isPrimaryMsdpServer(String stsServerName, String mediaServer) {

		// Only the first dot label is compared, case-insensitively, so host1.a.com and HOST1
		// match.
		String stsSplitArray[] = stsServerName.split("\\.");
		String mediaSplitArray[] = mediaServer.split("\\.");
		// compares only the first label of each host name
		if (stsSplitArray[0].equalsIgnoreCase(mediaSplitArray[0])) {
			return true;
		}
		return false;
	}

}
