/*
 * Deletes RHV VMs and VM groups listed in the request's delete-context parameter and builds one
 * operation response that holds a FAILED work item for each rejected entry. execute creates the
 * response wrapper and stores it on the query context. It then runs deleteAsset on each entry in
 * list order and summarises the result once at the end. deleteAsset branches on the entry's asset
 * type and checks access, and for groups also checks active protections. It then hands the entity
 * to the matching access-control registration service, with success and failure handlers built
 * from the repository, context and correlation id, and publishes a delete audit event.
 */
package com.cyvira.assetservice.providers.rhv.query.executor;

import com.cyvira.accesscontrolclient.checkaccess.AuthorizationContext;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatus;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.NoDataException;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroupActiveProtectionDetails;
import com.cyvira.assetservice.providers.rhv.accesscontrol.RhvAccessChecker;
import com.cyvira.assetservice.providers.rhv.accesscontrol.registration.AccessControlRegistrationObjectConfigurer;
import com.cyvira.assetservice.providers.rhv.accesscontrol.registration.RhvAccessControlRegistrationService;
import com.cyvira.assetservice.providers.rhv.accesscontrol.registration.RhvObjectUnRegistrationFailureHandler;
import com.cyvira.assetservice.providers.rhv.accesscontrol.registration.RhvObjectUnRegistrationSuccessHandler;
import com.cyvira.assetservice.providers.rhv.audit.DeleteRhvAssetAuditEvent;
import com.cyvira.assetservice.providers.rhv.audit.DeleteRhvAssetGroupAuditEvents;
import com.cyvira.assetservice.providers.rhv.audit.RhvAuditEventTypeEnum;
import com.cyvira.assetservice.providers.rhv.audit.UnAuthorizedRhvAssetAuditEvents;
import com.cyvira.assetservice.providers.rhv.audit.UnAuthorizedRhvAssetGroupAuditEvents;
import com.cyvira.assetservice.providers.rhv.converter.RhvAssetGroupObjectConverter;
import com.cyvira.assetservice.providers.rhv.converter.RhvAssetObjectConverter;
import com.cyvira.assetservice.providers.rhv.dto.RhvAssetDeleteContextDto;
import com.cyvira.assetservice.providers.rhv.dto.RhvAssetDto;
import com.cyvira.assetservice.providers.rhv.dto.RhvAssetGroupDto;
import com.cyvira.assetservice.providers.rhv.model.RhvAsset;
import com.cyvira.assetservice.providers.rhv.query.RhvCriteriaQuery;
import com.cyvira.assetservice.providers.rhv.query.RhvQueryContext;
import com.cyvira.assetservice.providers.rhv.repository.RhvAssetGroupRepository;
import com.cyvira.assetservice.providers.rhv.repository.RhvAssetRepository;
import com.cyvira.assetservice.providers.rhv.util.Constants;
import com.cyvira.assetservice.providers.rhv.util.LocalizableMessageKeys;
import com.cyvira.assetservice.providers.rhv.util.OperationResponseWrapper;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;

/**
 * This class is used for deleting the RHV assets/assetgroups using the arbitrary
 * named query. Based on the type of the delete request (delete vm/ vmgroup)
 * the process of deletion will branch off and the subsequent deletion
 * operations will be taken care by the callbacks
 * and also this will provide the JSON response to the requesting user
 */
@Component
@SuppressWarnings({"java:S1192"})
public class RhvDeleteAssetsQueryExecutor implements RhvQueryExecutor {

    // Loads a single VM by id in the vm branch and is also passed to the VM unregistration
    // handlers.
    @Autowired
    private RhvAssetRepository rhvAssetRepository;

    // Looks up groups by id plus the RHV workload display name, and is passed to the group
    // unregistration handlers.
    @Autowired
    private RhvAssetGroupRepository rhvAssetGroupRepository;

    // Builds the group DTO carried by both the unauthorized and the delete group audit events.
    @Autowired
    private RhvAssetGroupObjectConverter converter;

    // Answers each namespace/operation permission question; a false answer ends processing of that
    // entry.
    @Autowired
    private RhvAccessChecker<Authorizable> rhvAccessChecker;

    // Unregisters a VM from access control; groups go through rhvAssetGroupRegistrationService
    // instead.
    @Autowired
    private RhvAccessControlRegistrationService<RhvAsset> rhvassetRegistrationService;

    @Autowired
    private RhvAccessControlRegistrationService<AssetGroup> rhvAssetGroupRegistrationService;

