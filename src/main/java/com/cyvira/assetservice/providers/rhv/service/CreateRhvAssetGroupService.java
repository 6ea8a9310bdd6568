/*
 * Creates an RHV asset group from a write request. The request DTO is converted into a new
 * AssetGroup, and the caller must hold VIEW on the RHV manager namespace and ADD on the group's
 * own namespace. Only then is the display name checked for duplicates, the group filled with the
 * assets its filter selects, and the group registered with access control, whose success and
 * failure handlers persist or check it. A denied request does not throw: it publishes an
 * unauthorized audit event, marks the work item FAILED and returns null. A successful create
 * publishes a create audit event and returns the converted DTO.
 */
package com.cyvira.assetservice.providers.rhv.service;

import com.cyvira.accesscontrolclient.checkaccess.AuthorizationContext;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetservice.assetdbmodel.model.Asset;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.providers.rhv.accesscontrol.RhvAccessChecker;
import com.cyvira.assetservice.providers.rhv.accesscontrol.registration.AccessControlRegistrationObjectConfigurer;
import com.cyvira.assetservice.providers.rhv.accesscontrol.registration.RhvAccessControlRegistrationService;
import com.cyvira.assetservice.providers.rhv.accesscontrol.registration.RhvObjectRegistrationFailureHandler;
import com.cyvira.assetservice.providers.rhv.accesscontrol.registration.RhvObjectRegistrationSuccessHandler;
import com.cyvira.assetservice.providers.rhv.audit.CreateRhvAssetGroupAuditEvent;
import com.cyvira.assetservice.providers.rhv.audit.RhvAuditEventTypeEnum;
import com.cyvira.assetservice.providers.rhv.audit.UnAuthorizedRhvAssetGroupAuditEvents;
import com.cyvira.assetservice.providers.rhv.converter.RhvAssetGroupObjectConverter;
import com.cyvira.assetservice.providers.rhv.dto.RhvAssetGroupDto;
import com.cyvira.assetservice.providers.rhv.dto.RhvAssetGroupWriteDto;
import com.cyvira.assetservice.providers.rhv.dto.RhvAssetWriteContextDto;
import com.cyvira.assetservice.providers.rhv.exception.ConflictingRequestException;
import com.cyvira.assetservice.providers.rhv.query.RhvQueryContext;
import com.cyvira.assetservice.providers.rhv.repository.RhvAssetGroupRepository;
import com.cyvira.assetservice.providers.rhv.repository.RhvAssetRepository;
import com.cyvira.assetservice.providers.rhv.util.Constants;
import com.cyvira.assetservice.providers.rhv.util.LocalizableMessageKeys;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Locale;
import java.util.stream.Collectors;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;

@Service(value = "createRhvAssetGroup")
@Transactional
public class CreateRhvAssetGroupService implements RhvAssetWriteContextService<RhvAssetWriteContextDto, RhvAssetGroupDto> {

	private static final ILogger LOGGER = LoggerFactory.getLogger(CreateRhvAssetGroupService.class);
	@Autowired
	private RhvAssetGroupRepository rhvAssetGroupRepository;

	@Autowired
	private RhvAssetRepository rhvAssetRepository;

	@Autowired
	private RhvAccessChecker<Authorizable> rhvAccessChecker;

	@Autowired
	private RhvAssetGroupObjectConverter converter;

	@Autowired
	private RhvAccessControlRegistrationService<AssetGroup> rhvAccessControlRegistrationService;

	@Autowired
	private ApplicationEventPublisher eventPublisher;

	@Autowired
	private MessageSource messageSource;

	@Override
	public RhvAssetGroupDto service(RhvAssetWriteContextDto assetWriteContext, RhvQueryContext<? extends CyviRaResource> rhvQueryContext) {
		RhvAssetGroupWriteDto rhvAssetGroupWriteDto = assetWriteContext.getRhvAssetGroupDto();
		// The converter fills a fresh, empty AssetGroup from the write DTO, and everything after
		// this works on that in-memory object.
		AssetGroup rhvAssetGroup = converter.convertAssetGroupWriteDtoToAssetGroup(rhvAssetGroupWriteDto, new AssetGroup());
		return createRhvAssetGroupWithRBAC(rhvAssetGroup, assetWriteContext.getCorrelationId(), rhvQueryContext);
	}

