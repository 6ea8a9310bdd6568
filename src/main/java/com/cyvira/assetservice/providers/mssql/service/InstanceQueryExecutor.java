/*
 * Serves SQL Server instance assets. Reads by id, counts, pages and related-asset lookups go
 * through InstanceRepository. Create, update, delete, credential validation and bulk cleanup run
 * asynchronously on the "coreTaskPool" executor; instead of throwing, they post a WorkItemResponse
 * or SqlAssetCleanupDto into the caller's QueryResponseContext. Each write loads or builds an
 * Instance, checks the caller's privilege with checkInstanceAccess against an operation namespace,
 * then persists, delegates to DarsService or registers with access control, and writes an audit
 * record. Reads are narrowed by the RBAC hint that getSanitizedQueryContext merges in, and
 * migrationCompleted is the one field the bean changes after startup.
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
import com.cyvira.accesscontrolclient.service.NamespaceRegistrationCallback;
import com.cyvira.accesscontrolclient.service.ObjectRegistrationService;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.assetservice.api.WarningMessage;
import com.cyvira.assetservice.api.dto.asset.Credential;
import com.cyvira.assetservice.api.dto.namedqueries.StatusDetails;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemResponse;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatus;
import com.cyvira.assetservice.providers.mssql.config.ProviderConfig;
import com.cyvira.assetservice.providers.mssql.dto.RelationshipDto;
import com.cyvira.assetservice.providers.mssql.dto.SqlAssetCleanupDto;
import com.cyvira.assetservice.providers.mssql.dto.SqlBaseAsset;
import com.cyvira.assetservice.providers.mssql.dto.SqlHostDto;
import com.cyvira.assetservice.providers.mssql.dto.SqlValidateCredentialDto;
import com.cyvira.assetservice.providers.mssql.dto.SqlWriteDto;
import com.cyvira.assetservice.providers.mssql.dto.SqlWriteInstanceDto;
import com.cyvira.assetservice.providers.mssql.enums.AssetType;
import com.cyvira.assetservice.providers.mssql.exception.AccessControlException;
import com.cyvira.assetservice.providers.mssql.exception.DataException;
import com.cyvira.assetservice.providers.mssql.exception.DuplicateEntityException;
import com.cyvira.assetservice.providers.mssql.exception.EntityNotFoundException;
import com.cyvira.assetservice.providers.mssql.exception.InvalidArgumentException;
import com.cyvira.assetservice.providers.mssql.model.BaseEntity;
import com.cyvira.assetservice.providers.mssql.model.Instance;
import com.cyvira.assetservice.providers.mssql.model.InstanceSubscription;
import com.cyvira.assetservice.providers.mssql.model.SqlCredential;
import com.cyvira.assetservice.providers.mssql.model.Subscription;
import com.cyvira.assetservice.providers.mssql.model.WorkloadTypeEnum;
import com.cyvira.assetservice.providers.mssql.repository.DataCache;
import com.cyvira.assetservice.providers.mssql.repository.EMMMachineRepository;
import com.cyvira.assetservice.providers.mssql.repository.InstanceRepository;
import com.cyvira.assetservice.providers.mssql.service.audit.AuditService;
import com.cyvira.assetservice.providers.mssql.service.dars.DarsService;
import com.cyvira.assetservice.providers.mssql.service.rbac.RegistrationCallback;
import com.cyvira.assetservice.providers.mssql.util.Constants;
import com.cyvira.assetservice.providers.mssql.util.Util;
import com.cyvira.configclient.credentials.model.CredentialResponse;
import com.cyvira.configclient.credentials.service.CredentialServiceFacade;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.MessageSource;
import org.springframework.data.domain.Pageable;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * Instance-specific strategy behind QueryExecutionStrategy; as a Spring component a single bean is
 * shared by every request and every async task it starts.
 */
@Component
public class InstanceQueryExecutor extends QueryExecutionStrategy {

	@Autowired
	private EMMMachineRepository machineRepository;

	@Autowired
	private InstanceRepository instanceRepository;

	@Autowired
	Util util;

	@Autowired
	ApplicationContext appContext;

	@Autowired
	private AccessControl accessControl;

	@Autowired
	DarsService darsService;

	@Autowired
	MessageSource messageSource;

	@Autowired
	AuditService auditService;
	
	@Autowired 
	RbacHintTranslator rbacTranslator;
	
	/**
	 * Set to true by getMigrationStatus once no instance with provider id "0" remains. It is never
	 * reset, so after that the repository is no longer queried.
	 */
	private boolean migrationCompleted = false;

	private static final ILogger LOGGER = LoggerFactory.getLogger(InstanceQueryExecutor.class); 


