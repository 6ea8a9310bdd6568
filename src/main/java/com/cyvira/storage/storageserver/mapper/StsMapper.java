/*
 * Builds a StorageServer request object from a StorageServerDto. The name, id, server type and
 * storage type are copied. The property list ends up holding the given media server's name plus a
 * DSM::StorageServerMustNotExist marker. The one-argument map uses the DTO's own media server
 * details.
 */
package com.cyvira.storage.storageserver.mapper;

import Symantec.NetBackup.DL.DiskService.Property;
import Symantec.NetBackup.DL.DiskService.StorageServer;
import Symantec.NetBackup.TL.Framework.ExpansionAttribute;

import com.cyvira.nbsl.valuetypes.PropertyImpl;
import com.cyvira.nbsl.valuetypes.StorageServerImpl;
import com.cyvira.storage.storageserver.dto.MediaServerDetails;
import com.cyvira.storage.storageserver.dto.StorageServerDto;

import org.springframework.stereotype.Component;

/**
 * Maps from a StorageServerDto to the idl
 * StorageServer object .
 *
 */
@Component
public class StsMapper implements Mapper<StorageServerDto, StorageServer > {

	@Override
	public StorageServer map(StorageServerDto stsDto) {
		// A DTO without media server details fails with NullPointerException when
		// mediaDetails.getName() is called below.
		return map(stsDto, stsDto.getMediaServerDetails());

	}
	
	/* Set STS properties mapping */
	public StorageServer map(StorageServerDto stsDto, MediaServerDetails mediaDetails) {
		
	    StorageServerImpl ssInfo = new StorageServerImpl();
		
		ssInfo.name = stsDto.getName ();
		if(stsDto.getStorageServerId() == null) {
			// The object id is empty when the DTO has no id.
			ssInfo.objId = "";	
		} else {
			ssInfo.objId = stsDto.getStorageServerId();
		}
		ssInfo.expansion = new ExpansionAttribute[0];
		ssInfo.servertype = stsDto.getsType();
		ssInfo.type = stsDto.getStorageType(); 
		ssInfo.properties = new Property[1];
		ssInfo.properties[0] = new PropertyImpl();
		ssInfo.properties[0].name = "DSM::mediaServer";
		ssInfo.properties[0].expansion = new ExpansionAttribute[0];
		ssInfo.properties[0].value = mediaDetails.getName();
		
		// keep the media server property and add the must-not-exist property
		Property[] properties = new Property[2];
		// The same property object is reused rather than copied, and the one-element array is then
		// replaced by this two-element one.
		properties[0] = ssInfo.properties[0];
		properties[0].name = "DSM::mediaServer";
		properties[1] = new PropertyImpl();
		// No value is assigned to this marker property.
		properties[1].name = "DSM::StorageServerMustNotExist";  
		properties[1].expansion = new ExpansionAttribute[0];
		ssInfo.properties = properties;

		return ssInfo;

	}

}
