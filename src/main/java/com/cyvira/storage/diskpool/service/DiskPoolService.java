/*
 * Serves disk pool listing, lookup, creation, update and deletion by wrapping DiskPoolDao calls
 * with DTO mapping, validation and per-object authorization. On reads, each DiskGroupInfo is
 * mapped to a DiskPoolDto and then enriched: storage category, readOnly flag, and blanked capacity
 * fields for cloud categories. Lists are then sorted, filtered (an OData-to-map path for versions
 * up to 3.0, an expression evaluator above that), permission-filtered and sliced into a page.
 * Writes check permission and validation before calling the dao, and translate NBSLException error
 * codes into storage exception types. Audit records are written only when authorization fails.
 */
package com.cyvira.storage.diskpool.service;

import Symantec.NetBackup.DL.DiskService.DbMode;
import Symantec.NetBackup.DL.DiskService.DiskGroup;
import Symantec.NetBackup.DL.DiskService.DiskGroupInfo;
import Symantec.NetBackup.DL.DiskService.DiskVolume;
import Symantec.NetBackup.DL.DiskService.StorageServer;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.cloud.mgmt.exception.CloudManagementException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.FilterConverter;
import com.cyvira.nbfilter.queryfilter.FilterEvaluator;
import com.cyvira.nbfilter.queryfilter.NBExpression;
import com.cyvira.nbfilter.queryfilter.entity.DefaultEdmProvider;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.storage.audit.StorageAudit;
import com.cyvira.storage.cloud.service.ICloudProviderService;
import com.cyvira.storage.diskpool.dao.DiskPoolDao;
import com.cyvira.storage.diskpool.dto.DiskPoolDto;
import com.cyvira.storage.diskpool.dto.DiskVolumeDto;
import com.cyvira.storage.diskpool.mapper.DiskPoolDtoToDomainMapperForUpdate;
import com.cyvira.storage.diskpool.mapper.DiskPoolMapper;
import com.cyvira.storage.diskpool.util.DiskPoolImageShareUtil;
import com.cyvira.storage.diskpool.util.DiskPoolValidator;
import com.cyvira.storage.diskpool.util.ODFilterDiskPool;
import com.cyvira.storage.exception.ConflictingResourceException;
import com.cyvira.storage.exception.FilterFormatException;
import com.cyvira.storage.exception.InvalidArgumentException;
import com.cyvira.storage.exception.StorageResourceBusyException;
import com.cyvira.storage.exception.StorageUnitException;
import com.cyvira.storage.storageserver.dto.StorageCategory;
import com.cyvira.storage.storageserver.dto.StorageServerDto;
import com.cyvira.storage.util.DiskPoolEdmProvider;
import com.cyvira.storage.util.StorageAccessControlHelper;
import com.cyvira.storage.util.StorageCategoryHelper;
import com.cyvira.storage.util.StorageIdHelper;
import com.cyvira.storageclient.exception.EntityNotFoundException;
import com.cyvira.storageclient.exception.InvalidStorageParameterException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

/**
 * Contains operations which carries out processing tasks and co-ordinates with
 * services.
 *
 */
@Service
public class DiskPoolService {
	/**
	 * Every backend disk group read and write goes through this DAO; the service keeps no mutable
	 * state of its own.
	 */
	@Autowired
	private DiskPoolDao dao;

	/**
	 * Turns DiskGroupInfo records from the dao into DiskPoolDto objects for every read path and
	 * for the create result.
	 */
	@Autowired
	DiskPoolMapper diskPoolMapper;

	/**
	 * Maps a DiskPoolDto back to a DiskGroup; used for the follow-up write after create and for
	 * every update.
	 */
	@Autowired
	private DiskPoolDtoToDomainMapperForUpdate diskPoolDtoToDomainMapperUpdate;

	/**
	 * Used by getStorageCategory and validateDiskPoolAttributes to fetch the cloud provider types.
	 */
	@Autowired
	private ICloudProviderService cloudProvider;

	/**
	 * Used by fetchAll and getDiskPoolById to fetch the cloud provider types once per call before
	 * enriching pools.
	 */
	@Autowired
	private ICloudProviderService cloudProviderService;

	/**
	 * Passed together with authorizationSubjectManager to StorageAccessControlHelper for both
	 * single-object checks and list filtering.
	 */
	@Autowired
	private AccessControl accessControl;

	/**
	 * Written to only from auditUnauthorizedAccessDiskPool, so only failed authorizations are
	 * recorded here.
	 */
	@Autowired
	private StorageAudit audit;

	@Autowired
	private AuthorizationSubjectManager authorizationSubjectManager;
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(DiskPoolService.class);
	