	/**
	 * Looks the instance up by provider-generated id and converts it with Util.modelToDto, limited
	 * to the query's selections and linked under its link prefix. An unknown id raises
	 * EntityNotFoundException with the id as the message argument. The Util used here is fetched
	 * from ProviderConfig's application context, not from the injected field.
	 */
	@Override
	public CyviRaResource getById(String assetId, QueryContext queryContext) throws EntityNotFoundException {
		Optional<Instance> instance = instanceRepository.findByProviderGeneratedId(assetId);
		if(!instance.isPresent()) {
			throw new EntityNotFoundException(new LocalizableMessage("assetprovidermssql.error.EntityIDNotFound", 
					ArrayUtils.toArray(new String[] { assetId })), "EntityNotFound");
		}
		LOGGER.info(String.format("Found MSSQL asset %s", instance.get().getDisplayName()));
		Util util = ProviderConfig.getApplicationContext().getBean(Util.class);
		return util.modelToDto(instance.get(), queryContext.getLinkPrefix(), queryContext.getSelections());
	}

	/**
	 * Counts through the sanitized context, so the credentialName rewrite and the RBAC hint's
	 * asset ids and access flag apply to the count just as they do to cached pages.
	 */
	@Override
	public Long getCount(QueryContext queryContext) throws DataException, InvalidArgumentException {
		return instanceRepository.count(
				getSanitizedQueryContext(queryContext));
	}

	/**
	 * Runs the base sanitizing first, then adapts the filter and the privilege data to the
	 * instance schema.
	 */
	@Override
	public QueryContext getSanitizedQueryContext(QueryContext queryContext) throws DataException {
		queryContext = super.getSanitizedQueryContext(queryContext);

		// credentialName is a property of the related credential entity, so each occurrence
		// becomes a path. For example "credentialName eq 'sa'" becomes
		// "sqlCredential/credentialName eq 'sa'".
		if(!Objects.isNull(queryContext.getFilter())) queryContext.setFilter(queryContext.getFilter().replace("credentialName", "sqlCredential/credentialName"));
		// When no hint is returned, the privileged ids and access flag keep whatever the base
		// sanitizing left in them.
		RbacHintTranslator.RbacHint hint = getRbacHint(queryContext.getAuthContext());
		if (!Objects.isNull(hint)) { 
			queryContext.setPrivilegedAssetIds(hint.getAssetIds());
			queryContext.setHasAccess(hint.isHasAccess());
		}

		return queryContext;
	}

	/**
	 * Converts the sanitized OData filter into an SQL expression over Instance and its joined
	 * credential and subscription entities. It then asks the context for a DataCache bean built
	 * from that expression, the context and Instance as the root type, so each call gets a cache
	 * made for its own query.
	 */
	@Override
	public DataCache getCacheHandle(QueryContext queryContext) throws InvalidArgumentException, DataException {
		QueryContext sanitizedQueryContext = getSanitizedQueryContext(queryContext);
		Optional<SqlExpression> sqlExprOpt = util.convertOdataToSQL(sanitizedQueryContext.getFilter(), Instance.class, SqlCredential.class, InstanceSubscription.class, Subscription.class);
		return appContext.getBean(DataCache.class, sqlExprOpt, sanitizedQueryContext, Instance.class);
	}

