/*
 * Serves the SQL database assets of the MSSQL provider. It looks up a database by its
 * provider-generated id, counts matches and builds paged data caches from filters rewritten into
 * entity paths, and lists the linked instance or availability group. Create, update and discover
 * run on the "coreTaskPool" executor. Each checks access through the access-control client, audits
 * where the code does so, and reports one WorkItemResponse carrying the caller's correlation id to
 * the QueryResponseContext. createOrUpdateEntity works out the provider id first and then hands
 * off to create or update. saveEntity/handleException and cleanupEntity/handleCleanupException are
 * paired hooks: each undoes the repository effect of the other.
 */
package com.cyvira.assetservice.providers.mssql.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.checkaccess.AuthorizationContext;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.assetservice.api.dto.namedqueries.StatusDetails;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemResponse;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatus;
import com.cyvira.assetservice.providers.mssql.dto.RelationshipDto;
import com.cyvira.assetservice.providers.mssql.dto.SqlBaseAsset;
import com.cyvira.assetservice.providers.mssql.dto.SqlDiscoverDto;
import com.cyvira.assetservice.providers.mssql.dto.SqlWriteDto;
import com.cyvira.assetservice.providers.mssql.enums.AssetType;
import com.cyvira.assetservice.providers.mssql.exception.AccessControlException;
import com.cyvira.assetservice.providers.mssql.exception.DataException;
import com.cyvira.assetservice.providers.mssql.exception.DuplicateEntityException;
import com.cyvira.assetservice.providers.mssql.exception.EntityNotFoundException;
import com.cyvira.assetservice.providers.mssql.exception.InvalidArgumentException;
import com.cyvira.assetservice.providers.mssql.model.AvailabilityGroup;
import com.cyvira.assetservice.providers.mssql.model.BaseEntity;
import com.cyvira.assetservice.providers.mssql.model.Database;
import com.cyvira.assetservice.providers.mssql.model.DatabaseSubscription;
import com.cyvira.assetservice.providers.mssql.model.Instance;
import com.cyvira.assetservice.providers.mssql.model.Subscription;
import com.cyvira.assetservice.providers.mssql.repository.AvailabilityGroupRepository;
import com.cyvira.assetservice.providers.mssql.repository.DataCache;
import com.cyvira.assetservice.providers.mssql.repository.DatabaseRepository;
import com.cyvira.assetservice.providers.mssql.repository.InstanceRepository;
import com.cyvira.assetservice.providers.mssql.service.audit.AuditService;
import com.cyvira.assetservice.providers.mssql.service.dars.DarsService;
import com.cyvira.assetservice.providers.mssql.util.Constants;
import com.cyvira.assetservice.providers.mssql.util.Util;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.MessageSource;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * The {@code DatabaseQueryExecutor} implements the base strategy
 * for a database query
 *
 */
@Component
public class DatabaseQueryExecutor extends QueryExecutionStrategy {

	@Autowired
	private DatabaseRepository databaseRepository;

	@Autowired
	private AvailabilityGroupRepository agRepository;
	
	@Autowired
	private InstanceRepository instanceRepository;

	@Autowired
	private SubscriptionService subscriptionService;

	@Autowired
	Util util;

	@Autowired
	ApplicationContext appContext;

	@Autowired
	private AccessControl accessControl;
	
	@Autowired
	MessageSource messageSource;

	@Autowired
	AuditService auditService;

	@Autowired
	DarsService darsService;

	/**
	 * Supplies the per-caller RBAC hint (privileged asset ids and a has-access flag) that
	 * getSanitizedQueryContext copies into the query context.
	 */
	@Autowired
	RbacHintTranslator rbacTranslator;
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(DatabaseQueryExecutor.class);

	/**
	 * Looks up a database by its provider generated id
	 *
	 * @return CyviRaResource
	 */
	@Override
	public CyviRaResource getById(String assetId, QueryContext queryContext) throws EntityNotFoundException {
		// Lookup is by the provider-generated id, not the primary key; an absent result turns into
		// EntityNotFoundException carrying the requested id as the message argument.
		Optional<Database> database = databaseRepository.findByProviderGeneratedId(assetId);
		if (!database.isPresent()) {
			throw new EntityNotFoundException(new LocalizableMessage("assetprovidermssql.error.EntityIDNotFound",
					ArrayUtils.toArray(assetId)), "EntityNotFound");
		}
		LOGGER.info(String.format("Found MSSQL database %s", database.get().getDisplayName()));
		// The entity is converted to an API resource using the caller's link prefix and field
		// selections.
		return util.modelToDto(database.get(), queryContext.getLinkPrefix(), queryContext.getSelections());
	}