	/**
	 * Fetches all the disk pools.
	 * 
	 * @param filter
	 * @param pageRequest
	 * @param version 
	 * @return Page of Disk Pools
	 * @throws FilterFormatException 
	 * @throws InvalidInputException 
	 */
	public Page<DiskPoolDto> fetchAll(String filter, LimitOffsetPageRequest pageRequest, final String version) throws FilterFormatException, InvalidInputException {
		// Float.parseFloat throws on a non-numeric version. "3" or "3.0" takes the legacy filter
		// path, while "4.0" takes the expression-filter path.
		float versionInFloat = Float.parseFloat(version); 
		Map<String, String> odataFilterData = null;
		if (versionInFloat <= Float.parseFloat("3.0")) {
			ODFilterDiskPool odDiskPool = new ODFilterDiskPool();
			// Lowercasing lets the map be read with the lowercase keys "stype" and "diskmediaid"
			// whatever case the caller used; a null filter passes through unchanged.
			odataFilterData = odDiskPool.odataToMap(null != filter ? filter.toLowerCase() : filter);
		}
		List<DiskPoolDto> diskPoolList = null;
		// A null array from the dao is treated the same as no pools.
		DiskGroupInfo[] diskGroupInfoList = dao.fetchAllDiskPools();
		
		if (null != diskGroupInfoList) {
			diskPoolList = new ArrayList<DiskPoolDto>(diskGroupInfoList.length);
			DiskPoolDto diskPoolDto;
			List<String> cloudProviderTypes = null;
			// If the provider list cannot be fetched, cloudProviderTypes stays null and categories
			// are still derived, just without it.
			try {
				cloudProviderTypes = cloudProviderService.getCloudProviderTypes();
			} catch (CloudManagementException e) {
				LOGGER.error("Failed to get cloud provider list");
			}	
			// Each pool is mapped, then given a category, a readOnly flag, and has
			// cloud-inapplicable fields cleared before it joins the list.
			for (DiskGroupInfo info : diskGroupInfoList) {
				diskPoolDto = diskPoolMapper.map(info);
				setStorageCategory(diskPoolDto, cloudProviderTypes);				
				setDiskPoolReadOnly(info, diskPoolDto);
				removeNotApplicableProperties(diskPoolDto);
				diskPoolList.add(diskPoolDto);
			}
			// Sorting happens before filtering and paging; the stype and media-id filters walk the
			// list in order, so their results keep this order.
			diskPoolList = sortDiskPoolList(diskPoolList, pageRequest);
		} else {
			// If no results found, return empty list.
			diskPoolList = Collections.emptyList();
		}

		// An empty total returns an empty page of total 0 right away, so getDiskPoolPage's offset
		// check never runs on an unfiltered empty list.
		if(diskPoolList.isEmpty()) {
			LOGGER.debug("fetchAllDiskPools: empty list returned");
			return new PageImpl<>(new ArrayList<>(), pageRequest, 0L);
		} else {
			LOGGER.debug("fetchAllDiskPools: " + diskPoolList.size() + " returned");
		}		
		
		if (versionInFloat <= Float.parseFloat("3.0")) {
			// Each case picks a filter by which map values it reads: none, stype, diskmediaid, or
			// both.
			switch(ODFilterDiskPool.getImportOperation(odataFilterData)) {
				case 0:
					return getDiskPoolPage(diskPoolList, pageRequest);
				case 1:
					return getDiskPoolPage(getDiskPoolsBySType(diskPoolList, odataFilterData.get("stype")), pageRequest);
				case 2:
					return getDiskPoolPage(getDiskPoolsByMediaId(diskPoolList, odataFilterData.get("diskmediaid")), pageRequest);
				case 3:
					return getDiskPoolPage(getDiskPoolsBySTypeAndMediaId(diskPoolList, odataFilterData.get("stype"), odataFilterData.get("diskmediaid")), pageRequest);
			}
		} else {
			// For versions above 3.0, the raw filter (not lowercased) is evaluated as an
			// expression against the DTOs.
			diskPoolList = getFilteredDiskPools(diskPoolList, filter);
			return getDiskPoolPage(diskPoolList, pageRequest);
		}
		// Reached only when the legacy selector returns a value other than 0 to 3; the caller then
		// receives null.
		return null;
	}

	/**
	 * Retrieve a disk pool, having the Id.
	 * 
	 * @param diskPoolId
	 * @param checkAccess flag to decide if we should check for authorization
	 * @return {@link DiskPoolDto}
	 * @throws EntityNotFoundException
	 * @throws UnauthorizedException
	 */
	public DiskPoolDto getDiskPoolById(String diskPoolId, boolean checkAccess) throws EntityNotFoundException, UnauthorizedException {
		DiskPoolDto diskPoolDto = null;
		List<String> cloudProviderTypes = null;
		try {
			// A provider lookup failure is logged and a null type list is used for the category.
			cloudProviderTypes = cloudProviderService.getCloudProviderTypes();
		} catch (CloudManagementException e) {
			LOGGER.error("Failed to get cloud provider list");
		}
		try {
			DiskGroupInfo info = dao.fetchDiskGroupInfo(diskPoolId);
			diskPoolDto = diskPoolMapper.map(info);
			setStorageCategory(diskPoolDto, cloudProviderTypes);
			setDiskPoolReadOnly(info, diskPoolDto);
			removeNotApplicableProperties(diskPoolDto);
			// Permission is checked after loading so the check sees the fully mapped pool rather
			// than only its id.
			if (checkAccess) {
				validateObjectPermission(RootNamespaces.VIEW, diskPoolDto, "getDiskPoolById", true);
			}
			return diskPoolDto;
		}
		// Check access first so an unauthorized caller does not learn whether the pool exists
		catch (EntityNotFoundException e) {
			if (checkAccess) {
				// The check here uses a DTO built from the id alone, since no stored pool was
				// found.
				validateObjectPermission(RootNamespaces.VIEW, new DiskPoolDto(diskPoolId), "getDiskPoolById", true);
			}
			throw e;
		}
	}

