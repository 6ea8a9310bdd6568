package com.cyvira.catalog.images.service;

import com.cyvira.catalog.images.dto.ImageDuplicationStorageUnitList;
import com.cyvira.catalog.images.exception.StorageUnitsNotOnSameServerException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.StorageUnitNBSLFacade;
import com.cyvira.nbsl.exception.NBSLException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DuplicationValidationService
{
    @Autowired
    private StorageUnitNBSLFacade storageUnitNBSLFacade;

    private static final ILogger LOGGER = LoggerFactory.getLogger(DuplicationValidationService.class);

	/**
	 * Validates the ImageDuplicationStorageUnitList to check if all the Storage Units in this list are
	 * on the same media server
	 * @param imageDuplicationStorageUnitList
	 * @return
	 * @throws StorageUnitsNotOnSameServerException
	 */
	public boolean checkForDuplicationValidation(ImageDuplicationStorageUnitList imageDuplicationStorageUnitList) throws StorageUnitsNotOnSameServerException {
		// Stays 0 unless the facade is called; only a facade result of 0 counts as all units on
		// one media server.
		int isStorageUnitsOnSameMediaServer = 0;
		// Return false for null ImageDuplicationStorageUnitList or null ImageDuplicationStorageUnits sent by the client
		if (null != imageDuplicationStorageUnitList && null != imageDuplicationStorageUnitList.getImageDuplicationStorageUnits()) {

			// Return true if only one imageDuplicationStorageUnits is present
			if(imageDuplicationStorageUnitList.getImageDuplicationStorageUnits().length == 1) {
				// A single storage unit needs no cross-check, so the facade is never called for
				// it.
				return true;
			}

			try {
				isStorageUnitsOnSameMediaServer = storageUnitNBSLFacade.checkForDuplicationValidation(imageDuplicationStorageUnitList.getImageDuplicationStorageUnits());
			} catch (NBSLException e) {
				LOGGER.error("Throwing exception "+ e);
				// Any facade failure is reported as a validation failure with code 7438, not as a
				// false result.
				throw new StorageUnitsNotOnSameServerException(7438,
						"Storage Unit validation failed.");
			}

			if(isStorageUnitsOnSameMediaServer == 0) {
				return true;
			}
		}
		return false;
	}
	
}