	/**
	 * Returns the count of the {@code Database} entities matching the query context
	 *
	 */
	@Override
	public Long getCount(QueryContext queryContext) throws DataException, InvalidArgumentException {
		// Counting goes through the same sanitization as getCacheHandle, so a count matches the
		// records a paged listing with the same filter would return.
		return databaseRepository.count(getSanitizedQueryContext(queryContext));
	}
	
	@Override
	public QueryContext getSanitizedQueryContext(QueryContext queryContext) throws DataException {
		// Base-class sanitization runs first; the database-specific rewrites below then apply to
		// the filter it returns.
		queryContext = super.getSanitizedQueryContext(queryContext);
		if (!Objects.isNull(queryContext.getFilter())) {
			// Client-facing property names are rewritten into paths on the joined entities with
			// String.replace, which changes every occurrence. For example "instanceName eq 'A'"
			// becomes "instance/displayName eq 'A'".
			queryContext.setFilter(queryContext.getFilter().replace("instanceName", "instance/displayName"));
			queryContext.setFilter(queryContext.getFilter().replace("instanceId", "instance/providerGeneratedId"));
			queryContext.setFilter(queryContext.getFilter().replace("clientName", "instance/clientName"));
			queryContext.setFilter(queryContext.getFilter().replace("clusterName", "instance/clusterName"));
			queryContext.setFilter(queryContext.getFilter().replace("agId", "availabilityGroup/providerGeneratedId"));
			queryContext.setFilter(queryContext.getFilter().replace("agName", "availabilityGroup/displayName"));
			// The "backupDetails/" prefix is dropped because backup fields sit directly on the
			// database entity. For example "backupDetails/lastFullBackup gt X" becomes
			// "lastFullBackup gt X".
			queryContext.setFilter(queryContext.getFilter().replace("backupDetails/", ""));
		}
		// The RBAC hint is fetched even when there is no filter, so access limits apply to
		// unfiltered queries too.
		RbacHintTranslator.RbacHint hint = getRbacHint(queryContext.getAuthContext());

		// A null hint leaves the privileged ids and has-access flag as the base sanitization left
		// them.
		if (!Objects.isNull(hint)){
			queryContext.setPrivilegedAssetIds(hint.getAssetIds());
			queryContext.setHasAccess(hint.isHasAccess());
		}
		return queryContext;
	}

	/**
	 * Get a cache handle for a data cache which maintains a paged state of records
	 * on the database table
	 *
	 */
	@Override
	public DataCache getCacheHandle(QueryContext queryContext) throws InvalidArgumentException, DataException {

		// Sanitizing here means the SQL conversion sees the rewritten entity paths, not the
		// client-facing names.
		queryContext = getSanitizedQueryContext(queryContext);
		// The listed entity classes are the ones the rewritten filter paths can reach: instance,
		// subscriptions and availability group. The Optional result is passed on unchanged.
		Optional<SqlExpression> sqlExprOpt = util.convertOdataToSQL(queryContext.getFilter(), Database.class,
				Instance.class, DatabaseSubscription.class, Subscription.class, AvailabilityGroup.class);
		// The cache is obtained from the application context with constructor arguments, so it is
		// built as a Spring bean for this query.
		return appContext.getBean(DataCache.class, sqlExprOpt, queryContext, Database.class);
	}