	/**
	 * Create disk pool with new disk volumes.
	 * 
	 * @param dpDto {@link DiskPoolDto}
	 * @return {@link DiskPoolDto}
	 * @throws InvalidStorageParameterException
	 * @throws StorageUnitException
	 * @throws ConflictingResourceException
	 * @throws EntityNotFoundException
	 */
	public DiskPoolDto createDiskPool(DiskPoolDto dpDto) throws InvalidStorageParameterException, StorageUnitException, ConflictingResourceException, EntityNotFoundException {
		// Authorization runs before any validation or dao call, so unauthorized callers learn
		// nothing about the request's validity.
		validateObjectPermission(RootNamespaces.ADD, dpDto, "createDiskPool", true);
		// Validators collect every problem into this field-keyed map so one response can report
		// all of them at once.
		Map<String, LocalizableMessage> mapErrors = new HashMap<>();
		DiskPoolValidator.validateStsAndFillStype(dpDto, mapErrors);
		// getStorageCategory reads dpDto's sType and yields NONE when it is null, so the
		// validation on the line above runs first.
		DiskPoolValidator.validateDiskPoolAttributes(dpDto, getStorageCategory(dpDto), null, mapErrors);		
		DiskPoolValidator.validateDiskVolumes(dpDto, mapErrors);		
		
		// This can throw on its own, before the collected validation errors are raised.
		initKMSServer(dpDto);

		checkErrorsAndThrowExceptionForCreate(mapErrors);

		// Done after input validation: a pool whose generated id already resolves leads to a
		// conflict.
		checkIfDiskPoolExist(dpDto);

		// To limit disk pool count for cloud catalyst sts to one and return error only after validations
		if (StorageCategoryHelper.isCloudCatalyst(StorageIdHelper.decodeId(dpDto.getStorageServers().get(0).getStorageServerId()).getsType()))	{
			isDiskPoolExistOnCloudCatalystSts(dpDto);
		}
		// KMS key creation
		createKMSKey(dpDto);
		DiskPoolDto diskPoolDto = null;
		try {
			diskPoolDto = diskPoolMapper.map(dao.createDiskGroup(dpDto,getStorageCategory(dpDto)));
			// The id is built from sType and name via StorageIdHelper.createId and set on both the
			// result and the request so they agree.
			diskPoolDto.setId(generateDiskPoolId(dpDto.getsType(), dpDto.getName()));
			dpDto.setId(generateDiskPoolId(dpDto.getsType(), dpDto.getName()));
			// The passphrase is copied from the request so the update mapping on the next lines
			// carries it into the second write.
			diskPoolDto.setKmsKeyPassphrase(dpDto.getKmsKeyPassphrase());
		
			DiskGroup diskGroup = diskPoolDtoToDomainMapperUpdate.map(diskPoolDto);
			// A second write with the flag set to true pushes the mapped DTO fields onto the group
			// just created.
			dao.updateDiskGroup(diskGroup, true);
		}catch (InvalidStorageParameterException e) {
			LOGGER.error("Invalid request parameters");
			throw e;
		}
		catch (NBSLException e) {
			LOGGER.error("Failed to create disk pool" + e.getMessage());
			// For error code 242, the code looks for a pool already on the same server with the
			// same first volume. If one is found, its volume name and id go into the error;
			// otherwise a name conflict is reported.
			if (242 == e.getErrorCode()) {
				DiskPoolDto returnedDto = getExistingDiskPoolOnSameStsAndVolume(dpDto);
				if (null != returnedDto) {
					List<String> messageArgs = new ArrayList<>();
					messageArgs.add(returnedDto.getDiskVolumes().get(0).getName());
					messageArgs.add(returnedDto.getId());
					throw new InvalidStorageParameterException(7422, "storage.error.storageunit.InvalidDiskVolumeListAlreadyInUse", messageArgs);
				} else {
					throw ConflictingResourceException.throwForExists(DiskPoolDto.class, dpDto.getName(), 7422);
				}				
			} else {
				// Any other backend error becomes a StorageUnitException carrying the backend's
				// additional message.
				LOGGER.error("Failed to create diskpool for storage unit " + e.getMessage());
				List<String> messageArgs = new ArrayList<>();
				messageArgs.add(e.getAdditionalMessage());
				throw new StorageUnitException(7422,"storage.error.ErrorDetails", messageArgs);
			}
		}
		
		return diskPoolDto;
	}