	private RhvAssetGroupDto createRhvAssetGroupWithRBAC(AssetGroup rhvAssetGroup,
			String correlationId,RhvQueryContext<? extends CyviRaResource> rhvQueryContext) {
		// Stays null on the denied path, so callers get null rather than an exception when
		// permission is missing.
		RhvAssetGroupDto rhvAssetGroupDto = null;
		// Group namespace built from the filter constraint, the VMGROUP object kind and the group
		// id; the manager namespace below comes from the same filter constraint.
		Namespace namespace = AccessControlRegistrationObjectConfigurer.getNamespace(rhvAssetGroup.getFilterConstraint(),
				"VMGROUP", rhvAssetGroup.getId());
		Namespace rhvMgrNamespace = Constants.getNamespaceForRhvMgr(rhvAssetGroup.getFilterConstraint());
		AuthorizationContext authContext = rhvQueryContext.getAuthContext();

		// Both checks must pass, and && skips the ADD check on the group namespace when VIEW on
		// the manager namespace already fails.
		if (rhvAccessChecker.checkAccess(rhvMgrNamespace, authContext, Constants.RHV_OPERATION_VIEW) &&
				rhvAccessChecker.checkAccess(namespace, authContext, Constants.RHV_OPERATION_ADD)) {
			rhvAssetGroupDto = createRhvAssetGroup(rhvAssetGroup, rhvQueryContext, correlationId);
		} else {
			// Denied path: the audit event carries a DTO converted straight from the unsaved
			// group, the work item is set to FAILED with a localized no-permission message naming
			// the group, and the failure is logged.
			eventPublisher.publishEvent(new UnAuthorizedRhvAssetGroupAuditEvents(
					converter.convertAssetGroupToAssetGroupDto(rhvAssetGroup, null, rhvQueryContext.getRhvCriteriaQuery().getMetaFields()),
					RhvAuditEventTypeEnum.RHV_ASSET_GROUP_CREATE_UNAUTHORIZED_EVENT, Constants.RHV_OPERATION_ADD.toString(),
					rhvQueryContext.getPrincipal(), rhvQueryContext.getLocale()));
			rhvQueryContext.getOperationResponseWrapper().updateWorkItemResponse("FAILED", null, 100, correlationId,
					LocalizableMessageKeys.NO_PERMISSION_ASSET_GROUP.localize(messageSource, rhvQueryContext.getLocale(), Constants.RHV_OPERATION_ADD.toString(), rhvAssetGroup.getDisplayName()));
			LOGGER.error("Rhv Asset Group POST failed with correlationId: " + correlationId + "The user does not have permissions to perform the requested operation "
					+ Constants.RHV_OPERATION_ADD.toString() + "on asset group with display name:" + rhvAssetGroup.getDisplayName());
		}
		return rhvAssetGroupDto;
	}

	private RhvAssetGroupDto createRhvAssetGroup(AssetGroup rhvAssetGroup, RhvQueryContext<? extends CyviRaResource> rhvQueryContext, String correlationId) {
		// A missing OData filter becomes the literal "true", so getCombinedFilter below always
		// gets a filter; e.g. a null filter with constraint C is combined as ("true", C).
		if (rhvAssetGroup.getoDataQueryFilter() == null) {
			rhvAssetGroup.setoDataQueryFilter("true");
		}

		String displayName = rhvAssetGroup.getDisplayName(); // To be used for the check and the error message.
		// The workload type is always overwritten with RHV, whatever the request carried.
		rhvAssetGroup.setWorkloadType(WorkloadType.RHV.getDisplayName());

		// Duplicate display names are rejected with ConflictingRequestException before any asset
		// lookup or registration, so a conflict leaves nothing registered.
		if (groupNameExists(displayName)) {
			LOGGER.error("An asset group with name " + displayName + " already exists.");
			throw new ConflictingRequestException(LocalizableMessageKeys.GROUP_ALREADY_EXISTS.localize(messageSource, rhvQueryContext.getLocale(), displayName));
		} else {
			LOGGER.debug("Creating asset group with name: " + displayName);
			// Membership is computed once at creation: the ids of assets matching the group filter
			// combined with the constraint become Asset objects, and collecting into a Set drops
			// repeated ids.
			String combinedFilter = RhvIterableResultService.getCombinedFilter(
					rhvAssetGroup.getoDataQueryFilter(),
					rhvAssetGroup.getFilterConstraint());
			rhvAssetGroup.setAssets(rhvAssetRepository.getAssetIdsFromFilter(combinedFilter, rhvQueryContext.getLocale())
							.stream()
							.map(Asset::new)
							.collect(Collectors.toSet()));
			// The group is not saved directly here; persistence happens in the success handler,
			// and the failure handler is given the registration service to check the group when
			// registration fails.
			rhvAccessControlRegistrationService.register(
					rhvAssetGroup,
					AccessControlRegistrationObjectConfigurer.RHV_GROUP_OBJECT_REG_DATA_DTO,
					RhvObjectRegistrationSuccessHandler.persistRhvAssetGroupOnSuccess(rhvAssetGroupRepository, rhvQueryContext, correlationId),
					RhvObjectRegistrationFailureHandler.checkRhvAssetGroupOnFailure(rhvAssetGroupRepository, rhvQueryContext, correlationId, rhvAccessControlRegistrationService)
			);
			// The returned DTO and the create audit event are both built from the in-memory group
			// once register returns.
			RhvAssetGroupDto savedAssetGroupDto = converter.convertAssetGroupToAssetGroupDto(rhvAssetGroup, null, rhvQueryContext.getRhvCriteriaQuery().getMetaFields());
			auditAssetGroupConfiguration(savedAssetGroupDto, rhvQueryContext.getPrincipal(), rhvQueryContext.getLocale());
			return savedAssetGroupDto;
		}
	}

	/**
	 * True when at least one stored group has exactly this display name, as counted by the
	 * repository.
	 */
	private boolean groupNameExists(String assetGroupName) {
		return rhvAssetGroupRepository.countByDisplayName(assetGroupName) > 0;
	}

	/**
	 * Publishes one create audit event for the returned DTO with the caller's principal and
	 * locale.
	 */
	private void auditAssetGroupConfiguration(RhvAssetGroupDto savedRhvAssetGroup, String userPrincipal, Locale locale) {
		String who = ":auditAssetGroupConfiguration -  ";
		LOGGER.debug(who + "Asset Group record does not exist, Audit with CREATE operation.");
		eventPublisher.publishEvent(new CreateRhvAssetGroupAuditEvent(savedRhvAssetGroup, userPrincipal, locale));
	}
}