	/**
	 * Creates an SQL record externally initiated via CyviRa API
	 *
	 * @param correlationId
	 * @param relationship
	 * @param dto
	 * @param queryContext
	 * @param responseContext
	 */
	@Async("coreTaskPool")
	@Override
	public void createEntity(String correlationId, RelationshipDto relationship, SqlWriteDto dto,
			QueryContext queryContext, QueryResponseContext responseContext) {
		LOGGER.debug("Received request for create entity with the following args " + correlationId + " " + relationship
				+ " " + dto + " " + queryContext);
		// The response and status are built before validation so that every path below ends in
		// exactly one updateBatchResponse call, success or failure.
		WorkItemResponse response = new WorkItemResponse();
		response.setCorrelationId(correlationId);
		StatusDetails statusDetail = new StatusDetails();
		// Percent complete is 100 whatever the outcome, because the work item is finished once
		// this method returns.
		statusDetail.setPercentComplete(100);
		try {
			if (Objects.isNull(relationship) || Objects.isNull(relationship.getInstances()))
				throw new InvalidArgumentException(
						new LocalizableMessage("assetprovidermssql.error.NoInstanceRelationship"),
						"InvalidArgument");

			// getCommonAssetAttributes() is dereferenced without a null check. A null value throws
			// NullPointerException, which the outer catch reports as FAILED.
			if (Objects.isNull(dto.getCommonAssetAttributes().getDetection())
					|| Objects.isNull(dto.getCommonAssetAttributes().getDetection().getDetectionMethod()))
				throw new InvalidArgumentException(
						new LocalizableMessage("assetprovidermssql.error.NoDetectionMethod"), "InvalidArgument");

			// Only the first instance id in the relationship is used; getInstance rejects an empty
			// array and an unknown id.
			Instance instance = getInstance(relationship.getInstances().getData());

			Database database = new Database();
			// The display name is set before copyProperties, so a dto property with the same name
			// copied in the next step replaces it.
			database.setDisplayName(dto.getCommonAssetAttributes().getDisplayName());
			BeanUtils.copyProperties(database, dto);
			// The provider id is derived from client name, instance name and database name. A
			// second create for the same triple yields the same id and is rejected as a duplicate
			// below.
			database.setProviderGeneratedId(getProviderGeneratedId(instance.getClientName(),
					instance.getDisplayName(), database.getDisplayName()));
			database.setInstance(instance);
			// The database's namespace is copied onto the dto so the access check below is
			// evaluated against the target database.
			dto.setNamespace(database.getNamespace());

			// Access is checked before the duplicate lookup, so a caller without create privilege
			// gets FORBIDDEN and an audit entry rather than a duplicate error.
			if(!checkDbAccess(dto,queryContext.getAuthContext(),Constants.getCreateOperationNamespace())){
				auditService.auditUnauthorizedCreateOperation(AssetType.DATABASE, queryContext,
					database.getDisplayName(), instance.getDisplayName(), instance.getClientName());
				throw new AccessControlException(
					new LocalizableMessage("assetprovidermssql.error.NoPrivilege"), "FORBIDDEN");
			}

			Optional<Database> savedDatabaseRef = databaseRepository.findByProviderGeneratedId(database.getProviderGeneratedId());
			if (savedDatabaseRef.isPresent()) {
				throw new DuplicateEntityException(
						new LocalizableMessage("assetprovidermssql.error.ExistingDatabase",
								ArrayUtils.toArray(
										new String[] { database.getDisplayName(), instance.getDisplayName(),
												instance.getClientName() })),
						"DuplicateEntity");
			}

			// The availability group is optional; it is resolved only when the relationship
			// carries at least one id.
			if (!Objects.isNull(relationship.getAvailabilityGroups()) 
				&& !org.apache.commons.lang.ArrayUtils.isEmpty(relationship.getAvailabilityGroups().getData())) {
					AvailabilityGroup ag = getAvailabilityGroup(relationship.getAvailabilityGroups().getData());
					database.setAvailabilityGroup(ag);
			}
			setCommonAttributes(database, dto);
			
			// RBAC registration happens before any subscription work, so a subscription failure
			// below has a registration to undo.
			registerAssetWithRBAC(accessControl,getObjectRegistrationDataDto(database, queryContext.getInitialOwnerRoleIds()),database);
			if(Objects.isNull(dto.getCommonAssetAttributes()) || 
				Objects.isNull(dto.getCommonAssetAttributes().getActiveProtection())) { //Register without protection
				statusDetail.setStatus(new WorkItemStatus("SUCCESS"));
				response.addSelfLink(queryContext.getLinkPrefix(), database.getProviderGeneratedId());
			} else { //Baseline Subscription and Activate here
				try {
					subscriptionService.updateSubscriptionDetails(database.getProviderGeneratedId(), dto);
					statusDetail.setStatus(new WorkItemStatus("SUCCESS"));
					response.addSelfLink(queryContext.getLinkPrefix(), database.getProviderGeneratedId());
				}catch(Exception e) { //Subscription failure marks the item failed and undoes the RBAC registration
					util.processLocalizedException(e, messageSource, queryContext.getLocale(), statusDetail);
					statusDetail.setStatus(new WorkItemStatus("FAILED"));
					// A self link is added even on subscription failure, so the caller still gets
					// a reference to the asset.
					response.addSelfLink(queryContext.getLinkPrefix(), database.getProviderGeneratedId());
					unregisterAssetWithRBAC(accessControl,getObjectRegistrationDataDto(database, queryContext.getInitialOwnerRoleIds()),database);
				}
			}
			// The create audit runs even when the subscription step failed, because that failure
			// is caught inside; it is skipped only when an earlier step threw.
			auditService.auditCreateOperation(AssetType.DATABASE, queryContext,
					 instance.getClientName(), instance.getDisplayName(), database.getDisplayName());
		} catch (Exception e) {
			// Any exception from validation, lookup, access or registration is turned into a
			// localized message on the status, which is marked FAILED.
			util.processLocalizedException(e, messageSource, queryContext.getLocale(), statusDetail);
			statusDetail.setStatus(new WorkItemStatus("FAILED"));
		}
		response.setStatusDetails(statusDetail);
		responseContext.updateBatchResponse(response);
		
	}