    // Builds the VM DTO carried by both the unauthorized and the delete VM audit events.
    @Autowired
    private RhvAssetObjectConverter rhvAssetObjectConverter;

    // Resolves every localized failure message in the request's locale.
    @Autowired
    private MessageSource messageSource;

    // Publishes all audit events raised here, both unauthorized attempts and deletes.
    @Autowired
    private ApplicationEventPublisher eventPublisher;

    private static final ILogger LOGGER = LoggerFactory.getLogger(RhvDeleteAssetsQueryExecutor.class);

    /**
     * Method to execute RHV delete {@code OData} query
     * @param resultType to denote the delete response POJO
     * @return Response Object wrapper of the deleted asset
     */
    @Override
    @SuppressWarnings({"unchecked"})
    public <T> T execute(final RhvQueryContext<? extends CyviRaResource> rhvQueryContext,
                         final Class<T> resultType) throws AssetServiceException {
        // The unchecked cast is only used to read the query's parameters and name.
        RhvCriteriaQuery<CyviRaResource> criteriaQuery = (RhvCriteriaQuery<CyviRaResource>)
                rhvQueryContext.getRhvCriteriaQuery();
        // Entries come from the RHVAssetDeleteContext parameter. If that parameter is absent, the
        // list is null and the loop below throws NullPointerException. An empty list yields a
        // response with no work items.
        List<RhvAssetDeleteContextDto> rhvDeleteDtos = (List<RhvAssetDeleteContextDto>)
                criteriaQuery.getParameters().get("RHVAssetDeleteContext");
        OperationResponseWrapper opResponseWrapper = rhvQueryContext.getOperationResponseWrapper();
        // If the context already carries a wrapper, its response is returned as is and no entry is
        // deleted.
        if (opResponseWrapper == null) {
            opResponseWrapper = new OperationResponseWrapper();
            // The operation is named after the query; for example, a query named deleteAsset gives
            // Rhv_deleteAsset.
            opResponseWrapper.setOperationResponse(new OperationResponse(
                    "Rhv_" +
                            criteriaQuery.getQueryName()));
            // The wrapper is stored on the context before the loop, so anything reading the
            // context during deletion sees this same wrapper.
            rhvQueryContext.setOperationResponseWrapper(opResponseWrapper);
            // Each rejected entry only adds a work item and returns, so the loop goes on.
            // Exceptions thrown in the group branch are not caught, however, and end the loop.
            for (RhvAssetDeleteContextDto dto : rhvDeleteDtos) {
                deleteAsset(rhvQueryContext, opResponseWrapper, dto);
            }
            // The summary is computed once, after every entry has had the chance to add its work
            // item.
            opResponseWrapper.updateOperationSummary();
        }
        // resultType must accept OperationResponse; otherwise Class.cast throws
        // ClassCastException.
        return resultType.cast(opResponseWrapper.getOperationResponse());
    }

