package com.cyvira.storage.storageserver.controller.util;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.storage.storageserver.dto.StorageServerDto;
import com.cyvira.storageclient.exception.InvalidStorageParameterException;

import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * Validates Advanced Disk storage server requests by adding keyed entries to the caller's error
 * map; none of these methods throws.
 */
@Component
public class AdvDiskControllerValidator
{
	/*
	 * There are no fields which are editable in case of Adv Disk update STS api except Advanced Disk attributes
	 * Advanced Disk check if not provided
	 * Advanced Disk attr fields should have provided 
	 */
	public void validateAdvDiskFieldsForUpdate(StorageServerDto dto,
			Map<String, LocalizableMessage> mapErrors)
	{
		// Java's && binds tighter than ||, so this fails when the attributes object is null or
		// when all three restore and duplication flags are null; supplying any one flag is enough
		// to pass.
		if (dto.getAdvancedDiskAttributes() == null 
				|| dto.getAdvancedDiskAttributes().getIsPreferredForRestore() == null 
				&& dto.getAdvancedDiskAttributes().getIsRequiredForRestore() == null 
				&& dto.getAdvancedDiskAttributes().getIsRequiredForDuplication() == null)
		{
			// The error is recorded rather than thrown, so the caller sees it together with errors
			// from validateAdvancedDiskFields.
			mapErrors.put("advancedDiskAttributes", 
					new LocalizableMessage("storage.error.storageserver.MissingAdvancedDiskAttributes"));
		}
	}

	/*
	 * Attributes of other storage types, KMS attributes and additional media servers can't be provided for an Advanced Disk STS
	 */

	public void validateAdvancedDiskFields(StorageServerDto storageServerRequestData,
			Map<String, LocalizableMessage> mapErrors) throws InvalidStorageParameterException
	{
		// Checking if update request contains unwanted fields
		if(storageServerRequestData.getMsdpAttrib() != null)
		{
			// Each attribute group that belongs to another storage type gets its own error key, so
			// a request carrying several of them reports all of them at once.
			mapErrors.put("msdpAttributes", 
					new LocalizableMessage("storage.error.storageserver.InvalidAttributeProvided"));
		}

		if(storageServerRequestData.getCloudAttributes() != null)
		{
			mapErrors.put("cloudAttributes", 
					new LocalizableMessage("storage.error.storageserver.InvalidAttributeProvided"));
		}

		if(storageServerRequestData.getOpenStorageAttributes() != null)
		{
			mapErrors.put("openStorageAttributes", 
					new LocalizableMessage("storage.error.storageserver.InvalidAttributeProvided"));
		}	

		if(storageServerRequestData.getKmsAttributes() != null)
		{
			mapErrors.put("kmsAttributes", 
					new LocalizableMessage("storage.error.storageserver.InvalidAttributeProvided"));
		}

		// Additional media servers are rejected for Advanced Disk, which matches the update path
		// in StorageControllerValidator skipping its empty-list check for this category.
		if(storageServerRequestData.getAdditionalMediaDetails() != null)
		{
			mapErrors.put("additionalMediaServersDetails", 
					new LocalizableMessage("storage.error.storageserver.InvalidAttributeProvided"));
		}
	}
}