	/**
	 * The client is always taken for the base namespace; the namespace argument selects which
	 * operation (create, view, update or discover) is checked for the object the dto describes.
	 */
	private boolean checkDbAccess(Authorizable dto, AuthorizationContext authContext, Namespace namespace) {
		AccessControlClient accessControlClient = accessControl.getAccessControlClient(Constants.getBaseNamespace());
		return accessControlClient.checkAccess(namespace, dto, authContext);
		
	}

	/**
	 * Gets the instance object related to this database
	 * @param assetId
	 * @return
	 * @throws Exception
	 */
	private Instance getInstance(String[] assetId) throws Exception {
		// A null or empty id array is rejected as an invalid argument before any repository call.
		if (org.apache.commons.lang.ArrayUtils.isEmpty(assetId))
			throw new InvalidArgumentException(
					new LocalizableMessage("assetprovidermssql.error.NoID"),
					"InvalidArgument");
		// Only the first id is looked up; further ids are ignored.
		Optional<Instance> instance = instanceRepository.findByProviderGeneratedId(assetId[0]);
		if (!instance.isPresent())
			throw new EntityNotFoundException(
					new LocalizableMessage("assetprovidermssql.error.NoInstance",
							ArrayUtils.toArray(assetId[0])),
					"EntityNotFound");
		return instance.get();
	}
	
	/**
	 * Gets an availability group object related to this database
	 * @param assetId
	 * @return
	 * @throws Exception
	 */
	private AvailabilityGroup getAvailabilityGroup(String[] assetId) throws Exception {
		// The same rules as getInstance apply: an empty array is invalid, only the first id is
		// used, and an unknown id raises EntityNotFoundException.
		if (org.apache.commons.lang.ArrayUtils.isEmpty(assetId))
			throw new InvalidArgumentException(
					new LocalizableMessage("assetprovidermssql.error.NoID"),
					"InvalidArgument");
		Optional<AvailabilityGroup> ag = agRepository.findByProviderGeneratedId(assetId[0]);
		if (!ag.isPresent())
			throw new EntityNotFoundException(
					new LocalizableMessage("assetprovidermssql.error.NoAg",
							ArrayUtils.toArray(assetId[0] )),
					"EntityNotFound");
		return ag.get();
	}

	/**
	 * Copies the detection attributes from the dto to the database
	 * @param database
	 * @param dto
	 * @throws Exception
	 */
	private void setCommonAttributes(Database database, SqlWriteDto dto) throws Exception {
		// Missing common attributes or detection data leave the entity untouched. Each detection
		// field below is copied only when non-null, so during an update an omitted field keeps its
		// stored value.
		if (Objects.isNull(dto.getCommonAssetAttributes()) || Objects.isNull(dto.getCommonAssetAttributes().getDetection())) return;
		if (!Objects.isNull(dto.getCommonAssetAttributes().getDetection().getFirstDiscoveredTime()))
			database.setFirstDiscoveredTime(dto.getCommonAssetAttributes().getDetection().getFirstDiscoveredTime());
		if (!Objects.isNull(dto.getCommonAssetAttributes().getDetection().getLastDiscoveredTime()))
			database.setLastDiscoveredTime(dto.getCommonAssetAttributes().getDetection().getLastDiscoveredTime());
		if (!Objects.isNull(dto.getCommonAssetAttributes().getDetection().getDetectionMethod()))
			database.setDetectionMethod(dto.getCommonAssetAttributes().getDetection().getDetectionMethod());
	}
	
