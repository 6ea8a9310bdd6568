package com.cyvira.assetservice.providers.mssql.service;

import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.service.ObjectRegistrationService;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.assetservice.providers.mssql.config.ProviderConfig;
import com.cyvira.assetservice.providers.mssql.dto.RelationshipDto;
import com.cyvira.assetservice.providers.mssql.dto.SqlWriteDto;
import com.cyvira.assetservice.providers.mssql.exception.AccessControlException;
import com.cyvira.assetservice.providers.mssql.exception.DataException;
import com.cyvira.assetservice.providers.mssql.exception.EntityNotFoundException;
import com.cyvira.assetservice.providers.mssql.exception.InvalidArgumentException;
import com.cyvira.assetservice.providers.mssql.model.BaseEntity;
import com.cyvira.assetservice.providers.mssql.repository.DataCache;
import com.cyvira.assetservice.providers.mssql.service.audit.AuditService;
import com.cyvira.assetservice.providers.mssql.service.audit.Auditable;
import com.cyvira.assetservice.providers.mssql.service.rbac.RegistrationCallback;
import com.cyvira.assetservice.providers.mssql.service.rbac.UnRegistrationCallback;
import com.cyvira.assetservice.providers.mssql.util.Util;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

/**
 * Base class for the per-asset-type query executors; the subclasses supply reads, writes and error
 * handling.
 */
public abstract class QueryExecutionStrategy {

	@Autowired
	AuditService auditService;

	public static List<String> getCommonSortableAttributes() {
		return Arrays.asList("assetType", "displayName", "firstDiscoveredTime", "lastDiscoveredTime");
	}

	public abstract CyviRaResource getById(String uuid, QueryContext queryContext) throws EntityNotFoundException;

	/**
	 * Returns the number of resources matching the requested query.
	 * @return count of matching resources
	 * @throws DataException
	 * @throws InvalidArgumentException
	 */
	public abstract Long getCount(QueryContext queryContext) throws DataException, InvalidArgumentException;

	/**
	 * Expands the resource and gets its next level child resources (not recursive)
	 * @param expandResourceId uuid of the resource to be expanded
	 * @param expandResourceType tells us what would be the resource to be handled on 
	 * @param queryContext used for LinkPrefix
	 * @return list of CyviraResources from the expanded resource
	 * @throws EntityNotFoundException thrown if entity not found for a given uuid;
	 * @throws DataException thrown if DB query fails;
	 */
	public abstract List<CyviRaResource> getRelated(String expandResourceId, String expandResourceType, QueryContext queryContext) throws EntityNotFoundException, DataException;
	
	/**
	 * Retrieves handle to resultant cache list
	 * @param queryContext Query Context for this request
	 * @return Handle to resultant cached list
	 * @throws DataException
	 * @throws InvalidArgumentException 
	 */
	public abstract DataCache getCacheHandle(QueryContext queryContext) throws InvalidArgumentException, DataException;

	/**
	 * createEntity
	 * Saves the given entity model to DB
	 * @param type model type to be saved
	 * @param data NB resource to be saved
	 */
	public abstract void createEntity(String type, RelationshipDto relationshipDto, SqlWriteDto data, QueryContext queryContext, QueryResponseContext respContext);

	/**
	 * createOrUpdateEntity
	 * Saves the given entity model to DB which is to be updated or created
	 * @param type model type to be saved
	 * @param data NB resource to be saved
	 */
	public abstract void createOrUpdateEntity(String type, RelationshipDto relationshipDto, SqlWriteDto data, QueryContext queryContext, QueryResponseContext respContext);

	/**
	 * updateEntity
	 * Updates the given entity model to DB
	 * @param type model type to be saved
	 * @param id model id
	 * @param data NB resource to be saved
	 */
	public abstract void updateEntity(String type, String id, SqlWriteDto data, RelationshipDto relationshipDto, QueryContext queryContext, QueryResponseContext respContext);