	/**
	 * Update a specific disk pool.
	 * 
	 * @param diskPoolDto  {@link DiskPoolDto}
	 * @return {@link DiskPoolDto}
	 * @throws EntityNotFoundException 
	 * @throws InvalidStorageParameterException 
	 * @throws CloudManagementException 
	 */
	public DiskPoolDto updateDiskPool(DiskPoolDto diskPoolDto) throws EntityNotFoundException, InvalidStorageParameterException, CloudManagementException {
		LOGGER.debug("Entering updateDiskPool: " + diskPoolDto.getName());
		DiskGroupInfo info = null;
		try {
			// When the pool is missing, permission is checked first, then the not-found is
			// rethrown with code 7409 in place of fetchDiskPoolDetails' 7408.
			info = fetchDiskPoolDetails(diskPoolDto);
		} catch (EntityNotFoundException e) {
			LOGGER.error("Caught EntityNotFoundException in updateDiskPool: " + e.getLocalizedMessage());
			validateObjectPermission(RootNamespaces.UPDATE, diskPoolDto, "updateDiskPool", true);
			throw EntityNotFoundException.throwForNotExists(DiskPoolDto.class, diskPoolDto.getId(), 7409);
		}
		// Attribute validation uses the stored record. On this path it runs before the permission
		// check, so validation errors can surface first.
		validateDiskPoolAttributes(diskPoolDto, info);
		validateMultipleSS(diskPoolDto);
		validateObjectPermission(RootNamespaces.UPDATE, diskPoolDto, "updateDiskPool", true);
		
		DiskGroup diskGroup = diskPoolDtoToDomainMapperUpdate.map(diskPoolDto);
		// Used only on the AdvancedDisk branch below; the list length must be positive for that
		// branch to run.
		StorageServer[] storageServerList = dao.getStorageServerList(diskPoolDto, 3);
		try {
			// Storage server changes are applied before the general group update and are passed
			// the currently stored hosts from info.
			if (getStorageCategory(diskPoolDto).isAdvancedDisk() && storageServerList.length > 0) {
				dao.updateDiskGroupBySTServers(diskGroup, info.hosts, storageServerList);
			}
			dao.updateDiskGroup(diskGroup, false);
		} catch (NBSLException e) {
			LOGGER.error("Caught exception in updateDiskPool: " + e.getLocalizedMessage());
			throw e;
		}

		// A state change is applied after the attribute update, and only when the request names a
		// state.
		if (null != diskPoolDto.getDiskPoolState()) {
			updateDiskPoolState(diskPoolDto, diskGroup);
		}
		// The pool is re-read so the response shows stored values. Unlike the read paths, it skips
		// category, readOnly and property clearing.
		return diskPoolMapper.map(fetchDiskPoolDetails(diskPoolDto));
	}
	
	/**
	 * Delete the specified disk pool.
	 * 
	 * @param diskPoolId
	 * @throws EntityNotFoundException
	 * @throws StorageResourceBusyException
	 */
	public void deleteDiskPoolById(String diskPoolId) throws EntityNotFoundException, StorageResourceBusyException {
		DiskGroupInfo diskInfo = null;
		try {
			// The fetch comes first so the group object is available for the delete; permission is
			// checked only once the pool is known to exist.
			diskInfo = dao.fetchDiskGroupInfo(diskPoolId);
			validateObjectPermission(RootNamespaces.DELETE, new DiskPoolDto(diskPoolId), "deleteDiskPoolById", true);
			dao.deleteDiskGroup(diskInfo.group, DbMode.DB_ONLY);
		} catch (NBSLException ex) {
			// Error code 134 becomes a busy error, using the backend's additional message when it
			// is non-empty and the localized message otherwise.
			if (134 == ex.getErrorCode()) {
				if (!ex.getAdditionalMessage().isEmpty()) {
					throw new StorageResourceBusyException(7410, ex.getAdditionalMessage());
				} else {
					throw new StorageResourceBusyException(7410, ex.getLocalizedMessage());
				}
			} else {
				throw ex;
			}
		} catch (EntityNotFoundException e) {
			// As in the read path, a missing pool still goes through the permission check before
			// the not-found is thrown.
			validateObjectPermission(RootNamespaces.DELETE, new DiskPoolDto(diskPoolId), "deleteDiskPoolById", true);
			throw EntityNotFoundException.throwForNotExists(DiskPoolDto.class, diskPoolId, 7410);
		}
	}
	
	private void validateDiskPoolAttributes(DiskPoolDto diskPoolDto, DiskGroupInfo info) throws CloudManagementException, InvalidStorageParameterException {
		// Unlike getStorageCategory, a failure here to fetch provider types propagates as
		// CloudManagementException instead of being logged.
		StorageCategory category = StorageCategoryHelper.getStorageType(diskPoolDto.getsType(), cloudProvider.getCloudProviderTypes());
		Map<String, LocalizableMessage> mapErrors = new HashMap<>();		

		// The validator returns false when invalid and fills mapErrors, which are thrown together
		// with code 7409.
		if (!DiskPoolValidator.validateDiskPoolAttributes(diskPoolDto, category, info, mapErrors)) {
			throw new InvalidStorageParameterException(7409, mapErrors);
		}
	}

	private void updateDiskPoolState(DiskPoolDto diskPoolDto, DiskGroup diskGroup) {
		try {
			// The enum name is compared case-insensitively with UP and DOWN; any other state
			// leaves the pool unchanged.
			if (diskPoolDto.getDiskPoolState().name().compareToIgnoreCase("UP") == 0) {
				dao.upDiskGroup(diskGroup);
			}
			if (diskPoolDto.getDiskPoolState().name().compareToIgnoreCase("DOWN") == 0) {
				dao.downDiskGroup(diskGroup);
			}
		} catch (NBSLException e) {
			LOGGER.error("Caught exception in updateDiskPoolState: " + e.getLocalizedMessage());
			throw e;
		}
	}