	/**
	 * Gets the registration DTO for RBAC
	 * @param database
	 * @param roleIds
	 * @return
	 */
	private ObjectRegistrationDataDto getObjectRegistrationDataDto(Database database, List<String>roleIds) {
		// The access-control attributes are JSON. For display name "db1" and roles ["r1","r2"]
		// they read {"displayName":"db1","initialOwnerRoles":["r1","r2"]}.
		ObjectMapper mapper = new ObjectMapper();
		ObjectNode attribNode = mapper.createObjectNode();
		attribNode.put("displayName", database.getDisplayName());
		// With null role ids the "initialOwnerRoles" key is left out entirely; an empty list gives
		// an empty array.
		if(!Objects.isNull(roleIds)) {
			ArrayNode ownerRolesNode = attribNode.arrayNode(); 
			roleIds.forEach(roleId -> ownerRolesNode.add(roleId)); 
			attribNode.set("initialOwnerRoles", ownerRolesNode);
		}
		
		// The object is registered under the database's own namespace with the database object
		// type. The ignoreAlreadyRegistered flag is set so re-registering an existing object is
		// tolerated.
		ObjectRegistrationDataDto.Builder builder = new ObjectRegistrationDataDto.Builder(database.getNamespace())
				.objectType(Constants.getDatabaseObjectTypeNamespace())
				.accessControlAttributes(attribNode)
				.ignoreAlreadyRegistered(true);

		return builder.build();
	}

	/**
	 * Discovers an SQL database externally initiated via CyviRa API. Invokes
	 * back-end service to discover database
	 *
	 * @param correlationId
	 * @param dto
	 * @param queryContext
	 * @param responseContext
	 */
	@Async("coreTaskPool")
	public void discoverDatabase(String correlationId, SqlDiscoverDto dto, QueryContext queryContext,
			QueryResponseContext responseContext) {
		LOGGER.debug(
				"Received request for discover database with the following args " + correlationId + dto + " " + queryContext);
		// As in createEntity, the response is prepared up front and sent exactly once after the
		// try/catch.
		WorkItemResponse response = new WorkItemResponse();
		response.setCorrelationId(correlationId);
		StatusDetails statusDetail = new StatusDetails();
		statusDetail.setPercentComplete(100);
		try {
			// A null or empty instance id fails before any repository access.
			if (Objects.isNull(dto.getInstanceId()) || dto.getInstanceId().isEmpty())
				throw new InvalidArgumentException(
						new LocalizableMessage("assetprovidermssql.error.NoInstanceID"),
						"InvalidArgument");
			Optional<Instance> instanceRef = instanceRepository.findByProviderGeneratedId(dto.getInstanceId());
			if (!instanceRef.isPresent())
				throw new EntityNotFoundException(
						new LocalizableMessage("assetprovidermssql.error.NoInstance",
								ArrayUtils.toArray(dto.getInstanceId())),
						"EntityNotFound");
			Instance instance = instanceRef.get();
			// The instance is converted to a dto because the access checks below need an
			// Authorizable view of it.
			SqlBaseAsset instancedto = util.modelToDto(instanceRef.get(), queryContext.getLinkPrefix(), queryContext.getSelections());
			
			// Discovery requires an instance with a registered time; an unregistered instance
			// fails with a DataException carrying the instance and client names.
			if(Objects.isNull(instanceRef.get().getRegisteredDateTime()))
			throw new DataException(
					new LocalizableMessage("assetprovidermssql.error.NoRegisteredInstance",
							ArrayUtils.toArray(instance.getDisplayName(), instance.getClientName())),
					"InvalidArgument");

			// The caller needs both view and database-discover privileges on the instance. The
			// first failed check short-circuits the second.
			if(!checkDbAccess(instancedto, queryContext.getAuthContext(),Constants.getViewOperationNamespace()) ||
					!checkDbAccess(instancedto,queryContext.getAuthContext(),
							Constants.getDatabaseDiscoverOperationNamespace())) {
				throw new AccessControlException(
						new LocalizableMessage("assetprovidermssql.error.NoPrivilege"), "FORBIDDEN");
			}
			// The back-end call takes the instance's primary key, not its provider id, plus the
			// locale's language code (for example "en" for an English locale).
			darsService.discoverDatabase(instanceRef.get().getPrimaryKey(), queryContext.getLocale().getLanguage());
			// SUCCESS is recorded once the discovery call returns without throwing.
			statusDetail.setStatus(new WorkItemStatus("SUCCESS"));
		} catch (Exception e) {
			util.processLocalizedException(e, messageSource, queryContext.getLocale(), statusDetail);
			statusDetail.setStatus(new WorkItemStatus("FAILED"));
		}
		response.setStatusDetails(statusDetail);
		responseContext.updateBatchResponse(response);
	}