    // Handles one delete-context entry. On every rejection it adds a FAILED work item tagged with
    // the entry's correlation id and returns. Otherwise it leaves the outcome to the
    // unregistration handlers and only publishes the delete audit event.
    private void deleteAsset(final RhvQueryContext<? extends CyviRaResource> rhvQueryContext,
                             final OperationResponseWrapper opResponseWrapper, final RhvAssetDeleteContextDto dto) {
        RhvCriteriaQuery<CyviRaResource> criteriaQuery = (RhvCriteriaQuery<CyviRaResource>)
                rhvQueryContext.getRhvCriteriaQuery();
        String correlationId = dto.getCorrelationId();
        // Type matching is exact and case-sensitive: a null type or one like VMGROUP falls through
        // to the final else branch.
        if ("vmGroup".equals(dto.getAssetType())) {
            // A group is found only if the id belongs to the RHV workload; a null result is
            // reported as group not found.
            AssetGroup assetGroup = rhvAssetGroupRepository.findGroupAssetById(dto.getAssetId(),
                    WorkloadType.RHV.getDisplayName());
            if (assetGroup == null) {
                LOGGER.error("Failed to perform delete group operation as no Data found");
                opResponseWrapper.addWorkItem(new WorkItemStatus("FAILED"),
                        null, 100, correlationId,
                        LocalizableMessageKeys.FAILED_DELETE_GROUP_NOTFOUND.localize(messageSource,
                                rhvQueryContext.getLocale()));
                return;
            }
            Namespace assetGroupNamespace = assetGroup.getNamespace();
            // View rights are checked on the manager namespace derived from the group's filter
            // constraint, and delete rights on the group's own namespace.
            Namespace rhvMgrNamespace = Constants.getNamespaceForRhvMgr(assetGroup.getFilterConstraint());
            AuthorizationContext authContext = rhvQueryContext.getAuthContext();
            // Both permissions are required. Because || short-circuits, a missing view permission
            // skips the delete check.
            if ((!rhvAccessChecker.checkAccess(rhvMgrNamespace, authContext, Constants.RHV_OPERATION_VIEW))
                    || (!rhvAccessChecker.checkAccess(assetGroupNamespace, authContext,
                    Constants.RHV_OPERATION_DELETE))) {
                // The denied attempt is audited with the group's DTO and the delete operation name
                // before the failure is recorded.
                eventPublisher.publishEvent(new UnAuthorizedRhvAssetGroupAuditEvents(
                        converter.convertAssetGroupToAssetGroupDto(assetGroup, null,
                                criteriaQuery.getMetaFields()),
                        RhvAuditEventTypeEnum.RHV_ASSET_GROUP_DELETE_UNAUTHORIZED_EVENT,
                        Constants.RHV_OPERATION_DELETE.toString(),
                        rhvQueryContext.getPrincipal(),
                        rhvQueryContext.getLocale()
                ));
                opResponseWrapper.addWorkItem(new WorkItemStatus("FAILED"), null,
                        100, correlationId,
                        LocalizableMessageKeys.FAILED_DELETE_GROUP_NOPERMISSION.localize(messageSource,
                                rhvQueryContext.getLocale()));
                return;
            }
            // A group with any active protection is refused; a null set is treated like an empty
            // one.
            Set<AssetGroupActiveProtectionDetails> groupSubscription = assetGroup.getActiveProtections();
            if (groupSubscription != null && !groupSubscription.isEmpty()) {
                opResponseWrapper.addWorkItem(new WorkItemStatus("FAILED"), null,
                        100, correlationId,
                        LocalizableMessageKeys.FAILED_DELETE_GROUP_SUBSCRIBED.localize(messageSource,
                                rhvQueryContext.getLocale(), assetGroup.getId()));
                return;
            }
            // The deletion is not performed here. The success and failure handlers both receive
            // the group repository, context and correlation id, so the result for this entry comes
            // from those callbacks rather than from a work item added here.
            rhvAssetGroupRegistrationService
                    .unRegister(assetGroup, AccessControlRegistrationObjectConfigurer.RHV_GROUP_OBJECT_REG_DATA_DTO,
                            // SuccessHandler
                            RhvObjectUnRegistrationSuccessHandler.deleteRhvAssetGroupOnSuccess(
                                    rhvAssetGroupRepository, rhvQueryContext, correlationId),
                            // FailureHandler
                            RhvObjectUnRegistrationFailureHandler.checkRhvAssetGroupOnFailure(
                                    rhvAssetGroupRepository, rhvQueryContext, correlationId));
            // The delete audit event follows as soon as unRegister returns, whatever the
            // unregistration outcome.
            RhvAssetGroupDto existingRhvAssetGroupDto = converter.convertAssetGroupToAssetGroupDto(assetGroup,
                    null, criteriaQuery.getMetaFields());
            auditDeleteAssetGroupConfiguration(existingRhvAssetGroupDto,
                    rhvQueryContext.getPrincipal(), rhvQueryContext.getLocale());
        } else if ("vm".equals(dto.getAssetType())) {
            try {
                // Lookup failures, NoDataException included, are caught below and turned into a
                // FAILED work item.
                RhvAsset rhvAsset = rhvAssetRepository.getAssetById(dto.getAssetId());
                Namespace assetNamespace = rhvAsset.getNamespace();
                // A VM needs only one permission, the VM delete operation, checked on the VM's own
                // namespace.
                if (!rhvAccessChecker.checkAccess(assetNamespace, rhvQueryContext.getAuthContext(),
                        Constants.VM_DELETE_OPERATION_NAMESPACE)) {
                    eventPublisher.publishEvent(new UnAuthorizedRhvAssetAuditEvents(
                            rhvAssetObjectConverter.convertRhvAssetToRhvAssetDto(rhvAsset, null,
                                    criteriaQuery.getMetaFields()),
                            RhvAuditEventTypeEnum.RHV_ASSET_DELETE_UNAUTHORIZED_EVENT,
                            Constants.VM_DELETE_OPERATION_NAMESPACE.toString(),
                            rhvQueryContext.getPrincipal(),
                            rhvQueryContext.getLocale()
                    ));
                    opResponseWrapper.addWorkItem(new WorkItemStatus("FAILED"),
                            null, 100, correlationId,
                            LocalizableMessageKeys.FAILED_DELETE_ASSET_NOPERMISSION.localize(messageSource,
                                    rhvQueryContext.getLocale()));
                    return;
                }
                // As in the group branch, the handlers own the VM's deletion and its result.
                rhvassetRegistrationService.unRegister(rhvAsset,
                        AccessControlRegistrationObjectConfigurer.RHV_ASSET_OBJECT_REG_DATA_DTO,
                        // SuccessHandler
                        RhvObjectUnRegistrationSuccessHandler.deleteRhvAssetOnSuccess(
                                rhvAssetRepository, rhvQueryContext, correlationId),
                        // FailureHandler
                        RhvObjectUnRegistrationFailureHandler.checkRhvAssetOnFailure(
                                rhvAssetRepository, rhvQueryContext, correlationId));

                // Conversion and audit run after unRegister without checking its outcome.
                RhvAssetDto existingRhvAssetDto = rhvAssetObjectConverter.convertRhvAssetToRhvAssetDto(rhvAsset,
                        null, criteriaQuery.getMetaFields());
                auditDeleteAssetConfiguration(existingRhvAssetDto,
                        rhvQueryContext.getPrincipal(), rhvQueryContext.getLocale());
            } catch (NoDataException noDataEx) {
                // A NoDataException records a failed item whose localized message carries the
                // requested asset id.
                LOGGER.error("Exception:"+noDataEx.getMessage());
                opResponseWrapper.addWorkItem(new WorkItemStatus("FAILED"), null,
                        100, correlationId,
                        LocalizableMessageKeys.NO_GROUP_EXISTS.localize(messageSource,
                                rhvQueryContext.getLocale(), dto.getAssetId()));

            } catch (Exception e) {
                // Any other exception from the VM steps, including unRegister, conversion or
                // publishing, records its localized message as the failure text.
                LOGGER.error("Failed to perform delete asset with cause: " + e.getLocalizedMessage());
                opResponseWrapper.addWorkItem(new WorkItemStatus("FAILED"),
                        null, 100, correlationId, e.getLocalizedMessage());
                return;
            }
        } else {
            // Reached for any asset type other than vm or vmGroup, including null.
            LOGGER.error("Invalid type specified");
            opResponseWrapper.addWorkItem(new WorkItemStatus("FAILED"), null,
                    100, correlationId,
                    LocalizableMessageKeys.INVALID_ASSET_TYPE_GETRHVASSETSERVICE.localize(
                            messageSource, rhvQueryContext.getLocale()));
        }
    }

