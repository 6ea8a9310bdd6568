/*
 * Manages identity-provider configuration records: it adds, deletes, reads, pages and updates them
 * through the repository, and reports whether an enabled record exists. Public methods validate
 * the id, then do the repository work under a per-id lock object taken from a static map, and call
 * the audit service only after that work returns normally. Adding or updating refuses to enable a
 * record while the active check reports one already enabled. That check reads a shared cache,
 * which saves refresh from the saved record and deletes mark as stale. Repository errors are
 * logged and rethrown with a prefixed message, and the original exception is not chained.
 */
package com.cyvira.security.sso.service;

import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.security.exception.EntityAlreadyExistsException;
import com.cyvira.security.exception.EntityDoesnotExistException;
import com.cyvira.security.exception.GenericException;
import com.cyvira.security.exception.InvalidDataExeception;
import com.cyvira.security.sso.audit.IIdpConfigAudit;
import com.cyvira.security.sso.dao.repository.IdpInfoRepository;
import com.cyvira.security.sso.dao.table.IdpInfo;
import com.cyvira.security.sso.dto.IdpConfigRequestDto;
import com.cyvira.security.sso.dto.IdpConfigResponseDto;
import com.cyvira.security.sso.dto.IdpConfigUpdateRequestDto;
import com.cyvira.security.sso.utils.IdpConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;
import org.springframework.transaction.CannotCreateTransactionException;
import org.springframework.transaction.TransactionTimedOutException;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class IdpConfigServiceImpl implements IIdpConfigService {

	private static final ILogger LOGGER = LoggerFactory.getLogger(IdpConfigServiceImpl.class);
	private static final String LOG_PREFIX = IdpConfigServiceImpl.class.getName() + " ";
	/**
	 * Static map from id string to lock object, shared by every instance. It gains one entry per
	 * distinct id string that is locked, and no code here removes entries.
	 */
	private static final Map<String, Object> IDP_MAP = new ConcurrentHashMap<>();

	/**
	 * Shared enabled-state cache. Every successful save refreshes it, every delete marks it stale,
	 * and isIdpConfiguredAndActive reloads it from the database when it is marked stale.
	 */
	@Autowired
	@Qualifier("ConfiguredAndActiveIdpCache")
	private ConfiguredAndActiveIdpCache configuredAndActiveIdpCache;

	@Autowired
	private IdpInfoRepository idpInfoRepo;

	@Autowired
	private FeatureToggle featureToggle;

	@Autowired
	private IIdpConfigAudit idpConfigAuditService;

	/**
	 * The audit call runs only if the add returned, because any exception from
	 * addIdpConfigWithTransaction propagates before it.
	 */
	@Override
	public IdpConfigResponseDto addIdpConfig(IdpConfigRequestDto idpConfigReqDto, String auditReasonHeader) throws EntityAlreadyExistsException, InvalidDataExeception {
		LOGGER.entering(LOG_PREFIX + "addIdpConfig: IDP configuration to be added: " + idpConfigReqDto.toString());

		IdpConfigResponseDto idpConfigResponse = addIdpConfigWithTransaction(idpConfigReqDto);
		idpConfigAuditService.auditIdpConfigAddOperation(idpConfigReqDto, auditReasonHeader);
		return idpConfigResponse;
	}

	/**
	 * The request DTO is validated before the lock is taken. Under the lock, the code first checks
	 * for a case-insensitive id match (7806), then applies the single-enabled rule (7811), then
	 * saves.
	 */
	private IdpConfigResponseDto addIdpConfigWithTransaction(IdpConfigRequestDto idpConfigReqDto) throws EntityAlreadyExistsException, InvalidDataExeception {
		IdpConfigRequestDto.validateIdpReqDto(idpConfigReqDto);

		IdpConfigResponseDto idpConfigRespDto;
		// Serializes adds, updates and deletes for the same id string so the existence check and
		// the save cannot interleave. Because this is plain synchronized, it only covers threads
		// in this JVM.
		synchronized (getIdpIdLock(idpConfigReqDto.getId())) {
			IdpInfo idpInfoExists = idpInfoRepo.findByIdpIdIgnoreCase(idpConfigReqDto.getId());
			if (idpInfoExists != null){
				LOGGER.error(LOG_PREFIX + "addIdpConfigWithTransaction: IDP configuration is "
						+ "present in the database: " + idpInfoExists.toString());
				throw new EntityAlreadyExistsException(7806,
						new LocalizableMessage("security.error.idp.ConfigAlreadyExists"));
			}

			// For example, if one record is already enabled, a request with enable=true fails with
			// 7811, while the same request with enable=false is saved disabled.
			if(isIdpConfiguredAndActive() && idpConfigReqDto.getEnable()){
				LOGGER.error(LOG_PREFIX + "addIdpConfigWithTransaction: Already there is one "
						+ "enabled IDP configuration.");
				throw new InvalidDataExeception(7811,
						new LocalizableMessage("security.error.idp.ConfigAlreadyEnabled"));
			}

			IdpInfo idpInfoRec = new IdpInfo(idpConfigReqDto);
			// Any failure, including the exceptions that saveIdpRecord rethrows, is replaced by
			// 7802, so the underlying cause is only visible in saveIdpRecord's log line.
			try{
				saveIdpRecord(idpInfoRec);
			}catch(Exception e){
				LOGGER.error(LOG_PREFIX + "addIdpConfigWithTransaction: Failed to save IDP configuration"
						+ " in the database.");

				throw new InvalidDataExeception(7802,
						new LocalizableMessage("security.error.idp.ConfigFailed"));
			}
			LOGGER.info(LOG_PREFIX + "addIdpConfigWithTransaction: Added new IDP configuration into database: " + idpInfoRec.toString());

			// The response carries only the id from the request.
			idpConfigRespDto = new IdpConfigResponseDto();
			idpConfigRespDto.setId(idpConfigReqDto.getId());
		}
		return idpConfigRespDto;
	}

	/**
	 * Every exception from the delete or the audit becomes 7804. This includes a not-found 7807,
	 * and also an audit failure that happens after the record was already deleted.
	 */
	@Override
	public void deleteIdpConfig(String idpId, String auditReasonHeader) throws InvalidDataExeception {
		LOGGER.entering(LOG_PREFIX + "deleteIdpConfig: IDP name is: " + idpId);
		validateIdpId(idpId);

		try{
			deleteIdpConfigWithTransaction(idpId);
			idpConfigAuditService.auditIdpConfigDeleteOperation(idpId, auditReasonHeader);
		} catch (Exception e) {
			LOGGER.error(LOG_PREFIX + "deleteIdpConfig: Failed to update IDP configuration in the database.");
			throw new EntityDoesnotExistException(7804,
					new LocalizableMessage("security.error.idp.UnConfigFailed"));
		}
	}

	/**
	 * The lookup and the delete happen under the same id lock. deleteIdpRecord marks the cache
	 * stale instead of refreshing it.
	 */
	private void deleteIdpConfigWithTransaction(String idpId) {
		synchronized (getIdpIdLock(idpId)) {
			IdpInfo idpInfoRec = getIdpRecordById(idpId);
			deleteIdpRecord(idpInfoRec);
			LOGGER.info(LOG_PREFIX + "deleteIdpConfigWithTransaction: Successfully deleted IDP configuration"
					+ " from database for name: " + idpId);
		}
	}

	/**
	 * Maps a single page of records. An empty page yields an empty list, not an error.
	 */
	@Override
	public List<IdpConfigRequestDto> getAllIdpConfig(LimitOffsetPageRequest pageRequest) {
		LOGGER.entering(LOG_PREFIX + "getAllIdpConfig.");
		List<IdpConfigRequestDto> idpConfigReqDtoList = new ArrayList<>();

		Page<IdpInfo> idpInfoRecList = getAllIdpRecords(pageRequest);
		for(IdpInfo idpInfoRec : idpInfoRecList) {
			idpConfigReqDtoList.add(getIdpDtoFromDBRecord(idpInfoRec));
		}

		if(CollectionUtils.isEmpty(idpConfigReqDtoList)){
			LOGGER.info(LOG_PREFIX + "getAllIdpConfig: No IDP configuration is present in database.");
			
		}
		return idpConfigReqDtoList;
	}

	/**
	 * An unknown id surfaces as 7807 from getIdpRecordById.
	 */
	@Override
	public IdpConfigRequestDto getIdpConfigbyId(String idpId) throws InvalidDataExeception {
		LOGGER.entering(LOG_PREFIX + "getIdpConfigbyId: IDP configuration name: " + idpId);
		validateIdpId(idpId);

		IdpInfo idpInfoRec = getIdpRecordById(idpId);

		LOGGER.debug(LOG_PREFIX + "getIdpConfigbyId: Returning IDP configuration info from database: " + idpInfoRec);
		return getIdpDtoFromDBRecord(idpInfoRec);
	}

	@Override
	public void updateIdpConfig(String idpId, IdpConfigUpdateRequestDto idpConfigUpdateDto, String auditReasonHeader) throws InvalidDataExeception {
		LOGGER.entering(LOG_PREFIX + "updateIdpConfig: IDP configuration name: " + idpId);
		validateIdpId(idpId);

		// The record is read before the lock is taken, so the update works on the snapshot fetched
		// here. The audit call below compares the requested enable flag with the snapshot's
		// value as it was before the update.
		IdpInfo existingIdpInfo = getIdpRecordById(idpId);
		// The value is captured before the update, because updateIdpConfigWithTransaction calls
		// setEnable on this same object.
		Integer oldEnable = existingIdpInfo.getEnable();
		updateIdpConfigWithTransaction(idpId, idpConfigUpdateDto, existingIdpInfo);
		// The audit receives the requested flag, which may be null. The audit also runs when the
		// update returned early without saving.
		idpConfigAuditService.auditIdpConfigUpdateOperation(idpId, idpConfigUpdateDto.getEnable(), oldEnable, auditReasonHeader);

	}

	/**
	 * Changes the enable flag and/or the metadata on the fetched entity and saves it. At least one
	 * of the two must be given (7813). For example, with stored enable 1, a request of enable=true
	 * and empty metadata returns without saving. With stored enable 0, a request of enable=true
	 * and no other record enabled sets 1 and saves.
	 */
	@Transactional(readOnly = false, isolation = Isolation.READ_COMMITTED, rollbackFor = Exception.class)
	private void updateIdpConfigWithTransaction(String idpId, IdpConfigUpdateRequestDto idpConfigUpdateDto, IdpInfo existingIdpInfo) {
		LOGGER.entering(LOG_PREFIX + "updateIdpConfigWithTransaction: IDP configuration update payload: " + idpConfigUpdateDto);
		synchronized (getIdpIdLock(idpId)) {
			LOGGER.debug(LOG_PREFIX + "updateIdpConfigWithTransaction: Existing IDP configuration is: " + existingIdpInfo.toString());

			if(!IdpConfigUpdateRequestDto.validateUpdateIdpReqDto(idpConfigUpdateDto)){
				LOGGER.debug(LOG_PREFIX + "updateIdpConfigWithTransaction: Enable or metadata attribute is "
						+ "not provided for update operation. Not allowing update.");

				throw new InvalidDataExeception(7813,
						new LocalizableMessage("security.error.idp.EnableMetadataFieldNotFound", new String[] { idpId }));
			}

			Integer enableIdp = 0;
			Boolean enable = idpConfigUpdateDto.getEnable();
			String metadata = idpConfigUpdateDto.getIdpMetaData();

			// Spring's isEmpty(Object) is true only for null or "", so for a Boolean this branch
			// runs whenever the flag was supplied.
			if(!StringUtils.isEmpty(enable)) {
				// Maps the flag to the stored integer form (true→1, false→0) so it can be compared
				// with getEnable().
				enableIdp = (enable == true) ? 1 : 0;
				if (existingIdpInfo.getEnable().equals(enableIdp)) {
					if (StringUtils.isEmpty(metadata)) {
						LOGGER.info(LOG_PREFIX + "updateIdpConfigWithTransaction: Enable attribute value is same "
								+ "as old: " + existingIdpInfo.getEnable() + ". Metadata attribute value is also empty."
								+ " No need to update. Returning.");

						return;
					}
				} else {
					// Only enabling is checked against the cache-backed active state. Disabling is
					// never blocked.
					if (enableIdp == 1 && existingIdpInfo.getEnable() != 1 && isIdpConfiguredAndActive()) {
						LOGGER.error(LOG_PREFIX + "updateIdpConfigWithTransaction: There is another existing "
								+ "enabled IDP configuration with name [" + existingIdpInfo.getIdpId() + "]."
								+ " Disable it before trying this operation again.");

						throw new InvalidDataExeception(
								7811,
								new LocalizableMessage("security.error.idp.ConfigAlreadyEnabled"));
					}

					// The enable flag is changed only when it differs from the stored value. An
					// equal flag with non-empty metadata falls through to the metadata update
					// below.
					existingIdpInfo.setEnable(enableIdp);
				}
			}

			// Metadata is applied independently of the flag. An empty string counts as not
			// supplied, so this path never clears stored metadata.
			if(!StringUtils.isEmpty(metadata)) {
				LOGGER.info(LOG_PREFIX + "updateIdpConfigWithTransaction: A non empty metadata attribute is provided"
						+ " as attribute. Setting value as part of update payload.");

				existingIdpInfo.setIdpFederationMetadata(metadata);
			}

			// The save also refreshes the cache through saveIdpRecord. Any failure is reported as
			// 7805.
			try{
				saveIdpRecord(existingIdpInfo);
			}catch (Exception e){
				LOGGER.error(LOG_PREFIX + "updateIdpConfigWithTransaction: Failed to update IDP configuration in the"
						+ " database.");

				throw new InvalidDataExeception(7805,
						new LocalizableMessage("security.error.idp.UpdateFailed"));
			}

			LOGGER.debug(LOG_PREFIX + "updateIdpConfigWithTransaction: Updated IDP configuration to: " + existingIdpInfo.toString());
		}
	}

	/**
	 * Queries the database directly rather than the cache, and returns the first enabled record.
	 * If none is enabled, it throws 7812.
	 */
	@Override
	public IdpConfigRequestDto getIdpConfiguredAndActive() {
		List<IdpInfo> idpInfoRecList = getEnabledIdpRecords();

		if(!CollectionUtils.isEmpty(idpInfoRecList)) {
			LOGGER.info(LOG_PREFIX + "getIdpConfiguredAndActive: Enabled IDP configuration details from database"
					+ " are: " + idpInfoRecList);

			return getIdpDtoFromDBRecord(idpInfoRecList.get(0));
		}else{
			LOGGER.info(LOG_PREFIX + "getIdpConfiguredAndActive: Not a single IDP configuration is enabled.");
			throw new InvalidDataExeception(7812,
					new LocalizableMessage("security.error.idp.ConfigNotEnabled"));
		}
	}
	
	/**
	 * Returns the cached answer unless the cache is marked stale. For example, after a delete
	 * marks it stale, this queries enabled records. If it finds none, it clears the stale flag
	 * without calling updateCache and returns IDP_DISABLED. If it finds some, it caches the first
	 * one and returns IDP_ENABLED.
	 */
	@Override
	public boolean isIdpConfiguredAndActive(){
		if (!configuredAndActiveIdpCache.isCacheNeedToBeUpdated() ){
			return configuredAndActiveIdpCache.isAtLeastOneIdpEnabled();
		}

		List<IdpInfo> idpInfoRecList = getEnabledIdpRecords();
		if (!CollectionUtils.isEmpty(idpInfoRecList)) {
			LOGGER.info(LOG_PREFIX + "isIdpConfiguredAndActive: Enabled IDP configuration details from database are: " + idpInfoRecList);
			configuredAndActiveIdpCache.updateCache(idpInfoRecList.get(0));
			configuredAndActiveIdpCache.setIsCacheNeedToBeUpdated(false);

			return IdpConstants.IDP_ENABLED;
		}else{
			configuredAndActiveIdpCache.setIsCacheNeedToBeUpdated(false);

			LOGGER.info(LOG_PREFIX + "isIdpConfiguredAndActive: Not a single IDP configuration is enabled.");
			return IdpConstants.IDP_DISABLED;
		}
	}
	
	/**
	 * Enabled records are those stored with enable = 1. The catch blocks follow the same pattern
	 * as the other repository helpers: known Spring exceptions are rebuilt with a prefixed
	 * message, and anything else becomes GenericException.
	 */
	private List<IdpInfo> getEnabledIdpRecords() {
		List<IdpInfo> idpInfoRecList;
	    try {
			LOGGER.entering(LOG_PREFIX + "getEnabledIdpRecords.");
			
			idpInfoRecList = idpInfoRepo.findByEnable(1);
			return idpInfoRecList;
		} catch (DataIntegrityViolationException e) {
			LOGGER.error(LOG_PREFIX + "getEnabledIdpRecords: constraint violation exception occurred"
					+ " in database: " + e);
			throw new DataIntegrityViolationException("constraint violation exception occurred in database." + e.getMessage());
		} catch (CannotCreateTransactionException e) {
			LOGGER.error(LOG_PREFIX + "getEnabledIdpRecords: Database exception occurred,"
					+ " check database connectivity: " + e);
			throw new CannotCreateTransactionException("Database exception occurred, check database connectivity." + e.getMessage());
		} catch (TransactionTimedOutException e) {
			LOGGER.error(LOG_PREFIX + "getEnabledIdpRecords: Database exception occurred, time out: " + e);
			throw new TransactionTimedOutException("Database exception occurred, time out." + e.getMessage());
		} catch (Exception e) {
			LOGGER.error(LOG_PREFIX + "getEnabledIdpRecords: Unknown exception occurred: " + e);
			throw new GenericException("Unknown exception occurred." + e.getMessage());
		}
	}

	/**
	 * A null or empty id gives 7808, and an id failing the pattern gives 7809.
	 */
	private void validateIdpId(String idpId) {

		if(StringUtils.isEmpty(idpId)){
			LOGGER.error(LOG_PREFIX + "validateIdpId: IDP configuration name is null or empty.");
			throw new InvalidDataExeception(7808);
		}

		//Check if the name only contains whitelisted characters.
		if(!(idpId.matches("\\w-?[\\w-]*"))){
			LOGGER.error(LOG_PREFIX + "validateIdpId: IDP configuration name is invalid.");
			throw new InvalidDataExeception(7809);
		}
		LOGGER.debug(LOG_PREFIX + "validateIdpId: IDP configuration name is valid.");

	}

	/**
	 * Any non-zero stored enable maps to true. The stored domain field is copied into the DTO's
	 * user-groups field.
	 */
	private IdpConfigRequestDto getIdpDtoFromDBRecord(IdpInfo idpInfoRec) {
		IdpConfigRequestDto idpConfigReq = new IdpConfigRequestDto();

		idpConfigReq.setName(idpInfoRec.getIdpId());
		idpConfigReq.setIdpMetaData(idpInfoRec.getIdpFederationMetadata());
		idpConfigReq.setEnable((idpInfoRec.getEnable()==0 )? false : true);
		idpConfigReq.setIdpType(idpInfoRec.getIdpType());
		idpConfigReq.setIdpUserField(idpInfoRec.getIdpUserField());
		idpConfigReq.setIdpUserGroupsField(idpInfoRec.getIdpDomainField());

		return idpConfigReq;
	}


	/**
	 * The cache is updated only after the repository save returns. A failed save leaves the cache
	 * unchanged.
	 */
	private void saveIdpRecord(IdpInfo idpInfoRec){
		LOGGER.entering(LOG_PREFIX + "saveIdpRecord: IDP configuration data:" + idpInfoRec.toString());
		try{
			idpInfoRepo.save(idpInfoRec);
			configuredAndActiveIdpCache.updateCache(idpInfoRec);
		} catch (DataIntegrityViolationException e) {
			LOGGER.error(LOG_PREFIX + "saveIdpRecord: constraint violation exception occurred in database: " + e);
			throw new DataIntegrityViolationException("constraint violation exception occurred in database." + e.getMessage());
		} catch (CannotCreateTransactionException e) {
			LOGGER.error(LOG_PREFIX + "saveIdpRecord: Database exception occurred, check database connectivity: " + e);
			throw new CannotCreateTransactionException("Database exception occurred, check database connectivity." + e.getMessage());
		} catch (TransactionTimedOutException e) {
			LOGGER.error(LOG_PREFIX + "saveIdpRecord: Database exception occurred, time out: " + e);
			throw new TransactionTimedOutException("Database exception occurred, time out." + e.getMessage());
		} catch (Exception e) {
			LOGGER.error(LOG_PREFIX + "saveIdpRecord: Unknown exception occurred: " + e);
			throw new GenericException("Unknown exception occurred." + e.getMessage());
		}
	}

	/**
	 * Passes null for both filter arguments, so paging comes entirely from pageRequest.
	 */
	private Page<IdpInfo> getAllIdpRecords(LimitOffsetPageRequest pageRequest) {
		LOGGER.entering(LOG_PREFIX + "getAllIDPRecords.");
		Page<IdpInfo> pages;

		try{
			pages = idpInfoRepo.findAllWhere(null, null,
					pageRequest);
			return pages;
		} catch (DataIntegrityViolationException e) {
			LOGGER.error(LOG_PREFIX + "getAllIDPRecords: constraint violation exception occurred in database: " + e);
			throw new DataIntegrityViolationException("constraint violation exception occurred in database." + e.getMessage());
		} catch (CannotCreateTransactionException e) {
			LOGGER.error(LOG_PREFIX + "getAllIDPRecords: Database exception occurred,"
					+ " check database connectivity: " + e);
			throw new CannotCreateTransactionException("Database exception occurred, check database connectivity." + e.getMessage());
		} catch (TransactionTimedOutException e) {
			LOGGER.error(LOG_PREFIX + "getAllIDPRecords: Database exception occurred, time out: " + e);
			throw new TransactionTimedOutException("Database exception occurred, time out." + e.getMessage());
		} catch (Exception e) {
			LOGGER.error(LOG_PREFIX + "getAllIDPRecords: Unknown exception occurred: " + e);
			throw new GenericException("Unknown exception occurred." + e.getMessage());
		}
	}

	/**
	 * The lookup ignores case. The not-found check sits outside the try so that 7807 is not
	 * converted into GenericException by the catch-all.
	 */
	private IdpInfo getIdpRecordById(String idpId) throws EntityDoesnotExistException {
		LOGGER.entering(LOG_PREFIX + "getIdpRecordById.");
		IdpInfo idpInfoRecFound;

		try{
			idpInfoRecFound = idpInfoRepo.findByIdpIdIgnoreCase(idpId);
		} catch (DataIntegrityViolationException e) {
			LOGGER.error(LOG_PREFIX + "getIdpRecordById: constraint violation exception occurred in database: " + e);
			throw new DataIntegrityViolationException("constraint violation exception occurred in database." + e.getMessage());
		} catch (CannotCreateTransactionException e) {
			LOGGER.error(LOG_PREFIX + "getIdpRecordById: Database exception occurred,"
					+ " check database connectivity: " + e);
			throw new CannotCreateTransactionException("Database exception occurred, check database connectivity." + e.getMessage());
		} catch (TransactionTimedOutException e) {
			LOGGER.error(LOG_PREFIX + "getIdpRecordById: Database exception occurred, time out: " + e);
			throw new TransactionTimedOutException("Database exception occurred, time out." + e.getMessage());
		} catch (Exception e) {
			LOGGER.error(LOG_PREFIX + "getIdpRecordById: Unknown exception occurred: " + e);
			throw new GenericException("Unknown exception occurred." + e.getMessage());
		}

		if (idpInfoRecFound == null) {
			LOGGER.debug(LOG_PREFIX + "Failed to get IDP configuration info for name: " + idpId);

			throw new EntityDoesnotExistException(7807,
					new LocalizableMessage("security.error.idp.ConfigNotFound", new String[] { idpId }));
		}
		return idpInfoRecFound;
	}

	/**
	 * After deleting, the cache is marked stale instead of refreshed, so the next active check
	 * reloads from the database.
	 */
	private void deleteIdpRecord(IdpInfo idpInfoRec){
		try{
			LOGGER.info(LOG_PREFIX + "deleteIdpRecord: IDP configuration details: " + idpInfoRec);
			idpInfoRepo.delete(idpInfoRec);
			configuredAndActiveIdpCache.setIsCacheNeedToBeUpdated(true);
		} catch (DataIntegrityViolationException e) {
			LOGGER.error(LOG_PREFIX + "getIdpRecordById: constraint violation exception occurred in database: " + e);
			throw new DataIntegrityViolationException("constraint violation exception occurred in database." + e.getMessage());
		} catch (CannotCreateTransactionException e) {
			LOGGER.error(LOG_PREFIX + "getIdpRecordById: Database exception occurred,"
					+ " check database connectivity: " + e);
			throw new CannotCreateTransactionException("Database exception occurred, check database connectivity." + e.getMessage());
		} catch (TransactionTimedOutException e) {
			LOGGER.error(LOG_PREFIX + "getIdpRecordById: Database exception occurred, time out: " + e);
			throw new TransactionTimedOutException("Database exception occurred, time out." + e.getMessage());
		} catch (Exception e) {
			LOGGER.error(LOG_PREFIX + "getIdpRecordById: Unknown exception occurred: " + e);
			throw new GenericException("Unknown exception occurred." + e.getMessage());
		}

	}

	private Object getIdpIdLock(String idpId) {
		return getLock(IDP_MAP, idpId);
	}

	/**
	 * ConcurrentHashMap.putIfAbsent is atomic, so concurrent callers with the same key all receive
	 * the one stored object. The freshly created object is discarded when an entry already exists.
	 */
	private Object getLock(Map<String, Object> map, String key) {
		Object newLock = new Object();
		Object oldLock = map.putIfAbsent(key, newLock);
		
		return (oldLock == null) ? newLock : oldLock;
	}

}