	/**
	 * deleteEntity
	 * Deletes the given entity model from DB
	 * @param type model type to be deleted
	 * @param parentId model id
	 */
	public abstract void deleteEntity(String type, String parentId, SqlWriteDto data, QueryContext queryContext, QueryResponseContext respContext);

	/**
	 * Saves the entity in MSSQL DB
	 * @param entity entity to be saved in MSSQL database
	 */
	public abstract void saveEntity(BaseEntity entity);

	/**
	 * Deletes associated entities of deleted asset logically from the MSSQL database
	 * @param entity entity deleted whose related entities need to be deleted logically
	 */
	public abstract void cleanupEntity(BaseEntity entity) throws Exception;

	/**
	 * Handles and propagates failures from MSSQL storage
	 * @param entity entity whose related entities are being saved
	 */
	public abstract void handleException(BaseEntity entity);

	/**
	 * Handles and propagates failures from MSSQL logical cleanups
	 * @param entity entity deleted whose related entities are being deleted
	 */
	public abstract void handleCleanupException(BaseEntity entity);

	public static final ILogger LOGGER = LoggerFactory.getLogger(QueryExecutionStrategy.class);

	/**
	 * Final so every executor pages through a DataCache in the same way, converting entities to
	 * resources.
	 */
	public final List<CyviRaResource> getNextResultList(DataCache queryHandle, QueryContext queryContext, long offset, int limit) throws DataException {
		return getResultList(queryContext, queryHandle.getNextData(offset, limit));
	}
	
	public final List<CyviRaResource> getPreviousResultList(DataCache queryHandle, QueryContext queryContext, long offset, int limit) throws DataException {
		return getResultList(queryContext, queryHandle.getPreviousData(offset, limit));
	}

	/**
	 * Works on a clone, so the caller's filter is left as it is.
	 */
	public QueryContext getSanitizedQueryContext(QueryContext queryContext) throws DataException {
		QueryContext sanitizedQueryContext = queryContext.clone();
		if(!Objects.isNull(queryContext.getFilter())) {
			// The order of these replacements matters: the first rewrites the list path to
			// "subscriptions", and the later ones insert "/subscription" before the leaf attribute
			// names.
			sanitizedQueryContext.setFilter(sanitizedQueryContext.getFilter().replace("activeProtection/protectionDetailsList", "subscriptions"));
			sanitizedQueryContext.setFilter(sanitizedQueryContext.getFilter().replace("/policyName", "/subscription/policyName"));
			sanitizedQueryContext.setFilter(sanitizedQueryContext.getFilter().replace("/protectionPlanName", "/subscription/protectionPlanName"));
			sanitizedQueryContext.setFilter(sanitizedQueryContext.getFilter().replace("/sloId", "/subscription/protectionPlanId"));
		}
		return sanitizedQueryContext;
	}


	public void registerAssetWithRBAC(AccessControl accessControl, ObjectRegistrationDataDto registrationDataDto, BaseEntity entity) throws Exception {
		ObjectRegistrationService objRegService = accessControl.getObjectRegistrationService();
		
		ApplicationContext ctx = ProviderConfig.getApplicationContext();
		// A fresh callback bean is made for each call and holds this executor and the entity; any
		// failure it records is read back once register returns.
		RegistrationCallback callback = ctx.getBean(RegistrationCallback.class, this, entity);
		
		objRegService.register(registrationDataDto, callback);

		// Registration failures reach us through the callback, not as thrown exceptions, so they
		// are checked here and rethrown.
		if(callback.getException().isPresent()) {
			throw new AccessControlException(new LocalizableMessage("assetprovidermssql.error.RegistrationFailed"), callback.getException().get());
		}
	}