    /**
     * Audit required information of DELETE operation for
     * Rhv asset group
     *
     * @param existingRhvAssetGroup, to be saved to audit DB
     * @param localeDto              {@code Locale} wrapped object
     */
    private void auditDeleteAssetGroupConfiguration(final RhvAssetGroupDto existingRhvAssetGroup,
                                                    final String userPrincipal, final Locale localeDto) {
        // The prefix only labels the debug message.
        String who = ":auditDeleteAssetGroupConfiguration -  ";
        LOGGER.debug(who + "Asset Group record exist, Audit with DELETE operation.");
        // One group delete event is published per accepted entry, carrying the requesting
        // principal and locale.
        eventPublisher.publishEvent(new DeleteRhvAssetGroupAuditEvents(existingRhvAssetGroup,
                userPrincipal,
                localeDto));
    }

    /**
     * Audit required information of DELETE operation for
     * Rhv asset
     *
     * @param existingRhvAsset, to be saved to audit DB
     * @param localeDto         {@code Locale} wrapped object
     */
    private void auditDeleteAssetConfiguration(final RhvAssetDto existingRhvAsset,
                                               final String userPrincipal, final Locale localeDto) {
        // The prefix only labels the debug message.
        String who = ":auditDeleteAssetConfiguration -  ";
        LOGGER.debug(who + "Asset record exist, Audit with DELETE operation.");
        // One VM delete event is published per accepted entry, carrying the requesting principal
        // and locale.
        eventPublisher.publishEvent(new DeleteRhvAssetAuditEvent(existingRhvAsset,
                userPrincipal,
                localeDto));
    }
}