	/**
	 * Returns the resources related to a database for the given relationship type
	 * @return
	 * @throws EntityNotFoundException
	 * @throws DataException
	 */
	@Override
	@Transactional
	public List<CyviRaResource> getRelated(String assetId, String relationshipType, QueryContext queryContext)
			throws EntityNotFoundException, DataException {
		Optional<Database> database = databaseRepository.findByProviderGeneratedId(assetId);
		List<BaseEntity> relatedAssets = new ArrayList<>();
		List<CyviRaResource> resources = new ArrayList<>();
		if (!database.isPresent()) {
			throw new EntityNotFoundException(new LocalizableMessage("assetprovidermssql.error.EntityIDNotFound",
					ArrayUtils.toArray(assetId)), "EntityNotFound");
		}
		LOGGER.info(String.format("Found MSSQL Database %s", database.get().getDisplayName()));
		// Only "availabilityGroups" and "instances" are accepted; any other value raises
		// DataException. A null relationshipType makes the String switch throw
		// NullPointerException.
		switch (relationshipType) {
		case "availabilityGroups":
			// A database without an availability group adds its (possibly null) association as it
			// stands; the null check on the converted resource below keeps null results out of the
			// list.
			relatedAssets.add(database.get().getAvailabilityGroup());
			break;
		case "instances":
			relatedAssets.add(database.get().getInstance());
			break;
		default:
			throw new DataException(
					new LocalizableMessage("assetprovidermssql.error.BadRelationship"),
					"SystemError");
		}
		// Create related assets for each result
		for (BaseEntity entity : relatedAssets) {
			CyviRaResource resource = util.modelToDto(entity, queryContext.getLinkPrefix(),
					queryContext.getSelections());
			// Null conversion results are dropped, so the returned list can be empty rather than
			// failing.
			if (resource != null) {
				resources.add(resource);
			}
		}
		LOGGER.info(String.format("Found %d related assets", resources.size()));
		return resources;
	}

	/**
	 * Returns "DatabaseQueryExecutor"
	 *
	 */
	@Override
	public String toString() {
		return "DatabaseQueryExecutor";
	}

	/**
	 * Saves an entity to the repository
	 * @param entity
	 */
	@Override
	@Transactional
	public void saveEntity(BaseEntity entity) {
		// The cast assumes the strategy is only handed Database entities; anything else throws
		// ClassCastException.
		Database database = (Database) entity;
		databaseRepository.save(database);
	}

	/**
	 * Handles exceptions that occur during entity save
	 * @param entity
	 */
	@Override
	public void handleException(BaseEntity entity) {
		Database database = (Database) entity;
		// Compensates a failed save by deleting whatever record is stored under the entity's
		// provider id; nothing happens if none was stored.
		Optional<Database> savedDatabaseRef = databaseRepository.findByProviderGeneratedId(database.getProviderGeneratedId());
		if (savedDatabaseRef.isPresent())
			databaseRepository.delete(savedDatabaseRef.get());
	}
	
