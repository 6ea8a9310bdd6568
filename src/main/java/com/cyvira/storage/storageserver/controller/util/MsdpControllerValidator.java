/*
 * Validates MSDP storage server requests by adding errors to a caller-supplied map that pairs a
 * request field key with a localizable message. On update, validateMsdpFieldsForUpdate first
 * requires at least one modifiable part and fails fast with an exception if there is none. It then
 * calls getUnwantedAttributeErrors to flag each read-only MSDP attribute the request carries. On
 * create, sanityCheckMSDPAttributesForCreateSTS requires the MSDP block, a storage path and
 * complete credentials. The class has no fields, so each call depends only on its arguments.
 */
package com.cyvira.storage.storageserver.controller.util;

import com.cyvira.config.hosts.util.Logger;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.storage.exception.InvalidArgumentException;
import com.cyvira.storage.storageserver.dto.MSDPAttributes;
import com.cyvira.storage.storageserver.dto.StorageServerDto;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class MsdpControllerValidator
{
	/* 
	 * additionalMediaServer/KmsKeyGroupName/MSDP attributes: If all are NULL throw error
	 * Otherwise report the MSDP attribute fields that can't be modified
	 */
	public void validateMsdpFieldsForUpdate(StorageServerDto dto,
			Map<String, LocalizableMessage> mapErrors)
	{
		// An update with no MSDP attributes, no additional media servers and no KMS key group name
		// has nothing to change. It is rejected at once with code 7403 instead of being added to
		// mapErrors.
		if (dto.getMsdpAttrib() == null 
				&& dto.getAdditionalMediaDetails() == null
				&& dto.getKmsKeyGroupName() == null)
		{
			throw new InvalidArgumentException(
					7403,
					"storage.error.storageserver.MissingFieldsForUpdate");
		}

		// This is reached only when at least one of the three parts is present. A request that
		// carries only additional media servers or a key group name adds no errors here.
		getUnwantedAttributeErrors(dto, mapErrors);
	}

	/*
	 * If any of msdp fields like: DeduplicationDBPath, CatalogLogicalSizeBytes, CatalogFilesCount, DeduplicationRatioPercentage, KMSServerType, SpaLogPath, SpecificNetworkInterface, StoragePoolDetails are populated
	 * Return back appropriate message for those fields separately
	 */
	protected void getUnwantedAttributeErrors(StorageServerDto dto, Map<String, LocalizableMessage> mapErrors)
	{
		// Without MSDP attributes there is nothing to flag. Each populated read-only field gets
		// its own key under "msdpAttributes.", so a request with both deduplicationDBPath and
		// spaLogPath set yields two entries.
		if (dto.getMsdpAttrib() != null)
		{
			if(dto.getMsdpAttrib().getDeduplicationDBPath() != null)
			{
				mapErrors.put("msdpAttributes.deduplicationDBPath", 
						new LocalizableMessage("storage.error.storageserver.UnwantedFieldsInMsdpConfigForUpdate"));
			}

			if(dto.getMsdpAttrib().getCatalogLogicalSizeBytes() != null)
			{
				// The error key is catalogLogicalSize, not the getter's CatalogLogicalSizeBytes.
				mapErrors.put("msdpAttributes.catalogLogicalSize", 
						new LocalizableMessage("storage.error.storageserver.UnwantedFieldsInMsdpConfigForUpdate"));
			}

			if(dto.getMsdpAttrib().getCatalogFilesCount() != null)
			{
				mapErrors.put("msdpAttributes.catalogFilesCount", 
						new LocalizableMessage("storage.error.storageserver.UnwantedFieldsInMsdpConfigForUpdate"));
			}

			if(dto.getMsdpAttrib().getDeduplicationRatioPercentage() != null)
			{
				// The error key is deduplicationRatio, not the getter's
				// DeduplicationRatioPercentage.
				mapErrors.put("msdpAttributes.deduplicationRatio", 
						new LocalizableMessage("storage.error.storageserver.UnwantedFieldsInMsdpConfigForUpdate"));
			}

			if(dto.getMsdpAttrib().getKmsServerType() != null)
			{
				mapErrors.put("msdpAttributes.kmsServerType", 
						new LocalizableMessage("storage.error.storageserver.UnwantedFieldsInMsdpConfigForUpdate"));
			}

			if(dto.getMsdpAttrib().getSpaLogPath() != null)
			{
				mapErrors.put("msdpAttributes.spaLogPath", 
						new LocalizableMessage("storage.error.storageserver.UnwantedFieldsInMsdpConfigForUpdate"));
			}

			if(dto.getMsdpAttrib().getSpecificNetworkInterface() != null)
			{
				mapErrors.put("msdpAttributes.specificNetworkInterface", 
						new LocalizableMessage("storage.error.storageserver.UnwantedFieldsInMsdpConfigForUpdate"));
			}

			if(dto.getMsdpAttrib().getStoragePoolDetails() != null)
			{
				mapErrors.put("msdpAttributes.storagePoolDetails", 
						new LocalizableMessage("storage.error.storageserver.UnwantedFieldsInMsdpConfigForUpdate"));
			}
		}
	}
	
	public void sanityCheckMSDPAttributesForCreateSTS(StorageServerDto storageServerRequestData,
			Map<String, LocalizableMessage> mapErrors) {
		MSDPAttributes msdpAttrDto = storageServerRequestData.getMsdpAttrib();

		// A missing MSDP block is reported once under "msdpAttributes", and the field checks below
		// are skipped because they need the block.
		if(msdpAttrDto == null)
		{
			mapErrors.put("msdpAttributes", 
					new LocalizableMessage("storage.error.storageserver.MissingMsdpAttributes"));
		}
		else
		{
			// Storage path and credentials are checked independently, so both errors can be
			// reported in one pass.
			if(msdpAttrDto.getStoragePath() == null) {
				Logger.error("MSDP storage path cannot be null");
				mapErrors.put("msdpAttributes.storagePath", 
						new LocalizableMessage("storage.error.storageserver.InvalidMsdpStoragePathDetails"));
			}
			// Credentials fail when they are absent or when isComplete() returns false, so a
			// partly filled credentials object is rejected the same way as a missing one.
			if(msdpAttrDto.getCredentials() == null || (msdpAttrDto.getCredentials()) != null && false == msdpAttrDto.getCredentials().isComplete()) {
				Logger.error("MSDP credentials cannot be null");
				mapErrors.put("msdpAttributes.credentials", 
						new LocalizableMessage("storage.error.storageserver.InvalidMsdpStorageServerCredentialDetails"));
			}
		}

	}
}