	private DiskGroupInfo fetchDiskPoolDetails(DiskPoolDto diskPoolDto) throws EntityNotFoundException {
		LOGGER.debug("Entering fetchStorageUnitDetails: " + diskPoolDto.getId());
		try {
			return dao.fetchDiskGroupInfo(diskPoolDto.getId());
		} catch (EntityNotFoundException e) {
			LOGGER.error("Caught EntityNotFoundException in fetchDiskPoolDetails: " + e.getLocalizedMessage());
			// The not-found is rethrown with code 7408 and the DTO's id, so callers see a
			// storage-specific error.
			throw EntityNotFoundException.throwForNotExists(DiskPoolDto.class, diskPoolDto.getId(), 7408);
		}
	}
		
	private Page<DiskPoolDto> getDiskPoolPage(List<DiskPoolDto> diskPoolList, LimitOffsetPageRequest pageRequest) throws InvalidInputException {
		// Permission filtering happens before paging, so offsets and the total count only pools
		// the caller may view.
		List<? extends Authorizable> permittedDiskPools = filterByPermission(RootNamespaces.VIEW, (List<Authorizable>) (List<?>) diskPoolList);
		int offset = 0;

		try {
			// The offset is a long; values above Integer.MAX_VALUE make toIntExact throw, which is
			// reported as an invalid-input error.
			offset = Math.toIntExact(pageRequest.getOffset());
		} catch(ArithmeticException e  ) {
			throw new InvalidInputException(new LocalizableMessage("storage.error.page.MaxPageParams", new String[] {Integer.toString(Integer.MAX_VALUE)}));
		}
		
		int limit = pageRequest.getPageSize();

		// Offset 0 is always accepted, even on an empty list; otherwise it must be below the
		// visible count. With 5 visible pools, offset 5 fails while offset 4 returns one pool.
		if (offset != 0 && offset >= permittedDiskPools.size()) {
			throw new InvalidInputException(new LocalizableMessage("storage.error.page.InvalidPageParams", new String[] {Integer.toString(offset)}));
		}

		LOGGER.debug("getDiskPoolPage - Page Offset: " + offset + " Page Size: " + limit);
		List<DiskPoolDto> dpPageList = new ArrayList<>();
		// Copies indices from offset up to offset+limit, capped at the list size. For example,
		// offset 2, limit 3 and 10 pools give indices 2, 3 and 4.
		for (int nIndex = offset; (nIndex < permittedDiskPools.size() && nIndex < (limit + offset)); ++nIndex) {
			dpPageList.add((DiskPoolDto) permittedDiskPools.get(nIndex));
		}
		
		LOGGER.debug("Returning list of size :  " + dpPageList.size() + "after filtering out total permitted list of size: " + permittedDiskPools.size());
		
		// The total is the number of visible pools, not the size of this page.
		return new PageImpl<>(dpPageList, pageRequest, permittedDiskPools.size());
	}

	private List<DiskPoolDto> getDiskPoolsBySType(List<DiskPoolDto> dpList, String sType) {
		List<DiskPoolDto> filteredListBySType = new ArrayList<>();
		for(DiskPoolDto dto: dpList) {
			// The match is case-insensitive, so a lowercased filter value still matches stored
			// sTypes.
			if (dto.getsType().equalsIgnoreCase(sType)) {
				filteredListBySType.add(dto);
			}
		}
		
		if (filteredListBySType.isEmpty()) {
			// An empty result is replaced with the immutable empty list.
			filteredListBySType = Collections.emptyList();
		}
		
		return filteredListBySType;
	}

	private List<DiskPoolDto> getDiskPoolsByMediaId(List<DiskPoolDto> dpList, String mediaId) {
		List<DiskPoolDto> filteredListByDiskMediaId = new ArrayList<>();
		// The loop stops at the first pool that has a matching volume, so at most one pool is
		// returned.
		for (DiskPoolDto dto: dpList) {
			getDiskPoolWithMediaId(mediaId, filteredListByDiskMediaId, dto);

			if (!filteredListByDiskMediaId.isEmpty()) {
				break;
			}
		}
		
		if (filteredListByDiskMediaId.isEmpty()) {
			filteredListByDiskMediaId = Collections.emptyList();
		}
		
		return filteredListByDiskMediaId;
	}
	
	private List<DiskPoolDto> getDiskPoolsBySTypeAndMediaId(List<DiskPoolDto> dpList, String sType, String mediaId) {
		List<DiskPoolDto> filteredList = new ArrayList<>();
		for(DiskPoolDto dto: dpList) {
			// Only pools whose sType matches are searched for the media id; as in the media-id
			// filter, the first match ends the loop.
			if (dto.getsType().equalsIgnoreCase(sType)) {
				getDiskPoolWithMediaId(mediaId, filteredList, dto);
			}

			if (!filteredList.isEmpty()) {
				break;
			}
		}
		
		if (filteredList.isEmpty()) {
			filteredList = Collections.emptyList();
		}
		
		return filteredList;
	}
	
	private void getDiskPoolWithMediaId(String mediaId, List<DiskPoolDto> filteredList, DiskPoolDto dto) {
		// The pool is added at most once, on its first volume whose disk media id matches
		// case-insensitively.
		for(DiskVolumeDto diskVolume: dto.getDiskVolumes()) {
			if (diskVolume.getDiskMediaId().equalsIgnoreCase(mediaId)) {
				filteredList.add(dto);
				break;
			}
		}
	}

