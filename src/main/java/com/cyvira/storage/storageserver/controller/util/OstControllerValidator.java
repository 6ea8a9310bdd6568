/*
 * Validates Open Storage server requests by adding field-keyed localizable errors to a
 * caller-supplied map. The update check requires either open storage attributes or additional
 * media servers, and it forbids sending a server type. The create check requires the attributes
 * block, a server type and complete credentials.
 */
package com.cyvira.storage.storageserver.controller.util;

import com.cyvira.config.hosts.util.Logger;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.storage.storageserver.dto.OpenStorageAttributes;
import com.cyvira.storage.storageserver.dto.StorageServerDto;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class OstControllerValidator {

	public void validateOstFieldsForUpdate(StorageServerDto dto,
			Map<String, LocalizableMessage> mapErrors) {

		// With neither part present the update has nothing to modify, and the error is stored
		// under the combined key "credentials/additionalMediaDetails".
		if(dto.getOpenStorageAttributes() == null && dto.getAdditionalMediaDetails() == null)
		{	//no field to be modified
			mapErrors.put("credentials/additionalMediaDetails", new LocalizableMessage("storage.error.storageserver.NoModifiableAttr"));
		}
		// This check is independent of the first, so a type sent alongside other fields still
		// fails.
		if(dto.getOpenStorageAttributes() != null && dto.getOpenStorageAttributes().getStorageServerType() != null)
		{

			mapErrors.put("storageServerType", new LocalizableMessage("storage.error.storageserver.STSTypeCantBeModified"));
		}

	}

	public void sanityCheckOstAttributesForCreateSTS(
			StorageServerDto storageServerRequestData,
			Map<String, LocalizableMessage> mapErrors) {
		OpenStorageAttributes ostAttrDto = storageServerRequestData.getOpenStorageAttributes();

		if(ostAttrDto == null)
		{
			mapErrors.put("openStorageAttributes", 
					new LocalizableMessage("storage.error.storageserver.MissingOstAttributes"));
		}
		else
		{
			// Credentials are checked only once a type is present, so a request missing both
			// reports only the missing type. Credentials fail when absent or incomplete.
			if(ostAttrDto.getStorageServerType() == null) {
				Logger.error("OST storageServerType cannot be null");
				mapErrors.put("openStorageAttributes.storageServerType", 
						new LocalizableMessage("storage.error.storageserver.MissingStsType"));
			}
			else if(ostAttrDto.getCreds() == null || (ostAttrDto.getCreds()) != null && false == ostAttrDto.getCreds().isComplete()) {
				Logger.error("OST credentials cannot be null");
				mapErrors.put("openStorageAttributes.credentials", 
						new LocalizableMessage("storage.error.storageserver.InvalidOstStorageServerCredentialDetails"));
			}
		}

	}
}