	/**
	 * Updates a database 
	 */
	@Override
	@Transactional
	@Async("coreTaskPool")
	public void updateEntity(String correlationId, String assetId, SqlWriteDto dto, RelationshipDto relationship,
			QueryContext queryContext, QueryResponseContext responseContext) {

		LOGGER.debug("Received request for update entity with the following args " + correlationId + " " + assetId
				+ " " + dto + " " + queryContext);
		WorkItemResponse response = new WorkItemResponse();
		response.setCorrelationId(correlationId);
		StatusDetails statusDetail = new StatusDetails();
		statusDetail.setPercentComplete(100);
		try {
			Optional<Database> dbRef = databaseRepository.findByProviderGeneratedId(assetId);
			if (!dbRef.isPresent())
				throw new EntityNotFoundException(
						new LocalizableMessage("assetprovidermssql.error.NoDatabase",
								ArrayUtils.toArray(assetId)),
						"EntityNotFound");
			Database modifiedDb = dbRef.get();
			// A clone of the loaded state is kept before any change, for the audit names and for
			// the backup-time comparison in updateBackupTime.
			Database originalDb = (Database) modifiedDb.clone();
			
			// Access is checked against the stored database, not the incoming dto, so a caller
			// cannot gain update rights by changing the request payload.
			SqlBaseAsset dbdto = util.modelToDto(modifiedDb, queryContext.getLinkPrefix(), queryContext.getSelections());
			if(!checkDbAccess(dbdto,queryContext.getAuthContext(),Constants.getUpdateOperationNamespace())) {
				auditService.auditUnauthorizedUpdateOperation(AssetType.DATABASE, queryContext,
					originalDb.getDisplayName(), originalDb.getInstanceName());
				throw new AccessControlException(
					new LocalizableMessage("assetprovidermssql.error.NoPrivilege"), "FORBIDDEN");
			}
			BeanUtilsBean notNull = new Util.NonNullBeanUtilsBean();
			// The incoming dto is copied onto the loaded entity through Util.NonNullBeanUtilsBean.
			notNull.copyProperties(modifiedDb, dto); 

			setCommonAttributes(modifiedDb,dto);
			// A null relationship leaves both associations unchanged; each association is
			// re-pointed only when it carries at least one id.
			if (!Objects.isNull(relationship)) {
				if (!Objects.isNull(relationship.getAvailabilityGroups()) 
						&& !org.apache.commons.lang.ArrayUtils.isEmpty(relationship.getAvailabilityGroups().getData())) {
						AvailabilityGroup ag = getAvailabilityGroup(relationship.getAvailabilityGroups().getData());
						modifiedDb.setAvailabilityGroup(ag);
				}
				if (!Objects.isNull(relationship.getInstances()) 
						&& !org.apache.commons.lang.ArrayUtils.isEmpty(relationship.getInstances().getData())) {
					Instance instance = getInstance(relationship.getInstances().getData());
					modifiedDb.setInstance(instance);
			}
			}
			// Backup times are reconciled after copying and before saving, so an incoming older
			// timestamp cannot replace a newer stored one.
			updateBackupTime(modifiedDb,originalDb);
			// The entity is saved before the subscription step. A subscription failure below is
			// caught here, so the saved changes are not undone by this method.
			databaseRepository.save(modifiedDb);
			
			if(Objects.isNull(dto.getCommonAssetAttributes()) || 
				Objects.isNull(dto.getCommonAssetAttributes().getActiveProtection())) { //Register without protection
				statusDetail.setStatus(new WorkItemStatus("SUCCESS"));
				response.addSelfLink(queryContext.getLinkPrefix(), modifiedDb.getProviderGeneratedId());
			} else {
				try {
					subscriptionService.updateSubscriptionDetails(assetId, dto);
					statusDetail.setStatus(new WorkItemStatus("SUCCESS"));
					response.addSelfLink(queryContext.getLinkPrefix(), modifiedDb.getProviderGeneratedId());
				}catch(Exception e) { //Subscription failure marks the item failed
					util.processLocalizedException(e, messageSource, queryContext.getLocale(), statusDetail);
					statusDetail.setStatus(new WorkItemStatus("FAILED"));
				}
			}
			statusDetail.setPercentComplete(100);
			
		} catch (Exception e) {
			util.processLocalizedException(e, messageSource, queryContext.getLocale(), statusDetail);
			statusDetail.setStatus(new WorkItemStatus("FAILED"));
		}
		response.setStatusDetails(statusDetail);
		responseContext.updateBatchResponse(response);
	}
	
