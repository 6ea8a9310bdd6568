/*
 * Builds a StorageServerImpl from a StorageServerDto. It copies name, storage server id (or ""
 * when null), server type and storage type, and fills four DSM properties at indices 0 to 3:
 * mediaServer, CloudAlias, CloudProvider and UserName. Unlike CloudBucketCreateMapper, it writes
 * no master, servertype or volume_config entry and never reads region details.
 */
package com.cyvira.storage.cloudbucket.mapper;

import Symantec.NetBackup.DL.DiskService.Property;
import Symantec.NetBackup.DL.DiskService.StorageServer;
import Symantec.NetBackup.TL.Framework.ExpansionAttribute;

import com.cyvira.nbsl.valuetypes.PropertyImpl;
import com.cyvira.nbsl.valuetypes.StorageServerImpl;
import com.cyvira.storage.diskvolume.mapper.Mapper;
import com.cyvira.storage.storageserver.dto.MediaServerDetails;
import com.cyvira.storage.storageserver.dto.StorageServerDto;

import org.springframework.stereotype.Component;

@Component
public class CloudBucketMapper implements Mapper<StorageServerDto, StorageServer> {

	@Override
	public StorageServer map(StorageServerDto stsDto) {
		// Passes along the DTO's own media server details.
		return map(stsDto, stsDto.getMediaServerDetails());
	}

	/**
	 * stsDto.getCloudAttributes() must be non-null, since the alias and provider are read from it
	 * before the user-name null check.
	 */
	public StorageServer map(StorageServerDto stsDto, MediaServerDetails media) {
		StorageServerImpl impl = new StorageServerImpl();
		impl.name = stsDto.getName();
		// objId is empty when the DTO has no storage server id.
		if(stsDto.getStorageServerId() == null){
			impl.objId = "";
		}else {
			impl.objId = stsDto.getStorageServerId();
		}

		impl.expansion = new ExpansionAttribute[]{};
		impl.servertype = stsDto.getsType();
		impl.type = stsDto.getStorageType();

		// Only indices 0 to 3 are assigned below.
		impl.properties = new Property[7];
		impl.properties[0] = new PropertyImpl();
		impl.properties[0].name = "DSM::mediaServer";
		impl.properties[0].expansion = new ExpansionAttribute[]{};
		impl.properties[0].value = stsDto.getName();

		impl.properties[1] = new PropertyImpl();
		impl.properties[1].name = "DSM::CloudAlias";
		impl.properties[1].expansion = new ExpansionAttribute[1];
		impl.properties[1].value = stsDto.getCloudAttributes().getAliasName();

		impl.properties[2] = new PropertyImpl();
		impl.properties[2].name = "DSM::CloudProvider";
		impl.properties[2].expansion = new ExpansionAttribute[2];
		impl.properties[2].value = stsDto.getCloudAttributes().getProviderId();

		impl.properties[3] = new PropertyImpl();
		impl.properties[3].name = "DSM::UserName";
		impl.properties[3].expansion = new ExpansionAttribute[3];
		// Missing attributes, credentials or access key details make the user name the literal
		// "dummyUserName"; otherwise the access key's cloud user name is used.
		if(stsDto.getCloudAttributes() ==null || stsDto.getCloudAttributes().getCloudCredentials() ==null || stsDto.getCloudAttributes().getCloudCredentials().getAccessKeyDetails() == null) {
			impl.properties[3].value = "dummyUserName";
		}else {
			impl.properties[3].value = stsDto.getCloudAttributes().getCloudCredentials().getAccessKeyDetails().getCloudUserName();
		}

		return impl;
	}
}