	private List<DiskPoolDto> getFilteredDiskPools(List<DiskPoolDto> diskPoolList, String filter) {
		// A null or blank filter returns the list unchanged.
		if ( !Objects.isNull(filter) && !filter.trim().isEmpty()) {
			// The entity model describes both DiskPoolDto and DiskVolumeDto to the converter.
			DefaultEdmProvider edm = new DiskPoolEdmProvider(Collections.singletonList(DiskPoolDto.class), Collections.singletonList(DiskVolumeDto.class));
			FilterEvaluator filterEvaluator = new FilterEvaluator();
			FilterConverter filterConverter = new FilterConverter(edm);
			try {
				NBExpression expression = filterConverter.convertFilterToExpression(filter, DiskPoolDto.class);
				diskPoolList = filterEvaluator.evaluateList(expression, diskPoolList);
			} catch (NBExpressionVisitException e) {
				LOGGER.error("Failed to convert/match the filter. Exception : " + e);
				// Conversion or evaluation failures become an InvalidArgumentException carrying
				// the filter library's code and details.
				throw new InvalidArgumentException(e.getErrorCode(), e.getErrorDetails());
			}
		}
		return diskPoolList;
	}

	private void initKMSServer(DiskPoolDto dpDto) throws InvalidStorageParameterException {
		// Applies only when sType contains "crypt" (case-sensitive) and the storage API version is
		// below 4.0.
		if (dpDto.getsType().contains("crypt") && dpDto.getStorageApiVersion() < Float.parseFloat("4.0")) {
			if (false == dao.isKmsConfigured()) {
				LOGGER.error("Failed to get KMS configuration. Please check if KMS is initialized");
				throw new InvalidStorageParameterException(7422, "storage.error.storageunit.KmsServerNotInitialized");
			}
		}
	}

	private void createKMSKey(DiskPoolDto dpDto) {
		// Uses the same condition as initKMSServer, plus a non-null passphrase; without a
		// passphrase, no key is created.
		if (dpDto.getsType().contains("crypt") && dpDto.getStorageApiVersion() < Float.parseFloat("4.0") && dpDto.getKmsKeyPassphrase() != null) {
			dao.createKmsKey(dpDto);
		}
	}

	private StorageCategory getStorageCategory(DiskPoolDto dpDto) {
		StorageCategory storageCategory = StorageCategory.NONE;
		String sType = null;
		
		// Yields NONE when the DTO or its sType is null, and also when the provider list cannot be
		// fetched.
		if ((null != dpDto) && (null != dpDto.getsType())) {
			sType = dpDto.getsType();
		}

		if (null != sType) {
			try {
				storageCategory = StorageCategoryHelper.getStorageType(sType, cloudProvider.getCloudProviderTypes());
			} catch (CloudManagementException e) {
				LOGGER.error("Failed to get cloud provider list");
			}
		}
		
		return storageCategory;
	}

	private void checkIfDiskPoolExist(DiskPoolDto dpDto) {
		// A null name skips the duplicate check entirely.
		if ((null != dpDto) && (null != dpDto.getName())) {
			try {
				String sId = generateDiskPoolId(dpDto.getsType(), dpDto.getName());
				// A successful fetch means a pool with this id exists; only
				// EntityNotFoundException lets creation continue.
				dao.fetchDiskGroupInfo(sId);

				LOGGER.error("DiskPool with name: " + dpDto.getName() + " already exists");
				
				// Permission is checked again before the conflict is reported.
				validateObjectPermission(RootNamespaces.ADD, dpDto, "createDiskPool", true);

				throw ConflictingResourceException.throwForExists(DiskPoolDto.class, dpDto.getName(), 7422);
			} catch (EntityNotFoundException e) {
				// We should continue processing if no record exists i.e., no duplicates in DB
				LOGGER.debug("Need to create new disk pool with name: " + dpDto.getName());
			}
		}
	}

	private void isDiskPoolExistOnCloudCatalystSts(DiskPoolDto dpDto) throws InvalidStorageParameterException {
		String stsName = StorageIdHelper.decodeId(dpDto.getStorageServers().get(0).getStorageServerId()).getName();
		String stsType = StorageIdHelper.decodeId(dpDto.getStorageServers().get(0).getStorageServerId()).getsType();		
		DiskGroupInfo[] diskGroupInfo = dao.fetchAllDiskPools();
		if (diskGroupInfo != null) {
			for (int i = 0; i < diskGroupInfo.length; i++) {
				// The first host name and server type are compared case-sensitively; any matching
				// pool rejects the create under the "storageServers" key.
				if ((diskGroupInfo[i].hosts[0].name.compareTo(stsName) == 0) && (diskGroupInfo[i].servertype.compareTo(stsType) == 0)) {
					Map<String, LocalizableMessage> mapErrors = new HashMap<>();
					mapErrors.put("storageServers", new LocalizableMessage("storage.error.storageserver.CloudCatalystMutipleDiskPoolsNotAllowed"));
					throw new InvalidStorageParameterException(7422, mapErrors);
				}
			}
		}
	}