	/**
	 * Creates one instance as a batch work item. It validates the input, derives the provider id,
	 * checks the create privilege and rejects duplicates, then registers the asset with access
	 * control. The outcome goes into responseContext and is never thrown to the caller.
	 */
	@Override
	@Async("coreTaskPool")
	public void createEntity(String correlationId, RelationshipDto relationship, SqlWriteDto dto, QueryContext queryContext,
			QueryResponseContext responseContext) {
		LOGGER.debug("Received request for create entity with the following args "+ correlationId + " " + relationship + " " + dto + " " + queryContext);
		WorkItemResponse response = new WorkItemResponse();
		response.setCorrelationId(correlationId);
		StatusDetails statusDetail = new StatusDetails();
		// Percent complete is 100 for both outcomes; only the status tells success from failure.
		statusDetail.setPercentComplete(100);
		try {
			Instance instance = new Instance();
			// Copies matching dto properties onto a fresh entity. Display name, credential and
			// detection data come afterwards from the common attributes.
			BeanUtils.copyProperties(instance, dto);
			// A detection method is required on create. A dto without common attributes fails here
			// with a NullPointerException, which the catch also records as FAILED.
			if (Objects.isNull(dto.getCommonAssetAttributes().getDetection()) || Objects.isNull(dto.getCommonAssetAttributes().getDetection().getDetectionMethod())) {
				throw new InvalidArgumentException(new LocalizableMessage("assetprovidermssql.error.NoDetectionMethod"), "InvalidArgument");
			}
			// Must run before the client-name check and id generation because it can set the
			// display name used below. It may also look up and attach the credential, which fails
			// the item if the credential cannot be used.
			setCommonAttributes(instance, dto, queryContext);

			if (Objects.isNull(instance.getClientName()) || instance.getClientName().isEmpty()) {
				throw new InvalidArgumentException(new LocalizableMessage("assetprovidermssql.error.NoClientName"), "InvalidArgument");
			}

			// The provider id is derived from client name and display name, so both must be
			// settled before this point.
			instance.setProviderGeneratedId(getProviderGeneratedId(instance.getClientName(), instance.getDisplayName()));
			// The dto is the Authorizable for the create check because no stored instance exists
			// yet, so it gets the instance namespace first.
			dto.setNamespace(Constants.getInstanceNamespace());
			if (!checkInstanceAccess(dto, queryContext.getAuthContext(), Constants.getCreateOperationNamespace())) {
				auditService.auditUnauthorizedCreateOperation(AssetType.INSTANCE, queryContext, instance.getDisplayName(), instance.getClientName());
				throw new AccessControlException(new LocalizableMessage("assetprovidermssql.error.NoPrivilege"), "FORBIDDEN");
			}

			// The pair of display name and client name must be unique. A match fails the item with
			// DuplicateEntityException naming both values.
			Optional<Instance> instanceRef = instanceRepository.findByDisplayNameAndClientName(instance.getDisplayName(), instance.getClientName());
			if(instanceRef.isPresent()) {
				throw new DuplicateEntityException(new LocalizableMessage("assetprovidermssql.error.ExistingInstance", 
						ArrayUtils.toArray(new String[] { instance.getDisplayName(),
								instance.getClientName() })), "DuplicateEntity");
			}
			// Each parsed EMM machine overwrites the key in turn. With several machines the last
			// one returned wins; with none, the key stays unset.
			machineRepository.findParseEMMMachine()
			.forEach(machine -> instance.setMasterServerKey(machine.getMachineKey()));
			// This method does not save the entity. It goes to registerAssetWithRBAC, whose
			// callback is built with this executor and the instance, and a registration failure
			// comes back as an exception that fails the item.
			registerAssetWithRBAC(accessControl,
					getObjectRegistrationDataDto(instance , queryContext.getInitialOwnerRoleIds()), 
					instance);
			
			statusDetail.setStatus(new WorkItemStatus("SUCCESS"));
			response.addSelfLink(queryContext.getLinkPrefix(), instance.getProviderGeneratedId());
			auditService.auditCreateOperation(AssetType.INSTANCE, queryContext, instance.getClientName(), instance.getDisplayName());

		} catch (Exception e) {
			util.processLocalizedException(e, messageSource, queryContext.getLocale(), statusDetail);
			statusDetail.setStatus(new WorkItemStatus("FAILED"));

		}

		// The response is posted once, after either outcome.
		response.setStatusDetails(statusDetail);
		responseContext.updateBatchResponse(response);

	}

	/**
	 * Updates a stored instance as a batch work item: load it, check the update privilege against
	 * its stored state, apply the dto, save, then audit the changed attributes.
	 */
	@Override
	@Async("coreTaskPool")
	public void updateEntity(String correlationId, String assetId, SqlWriteDto dto,
			RelationshipDto relationshipDto, QueryContext queryContext, QueryResponseContext responseContext) {
		LOGGER.debug("Received request for update entity with the following args " + correlationId + " " + assetId + " " + dto + " " + queryContext);
		WorkItemResponse response = new WorkItemResponse();
		response.setCorrelationId(correlationId);
		StatusDetails statusDetail = new StatusDetails();
		statusDetail.setPercentComplete(100);

		try {
			// Relationships and the client name cannot change on update, so either one being
			// present fails the item. The cast expects a SqlWriteInstanceDto; any other dto type
			// ends in ClassCastException and a FAILED status.
			if (!Objects.isNull(relationshipDto)) {
				throw new InvalidArgumentException(new LocalizableMessage("assetprovidermssql.error.FinalInstanceRelationship"), "InvalidArgument");
			}

			if (!Objects.isNull(((SqlWriteInstanceDto) dto).getClientName())) {
				throw new InvalidArgumentException(new LocalizableMessage("assetprovidermssql.error.FinalClientName"), "InvalidArgument");
			}

			Optional<Instance> instanceRef = instanceRepository.findByProviderGeneratedId(assetId);
			if(!instanceRef.isPresent()) {
				throw new EntityNotFoundException(new LocalizableMessage("assetprovidermssql.error.NoInstance", 
						ArrayUtils.toArray(new String[] { assetId })), "EntityNotFound");
			}

			Instance modifiedInstance = instanceRef.get();
			// The clone keeps the values from before the update, so the audit can compare old with
			// new and log under the original names.
			Instance originalInstance = (Instance) modifiedInstance.clone();

			// The access check sees the stored names and attributes, not the ones the dto asks
			// for.
			SqlBaseAsset instancedto = util.modelToDto(modifiedInstance, queryContext.getLinkPrefix(), queryContext.getSelections());
			if (!checkInstanceAccess(instancedto, queryContext.getAuthContext(), Constants.getUpdateOperationNamespace())) {
				auditService.auditUnauthorizedUpdateOperation(AssetType.INSTANCE, queryContext, originalInstance.getDisplayName(), originalInstance.getClientName());
				throw new AccessControlException(new LocalizableMessage("assetprovidermssql.error.NoPrivilege"), "FORBIDDEN");
			}

			// Copies dto values onto the loaded entity with Util's NonNullBeanUtilsBean.
			// setCommonAttributes then overwrites only the common fields that are non-null in the
			// dto.
			BeanUtilsBean notNull = new Util.NonNullBeanUtilsBean();
			notNull.copyProperties(modifiedInstance, dto);

			setCommonAttributes(modifiedInstance, dto, queryContext);

			// The save comes before the audit. If the audit throws, the change stays stored but
			// the item is reported as FAILED.
			instanceRepository.save(modifiedInstance);

			statusDetail.setStatus(new WorkItemStatus("SUCCESS"));
			response.addSelfLink(queryContext.getLinkPrefix(), modifiedInstance.getProviderGeneratedId());

			getModifiedAuditableAttributesValue(originalInstance, modifiedInstance, queryContext, originalInstance.getDisplayName(), originalInstance.getClientName());

		} catch (Exception e) {
			util.processLocalizedException(e, messageSource, queryContext.getLocale(), statusDetail);
			statusDetail.setStatus(new WorkItemStatus("FAILED"));

		}

		response.setStatusDetails(statusDetail);
		responseContext.updateBatchResponse(response);

	}

