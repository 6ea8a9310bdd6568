/*
 * Turns a StorageServerDto into a StorageServerImpl. It copies name, storage server id, server
 * type and storage type, then fills DSM properties in a fixed order: master, servertype,
 * mediaServer, CloudAlias, CloudProvider and UserName. When S3 region details are present, a
 * volume_config entry is inserted at index 3 and the later entries move up by one. The
 * single-argument map feeds the DTO's own media server details into the two-argument map.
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

/**
 * This will map the StorageServerDto to StorageServer.
 */
@Component
public class CloudBucketCreateMapper implements Mapper<StorageServerDto, StorageServer> {

	/**
	 * @param stsDto: StorageServerDto
	 * @return StorageServer
	 */
	@Override
	public StorageServer map(StorageServerDto stsDto) {
		// Uses the media server details that the DTO itself carries.
		return map(stsDto, stsDto.getMediaServerDetails());
	}

	/**
	 * Requires stsDto.getCloudAttributes() to be non-null, because the region check dereferences
	 * it before any null test.
	 */
	@SuppressWarnings("squid:S3776")
	public StorageServer map(StorageServerDto stsDto, MediaServerDetails media) {
		StorageServerImpl impl = new StorageServerImpl();
		impl.name = stsDto.getName();
		// objId is empty when no id is given.
		if(stsDto.getStorageServerId() == null){
			impl.objId = "";
		}else {
			impl.objId = stsDto.getStorageServerId();
		}

		// The server-level expansion is an empty array, not null.
		impl.expansion = new ExpansionAttribute[]{};
		impl.servertype = stsDto.getsType();
		impl.type = stsDto.getStorageType();

		// Without region details no volume_config property is sent
		if(stsDto.getCloudAttributes().getS3RegionDetails() == null){
			// Indices 0 to 5 are filled here, ending with DSM::UserName at index 5.
			impl.properties = new Property[9];
			impl.properties[0] = new PropertyImpl();
			impl.properties[0].name = "DSM::master";
			impl.properties[0].expansion = new ExpansionAttribute[]{};
			impl.properties[0].value ="";

			impl.properties[1] = new PropertyImpl();
			impl.properties[1].name = "DSM::servertype";
			impl.properties[1].expansion = new ExpansionAttribute[1];
			impl.properties[1].value = stsDto.getsType();
			impl.properties[2] = new PropertyImpl();
			impl.properties[2].name = "DSM::mediaServer";
			impl.properties[2].expansion = new ExpansionAttribute[2];
			// The media server property takes the DTO's name, the same value as impl.name.
			impl.properties[2].value = stsDto.getName();

			impl.properties[3] = new PropertyImpl();
			impl.properties[3].name = "DSM::CloudAlias";
			impl.properties[3].expansion = new ExpansionAttribute[3];
			impl.properties[3].value = stsDto.getCloudAttributes().getAliasName();

			impl.properties[4] = new PropertyImpl();
			impl.properties[4].name = "DSM::CloudProvider";
			impl.properties[4].expansion = new ExpansionAttribute[4];
			impl.properties[4].value = stsDto.getCloudAttributes().getProviderId();

			impl.properties[5] = new PropertyImpl();
			impl.properties[5].name = "DSM::UserName";
			impl.properties[5].expansion = new ExpansionAttribute[5];
			// If the attributes, the credentials or the access key details are missing, the
			// literal "dummyUserName" is sent. For example, credentials present but no access key
			// details still give "dummyUserName".
			if(stsDto.getCloudAttributes() == null || stsDto.getCloudAttributes().getCloudCredentials() ==null || stsDto.getCloudAttributes().getCloudCredentials().getAccessKeyDetails() == null) {
				impl.properties[5].value = "dummyUserName";
			}else {
				impl.properties[5].value = stsDto.getCloudAttributes().getCloudCredentials().getAccessKeyDetails().getCloudUserName();
			}

			
		}else{
			// Indices 0 to 6 are filled here; volume_config takes index 3, so alias, provider and
			// user name sit at 4, 5 and 6 instead of 3, 4 and 5.
			impl.properties = new Property[10];
			impl.properties[0] = new PropertyImpl();
			impl.properties[0].name = "DSM::master";
			impl.properties[0].expansion = new ExpansionAttribute[]{};
			impl.properties[0].value ="";

			impl.properties[1] = new PropertyImpl();
			impl.properties[1].name = "DSM::servertype";
			impl.properties[1].expansion = new ExpansionAttribute[1];
			impl.properties[1].value = stsDto.getsType();
			impl.properties[2] = new PropertyImpl();
			impl.properties[2].name = "DSM::mediaServer";
			impl.properties[2].expansion = new ExpansionAttribute[2];
			impl.properties[2].value = stsDto.getName();

			impl.properties[3] = new PropertyImpl();
			impl.properties[3].name = "volume_config";
			impl.properties[3].expansion = new ExpansionAttribute[3];
			// Only the first region entry is read; a region id of "us-east-1" gives the value
			// "region:us-east-1".
			impl.properties[3].value = "region:"+stsDto.getCloudAttributes().getS3RegionDetails().get(0).getRegionId();

			impl.properties[4] = new PropertyImpl();
			impl.properties[4].name = "DSM::CloudAlias";
			impl.properties[4].expansion = new ExpansionAttribute[4];
			impl.properties[4].value = stsDto.getCloudAttributes().getAliasName();

			impl.properties[5] = new PropertyImpl();
			impl.properties[5].name = "DSM::CloudProvider";
			impl.properties[5].expansion = new ExpansionAttribute[5];
			impl.properties[5].value = stsDto.getCloudAttributes().getProviderId();

			impl.properties[6] = new PropertyImpl();
			impl.properties[6].name = "DSM::UserName";
			impl.properties[6].expansion = new ExpansionAttribute[6];
			impl.properties[6].expansion = new ExpansionAttribute[6];
			// Same fallback as the region-less branch, written to index 6.
			if(stsDto.getCloudAttributes() == null || stsDto.getCloudAttributes().getCloudCredentials() ==null || stsDto.getCloudAttributes().getCloudCredentials().getAccessKeyDetails() == null) {
				impl.properties[6].value = "dummyUserName";
			}else {
				impl.properties[6].value = stsDto.getCloudAttributes().getCloudCredentials().getAccessKeyDetails().getCloudUserName();
			}
		}
		return impl;
	}
}
