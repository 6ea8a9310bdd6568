/*
 * Builds a StorageServerDto for editing from configuration items, passing each item's name, value
 * and type along with an editable flag read from its STSfixed property.
 */
package com.cyvira.storage.storageserver.mapper;

import Symantec.NetBackup.DL.DiskService.StorageServerConfigItem;

import com.cyvira.storage.storageserver.dto.StorageServerDto;
import com.cyvira.storage.util.PropertyValueHelper;

import org.springframework.stereotype.Component;

/**
 * It combines all the StorageServerConfigItem elements into the StorageServerDto
 * 
 */
@Component
public class StsPropertiesToDtoUpdateMapper implements Mapper<StorageServerConfigItem, StorageServerDto> {

	@Override
	public StorageServerDto mapArray(StorageServerConfigItem[] stsConfigItem) {
		StorageServerDto stsDto = new StorageServerDto();

		for (int index = 0; index < stsConfigItem.length; index++) {
			// The array must be non-null. Only an STSfixed value of n, in any case, marks the
			// property editable; any other text marks it fixed.
			String isEditableProp = PropertyValueHelper.getPropertyValue(stsConfigItem[index].properties, "STSfixed");
			Boolean isEditable = false;
			if (isEditableProp.compareToIgnoreCase("n") == 0) {
				isEditable = true;
			}else {
				isEditable = false;
			}
			stsDto.insertStsPropertyInListForUpdate(stsConfigItem[index].name, stsConfigItem[index].value,
					stsConfigItem[index].cdtype, isEditable);
		}
		return stsDto;
	}

}