	private DiskPoolDto getExistingDiskPoolOnSameStsAndVolume(DiskPoolDto dpDto) {
		DiskPoolDto diskPoolDto = null;
		StorageIdHelper sTypeAndName = StorageIdHelper.decodeId(dpDto.getStorageServers().get(0).getStorageServerId());
		String dvName = dpDto.getDiskVolumes().get(0).getName();
		DiskGroupInfo[] diskGroupInfo = dao.fetchAllDiskPools();
		if (diskGroupInfo != null) {
			for (int i = 0; i < diskGroupInfo.length; i++) {
				// The first host name, server type and first volume name are compared
				// case-insensitively; the first match is mapped and returned, otherwise null.
				if (diskGroupInfo[i].hosts[0].name.equalsIgnoreCase(sTypeAndName.getName()) && 
					diskGroupInfo[i].servertype.equalsIgnoreCase(sTypeAndName.getsType()) && 
					diskGroupInfo[i].volumes[0].name.equalsIgnoreCase(dvName)) {
					diskPoolDto = diskPoolMapper.map(diskGroupInfo[i]);
					break;
				}
			}
		}
		return diskPoolDto;
	}

	private String generateDiskPoolId(String sType, String diskPoolName) {
		return StorageIdHelper.createId(sType, diskPoolName);
	}

	private void removeNotApplicableProperties(DiskPoolDto dpDto) {
		StorageCategory storageCategory = getStorageCategory(dpDto);
		// For CLOUD and CLOUD_CATALYST pools, watermarks and sizes are nulled on the pool and on
		// every volume.
		if ((StorageCategory.CLOUD == storageCategory) || (StorageCategory.CLOUD_CATALYST == storageCategory)) {
			dpDto.setHighWaterMark(null);
			dpDto.setLowWaterMark(null);
			dpDto.setRawSizeBytes(null);
			dpDto.setUsableSizeBytes(null);
			dpDto.setAvailableSpaceBytes(null);
			dpDto.setUsedCapacityBytes(null);
			for(DiskVolumeDto dv: dpDto.getDiskVolumes()) {
				dv.setRawSizeBytes(null);
				dv.setFreeSizeBytes(null);
			}
		}
	}
	
	private void checkErrorsAndThrowExceptionForCreate(Map<String, LocalizableMessage> mapErrors) throws InvalidStorageParameterException {
		// All collected errors are raised together in one exception with code 7422.
		if (false == mapErrors.isEmpty()) {
			throw new InvalidStorageParameterException(7422, mapErrors);
		}
	}
	
	private void validateMultipleSS(DiskPoolDto diskPoolDto) throws InvalidStorageParameterException {
		// An empty server list skips both checks. A non-empty list is allowed only for the
		// AdvancedDisk category and must then pass the multiple-server validation.
		if (diskPoolDto.getStorageServers().size() > 0) {
			if (!getStorageCategory(diskPoolDto).isAdvancedDisk()) {
				throw new InvalidStorageParameterException(7409, "storage.error.storageserver.StorageServerUpdateNotSupported", 
										Arrays.asList(new String[] {"AdvancedDisk"}));
			}

			if (!DiskPoolValidator.validateCategoryMultipleSS(diskPoolDto)) {
				throw new InvalidStorageParameterException(7409, "storage.error.storageunit.InvalidStorageServersList");
			}
		}
	}
	
	/**
	 * Sort orders are chained into one comparator, so the first recognised order is the primary
	 * key and later ones only break ties. Unknown properties are skipped.
	 */
	private List<DiskPoolDto> sortDiskPoolList(List<DiskPoolDto> diskPoolList, LimitOffsetPageRequest page) {
		LOGGER.debug("calling sortDiskPoolList");
		Sort sort = page.getSort();
		
		// The list is returned unchanged when it is empty, when there is no sort, or when the sort
		// has no orders.
		if (diskPoolList.isEmpty() || (null == sort) || (!sort.iterator().hasNext())) {
			LOGGER.debug("nothing to sort!");
			return diskPoolList;
		}

		Iterator<Sort.Order> it = sort.iterator();
		Comparator<DiskPoolDto> combined = null;
		while (it.hasNext()) {
			Sort.Order order = it.next();
			Comparator<DiskPoolDto> compare = null;
			if ("name".equalsIgnoreCase(order.getProperty())) {
				// Only name compares case-insensitively; the other keys use their natural order.
				compare = Comparator.comparing(DiskPoolDto::getName, String.CASE_INSENSITIVE_ORDER);
			} else if ("sType".equalsIgnoreCase(order.getProperty())) {
				compare = Comparator.comparing(DiskPoolDto::getsType);
			} else if ("storageCategory".equalsIgnoreCase(order.getProperty())) {
				compare = Comparator.comparing(DiskPoolDto::getStorageCategory);
			} else if ("highWaterMark".equalsIgnoreCase(order.getProperty())) {
				// The nullable numeric keys place nulls last in ascending order.
				compare = Comparator.comparing(DiskPoolDto::getHighWaterMark, Comparator.nullsLast(Comparator.naturalOrder()));
			} else if ("lowWaterMark".equalsIgnoreCase(order.getProperty())) {
				compare = Comparator.comparing(DiskPoolDto::getLowWaterMark, Comparator.nullsLast(Comparator.naturalOrder()));
			} else if ("diskPoolState".equalsIgnoreCase(order.getProperty())) {
				compare = Comparator.comparing(DiskPoolDto::getDiskPoolState);
			} else if ("rawSizeBytes".equalsIgnoreCase(order.getProperty())) {
				compare = Comparator.comparing(DiskPoolDto::getRawSizeBytes, Comparator.nullsLast(Comparator.naturalOrder()));
			} else if ("usableSizeBytes".equalsIgnoreCase(order.getProperty())) {
				compare = Comparator.comparing(DiskPoolDto::getUsableSizeBytes, Comparator.nullsLast(Comparator.naturalOrder()));
			} else if ("usedCapacityBytes".equalsIgnoreCase(order.getProperty())) {
				compare = Comparator.comparing(DiskPoolDto::getUsedCapacityBytes, Comparator.nullsLast(Comparator.naturalOrder()));
			} else if ("availableSpaceBytes".equalsIgnoreCase(order.getProperty())) {
				compare = Comparator.comparing(DiskPoolDto::getAvailableSpaceBytes, Comparator.nullsLast(Comparator.naturalOrder()));
			} else if ("maximumIoStreams".equalsIgnoreCase(order.getProperty())) {
				// Compares the primitive long value from getMaxIOStreamsValue.
				compare = Comparator.comparingLong(DiskPoolDto::getMaxIOStreamsValue);
			} else if ("wormCapable".equalsIgnoreCase(order.getProperty())) {
				compare = Comparator.comparing(DiskPoolDto::getWormCapable);
			} else {
				LOGGER.debug("sorting criteria did not match: " + order.getProperty());
				continue;
			}
			// Reversal applies only to this key, and it also flips nullsLast, so nulls come first
			// in descending order.
			if ((null != compare) && order.getDirection().isDescending()) {
				LOGGER.debug("sorting in descending order for: " + order.getProperty());
				compare = compare.reversed();
			}
			LOGGER.debug("sorting by: " + order.getProperty());
			// Orders name ascending then rawSizeBytes descending sort by name, and ties fall back
			// to size, largest first.
			combined = (combined == null) ? compare : combined.thenComparing(compare);
		}
		if (combined != null) {
			// Sorts in place the ArrayList built in fetchAll.
			Collections.sort(diskPoolList, combined);
		}
		return diskPoolList;
	}
	
