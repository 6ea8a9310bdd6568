/*
 * Converts the DTO's list of config properties into a config item array of the same size. Each
 * item gets the name, value and cdtype copied, plus empty property and expansion arrays.
 */
package com.cyvira.storage.storageserver.mapper;

import Symantec.NetBackup.DL.DiskService.StorageServerConfigItem;
import Symantec.NetBackup.TL.Framework.ExpansionAttribute;

import com.cyvira.nbsl.valuetypes.PropertyImpl;
import com.cyvira.nbsl.valuetypes.StorageServerConfigItemImpl;
import com.cyvira.storage.storageserver.dto.StorageServerDto;

import org.springframework.stereotype.Component;

/**
 * Maps from StorageServerDto to idl defined StorageServerConfigItem object 
 *
 */
@Component
public class StsPropertiesMapper implements Mapper<StorageServerDto, StorageServerConfigItem> {

	/**
	 * Overrides the default mapArray, which returns null. Here an empty list yields an empty
	 * array, and a null list throws NullPointerException.
	 */
	@Override
	public StorageServerConfigItem[] mapArray(StorageServerDto storageServerDto) {	
		int listSize = storageServerDto.getListStsConfigProp().size();
		StorageServerConfigItem[]  ConfigProp= new StorageServerConfigItem[listSize];
		// The list is fetched again for each field, so it must not change while the loop runs.
		for (int i = 0; i < listSize; i++) {
			ConfigProp[i] = new StorageServerConfigItemImpl();
			ConfigProp[i].name = storageServerDto.getListStsConfigProp().get(i).getName();
			ConfigProp[i].value = storageServerDto.getListStsConfigProp().get(i).getValue();
			ConfigProp[i].cdtype = storageServerDto.getListStsConfigProp().get(i).getCdtype();
			ConfigProp[i].properties = new PropertyImpl[0];
			ConfigProp[i].expansion = new ExpansionAttribute[0];
		}
        return ConfigProp;
	}

}
