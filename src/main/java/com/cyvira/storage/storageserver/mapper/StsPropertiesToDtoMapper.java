package com.cyvira.storage.storageserver.mapper;

import Symantec.NetBackup.DL.DiskService.StorageServerConfigItem;

import com.cyvira.storage.storageserver.dto.StorageServerDto;

import org.springframework.stereotype.Component;

/**
 * It combines all the StorageServerConfigItem elements into the StorageServerDto
 * 
 */
@Component
public class StsPropertiesToDtoMapper implements Mapper<StorageServerConfigItem, StorageServerDto> {
	/*
	 * StorageServerConfigItem array Contains the STS Types-Subtypes-Category-Name
	 * and their properties
	 */
	@Override
	public StorageServerDto mapArray(StorageServerConfigItem[] stsConfigItem) {
		StorageServerDto stsDto = new StorageServerDto();

		// A null array yields an empty DTO instead of throwing.
		for (int index = 0; ((stsConfigItem != null) && (index < stsConfigItem.length)); index++) {
			// Items are added in array order with their name, value and cdtype unchanged.
			stsDto.insertStsPropertyInList(stsConfigItem[index].name, stsConfigItem[index].value,
					stsConfigItem[index].cdtype);
		}
		return stsDto;
	}

}
