/*
 * Declares storage unit operations in two shapes: a listing and a name lookup that return
 * StorageUnitDto, and V3 create, update, lookup and filtered paged listing over StorageUnitDtoV3,
 * plus delete by name. Each method reports missing entities, bad parameters, conflicts or query
 * failures through the checked exceptions it lists, so callers handle those cases instead of
 * checking for null results.
 */
package com.cyvira.storage.storageunit.service;

import com.cyvira.common.exception.NBException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.storage.exception.ConflictingResourceException;
import com.cyvira.storage.exception.FilterFormatException;
import com.cyvira.storage.exception.StorageUnitException;
import com.cyvira.storage.storageunit.dto.StorageUnitDto;
import com.cyvira.storage.storageunit.dto.StorageUnitDtoV3;
import com.cyvira.storageclient.exception.EntityNotFoundException;
import com.cyvira.storageclient.exception.InvalidStorageParameterException;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import org.springframework.data.domain.Page;

/**
 * To define the Storage unit service interface.
 */
public interface IStorageUnitService {

	List<StorageUnitDto> fetchAll() throws StorageUnitException;

	/**
	 * When checkAccess is false the permission check is skipped; when true, a subject without view
	 * access gets an exception instead of the unit.
	 */
	StorageUnitDto getStuByName(String stuName, boolean checkAccess) throws EntityNotFoundException, StorageUnitException;

	public StorageUnitDtoV3 createStorageUnit(StorageUnitDtoV3 stuDtoV3)
			throws EntityNotFoundException, InvalidStorageParameterException, StorageUnitException,
			ConflictingResourceException;

	public int updateStorageUnit(StorageUnitDtoV3 stuDtoV3, String sReason, String version)
            throws InvalidStorageParameterException, StorageUnitException, EntityNotFoundException;

	public StorageUnitDtoV3 getStuByNameV3(String sName, Set<String> includes, String version, boolean checkAccess)
            throws InvalidStorageParameterException, StorageUnitException, EntityNotFoundException;

	/**
	 * Takes a filter string and a limit/offset page request and returns a Spring Data Page, so
	 * callers get both the slice and its paging metadata.
	 */
	public Page<StorageUnitDtoV3> fetchAllV3(String filter, LimitOffsetPageRequest pageRequest, Set<String> givenIncludes,
            String version) throws StorageUnitException, InvalidInputException, FilterFormatException, EntityNotFoundException, InvalidStorageParameterException;

	/**
	 * The fully qualified configclient NBException is a different type from the imported common
	 * NBException that has the same simple name.
	 */
	void deleteStorageUnit(String storageUnitName)
            throws NBException, NBException, NBDaoException, IOException, EntityNotFoundException, ConflictingResourceException, com.cyvira.configclient.exception.NBException;

}