	/**
	 * Runs on the caller's thread, not the async pool. It applies the same input checks as create
	 * to find out whether the display name and client name pair already exists, then delegates to
	 * updateEntity or createEntity.
	 */
	@Override
	public void createOrUpdateEntity(String correlationId, RelationshipDto relationship, SqlWriteDto dto,
			QueryContext queryContext, QueryResponseContext responseContext) {
		LOGGER.debug("Received request for create or update entity with the following args " + correlationId + " " + relationship + " " + dto + " " + queryContext);
			try {
				// The instance built here is thrown away and only resolves the names.
				// setCommonAttributes can already run the credential lookup here, and that lookup
				// runs again in the delegated call.
				Instance instance = new Instance();
				BeanUtils.copyProperties(instance, dto);
				if (Objects.isNull(dto.getCommonAssetAttributes().getDetection()) || Objects.isNull(dto.getCommonAssetAttributes().getDetection().getDetectionMethod())) {
					throw new InvalidArgumentException(new LocalizableMessage("assetprovidermssql.error.NoDetectionMethod"), "InvalidArgument");
				}
				setCommonAttributes(instance, dto, queryContext);

				if (Objects.isNull(instance.getClientName()) || instance.getClientName().isEmpty()) {
					throw new InvalidArgumentException(new LocalizableMessage("assetprovidermssql.error.NoClientName"), "InvalidArgument");
				}
				Optional<Instance> instanceRef = instanceRepository.findByDisplayNameAndClientName(instance.getDisplayName(), instance.getClientName());
				// An existing pair is routed to update through its provider id. clientName is
				// cleared on the dto first because updateEntity rejects any non-null client name.
				if(instanceRef.isPresent()) {
					LOGGER.debug("Setting client name equals null for instance " + instanceRef.get().getDisplayName() + " for update");
					((SqlWriteInstanceDto) dto).setClientName(null);
					updateEntity(correlationId, (instanceRef.get().getProviderGeneratedId()), dto, null, queryContext, responseContext);
				}
				else
				createEntity(correlationId, relationship, dto, queryContext, responseContext);

			} catch (Exception e) {
				// Failures in these pre-checks never reach createEntity or updateEntity, so this
				// block posts the FAILED item itself, in the same shape they use.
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
	 * Deletes one instance as a batch work item after checking the delete privilege against the
	 * stored asset.
	 */
	@Override
	@Async("coreTaskPool")
	public void deleteEntity(String correlationId, String assetId, SqlWriteDto dto, QueryContext queryContext,
			QueryResponseContext responseContext) {

		LOGGER.debug("Received request for delete entity with the following args "+correlationId + " " + assetId + " " + dto + " " + queryContext);
		WorkItemResponse response = new WorkItemResponse();
		response.setCorrelationId(correlationId);
		StatusDetails statusDetail = new StatusDetails();
		statusDetail.setPercentComplete(100);

		try {

			Optional<Instance> instanceRef = instanceRepository.findByProviderGeneratedId(assetId);
			if(!instanceRef.isPresent()) {
				throw new EntityNotFoundException(new LocalizableMessage("assetprovidermssql.error.NoInstance", 
						ArrayUtils.toArray(new String[] { assetId })), "EntityNotFound");
			}

			Instance existingInstance = instanceRef.get();
			SqlBaseAsset instancedto = util.modelToDto(existingInstance, queryContext.getLinkPrefix(), queryContext.getSelections());
			if (!checkInstanceAccess(instancedto, queryContext.getAuthContext(), Constants.getDeleteOperationNamespace())) {
				auditService.auditUnauthorizedDeleteOperation(AssetType.INSTANCE, queryContext, assetId);
				throw new AccessControlException(new LocalizableMessage("assetprovidermssql.error.NoPrivilege"), "FORBIDDEN");
			}

			// Removal is delegated to DarsService with the primary key and update verifier, and
			// this method does not touch the repository. Only the language part of the request
			// locale is passed.
			darsService.deleteInstance(existingInstance.getDisplayName(), existingInstance.getClientName(),
					existingInstance.getPrimaryKey(), existingInstance.getUpdateVerifier(), queryContext.getLocale().getLanguage());
			statusDetail.setStatus(new WorkItemStatus("SUCCESS"));
			// The audit record is written only after DarsService returns without error.
			auditService.auditDeleteOperation(AssetType.INSTANCE, queryContext, assetId);

		} catch (Exception e) {
			util.processLocalizedException(e, messageSource, queryContext.getLocale(), statusDetail);
			statusDetail.setStatus(new WorkItemStatus("FAILED"));

		}

		response.setStatusDetails(statusDetail);
		responseContext.updateBatchResponse(response);

	}

	/**
	 * Returns the instance's availability groups or databases as resources. The transaction spans
	 * the lookup and the reads of the instance's collections. Any other relationshipType raises
	 * DataException.
	 */
	@Override
	@Transactional
	public List<CyviRaResource> getRelated(String assetId, String relationshipType, QueryContext queryContext)
	throws EntityNotFoundException, DataException {
		Optional<Instance> instance = instanceRepository.findByProviderGeneratedId(assetId);
		List<BaseEntity> relatedAssets = new ArrayList<>();
		List<CyviRaResource> resources = new ArrayList<>();
		if(!instance.isPresent()) {
			throw new EntityNotFoundException(new LocalizableMessage("assetprovidermssql.error.EntityIDNotFound", 
					ArrayUtils.toArray(new String[] { assetId })), "EntityNotFound");
		}
		LOGGER.info(String.format("Found MSSQL Instance %s", instance.get().getDisplayName()));
		switch(relationshipType) {
		case "availabilityGroups":
			relatedAssets.addAll(instance.get().getAvailabilityGroups());
			break;
		case "databases":
			relatedAssets.addAll(instance.get().getDatabases());
			break;
		default:
			throw new DataException(new LocalizableMessage("assetprovidermssql.error.BadRelationship"), "SystemError");
		}
		// modelToDto may return null, and such entities are dropped, so the result can be shorter
		// than relatedAssets.
		for (BaseEntity entity: relatedAssets) {
			CyviRaResource resource = util.modelToDto(entity, queryContext.getLinkPrefix(), queryContext.getSelections());
			if( resource != null) resources.add(resource);
		}
		LOGGER.info(String.format("Found %d related assets", resources.size()));
		return resources;
	}

	@Override
	public String toString() {
		return "InstanceQueryExecutor";
	}

	/**
	 * Casts to Instance, so passing any other BaseEntity type throws ClassCastException.
	 */
	@Override
	public void saveEntity(BaseEntity entity) {
		instanceRepository.save((Instance) entity);
	}

	/**
	 * Deletes the stored row that has the same provider id as the given entity, if one exists;
	 * otherwise it does nothing.
	 */
	@Override
	public void handleException(BaseEntity entity) {
		Instance instance = (Instance) entity;
		Optional<Instance> savedInstanceRef = instanceRepository
				.findByProviderGeneratedId(instance.getProviderGeneratedId());
		if (savedInstanceRef.isPresent()) {
			instanceRepository.delete(savedInstanceRef.get());
		}
	}

	/**
	 * Validates the credential attached to an instance. Checks run in this order: asset id
	 * non-empty, instance exists, credential name non-blank, validate privilege granted.
	 * DarsService then performs the check. The correlation id comes from the dto rather than a
	 * parameter.
	 */
	@Async("coreTaskPool")
	public void validateCredential(SqlValidateCredentialDto dto, QueryContext queryContext,
			QueryResponseContext responseContext) {
		LOGGER.debug("Received request for validate credential with the following args " + dto + " " + queryContext);
		WorkItemResponse response = new WorkItemResponse();
		response.setCorrelationId(dto.getCorrelationId());
		StatusDetails statusDetail = new StatusDetails();

		statusDetail.setPercentComplete(100);

		try {
			
			if(Objects.isNull(dto.getAssetId()) || dto.getAssetId().isEmpty()) {
				throw new InvalidArgumentException(new LocalizableMessage("assetprovidermssql.error.NoInstanceID"), "InvalidArgument");
			}
			Optional<Instance> instanceRef = instanceRepository.findByProviderGeneratedId(dto.getAssetId());
			if(!instanceRef.isPresent()) {
				throw new EntityNotFoundException(new LocalizableMessage("assetprovidermssql.error.NoInstance", 
						ArrayUtils.toArray(new String[] { dto.getAssetId() })), "EntityNotFound");
			}

			// A missing credential entity and a blank credential name both give the same
			// NoCredentials error.
			if(Objects.isNull(instanceRef.get().getCredential()) || StringUtils.isBlank(instanceRef.get().getCredential().getCredentialName())) {
				throw new EntityNotFoundException(new LocalizableMessage("assetprovidermssql.error.NoCredentials", 
						ArrayUtils.toArray(new String[] { dto.getAssetId() })), "EntityNotFound");
			}

			Instance existingInstance = instanceRef.get();
			SqlBaseAsset instancedto = util.modelToDto(existingInstance, queryContext.getLinkPrefix(), queryContext.getSelections());
			if(!checkInstanceAccess(instancedto, queryContext.getAuthContext(), Constants.getValidateCredentialOperationNamespace())) {
				throw new AccessControlException(new LocalizableMessage("assetprovidermssql.error.NoPrivilege"), "FORBIDDEN");
			}

			darsService.validateCredential(existingInstance.getDisplayName(), existingInstance.getClientName(),
					existingInstance.getPrimaryKey(), existingInstance.getCredential().getCredentialName(),
					queryContext.getLocale().getLanguage());
			
			statusDetail.setStatus(new WorkItemStatus("SUCCESS"));
			response.addSelfLink(queryContext.getLinkPrefix(), existingInstance.getProviderGeneratedId());
			// Audited only on success, with the credential, instance and client names.
			auditService.auditValidateCredential(queryContext, existingInstance.getCredential().getCredentialName(),
						existingInstance.getDisplayName(), existingInstance.getClientName());

		} catch (Exception e) {
			util.processLocalizedException(e, messageSource, queryContext.getLocale(), statusDetail);
			statusDetail.setStatus(new WorkItemStatus("FAILED"));
		}
		
		response.setStatusDetails(statusDetail);
		responseContext.updateBatchResponse(response);
	}

	/**
	 * The client is always obtained for the base namespace. The namespace argument picks which
	 * operation is checked, and dto supplies the object being checked.
	 */
	private boolean checkInstanceAccess(Authorizable dto, AuthorizationContext authContext, Namespace namespace) {
		AccessControlClient accessControlClient = accessControl.getAccessControlClient(Constants.getBaseNamespace());
		return accessControlClient.checkAccess(namespace, dto, authContext);
	}

	/**
	 * Only non-null fields overwrite the instance, so on update an omitted field keeps its stored
	 * value, and a dto without common attributes changes nothing. Credential association runs
	 * whenever the credentials collection is non-null.
	 */
	private void setCommonAttributes(Instance instance, SqlWriteDto dto, QueryContext queryContext) throws Exception {
		if(!Objects.isNull(dto.getCommonAssetAttributes())) {
			if(!Objects.isNull(dto.getCommonAssetAttributes().getDisplayName())) {
				instance.setDisplayName(dto.getCommonAssetAttributes().getDisplayName());
			}
			if(!Objects.isNull(dto.getCommonAssetAttributes().getCredentials())) {
				associateInstanceCredentials(instance, dto, queryContext);
			}
			if(!Objects.isNull(dto.getCommonAssetAttributes().getDetection())) {
				if(!Objects.isNull(dto.getCommonAssetAttributes().getDetection().getDetectionMethod())) {
					instance.setDetectionMethod(dto.getCommonAssetAttributes().getDetection().getDetectionMethod());
				}
				if(!Objects.isNull(dto.getCommonAssetAttributes().getDetection().getFirstDiscoveredTime())) {
					instance.setFirstDiscoveredTime(dto.getCommonAssetAttributes().getDetection().getFirstDiscoveredTime());
				}
				if(!Objects.isNull(dto.getCommonAssetAttributes().getDetection().getLastDiscoveredTime())) {
					instance.setLastDiscoveredTime(dto.getCommonAssetAttributes().getDetection().getLastDiscoveredTime());
				}
			}

		}
	}

	/**
	 * Only the first credential in the collection is used; an empty collection leaves the
	 * instance's credential unchanged.
	 */
	private void associateInstanceCredentials(Instance instance, SqlWriteDto dto, QueryContext queryContext) throws EntityNotFoundException, AccessControlException {
		Optional<Credential> creds = dto.getCommonAssetAttributes().getCredentials().stream().findFirst();

		if(creds.isPresent()) {
			String credentialName = creds.get().getCredentialName();
			CredentialResponse credsResponse;
			try {
				// The lookup runs as the caller through AccessControlFacade.executeAs, so the
				// caller's rights decide what the credential service returns. A null response
				// passes the assignability check.
				credsResponse = AccessControlFacade.getInstance().executeAs(queryContext.getAuthContext(), () -> CredentialServiceFacade.getInstance().getCredentialByName(credentialName, Optional.empty()));
				if(!Objects.isNull(credsResponse) && !(credsResponse.getAssignable())) {
					// The denied association is audited before the exception is thrown.
					auditService.auditUnauthorizedCredentialAssociation(queryContext, instance.getDisplayName(), instance.getClientName(), credentialName);
					throw new AccessControlException(new LocalizableMessage("assetprovidermssql.error.NoPrivilegeCredential"), "FORBIDDEN");
				}
				SqlCredential existingCreds = instance.getCredential();
				// The existing credential row is renamed in place unless its forInstanceGroup
				// value is 1. In that case a new SqlCredential replaces it, and any instance group
				// key is cleared.
				if(existingCreds != null && existingCreds.getForInstanceGroup() != 1) {
					existingCreds.setCredentialName(credentialName);
					instance.setCredential(existingCreds);
				}
				else {
					SqlCredential sqlCreds = new SqlCredential();
					sqlCreds.setCredentialName(credentialName);
					instance.setCredential(sqlCreds);
					if(!Objects.isNull(instance.getScInstanceGroupKey())) {
						Long groupKey = null;
						instance.setScInstanceGroupKey(groupKey);
					}
				}

				// Stamps the registered time with the current instant. cleanupAssetEntity selects
				// instances whose registered time equals new Date(0), so an instance that gets a
				// credential here leaves that set.
				if(!Objects.isNull(instance.getCredential()))
					instance.setRegisteredDateTime(Date.from(Instant.now()));

			} catch (Exception e) {
				throw new EntityNotFoundException(new LocalizableMessage("assetprovidermssql.error.NoCredentialName", 
						ArrayUtils.toArray(new String[] { credentialName })), "EntityNotFound");
			}
		}
	}


	/**
	 * Registers the instance object, then a DATABASE sub-namespace beneath the instance namespace.
	 */
	@Override
	public void registerAssetWithRBAC(AccessControl accessControl,
			ObjectRegistrationDataDto registrationDataDto, BaseEntity entity) throws Exception {
		ObjectRegistrationService objRegService = accessControl.getObjectRegistrationService();
		ApplicationContext ctx = ProviderConfig.getApplicationContext();
		RegistrationCallback callback = ctx.getBean(RegistrationCallback.class, this, entity);
		objRegService.register(registrationDataDto, callback);

		// The callback is inspected right after register returns. A recorded exception is wrapped
		// in AccessControlException, which fails the create.
		if (callback.getException().isPresent()) {
			throw new AccessControlException(new LocalizableMessage("assetprovidermssql.error.RegistrationFailed"),
					callback.getException().get(), "FORBIDDEN");
		}
		// The second registration has no object type and an empty attribute object. Its result
		// goes to a fresh NamespaceRegistrationCallback and is not checked here.
		Namespace subNamespace = new Namespace(registrationDataDto.getNamespace(), new String[] { "DATABASE" });

		ObjectRegistrationDataDto.Builder builder = new ObjectRegistrationDataDto.Builder(subNamespace)
				.objectType(null)
				.accessControlAttributes(new ObjectMapper().createObjectNode());

		objRegService.register(builder.build(), new NamespaceRegistrationCallback());
	}


	/**
	 * Builds the registration for one instance under the instance namespace plus its provider id.
	 * For display name "PROD01" and roles r1 and r2, the attributes are
	 * {"displayName":"PROD01","initialOwnerRoles":["r1","r2"]}. Null roleIds omits the key, and an
	 * empty list gives an empty array. An object that is already registered is ignored rather than
	 * treated as an error.
	 */
	private ObjectRegistrationDataDto getObjectRegistrationDataDto(Instance instance, List<String> roleIds) {

		ObjectMapper mapper = new ObjectMapper();
		ObjectNode attribNode = mapper.createObjectNode();
		attribNode.put("displayName", instance.getDisplayName());
		if(!Objects.isNull(roleIds)) {
			ArrayNode ownerRolesNode = attribNode.arrayNode();
			roleIds.forEach(roleId -> ownerRolesNode.add(roleId));
			attribNode.set("initialOwnerRoles", ownerRolesNode);
		}

		ObjectRegistrationDataDto.Builder builder = new ObjectRegistrationDataDto.Builder(
				new Namespace(Constants.getInstanceNamespace(),
						new String[] { instance.getProviderGeneratedId() }))
				.objectType(Constants.getInstanceObjectTypeNamespace())
				.accessControlAttributes(attribNode).ignoreAlreadyRegistered(true);

		return builder.build();
	}

	/**
	 * Deletes, through DarsService, every instance whose registered time is new Date(0) and that
	 * the caller may clean up. It posts a progress message after each deletion and a final status
	 * at the end.
	 */
	@Async("coreTaskPool")
	public void cleanupAssetEntity(QueryContext queryContext,
			QueryResponseContext responseContext) {
		LOGGER.debug("Received request for cleanup entity with the following args "+ queryContext);
		// AtomicReference lets the lambda below update the count, which a plain local variable
		// would not allow.
		AtomicReference<Long> deletedcountRef = new AtomicReference<>();
		deletedcountRef.set(0l);
		try {
				List<Instance> instanceList = instanceRepository.findByRegisteredDateTime(new Date(0));
				// No matching instances ends with FAILED and a count of 0.
				if(instanceList.isEmpty()) {
					throw new InvalidArgumentException(new LocalizableMessage("assetprovidermssql.error.NoInstances"), "InvalidArgument");
				}
				instanceList.forEach(instanceRef -> {
				try {
					SqlBaseAsset dto = util.modelToDto(instanceRef, queryContext.getLinkPrefix(), queryContext.getSelections());
					// An instance the caller may not clean up is logged and skipped, and it is not
					// counted.
					if (!checkInstanceAccess(dto, queryContext.getAuthContext(), Constants.getCleanupAssetOperationNamespace())) {
						LOGGER.error("User does not have privilege to perform this delete operation on instance:"+instanceRef.getDisplayName());
						return;
					}
					darsService.deleteInstance(instanceRef.getDisplayName(), instanceRef.getClientName(),
							instanceRef.getPrimaryKey(), instanceRef.getUpdateVerifier(), queryContext.getLocale().getLanguage());
					// The count rises only after DarsService returns. For example, with three
					// candidates where one is denied and one fails, the final message reads "1
					// unregistered instances got deleted.".
					long deletedInstance = deletedcountRef.get();
					deletedcountRef.set(++deletedInstance);
					responseContext.setResponse(new SqlAssetCleanupDto("IN_PROGRESS", deletedcountRef.get()+ " unregistered instances got deleted."));
				} catch (Exception e1) {
					LOGGER.error(e1.getMessage(), e1);
				}
				});

		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			responseContext.setResponse(new SqlAssetCleanupDto("FAILED", deletedcountRef.get()+ " unregistered instances got deleted."));
			return;
		}
		responseContext.setResponse(new SqlAssetCleanupDto("SUCCESS", deletedcountRef.get()+ " unregistered instances got deleted."));
	}

	@Override
	public void cleanupEntity(BaseEntity entity) throws Exception {
		//Implementation not required here
	}

	@Override
	public void handleCleanupException(BaseEntity entity) {
		//Implementation not required here		
	}

	/**
	 * Returns one page of distinct client names from instances matching the context's filter. The
	 * privilege check is made at type level, through an Authorizable that carries only the
	 * instance namespace. The page comes from batchSize, offset and the context's sort, and the
	 * filter is converted as given, without getSanitizedQueryContext.
	 */
	public List<SqlHostDto> getUniqueHosts(QueryContext queryContext, long offset, int batchSize) throws Exception {
		if (!checkInstanceAccess(new Authorizable() {
			@Override
			public Namespace getNamespace() {
				return Constants.getInstanceNamespace();
			}
		}, queryContext.getAuthContext(), Constants.getViewOperationNamespace())) {
			throw new AccessControlException(new LocalizableMessage("assetprovidermssql.error.NoPrivilege"), "FORBIDDEN");
		}
		List<SqlHostDto> dtos = new ArrayList<>();
		Pageable sortedByName = new LimitOffsetPageRequest(batchSize, offset, queryContext.getSort());
		List<String> hosts = instanceRepository.findDistinctClientName(util.convertOdataToSQL(queryContext.getFilter(), Instance.class, SqlCredential.class, InstanceSubscription.class, Subscription.class), sortedByName);
		hosts.forEach(name -> {
			SqlHostDto dto = new SqlHostDto(name);
			dtos.add(dto);
		});
		return dtos;
	}

	/**
	 * While migrationCompleted is false, each call queries for instances whose provider id is "0".
	 * If none are found, the flag is set and the list is empty; otherwise the list holds one
	 * localized warning under the SQL Server workload name and code 9619. Once the flag is set,
	 * the result is always empty and no query runs.
	 */
	public List<WarningMessage> getMigrationStatus(Locale locale) {
		List<WarningMessage> messages = new ArrayList<>();
		if(!migrationCompleted) {
			List<Instance> instances = instanceRepository.findByProviderGeneratedIdIn(Arrays.asList("0"));
			if(instances.isEmpty()) migrationCompleted = true;
			else {
				WarningMessage message = new WarningMessage(WorkloadTypeEnum.SQL_SERVER.getDisplayName(),
						9619,
						(new LocalizableMessage("assetprovidermssql.warning.InstanceMigrationInProgress")).getLocalizedMessage(messageSource, locale));
				messages.add(message);
			}
		}
		return messages;
	}

	/**
	 * Asks the translator for the hint for the INSTANCE asset type. A null result leaves the
	 * context's privilege fields as they were.
	 */
	private RbacHintTranslator.RbacHint getRbacHint(AuthorizationContext ctx) throws DataException {
		return rbacTranslator.getHint(AssetType.INSTANCE, ctx);
	}
}
