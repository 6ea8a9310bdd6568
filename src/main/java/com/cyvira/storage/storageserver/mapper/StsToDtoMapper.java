/*
 * Copies a StorageServer's name, server type and storage type into a new StorageServerDto and
 * builds its id as server type, a colon, then name, e.g. type typeA and name host1 give
 * typeA:host1.
 */
package com.cyvira.storage.storageserver.mapper;

import Symantec.NetBackup.DL.DiskService.StorageServer;

import com.cyvira.storage.storageserver.dto.StorageServerDto;

import org.springframework.stereotype.Component;

/**
 * It combines all the StorageServer elements into the StorageServerDto
 * 
 *
 */
@Component
public class StsToDtoMapper implements Mapper<StorageServer, StorageServerDto>{

	/*
	 * StorageServer contains, STS Type-Subtype-Name
	 */
	@Override
	public StorageServerDto map(StorageServer sts) {
		StorageServerDto stsDto = new StorageServerDto();
		stsDto.setName(sts.name);
		String stsId = sts.servertype+":"+""+sts.name;
		stsDto.setStorageServerId(stsId);
		stsDto.setsType(sts.servertype);
		stsDto.setStorageType(sts.type);
		return stsDto;
	}

}