	public void validateObjectPermission(Namespace operationNamespace, Authorizable object, String functionName, boolean isAuditRequired) {
		// When the check fails, an audit record is written if requested, then Shiro's
		// UnauthorizedException is thrown; success returns silently.
		if (!StorageAccessControlHelper.checkStorageEntityAccess(accessControl, object, authorizationSubjectManager, operationNamespace)) {
			LOGGER.debug("Authoriztion failed for " + functionName);
			if (isAuditRequired) {
				auditUnauthorizedAccessDiskPool(operationNamespace, object);
			}
			throw new UnauthorizedException("storage.error.AuthorizationFailed");
		}
	}
	
	private void auditUnauthorizedAccessDiskPool(Namespace operation, Authorizable object )
	{
		// Only DiskPoolDto objects are audited. ADD records the name, since the id is not yet
		// stored; VIEW, UPDATE and DELETE record the id, and other namespaces record nothing.
		if(object instanceof DiskPoolDto) {
			if (operation == RootNamespaces.ADD) {
				audit.audit(Integer.valueOf(1853), ((DiskPoolDto) object).getName());
			} else if (operation == RootNamespaces.VIEW) {
				audit.audit(Integer.valueOf(1854), ((DiskPoolDto) object).getId());
			} else if (operation == RootNamespaces.UPDATE) {
				audit.audit(Integer.valueOf(1855), ((DiskPoolDto) object).getId());
			} else if (operation == RootNamespaces.DELETE) {
				audit.audit(Integer.valueOf(1856), ((DiskPoolDto) object).getId());
			}
		}
	}

	private List<Authorizable> filterByPermission(Namespace operationNamespace, List<Authorizable> objects) {
		// Returns the subset of objects the current subject may access in the given namespace.
		return StorageAccessControlHelper.filterStorageEntityListByAccess(accessControl, objects, authorizationSubjectManager, operationNamespace);
	}

	private void setStorageCategory(DiskPoolDto diskPoolDto, List<String> cloudProviderTypes) {
		if (diskPoolDto != null) {
			// The category is derived from the pool id and the provider types, which may be null
			// when the lookup failed.
			diskPoolDto.setStorageCategory(StorageCategoryHelper.getStorageServerCategory(diskPoolDto.getId(), cloudProviderTypes));
		}
	}
	
	private void setDiskPoolReadOnly(DiskGroupInfo info, DiskPoolDto diskPoolDto) {
		if (info != null && diskPoolDto != null) {
			// Only pools accepted by DiskPoolImageShareUtil look up their first volume on the
			// first host; all other pools are marked not read-only.
			if (DiskPoolImageShareUtil.isPossibleImageSharingDiskPool(info)) {
				DiskVolume dv = null;
				try {
					dv = dao.fetchDiskVolumeByName(info.volumes[0].name, info.hosts[0]);
				} catch (EntityNotFoundException ex) {
					// A missing volume is logged and marks the pool as not read-only instead of
					// failing the read.
					LOGGER.error("Cannot find disk volume " + info.volumes[0].name + " in storage server " + info.hosts[0] + ". Marking readOnly as false.");
					diskPoolDto.setReadOnly(false);	
					return;
				}

				// A null volume leaves readOnly as the mapper set it.
				if (dv != null) {
					diskPoolDto.setReadOnly(DiskPoolImageShareUtil.getDiskVolumeReadOnly(dv));
				}
			} else {
				diskPoolDto.setReadOnly(false);
			}
		}
	}

}
