package com.cyvira.assetservice.providers.rhv.service;

import com.cyvira.accesscontrolclient.checkaccess.AuthorizationContext;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetservice.api.exception.NoDataException;
import com.cyvira.assetservice.api.exception.NoPermissionException;
import com.cyvira.assetservice.assetdbmodel.model.Asset;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.providers.rhv.accesscontrol.RhvAccessChecker;
import com.cyvira.assetservice.providers.rhv.audit.RhvAuditEventTypeEnum;
import com.cyvira.assetservice.providers.rhv.audit.UnAuthorizedRhvAssetGroupAuditEvents;
import com.cyvira.assetservice.providers.rhv.audit.UpdateRhvAssetGroupAuditEvent;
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

import java.util.Collections;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;

/**
 * An implementation of the Asset Service that updates a RHV Asset group.
 */
@Service("updateRhvAssetGroup")
@Transactional
public class UpdateRhvAssetGroupService implements RhvAssetWriteContextService<RhvAssetWriteContextDto, RhvAssetGroupWriteDto> {

    private static final ILogger LOGGER = LoggerFactory.getLogger(UpdateRhvAssetGroupService.class);

    @Autowired
    private RhvAssetGroupRepository rhvAssetGroupRepository;

    @Autowired
    private RhvAssetRepository rhvAssetRepository;

    @Autowired
    private RhvAssetGroupObjectConverter converter;

    @Autowired
    private RhvAccessChecker<Authorizable> rhvAccessChecker;

    @Autowired
    private ApplicationEventPublisher eventPublisher;

    @Autowired
    private MessageSource messageSource;

    /**
     * {@inheritDoc}
     */
    @Override
    public RhvAssetGroupWriteDto service(RhvAssetWriteContextDto assetWriteContext, RhvQueryContext<? extends CyviRaResource> rhvQueryContext) {

        // The group id comes from the request body, and the lookup is limited to the RHV workload,
        // so ids from other workloads count as not found.
        RhvAssetGroupWriteDto assetGroupWriteDto = assetWriteContext.getRhvAssetGroupDto();
        // get the RHV asset group to be updated
        AssetGroup existingAssetGroup = rhvAssetGroupRepository.findGroupAssetById(assetGroupWriteDto.getId(),
                WorkloadType.RHV.getDisplayName());

        // If the existing asset group is not found, throw NoDataException
        if (existingAssetGroup == null) {
            LOGGER.error("An asset group with id " + assetGroupWriteDto.getId() + " does not exists.");
            throw new NoDataException(Collections.singletonList(LocalizableMessageKeys.NO_GROUP_EXISTS.
                    localize(messageSource, rhvQueryContext.getLocale(), assetGroupWriteDto.getId())));
        }

        // Service UPDATE RHV Asset Group records with RBAC.
        updateAssetGroupWithRBAC(assetGroupWriteDto, existingAssetGroup, rhvQueryContext);

        // The returned object is the request DTO, not the saved entity.
        return assetWriteContext.getRhvAssetGroupDto();
    }


    /**
     * Service UPDATE with RBAC.
     */
    private void updateAssetGroupWithRBAC(RhvAssetGroupWriteDto rhvAssetGroupDto, AssetGroup existingAssetGroup, RhvQueryContext<?> rhvQueryContext) {

        // namespace
        Namespace rhvMgrNamespace = Constants.getNamespaceForRhvMgr(existingAssetGroup.getFilterConstraint());

        AuthorizationContext authContext = rhvQueryContext.getAuthContext();
        // Updating needs view access on the group's RHV manager namespace plus update access on
        // the group itself; if either is missing, an unauthorized audit event is published before
        // the 403 exception.
        if (rhvAccessChecker.checkAccess(rhvMgrNamespace, authContext,Constants.RHV_OPERATION_VIEW)
                && rhvAccessChecker.checkAccess(existingAssetGroup.getAccessControlId(), authContext,Constants.RHV_OPERATION_UPDATE)) {
            updateAssetGroup(rhvAssetGroupDto, existingAssetGroup, rhvQueryContext.getPrincipal(), rhvQueryContext.getLocale(), rhvQueryContext.getRhvCriteriaQuery().getMetaFields());
        } else {
            /*
             * The operation is requested on an existing, already created record in DB.
             * 1. Audit the failure as USER does not have permissions to execute the API.
             * 2. Throw an exception- 403 error code.
             */
            eventPublisher.publishEvent(new UnAuthorizedRhvAssetGroupAuditEvents(converter.convertAssetGroupToAssetGroupDto(existingAssetGroup, null, rhvQueryContext.getRhvCriteriaQuery().getMetaFields()),
                    RhvAuditEventTypeEnum.RHV_ASSET_GROUP_UPDATE_UNAUTHORIZED_EVENT, Constants.RHV_OPERATION_UPDATE.toString(), rhvQueryContext.getPrincipal(), rhvQueryContext.getLocale()));
            LOGGER.error("The user does not have permissions to perform the requested operation on asset group with display name:"
                    + existingAssetGroup.getDisplayName());
            throw new NoPermissionException(Collections.singletonList(LocalizableMessageKeys.NO_PERMISSION_ASSET_GROUP.
                    localize(messageSource, rhvQueryContext.getLocale(), Constants.RHV_OPERATION_UPDATE.toString(), existingAssetGroup.getDisplayName())));
        }
    }