	public void unregisterAssetWithRBAC(AccessControl accessControl, ObjectRegistrationDataDto registrationDataDto,  BaseEntity entity) throws Exception {
		ObjectRegistrationService objRegService = accessControl.getObjectRegistrationService();
		
		ApplicationContext ctx = ProviderConfig.getApplicationContext();
		// Same pattern as registration: failures are reported through the callback and checked
		// once unregister returns.
		UnRegistrationCallback callback = ctx.getBean(UnRegistrationCallback.class, this, entity);
			
		objRegService.unregister(registrationDataDto, callback);

		if(callback.getException().isPresent()) {
			throw new AccessControlException(new LocalizableMessage("assetprovidermssql.error.RegistrationFailed"), callback.getException().get());
		}
	}

	private List<CyviRaResource> getResultList(QueryContext queryContext, List<? extends BaseEntity> list) {
		List<CyviRaResource> list1 = new ArrayList<>();
		for (BaseEntity sqlEntity : list) {
			// Util is looked up from the application context for every entity rather than
			// injected.
			Util util = ProviderConfig.getApplicationContext().getBean(Util.class);
			CyviRaResource resource = util.modelToDto(sqlEntity, queryContext.getLinkPrefix(), queryContext.getSelections());
			// Entities that modelToDto maps to null are dropped, so the list can be shorter than
			// the input.
			if (null != resource) {
				list1.add(resource);
			}
		}
		LOGGER.info("Found " + list1.size() + " MSSQL assets");
		return list1;
	}

	/**
	 * Each attribute is written with its length in front, so ("ab","c") and ("a","bc") give
	 * "2ab1c" and "1a2bc" and hash to different ids. A null attribute throws NullPointerException.
	 */
	public String getProviderGeneratedId(String... assetAttrs) {
		StringBuffer assetAttrsBuffer = new StringBuffer();
        for (String assetAttr : assetAttrs) {
            assetAttrsBuffer.append(assetAttr.length() + assetAttr);
        }
		return DigestUtils.sha256Hex(assetAttrsBuffer.toString());
	}
	
	protected void getModifiedAuditableAttributesValue(BaseEntity existingEntity, BaseEntity newEntity, QueryContext queryContext, String... placeholders) throws Exception {
		final Map<Integer, String []> attributes = new HashMap<>();		
		Class<?> clazz = existingEntity.getClass();
		Integer assetMessageId = 0;
		// If the class has no @Auditable annotation, the audit is recorded under message id 0.
		if(clazz.isAnnotationPresent(Auditable.class)) {
			Auditable assetAudit = clazz.getAnnotation(Auditable.class);
			assetMessageId = assetAudit.messageId();
		}
		for (Field field : clazz.getDeclaredFields()) {
			if(field.isAnnotationPresent(Auditable.class)) {
				// The modifiers must equal PRIVATE exactly; a field such as private final is not
				// made accessible here.
				if(field.getModifiers() == Modifier.PRIVATE) {
					field.setAccessible(true);
				}
				Auditable auditable = field.getAnnotation(Auditable.class);
				Integer messageId = auditable.messageId();
				Object existingFieldValue = field.get(existingEntity);
				Object newFieldValue = field.get(newEntity);
				
				if(!Objects.isNull(existingFieldValue) && !Objects.isNull(newFieldValue) && !existingFieldValue.equals(newFieldValue)) {
					String [] values = new String[2];
					values[0] = existingFieldValue.toString();
					values[1] = newFieldValue.toString();
					attributes.put(messageId, values);
				} else if(Objects.isNull(existingFieldValue) && !Objects.isNull(newFieldValue)) {
					String [] values = new String[2];
					values[0] = "";
					values[1] = newFieldValue.toString();
					attributes.put(messageId, values);
				} else if(!Objects.isNull(existingFieldValue) && Objects.isNull(newFieldValue)) {
					String [] values = new String[2];
					values[0] = existingFieldValue.toString();
					values[1] = "";
					attributes.put(messageId, values);
				}
			}	            
		}
		// The audit is written only when at least one audited field actually changed.
		if(!attributes.isEmpty()) {
			auditService.auditUpdateOperation(assetMessageId, queryContext, attributes, placeholders);
		}
	}

}