	/**
	 * Runs through a workflow to create or update a DB record for an instance
	 */
	@Override
	public void createOrUpdateEntity(String correlationId, RelationshipDto relationship, SqlWriteDto dto,
			QueryContext queryContext, QueryResponseContext responseContext) {
		LOGGER.debug("Received request for create or update entity with the following args " + correlationId + " "
			     + relationship + " " + dto + " " + queryContext);
			try {
			// The same validation and provider-id derivation as createEntity run here only to
			// decide between update and create; the chosen method then repeats its own checks.
			if (Objects.isNull(relationship) || Objects.isNull(relationship.getInstances()))
				throw new InvalidArgumentException(
						new LocalizableMessage("assetprovidermssql.error.NoInstanceRelationship"),
						"InvalidArgument");

			if (Objects.isNull(dto.getCommonAssetAttributes().getDetection())
					|| Objects.isNull(dto.getCommonAssetAttributes().getDetection().getDetectionMethod()))
				throw new InvalidArgumentException(
						new LocalizableMessage("assetprovidermssql.error.NoDetectionMethod"), "InvalidArgument");

			Instance instance = getInstance(relationship.getInstances().getData());

			Database database = new Database();
			database.setDisplayName(dto.getCommonAssetAttributes().getDisplayName());
			BeanUtils.copyProperties(database, dto);
			database.setProviderGeneratedId(getProviderGeneratedId(instance.getClientName(),
					instance.getDisplayName(), database.getDisplayName()));
			database.setInstance(instance);
			
			Optional<Database> savedDatabaseRef = databaseRepository.findByProviderGeneratedId(database.getProviderGeneratedId());
			if (savedDatabaseRef.isPresent()) {
				// An existing record under the derived id sends the request down the update path,
				// keyed by that id.
				this.updateEntity(correlationId, database.getProviderGeneratedId(), dto, relationship, queryContext, responseContext);
			} else {
				this.createEntity(correlationId, relationship, dto, queryContext, responseContext);
			}
			}catch(Exception e) {
				// This response is sent only when the pre-check throws; otherwise the delegated
				// method sends its own, so each correlation id still gets one response.
				WorkItemResponse response = new WorkItemResponse();
				response.setCorrelationId(correlationId);
				StatusDetails statusDetail = new StatusDetails();
				util.processLocalizedException(e, messageSource, queryContext.getLocale(), statusDetail);
				statusDetail.setPercentComplete(100);
				statusDetail.setStatus(new WorkItemStatus("FAILED"));
				response.setStatusDetails(statusDetail);
				responseContext.updateBatchResponse(response);
			}
	}

	/**
	 * No response is pushed to the response context, so callers receive no work-item status for a
	 * delete.
	 */
	@Override 
	@Async("coreTaskPool")
	public void deleteEntity(String correlationId, String assetId, SqlWriteDto dto,
	 QueryContext queryContext,
	QueryResponseContext responseContext) {
		  // Deletion of databases is a no-op
	}
	
	@Override
	public void cleanupEntity(BaseEntity entity) throws Exception  {
		Database database = (Database) entity;
		// Removes the stored record with the entity's provider id, if there is one; an unknown id
		// is a silent no-op.
		Optional<Database> savedDatabaseRef = databaseRepository.findByProviderGeneratedId(database.getProviderGeneratedId());
		if (savedDatabaseRef.isPresent()) {
			databaseRepository.delete(savedDatabaseRef.get());
		}
	}
	
	@Override
	public void handleCleanupException(BaseEntity entity) {
		// Counterpart of cleanupEntity: re-saves the entity to restore the record that cleanup
		// deleted.
		Database database = (Database) entity;
		databaseRepository.save(database);
	}

	/**
	 * The hint is always requested for the database asset type with the caller's authorization
	 * context.
	 */
	private RbacHintTranslator.RbacHint getRbacHint(AuthorizationContext ctx) throws DataException {
		return rbacTranslator.getHint(AssetType.DATABASE,ctx);
	}

	/**
	 * Keeps the newer of the original and incoming backup times
	 */
	private void updateBackupTime(Database modifiedDb,Database originalDb) {
		// Each of the three backup times is checked on its own and only when both values are
		// present. For example, stored full backup 10:00 and incoming 09:00 keeps 10:00, while
		// incoming 11:00 is kept. A null on either side leaves the incoming value as it is.
		if(!Objects.isNull(modifiedDb.getLastFullBackup()) && 
		!Objects.isNull(originalDb.getLastFullBackup()) && modifiedDb.getLastFullBackup().before(originalDb.getLastFullBackup())) {
			modifiedDb.setLastFullBackup(originalDb.getLastFullBackup());
		}
		if(!Objects.isNull(modifiedDb.getLastDifferentialBackup()) && 
		!Objects.isNull(originalDb.getLastDifferentialBackup()) && modifiedDb.getLastDifferentialBackup().before(originalDb.getLastDifferentialBackup())) {
			modifiedDb.setLastDifferentialBackup(originalDb.getLastDifferentialBackup());
		}
		if(!Objects.isNull(modifiedDb.getLastTransactionLogBackup()) && 
		!Objects.isNull(originalDb.getLastTransactionLogBackup()) && modifiedDb.getLastTransactionLogBackup().before(originalDb.getLastTransactionLogBackup())) {
			modifiedDb.setLastTransactionLogBackup(originalDb.getLastTransactionLogBackup());
		}
	}
}