    /**
     * Update the RHV asset group and audit the UPDATE operation with the old and updated values
     * of the RHV asset group configuration.
     */
    private void updateAssetGroup(RhvAssetGroupWriteDto rhvAssetGroupWriteDto, AssetGroup existingAssetGroup, String userPrincipal, Locale locale, Set<String> metaFields) {
        // Check if the updated name already exists in DB
        String displayName = "";
        // A missing commonAssetAttributes leaves the name empty, and the name conflict check runs
        // against that empty name.
        if(null != rhvAssetGroupWriteDto.getCommonAssetAttributes()){
            displayName = rhvAssetGroupWriteDto.getCommonAssetAttributes().getDisplayName();
        }
        Long count = rhvAssetGroupRepository.countByDisplayName(displayName);
        // The name is compared case-insensitively, so changing only its case never triggers the
        // conflict check even though the count was queried.
        if (!existingAssetGroup.getDisplayName().equalsIgnoreCase(displayName)) {
            if (count > 0) {
                LOGGER.error("An asset group with given new name " + displayName + " already exists.");
                // If a name conflict occurs with some other asset, throw ConflictingRequestException
                throw new ConflictingRequestException(LocalizableMessageKeys.GROUP_ALREADY_EXISTS.
                        localize(messageSource, locale, displayName));
            }
        }

        // The RHV manager is fixed once the group exists; any difference is rejected before
        // anything is saved.
        if (!rhvAssetGroupWriteDto.getFilterConstraint().equals(existingAssetGroup.getFilterConstraint())) {
            LOGGER.error("Unable to update the RHV Manager of an RHV asset group after creating the group");
            // The RHV Manager of an existing group cannot be changed, throw ConflictingRequestException
            throw new ConflictingRequestException(LocalizableMessageKeys.GROUP_WITH_RHVMGR_ALREADY_EXISTS.
                    localize(messageSource, locale));
        }

        // Get the existing asset group object for audit purposes
        RhvAssetGroupDto existingRhvAssetGroupDto = converter.convertAssetGroupToAssetGroupDto(existingAssetGroup, null, metaFields);

        // existing record in DB, perform UPDATE of entity.
        LOGGER.debug("Updating asset group with id: " + rhvAssetGroupWriteDto.getId());

        // Membership is recomputed only when the filter changes. Because the manager check above
        // already passed, only the OData filter comparison can be true here.
        if(!rhvAssetGroupWriteDto.getFilterConstraint().equals(existingAssetGroup.getFilterConstraint()) ||
                !rhvAssetGroupWriteDto.getoDataQueryFilter().equals(existingAssetGroup.getoDataQueryFilter())){
            String combinedFilter = RhvIterableResultService.getCombinedFilter(rhvAssetGroupWriteDto.getoDataQueryFilter(), rhvAssetGroupWriteDto.getFilterConstraint());
            // Members are replaced with the asset ids matching the combined filter as it stands
            // now.
            existingAssetGroup.setAssets(rhvAssetRepository.getAssetIdsFromFilter(combinedFilter, locale).stream().map(Asset::new).collect(Collectors.toSet()));
        }

        // The converter copies the request onto the loaded entity, which is then saved; the audit
        // DTO built earlier holds the values from before the update.
        AssetGroup rhvAssetGroup = converter.convertAssetGroupWriteDtoToAssetGroup(rhvAssetGroupWriteDto, existingAssetGroup);

        // Save or update the RHV asset group record.
        AssetGroup savedAssetGroup = null;
        savedAssetGroup = rhvAssetGroupRepository.save(rhvAssetGroup);

        // For audit purposes
        RhvAssetGroupDto savedAssetGroupDto = converter.convertAssetGroupToAssetGroupDto(savedAssetGroup, null, metaFields);

        //Audit asset group configuration.
        auditAssetGroupConfiguration(existingRhvAssetGroupDto, savedAssetGroupDto, userPrincipal, locale);
    }

    /**
     * Publish an audit event for the update of the asset group.
     *
     * @param existingRhvAssetGroup the existing asset group.
     * @param savedRhvAssetGroup the updated asset group.
     * @param userPrincipal the logged in user.
     * @param locale the Locale
     */
    private void auditAssetGroupConfiguration(RhvAssetGroupDto existingRhvAssetGroup,
                                              RhvAssetGroupDto savedRhvAssetGroup, String userPrincipal, Locale locale) {
        String who = ":auditAssetGroupConfiguration -  ";
        LOGGER.debug(who + "Asset Group record exist, Audit with UPDATE operation.");

        eventPublisher.publishEvent(new UpdateRhvAssetGroupAuditEvent(existingRhvAssetGroup, savedRhvAssetGroup, userPrincipal, locale));
    }
}
