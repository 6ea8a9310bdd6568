/*
 * Serves reads and asynchronous writes for SQL Server availability group assets: lookup by id,
 * counts, cached filtered pages, related instances or databases, and create, update, delete,
 * create-or-update and discover requests. Each write method builds a WorkItemResponse under the
 * caller's correlation id, checks access through the access control client, audits where it
 * applies, and posts SUCCESS or FAILED into the shared QueryResponseContext instead of throwing.
 * Create derives a provider-generated id from the cluster name or group id plus the display name,
 * links the named instances and hands the group to registerAssetWithRBAC. Reads pass through
 * getSanitizedQueryContext, which adds RBAC hints. The migrationCompleted flag is instance state
 * kept across calls to getMigrationStatus.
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
import com.cyvira.assetservice.api.WarningMessage;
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
import com.cyvira.assetservice.providers.mssql.model.AvailabilityGroupSubscription;
import com.cyvira.assetservice.providers.mssql.model.BaseEntity;
import com.cyvira.assetservice.providers.mssql.model.Instance;
import com.cyvira.assetservice.providers.mssql.model.Subscription;
import com.cyvira.assetservice.providers.mssql.model.WorkloadTypeEnum;
import com.cyvira.assetservice.providers.mssql.repository.AvailabilityGroupRepository;
import com.cyvira.assetservice.providers.mssql.repository.DataCache;
import com.cyvira.assetservice.providers.mssql.repository.EMMMachineRepository;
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
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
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

@Component
public class AvailabilityGroupQueryExecutor extends QueryExecutionStrategy {
	
	@Autowired
	private EMMMachineRepository machineRepository;
	@Autowired
	private AvailabilityGroupRepository agRepository;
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
	 * Once set to true, nothing in this class resets it, so later getMigrationStatus calls skip
	 * the repository lookup entirely.
	 */
	private boolean migrationCompleted = false;

	private static final ILogger LOGGER = LoggerFactory.getLogger(AvailabilityGroupQueryExecutor.class);
	
	@Override
	public CyviRaResource getById(String assetId, QueryContext queryContext) throws EntityNotFoundException {
		 
		// Looks the group up by its provider-generated id, the same id used in self links and
		// access control namespaces, not by primary key.
		Optional<AvailabilityGroup> availabilityGroup = agRepository.findByProviderGeneratedId(assetId);
		 
		if (!availabilityGroup.isPresent()) {
			throw new EntityNotFoundException(new LocalizableMessage("assetprovidermssql.error.EntityIDNotFound", ArrayUtils.toArray(assetId)), "EntityNotFound");
		}
		LOGGER.info(String.format("Found MSSQL availabilityGroup %s", availabilityGroup.get().getDisplayName()));
		
		// The link prefix and selections from the query are passed through, so the returned
		// resource carries links and fields shaped by the request.
		return util.modelToDto(availabilityGroup.get(), queryContext.getLinkPrefix(), queryContext.getSelections());
	}	
	
	@Override 
	public Long getCount(QueryContext queryContext) throws DataException, InvalidArgumentException {
		// Counting on the sanitized context applies the same RBAC hints as paged reads, so counts
		// and listed items agree.
		return agRepository.count(getSanitizedQueryContext(queryContext));
	}
	
	@Override
	public DataCache getCacheHandle(QueryContext queryContext) throws InvalidArgumentException, DataException {
		QueryContext sanitizedQueryContext = getSanitizedQueryContext(queryContext);
		// The filter is translated against the group, group subscription and subscription classes,
		// so a filter may name fields from any of them.
		Optional<SqlExpression> sqlExprOpt = util.convertOdataToSQL(sanitizedQueryContext.getFilter(), AvailabilityGroup.class, AvailabilityGroupSubscription.class, Subscription.class);
		// Asks the Spring context for a DataCache built from the SQL expression, the sanitized
		// context and the entity class.
		return appContext.getBean(DataCache.class, sqlExprOpt, sanitizedQueryContext, AvailabilityGroup.class);
	}
	
	@Override
	@Async("coreTaskPool")
	public void createEntity(String correlationId, RelationshipDto relationship, SqlWriteDto dto, QueryContext queryContext, QueryResponseContext responseContext) {
		LOGGER.debug("Received request for create entity with the following args " + correlationId + " " + relationship + " " + dto + " " + queryContext);
		// Response and status are built before the try so that both the success path and the catch
		// report under the same correlation id; percent complete is 100 either way because the
		// work item ends in this call.
		WorkItemResponse response = new WorkItemResponse();
		response.setCorrelationId(correlationId);
		StatusDetails statusDetail = new StatusDetails();
		statusDetail.setPercentComplete(100);
		try {
			AvailabilityGroup ag = new AvailabilityGroup();
			// Commons BeanUtils takes the destination first: matching properties of the dto are
			// copied onto the new group.
			BeanUtils.copyProperties(ag, dto);
			// Runs after the bulk copy so the display name and detection data from the common
			// attributes take precedence.
			setCommonAttributes(ag, dto);
			Optional<AvailabilityGroup> agRef = Optional.empty();
			// At least one of group id and cluster name is required, since both duplicate checks
			// and the generated id depend on them.
			if(Objects.isNull(ag.getGroupId()) && Objects.isNull(ag.getClusterName())){
				throw new InvalidArgumentException(new LocalizableMessage("assetprovidermssql.error.NoAgProperty"), "InvalidArgument");
			}

			// Three cases follow: only a cluster name, only a group id, or both. For example,
			// display name AG1 with cluster C1 and no group id checks (AG1, C1) for a duplicate
			// and derives the id from C1 and AG1.
			if(Objects.isNull(ag.getGroupId())) {
				agRef = agRepository.findByDisplayNameAndClusterName(ag.getDisplayName(), ag.getClusterName());
				
				if(agRef.isPresent()) {
					throw new DuplicateEntityException(new LocalizableMessage("assetprovidermssql.error.ExistingAgwithCluster", ArrayUtils.toArray(ag.getDisplayName(), ag.getClusterName())), "DuplicateEntity");
				}

				ag.setProviderGeneratedId(getProviderGeneratedId(ag.getClusterName(), ag.getDisplayName()));
			}else if(Objects.isNull(ag.getClusterName())) {

				agRef = agRepository.findByDisplayNameAndGroupId(ag.getDisplayName(), ag.getGroupId());
				
				if(agRef.isPresent()) {
					throw new DuplicateEntityException(new LocalizableMessage("assetprovidermssql.error.ExistingAgWithGroupId", ArrayUtils.toArray(ag.getDisplayName(), ag.getGroupId().toString())), "DuplicateEntity");
				}

				// With no cluster name the group id's string form stands in for it when deriving
				// the provider-generated id.
				ag.setProviderGeneratedId(getProviderGeneratedId(ag.getGroupId().toString(), ag.getDisplayName()));
			}else {
				
				// With both keys set, a match on either pair is a duplicate, but the id is still
				// derived from the cluster name.
				agRef = agRepository.findByDisplayNameAndClusterName(ag.getDisplayName(), ag.getClusterName());
				
				if(agRef.isPresent()) {
					throw new DuplicateEntityException(new LocalizableMessage("assetprovidermssql.error.ExistingAgwithCluster", ArrayUtils.toArray(ag.getDisplayName(), ag.getClusterName())), "DuplicateEntity");
				}

				 agRef = agRepository.findByDisplayNameAndGroupId(ag.getDisplayName(), ag.getGroupId());
				
				if(agRef.isPresent()) {
					throw new DuplicateEntityException(new LocalizableMessage("assetprovidermssql.error.ExistingAgWithGroupId", ArrayUtils.toArray(ag.getDisplayName(), ag.getGroupId().toString())), "DuplicateEntity");
				}

				ag.setProviderGeneratedId(getProviderGeneratedId(ag.getClusterName(), ag.getDisplayName()));
			}
			
			// Each machine returned overwrites the master server key, so with several machines the
			// last one's key remains; with none the key keeps whatever the dto copy left.
			machineRepository.findParseEMMMachine().forEach(machine -> ag.setMasterServerKey(machine.getMachineKey()));
			// getInstances rejects an empty list and any id with no stored instance, so the group
			// is never linked to a partial replica set.
			List<Instance> instances = getInstances(Arrays.asList(relationship.getInstances().getData()));
			ag.setInstances(instances);
			
			// The namespace must carry the new id before checkAccess, since the check authorizes
			// the dto against that namespace.
			dto.setNamespace(new Namespace(Constants.getAvailabilityGroupNamespace(), new String[]{ag.getProviderGeneratedId()}));
			if(!checkAccess(dto, queryContext.getAuthContext(), Constants.getCreateOperationNamespace())) {
				// Unauthorized attempts are audited before the exception, so the denial is
				// recorded even though the request fails.
				auditService.auditUnauthorizedCreateOperation(AssetType.AVAILABILITY_GROUP, queryContext, ag.getDisplayName());
				throw new AccessControlException(new LocalizableMessage("assetprovidermssql.error.NoPrivilege"), "FORBIDDEN");
			}
			
			// Registration happens only after every validation and the access check have passed.
			registerAssetWithRBAC(accessControl, getObjectRegistrationDataDto(ag, queryContext.getInitialOwnerRoleIds()), ag);
			
			statusDetail.setStatus(new WorkItemStatus("SUCCESS"));
			
			response.addSelfLink(queryContext.getLinkPrefix(), ag.getProviderGeneratedId());
			
			auditService.auditCreateOperation(AssetType.AVAILABILITY_GROUP, queryContext, ag.getDisplayName());

		}catch(Exception e){
			// Any failure, including validation and duplicate errors, is turned into a localized
			// message on the status for the request's locale, then the status is forced to FAILED.
			util.processLocalizedException(e, messageSource, queryContext.getLocale(), statusDetail);
			statusDetail.setStatus(new WorkItemStatus("FAILED"));
		}	
		
		response.setStatusDetails(statusDetail);
		// Exactly one response per call is posted to the batch context, on both success and
		// failure.
		responseContext.updateBatchResponse(response);
	}
	
	@Override
	@Async("coreTaskPool")
	public void deleteEntity(String correlationId, String assetId, SqlWriteDto dto, QueryContext queryContext, QueryResponseContext responseContext) {
		LOGGER.debug("Received request for delete entity with the following args " + correlationId + " " + assetId + " " + dto + " " + queryContext);
		WorkItemResponse response = new WorkItemResponse();
		response.setCorrelationId(correlationId);
		StatusDetails statusDetail = new StatusDetails();
		statusDetail.setPercentComplete(100);
		try {
			// Missing groups fail before any access check or audit takes place.
			Optional<AvailabilityGroup> agRef = agRepository.findByProviderGeneratedId(assetId);
			if(!agRef.isPresent()) {
				throw new EntityNotFoundException(new LocalizableMessage("assetprovidermssql.error.NoAg", ArrayUtils.toArray(assetId)), "InvalidArgument");
			}
			AvailabilityGroup existingAg = agRef.get();
			// Access is checked against a namespace built from the requested id rather than from
			// the stored entity.
			dto.setNamespace(new Namespace(Constants.getAvailabilityGroupNamespace(), new String[]{assetId}));
			if(!checkAccess(dto, queryContext.getAuthContext(), Constants.getDeleteOperationNamespace())) {
				auditService.auditUnauthorizedDeleteOperation(AssetType.AVAILABILITY_GROUP, queryContext, assetId);
				throw new AccessControlException(new LocalizableMessage("assetprovidermssql.error.NoPrivilege"), "FORBIDDEN");
			}
	
			// The removal itself is delegated to the DARS service, which receives name, cluster,
			// group id, primary key, update verifier and language; this method does not touch the
			// repository.
			darsService.deleteAvailabilityGroup(existingAg.getDisplayName(), existingAg.getClusterName(), existingAg.getGroupId(),
					existingAg.getPrimaryKey(), existingAg.getUpdateVerifier(), queryContext.getLocale().getLanguage());

			statusDetail.setStatus(new WorkItemStatus("SUCCESS"));
			// The delete is audited only after the DARS call returns without throwing.
			auditService.auditDeleteOperation(AssetType.AVAILABILITY_GROUP, queryContext, assetId);

		}catch(Exception e){
			util.processLocalizedException(e, messageSource, queryContext.getLocale(), statusDetail);
			statusDetail.setStatus(new WorkItemStatus("FAILED"));
		}
		
		response.setStatusDetails(statusDetail);
		responseContext.updateBatchResponse(response);
	}
	
	
	@Async("coreTaskPool")
	public void discoverAvailabilityGroups(String correlationId, SqlDiscoverDto dto, QueryContext queryContext, QueryResponseContext responseContext){
		LOGGER.debug("Received request for discover availability group with the following args " + correlationId + dto + " " + queryContext);
		WorkItemResponse response = new WorkItemResponse();
		response.setCorrelationId(correlationId);
		StatusDetails statusDetail = new StatusDetails();
		statusDetail.setPercentComplete(100);
		try {
			// A null or empty instance id is rejected before any lookup.
			if(Objects.isNull(dto.getInstanceId()) || dto.getInstanceId().isEmpty()) {
				throw new InvalidArgumentException(new LocalizableMessage("assetprovidermssql.error.NoInstanceID"), "InvalidArgument");
			}
			Optional<Instance> instanceRef = instanceRepository.findByProviderGeneratedId(dto.getInstanceId());
			if(!instanceRef.isPresent()) {
				throw new EntityNotFoundException(new LocalizableMessage("assetprovidermssql.error.NoInstance", ArrayUtils.toArray(dto.getInstanceId())), "EntityNotFound");
			}

			// The instance is converted to a DTO because access checks take an Authorizable DTO,
			// not the model.
			SqlBaseAsset instancedto = util.modelToDto(instanceRef.get(), queryContext.getLinkPrefix(), queryContext.getSelections());
			
			// Only instances with a registered date time can be discovered; others fail with their
			// display and client names in the message.
			if(Objects.isNull(instanceRef.get().getRegisteredDateTime())){
				throw new InvalidArgumentException(new LocalizableMessage("assetprovidermssql.error.NoRegisteredInstance", ArrayUtils.toArray(instanceRef.get().getDisplayName(), instanceRef.get().getClientName())), "InvalidArgument");
			}
			
			// Both the view permission and the discover permission are required; failing either
			// audits the denial and throws.
			if(!checkAccess(instancedto, queryContext.getAuthContext(), Constants.getViewOperationNamespace()) || !checkAccess(instancedto, queryContext.getAuthContext(), Constants.getAvailabilityGroupDiscoverOperationNamespace())) {
				auditService.auditUnauthorizedDiscoverAG(queryContext, instanceRef.get().getDisplayName(), instanceRef.get().getClientName());
				throw new AccessControlException(new LocalizableMessage("assetprovidermssql.error.NoPrivilege"), "FORBIDDEN");
			}
			
			// The initiation is audited before the DARS call, so it is recorded even when that
			// call then fails.
			auditService.auditInitiateDiscoverAG(queryContext, instanceRef.get().getDisplayName(), instanceRef.get().getClientName());
			darsService.discoverAvailabilityGroup(instanceRef.get().getPrimaryKey(), queryContext.getLocale().getLanguage());

			statusDetail.setStatus(new WorkItemStatus("SUCCESS"));
		}catch(Exception e){			
			util.processLocalizedException(e, messageSource, queryContext.getLocale(), statusDetail);
			statusDetail.setStatus(new WorkItemStatus("FAILED"));
		}
		
		response.setStatusDetails(statusDetail);
		responseContext.updateBatchResponse(response);
	}
	
	@Override
	public void createOrUpdateEntity(String correlationId, RelationshipDto relationship, SqlWriteDto dto, QueryContext queryContext, QueryResponseContext responseContext) {
		LOGGER.debug("Received request for create or update entity with the following args " + correlationId + " " + relationship + " " + dto + " " + queryContext);
		try {
			AvailabilityGroup ag = new AvailabilityGroup();
			// This group is built only to validate input and compute keys and the id; it is never
			// saved here.
			BeanUtils.copyProperties(ag, dto);
			setCommonAttributes(ag, dto);
			
			Optional<AvailabilityGroup> agRef = Optional.empty();
			if(Objects.isNull(ag.getGroupId()) && Objects.isNull(ag.getClusterName())){
				throw new InvalidArgumentException(new LocalizableMessage("assetprovidermssql.error.NoAgProperty"), "InvalidArgument");
			}
			
			if(Objects.isNull(ag.getGroupId())) {
				agRef = agRepository.findByDisplayNameAndClusterName(ag.getDisplayName(), ag.getClusterName());
				ag.setProviderGeneratedId(getProviderGeneratedId(ag.getClusterName(), ag.getDisplayName()));
				if(agRef.isPresent()) {
					// The relationship argument is passed as null because updateEntity rejects any
					// non-null relationship.
					updateEntity(correlationId, ag.getProviderGeneratedId(), dto, null, queryContext, responseContext);
				}else {
					createEntity(correlationId, relationship, dto, queryContext, responseContext);
				}					
			}else if(Objects.isNull(ag.getClusterName())) {
				agRef = agRepository.findByDisplayNameAndGroupId(ag.getDisplayName(), ag.getGroupId());
				ag.setProviderGeneratedId(getProviderGeneratedId(ag.getGroupId().toString(), ag.getDisplayName()));
				if(agRef.isPresent()) {
					// In the group-id-only branch the stored group's own id is used for the update
					// rather than the one just computed.
					updateEntity(correlationId, agRef.get().getProviderGeneratedId(), dto, null, queryContext, responseContext);
				}else {
					createEntity(correlationId, relationship, dto, queryContext, responseContext);
				}
			}else {
				// With both keys set, only a cluster-name match leads to update; a match on group
				// id alone goes to createEntity, which then reports it as a duplicate.
				agRef = agRepository.findByDisplayNameAndClusterName(ag.getDisplayName(), ag.getClusterName());
				ag.setProviderGeneratedId(getProviderGeneratedId(ag.getClusterName(), ag.getDisplayName()));
				if(agRef.isPresent()) {
					updateEntity(correlationId, ag.getProviderGeneratedId(), dto, null, queryContext, responseContext);
				}else {
					createEntity(correlationId, relationship, dto, queryContext, responseContext);
				}
			}

		}catch(Exception e) {
			// Covers failures before delegation, such as missing keys, a missing detection method
			// or property copy errors, and reports them under the same correlation id.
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
	
	private List<Instance> getInstances(List<String> assetIds) throws Exception{
		// An empty list is refused, so a group cannot be created without replicas.
		if(assetIds.isEmpty()) {
			throw new InvalidArgumentException(new LocalizableMessage("assetprovidermssql.error.NoReplicaIds"));
		}
		
		// All ids are resolved in one IN query; the loop below then confirms each requested id
		// came back.
		List<Instance> instances = instanceRepository.findByProviderGeneratedIdIn(assetIds);

		// Every requested instance id must resolve to a stored instance
		List<String> foundIds = new ArrayList<>();
		for (Instance instance : instances){
			foundIds.add(instance.getProviderGeneratedId());
		}
		// For example, requesting [a, b] when only a is stored throws not-found for b; the first
		// missing id in request order is the one reported.
		for (String assetId : assetIds){
			if(!foundIds.contains(assetId)){
				throw new EntityNotFoundException(new LocalizableMessage("assetprovidermssql.error.NoInstance", ArrayUtils.toArray(assetId)), "EntityNotFound");
			}
		}
		
		return instances;
	}
	
	
	private boolean checkAccess(Authorizable dto, AuthorizationContext authContext, Namespace namespace) {
		// The client is always obtained for the base namespace; the namespace argument names the
		// operation being checked.
		AccessControlClient accessControlClient = accessControl.getAccessControlClient(Constants.getBaseNamespace());
		return accessControlClient.checkAccess(namespace, dto, authContext);
	}
	
	private void setCommonAttributes(AvailabilityGroup ag, SqlWriteDto dto) throws Exception{
		// When common attributes are absent nothing is changed and no detection method is
		// required.
		if(!Objects.isNull(dto.getCommonAssetAttributes())){
			// The display name is copied as is, including null.
			ag.setDisplayName(dto.getCommonAssetAttributes().getDisplayName());
			// Once common attributes are given, a detection with a detection method is mandatory.
			if(Objects.isNull(dto.getCommonAssetAttributes().getDetection()) || Objects.isNull(dto.getCommonAssetAttributes().getDetection().getDetectionMethod())) {
				throw new InvalidArgumentException(new LocalizableMessage("assetprovidermssql.error.NoDetectionMethod"));
			}
			ag.setDetectionMethod(dto.getCommonAssetAttributes().getDetection().getDetectionMethod());
			// Discovery times are overwritten only when supplied, so on update the stored values
			// remain when the request omits them.
			if(!Objects.isNull(dto.getCommonAssetAttributes().getDetection().getFirstDiscoveredTime())){
				ag.setFirstDiscoveredTime(dto.getCommonAssetAttributes().getDetection().getFirstDiscoveredTime());
			}
			if(!Objects.isNull(dto.getCommonAssetAttributes().getDetection().getLastDiscoveredTime())){
				ag.setLastDiscoveredTime(dto.getCommonAssetAttributes().getDetection().getLastDiscoveredTime());
			}
		}
	}

	private ObjectRegistrationDataDto getObjectRegistrationDataDto(AvailabilityGroup ag, List<String> roleIds) {
		// Builds the access control attributes as JSON, for example
		// {"displayName":"AG1","initialOwnerRoles":["r1","r2"]}; the roles array is left out when
		// no role ids are given.
		ObjectMapper mapper = new ObjectMapper();
		ObjectNode attribNode = mapper.createObjectNode();
		attribNode.put("displayName", ag.getDisplayName());
		if(!Objects.isNull(roleIds)) {
			ArrayNode ownerRolesNode = attribNode.arrayNode();
			roleIds.forEach(roleId -> ownerRolesNode.add(roleId));
			attribNode.set("initialOwnerRoles", ownerRolesNode);
		}
		ObjectRegistrationDataDto.Builder builder = new ObjectRegistrationDataDto.Builder(new Namespace(Constants.getAvailabilityGroupNamespace(), new String[]{ag.getProviderGeneratedId()}))
				.objectType(Constants.getAvailabilityGroupObjectTypeNamespace())
				.accessControlAttributes(attribNode)
				.ignoreAlreadyRegistered(true);
		return builder.build();
	}
	
	/**
	 * Keeps the lookup and the reads of the group's instance and database collections inside one
	 * transaction.
	 */
	@Override
	@Transactional
	public List<CyviRaResource> getRelated(String assetId, String relationshipType, QueryContext queryContext) throws EntityNotFoundException, DataException {
		 
		Optional<AvailabilityGroup> availabilityGroup = agRepository.findByProviderGeneratedId(assetId);
		
		List<BaseEntity> relatedAssets = new ArrayList<>();
		List<CyviRaResource> resources = new ArrayList<>();
		
		if (!availabilityGroup.isPresent()) {
			throw new EntityNotFoundException(new LocalizableMessage("assetprovidermssql.error.EntityIDNotFound", ArrayUtils.toArray(assetId)), "EntityNotFound");
		}
		LOGGER.info(String.format("Found MSSQL Availability Group %s", availabilityGroup.get().getDisplayName()));
		
		// A null relationship type throws NullPointerException from the string switch; any unknown
		// type raises DataException.
		switch (relationshipType) {
		case "instances":
			LOGGER.info(String.format("Found %d instances", availabilityGroup.get().getInstances().size()));			
			relatedAssets.addAll(availabilityGroup.get().getInstances());
			break;
		case "databases":
			LOGGER.info(String.format("Found %d databases", availabilityGroup.get().getDatabases().size()));
			relatedAssets.addAll(availabilityGroup.get().getDatabases());
			break;
		default:
			throw new DataException(new LocalizableMessage("assetprovidermssql.error.BadRelationship"), "SystemError");
		}

		for (BaseEntity entity: relatedAssets) {
			CyviRaResource resource = util.modelToDto(entity, queryContext.getLinkPrefix(), queryContext.getSelections());
			// Entities that convert to null are skipped, so the result can be shorter than the
			// collection it came from.
			if (resource != null) {
				resources.add(resource);
			} 
		}				
		LOGGER.info(String.format("Found %d related assets", resources.size()));
		
		return resources;
	}
	
	@Override
	public String toString() 
	{
		return "AvailabilityGroupQueryExecutor";
	}
	
	@Override
	@Async("coreTaskPool")
	public void updateEntity(String correlationId, String assetId, SqlWriteDto dto, RelationshipDto relationshipDto, QueryContext queryContext, QueryResponseContext responseContext) {
		LOGGER.debug("Received request for update entity with the following args " + correlationId + " " + assetId + " " + dto + " " + queryContext);
		WorkItemResponse response = new WorkItemResponse();
		response.setCorrelationId(correlationId);
		StatusDetails statusDetail = new StatusDetails();
		statusDetail.setPercentComplete(100);
		try {
			// Relationships cannot be changed through update; any non-null relationship dto fails
			// the request.
			if(!Objects.isNull(relationshipDto)) {
				throw new InvalidArgumentException(new LocalizableMessage("assetprovidermssql.error.FinalInstanceRelationship"), "InvalidArgument");
			}
			
			Optional<AvailabilityGroup> agRef = agRepository.findByProviderGeneratedId(assetId);
			if(!agRef.isPresent()) {
				throw new EntityNotFoundException(new LocalizableMessage("assetprovidermssql.error.NoAg", ArrayUtils.toArray(assetId)), "EntityNotFound");
			}
			
			AvailabilityGroup existingAg = agRef.get();
			// Access is checked on a DTO of the stored group, so the decision depends on its
			// current state, not on the requested changes.
			SqlBaseAsset agDto = util.modelToDto(existingAg, queryContext.getLinkPrefix(), queryContext.getSelections());
	
			if(!checkAccess(agDto, queryContext.getAuthContext(), Constants.getUpdateOperationNamespace())) {
				throw new AccessControlException(new LocalizableMessage("assetprovidermssql.error.NoPrivilege"), "FORBIDDEN");
			}
	
			// The dto is copied onto the stored entity with Util.NonNullBeanUtilsBean instead of
			// the plain BeanUtils copy used on create.
			BeanUtilsBean notNull = new Util.NonNullBeanUtilsBean();
			
	        notNull.copyProperties(existingAg, dto);
			// Common attributes are applied after the bulk copy, so the display name and detection
			// data from them win.
			setCommonAttributes(existingAg, dto);
			agRepository.save(existingAg);
			statusDetail.setStatus(new WorkItemStatus("SUCCESS"));
			response.addSelfLink(queryContext.getLinkPrefix(), existingAg.getProviderGeneratedId());
			
		}catch(Exception e){
			util.processLocalizedException(e, messageSource, queryContext.getLocale(), statusDetail);
			statusDetail.setStatus(new WorkItemStatus("FAILED"));
		}
		
		response.setStatusDetails(statusDetail);		
		responseContext.updateBatchResponse(response);
	}
	
	@Override
	public void cleanupEntity(BaseEntity entity) throws Exception {
		// Nothing to be done.
	}
	
	@Override
	public void saveEntity(BaseEntity entity) {
		// The cast means any entity other than an AvailabilityGroup fails with ClassCastException.
		agRepository.save((AvailabilityGroup)entity);
	}
	
	@Override
	public void handleException(BaseEntity entity) {
		AvailabilityGroup ag = (AvailabilityGroup)entity;
		// Looks the group up again by provider-generated id and deletes the stored copy if there
		// is one; when none is stored nothing happens.
		Optional<AvailabilityGroup> savedAgRef = agRepository.findByProviderGeneratedId(ag.getProviderGeneratedId());
		if(savedAgRef.isPresent()) { // Remove the stored availability group again
			agRepository.delete(savedAgRef.get());
		}
	}
	
	@Override
	public void handleCleanupException(BaseEntity entity) {
		// Nothing to be done.
	}
	
	@Override
	public QueryContext getSanitizedQueryContext(QueryContext queryContext) throws DataException {
		// The base class sanitizes first; the RBAC hint for availability groups is then layered on
		// the result.
		queryContext =  super.getSanitizedQueryContext(queryContext);
		RbacHintTranslator.RbacHint hint = getRbacHint(queryContext.getAuthContext());
		// A null hint leaves the privileged asset ids and access flag as the base sanitizing set
		// them.
		if(!Objects.isNull(hint)) {
			queryContext.setPrivilegedAssetIds(hint.getAssetIds());
			queryContext.setHasAccess(hint.isHasAccess());
		}
		return queryContext;
	}
	
	private RbacHintTranslator.RbacHint getRbacHint(AuthorizationContext ctx) throws DataException {
		return rbacTranslator.getHint(AssetType.AVAILABILITY_GROUP, ctx);
	}
	
	public List<WarningMessage> getMigrationStatus(Locale locale){
		List<WarningMessage> messages = new ArrayList<>();
		
		if(!migrationCompleted) {
			// While any group still has the provider-generated id "0", one warning is returned per
			// call; the first call that finds none sets the flag and all later calls return an
			// empty list.
			List<AvailabilityGroup> ags = agRepository.findByProviderGeneratedIdIn(Arrays.asList("0")); 
			if(ags.isEmpty()) {
				migrationCompleted = true;
			}else {
				// The warning is localized for the caller's locale and tagged with the SQL Server
				// workload display name.
				WarningMessage message = new WarningMessage(WorkloadTypeEnum.SQL_SERVER.getDisplayName(), 9619, 
						new LocalizableMessage("assetprovidermssql.warning.AgMigrationInProgress").getLocalizedMessage(messageSource, locale));
				messages.add(message);
			}
		}
		
		return messages;
	}
}
