package com.cyvira.storageclient.universalshare.service;

import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.storageclient.exception.EntityNotFoundException;
import com.cyvira.storageclient.exception.InvalidStorageParameterException;
import com.cyvira.storageclient.universalshare.dto.UniversalShareStorageDto;

import java.util.List;

/**
 * Interface to expose operations of Universal Share Storage
 *
 */
public interface UniversalShareStorageService {

	/**
	 * Method to create Universal Share Storage
	 * 
	 * @param storageServerName name of the storage server 
	 * @param universalShare details of universal share to be created
	 * @return universal share created
	 * @throws EntityNotFoundException             exception thrown when child
	 *                                             elements are not accessible
	 *                                             from CyviRa Web UI
	 * @throws InvalidStorageParameterException    exception thrown when storage
	 *                                             behaves abnormally
	 * @throws InvalidInputException               exception thrown while processing
	 *                                             invalid inputs
	 */
	UniversalShareStorageDto createUniversalShare(String storageServerName, UniversalShareStorageDto universalShare)
			throws EntityNotFoundException, InvalidStorageParameterException, InvalidInputException;

	/**
	 * Method to get Universal Share Storage by IDs
	 * 
	 * @param storageServerName name of the storage server
	 * @param universalShareId id of the universal share to be fetched
	 * @return universal share
	 * @throws EntityNotFoundException             exception thrown when child
	 *                                             elements are not accessible
	 *                                             from CyviRa Web UI
	 * @throws InvalidStorageParameterException    exception thrown when storage
	 *                                             behaves abnormally
	 */
	UniversalShareStorageDto getUniversalShareById(String storageServerName, String universalShareId)
			throws EntityNotFoundException, InvalidStorageParameterException;

	/**
	 * Method to get Universal Share Storage by VPFS server name
	 * 
	 * @param storageServerName name of the storage server
	 * @param vpfsServerName name of the VPFS server
	 * @return universal shares
	 * @throws EntityNotFoundException             exception thrown when child
	 *                                             elements are not accessible
	 *                                             from CyviRa Web UI
	 * @throws InvalidStorageParameterException    exception thrown when storage
	 *                                             behaves abnormally
	 * @throws InvalidInputException               exception thrown while processing
	 *                                             invalid inputs
	 */
	List<UniversalShareStorageDto> getAllUniversalShares(String storageServerName, String vpfsServerName)
			throws EntityNotFoundException, InvalidStorageParameterException, InvalidInputException;

	/**
	 * Method to delete Universal Share Storage by universal share id
	 * 
	 * @param storageServerName name of the storage server
	 * @param universalShareId id of the universal share to be deleted
	 * @throws EntityNotFoundException             exception thrown when child
	 *                                             elements are not accessible
	 *                                             from CyviRa Web UI
	 * @throws InvalidStorageParameterException    exception thrown when storage
	 *                                             behaves abnormally
	 */
	void deleteUniversalShareById(String storageServerName, String universalShareId)
			throws EntityNotFoundException, InvalidStorageParameterException;

	/**
	 * Method to update Universal Share Storage
	 * 
	 * @param storageServerName			name of Storage server
	 * @param universalShareId 			id of the universal share to be updated
	 * @param universalShare 			updated details of universal share
	 * @return							Universal share updated
	 * @throws EntityNotFoundException             exception thrown when child
	 *                                             elements are not accessible
	 *                                             from CyviRa Web UI
	 * @throws InvalidStorageParameterException    exception thrown when storage
	 *                                             behaves abnormally
	 * @throws InvalidInputException               exception thrown while processing
	 *                                             invalid inputs
	 */
	UniversalShareStorageDto updateUniversalShare(String storageServerName, String universalShareId,
			UniversalShareStorageDto universalShare)
			throws EntityNotFoundException, InvalidStorageParameterException, InvalidInputException;

}
