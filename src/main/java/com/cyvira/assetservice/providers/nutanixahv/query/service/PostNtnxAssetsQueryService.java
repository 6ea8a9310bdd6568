/*
 * Processes a batch of Nutanix AHV asset write requests as upserts keyed by provider-generated id.
 * For each item it looks up a stored asset: if one exists it checks update permission, merges the
 * write into it and updates it through the repository; if the lookup throws NoDataException it
 * checks create permission and hands a new entity to the transactional service for registration.
 * Every outcome is recorded per correlation id in the context's OperationResponseWrapper, and
 * audit events go out through the Spring event publisher. runMethod must run first because it
 * fills the wrapper and link-prefix fields that updateNtnxAsset reads.
 */
package com.cyvira.assetservice.providers.nutanixahv.query.service;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetservice.api.dto.asset.enums.DetectionMethod;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemResponse;
import com.cyvira.assetservice.api.exception.NoDataException;
import com.cyvira.assetservice.providers.nutanixahv.accesscontrol.NtnxAccessChecker;
import com.cyvira.assetservice.providers.nutanixahv.accesscontrol.registration.AccessControlRegistrationObjectConfigurer;
import com.cyvira.assetservice.providers.nutanixahv.audit.CreateNtnxAssetVMAuditEvent;
import com.cyvira.assetservice.providers.nutanixahv.audit.NtnxAuditEventTypeEnum;
import com.cyvira.assetservice.providers.nutanixahv.audit.UnAuthorizedNtnxAssetAuditEvents;
import com.cyvira.assetservice.providers.nutanixahv.audit.UpdateNtnxAssetAuditEvent;
import com.cyvira.assetservice.providers.nutanixahv.converter.NtnxAssetObjectConverter;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetDto;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetWrite;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetWriteContextDto;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAsset;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxCriteriaQuery;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQueryContext;
import com.cyvira.assetservice.providers.nutanixahv.repository.NtnxAssetRepository;
import com.cyvira.assetservice.providers.nutanixahv.task.AhvAssetToGroupRetaggingTask;
import com.cyvira.assetservice.providers.nutanixahv.util.AccessControlConstants;
import com.cyvira.assetservice.providers.nutanixahv.util.NtnxValidationUtil;
import com.cyvira.assetservice.providers.nutanixahv.util.NutanixAhvLocalizableMessageKeys;
import com.cyvira.assetservice.providers.nutanixahv.util.OperationResponseWrapper;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.MessageSource;

/**
 * Nutanix asset POST method implementation.
 */
@SuppressWarnings({"PMD.DataflowAnomalyAnalysis", "PMD.AvoidCatchingGenericException", "PMD.ExcessiveImports"})
public class PostNtnxAssetsQueryService implements BaseNtnxQueryService{

    private static final ILogger LOGGER = LoggerFactory.getLogger(PostNtnxAssetsQueryService.class);

    @Autowired
    private NtnxAssetObjectConverter ntnxAssetObjectConverter;

    @Autowired
    private NtnxAssetRepository ntnxAssetRepository;

    @Autowired
    NtnxAccessChecker<NtnxAsset> ntnxAccessChecker;

    @Autowired
    private MessageSource messageSource;

    @Autowired
    private PostNtnxAssetsQueryTransactionService ntnxPostNtnxAssetTransactionService;

    // Stays null until runMethod copies it from the context, so the private helpers work only
    // after runMethod has started.
    private OperationResponseWrapper operationResponseWrapper;
    private String linkPrefix;
    // Supplies the criteria query, auth context, principal, locale and response wrapper for the
    // whole batch.
    private NtnxQueryContext<? extends CyviRaResource> ntnxQuerycontext;

    @Autowired
    private AhvAssetToGroupRetaggingTask retaggingTask;

    @Autowired
    private ApplicationEventPublisher eventPublisher;

    // Stores only the context; the @Autowired fields are filled by Spring, not by this
    // constructor.
    public PostNtnxAssetsQueryService(final NtnxQueryContext<? extends CyviRaResource> ntnxQuerycontext) {
        this.ntnxQuerycontext = ntnxQuerycontext;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void runMethod() {

        final NtnxCriteriaQuery<? extends CyviRaResource> ntnxCriteriaQuery = ntnxQuerycontext.getNtnxCriteriaQuery();
        // Copied into fields so updateNtnxAsset can record results and build links without taking
        // extra parameters.
        operationResponseWrapper = ntnxQuerycontext.getOperationResponseWrapper();
        linkPrefix = ntnxQuerycontext.getLinkPrefix();

        // The unchecked cast expects the "objectList" parameter to hold write-context DTOs; if the
        // key is absent the list is null and the loop below throws NullPointerException.
        final List<NtnxAssetWriteContextDto> postDtoList = (List<NtnxAssetWriteContextDto>) ntnxCriteriaQuery.getParameters()
                .get("objectList");
        // The container id-to-UUID map is loaded once and reused by every conversion in the batch,
        // on both the update and the create path.
        Map<Integer,String> containerIdAndUuidFromDb = ntnxAssetRepository.getContainerIdAndUuids(ntnxQuerycontext);
        for (NtnxAssetWriteContextDto writeAssetDto : postDtoList) {
            String providerGeneratedId = writeAssetDto.getAsset().getCommonAssetAttributes().getProviderGeneratedId();
            final NtnxAssetWrite assetWrite = writeAssetDto.getAsset();

            // Becomes false only when the lookup throws NoDataException; any other exception
            // leaves it true, so a failed update never falls through to the create path.
            boolean isExistingNtnxAsset = true;

            //find existing asset with PGID and update if it exists
            NtnxAsset existingNtnxAsset = null;
            try {
                // A missing asset shows up as NoDataException, not as null, and that exception is
                // what routes the item to creation.
                existingNtnxAsset = ntnxAssetRepository.findAssetByGeneratedId(providerGeneratedId);
                // Permission is checked against the stored entity under the update namespace,
                // unlike creation, which must check a namespace it builds itself.
                boolean isAccessible = ntnxAccessChecker.checkAccess(existingNtnxAsset, ntnxQuerycontext.getAuthContext(),AccessControlConstants.NUTANIX_UPDATE_OPERATION_NAMESPACE);
                // This audit DTO is built before the write is merged in, and updateNtnxAsset uses
                // it as the prior state in the update audit event.
                NtnxAssetDto existingAssetForAudit = ntnxAssetObjectConverter.convertNutanixAssetToNtnxAssetDtoForAudit(existingNtnxAsset);

                if (!isAccessible) {
                    eventPublisher.publishEvent(new UnAuthorizedNtnxAssetAuditEvents(existingAssetForAudit, NtnxAuditEventTypeEnum.NUTANIX_AHV_ASSET_UPDATE_UNAUTHORIZED_EVENT, AccessControlConstants.NUTANIX_UPDATE_OPERATION_NAMESPACE.toString(), ntnxQuerycontext.getPrincipal(),ntnxQuerycontext.getLocale()));
                    // Records FAILED with a localized message naming the operation and the
                    // provider id; the continue below also skips the retagging flag for this item.
                    operationResponseWrapper.updateWorkItemResponse("FAILED", null, 100, writeAssetDto.getCorrelationId(), NutanixAhvLocalizableMessageKeys.NO_PERMISSION_ASSET.localize(messageSource, ntnxQuerycontext.getLocale(),AccessControlConstants.NUTANIX_UPDATE_OPERATION_NAMESPACE.toString(),existingNtnxAsset.getAsset().getProviderGeneratedId()));
                    continue;
                } else {
                    // A null result means the write could not be converted, and it is reported as
                    // an update error instead of being written.
                    final NtnxAsset ntnxAsset = ntnxAssetObjectConverter.convertToNutanixAssetEntity(assetWrite, existingNtnxAsset,containerIdAndUuidFromDb);
                    if (ntnxAsset != null) {
                        updateNtnxAsset(ntnxAsset, writeAssetDto.getCorrelationId(), ntnxQuerycontext,existingAssetForAudit);
                    } else {
                        operationResponseWrapper.updateWorkItemResponse("FAILED", null, 100, writeAssetDto.getCorrelationId(), NutanixAhvLocalizableMessageKeys.ASSET_UPDATE_ERROR.localize(messageSource, ntnxQuerycontext.getLocale()));

                    }
                }
            } catch (NoDataException ex) {
                // no existing asset found
                isExistingNtnxAsset = false;
            } catch (Exception ex) {
                // Covers failures from the access check, the audit conversion and the converter;
                // the raw ex.toString() becomes the item's message, unlike the localized texts
                // used elsewhere.
                operationResponseWrapper.updateWorkItemResponse("FAILED", null, 100, writeAssetDto.getCorrelationId(), ex.toString());
                LOGGER.error("Nutanix Asset UPDATE failed with correlationId: " + writeAssetDto.getCorrelationId() + ex.getLocalizedMessage());
            }

            if (!isExistingNtnxAsset) {
                try {
                    // Converts into a fresh NtnxAsset, so no stored values carry over into the new
                    // entity.
                    final NtnxAsset ntnxAsset = ntnxAssetObjectConverter.convertToNutanixAssetEntity(assetWrite, new NtnxAsset(),containerIdAndUuidFromDb);

                    if (ntnxAsset != null) {
                        NtnxAssetDto assetForAudit = ntnxAssetObjectConverter.convertNutanixAssetToNtnxAssetDtoForAudit(ntnxAsset);
                        // The asset is not stored yet, so the permission namespace is built from
                        // its cluster, the literal "VM" and its VM UUID.
                        Namespace namespace = AccessControlRegistrationObjectConfigurer.getNamespace(ntnxAsset.getCluster(),"VM",ntnxAsset.getVmUUID());
                        boolean isAccessible = ntnxAccessChecker.checkAccess(namespace, ntnxQuerycontext.getAuthContext(),AccessControlConstants.NUTANIX_CREATE_OPERATION_NAMESPACE);
                        if (!isAccessible) {
                            eventPublisher.publishEvent(new UnAuthorizedNtnxAssetAuditEvents(assetForAudit, NtnxAuditEventTypeEnum.NUTANIX_AHV_ASSET_CREATE_UNAUTHORIZED_EVENT, AccessControlConstants.NUTANIX_CREATE_OPERATION_NAMESPACE.toString(), ntnxQuerycontext.getPrincipal(),ntnxQuerycontext.getLocale()));
                            operationResponseWrapper.updateWorkItemResponse("FAILED", null, 100, writeAssetDto.getCorrelationId(), NutanixAhvLocalizableMessageKeys.NO_PERMISSION_ASSET.localize(messageSource, ntnxQuerycontext.getLocale(),AccessControlConstants.NUTANIX_CREATE_OPERATION_NAMESPACE.toString(),ntnxAsset.getAsset().getProviderGeneratedId()));
                            LOGGER.error("Post create nutanix asset failed with correlationId: " + writeAssetDto.getCorrelationId() + "The user does not have permissions to perform the requested operation "+AccessControlConstants.NUTANIX_CREATE_OPERATION_NAMESPACE.toString()+" on asset with ProviderGeneratedId: "+ntnxAsset.getAsset().getProviderGeneratedId());
                            // Skips the createdBy default, the registration and the retagging flag
                            // for this item.
                            continue;
                        }
                        // DISCOVERY is used only when the write left createdBy unset; an explicit
                        // value is kept.
                        if (ntnxAsset.getAsset().getCreatedBy() == null) {
                            ntnxAsset.getAsset().setCreatedBy(DetectionMethod.DISCOVERY); //default to discovery when not set
                        }
                        LOGGER.debug("Register and create asset with PGID: "+providerGeneratedId);
                        // This method never sets SUCCESS for a created item, so the create audit
                        // that follows fires only if this call leaves a SUCCESS status under the
                        // correlation id.
                        ntnxPostNtnxAssetTransactionService.registerAndCreateNtnxAsset(ntnxAsset, ntnxQuerycontext, writeAssetDto.getCorrelationId());

                        auditSuccessfulCreateEvent(writeAssetDto,assetForAudit);
                    } else {
                        operationResponseWrapper.updateWorkItemResponse("FAILED", null, 100, writeAssetDto.getCorrelationId(), NutanixAhvLocalizableMessageKeys.ASSET_CREATE_ERROR.localize(messageSource, ntnxQuerycontext.getLocale()));
                    }
                } catch (Exception ex) {
                    // Any creation failure, including one from the transactional registration,
                    // gets the generic localized create error; the exception text goes only to the
                    // log.
                    operationResponseWrapper.updateWorkItemResponse("FAILED", null, 100, writeAssetDto.getCorrelationId(), NutanixAhvLocalizableMessageKeys.ASSET_CREATE_ERROR.localize(messageSource, ntnxQuerycontext.getLocale()));
                    LOGGER.error("Nutanix Asset POST failed with correlationId: " + writeAssetDto.getCorrelationId() + ex.getLocalizedMessage());
                }
            }
            /* trigger retaggingTask on discovering asset */
            retaggingTask.setRemappingNeeded();
        }
    }

    // Updates the stored asset, records SUCCESS with an "UPDATED" link built from linkPrefix and
    // the asset id, and publishes a before/after audit event only for a valid audit principal. Any
    // exception, including one from the audit step, is logged and recorded as FAILED with the
    // localized update error.
    private void updateNtnxAsset(final NtnxAsset ntnxAsset,final String correlationId,final NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext,NtnxAssetDto existingAssetForAudit) {
        LOGGER.debug("nutanix asset to be updated with correlationId:" + correlationId);
        try {
            ntnxAssetRepository.update(ntnxAsset, ntnxQueryContext);

            LOGGER.debug("nutanix asset updated with correlationId:" + correlationId);
            operationResponseWrapper.updateWorkItemResponseWithLink("SUCCESS", null, 100, correlationId, "UPDATED", linkPrefix, ntnxAsset.getAsset().getId());

            // Audit handler for asset attribute update
            if(NtnxValidationUtil.isValidAuditPrincipal(ntnxQueryContext.getPrincipal()))
                eventPublisher.publishEvent(new UpdateNtnxAssetAuditEvent(existingAssetForAudit, ntnxAssetObjectConverter.convertNutanixAssetToNtnxAssetDtoForAudit(ntnxAsset), ntnxQueryContext.getPrincipal(),ntnxQueryContext.getLocale()));
        } catch (Exception ex) {
            LOGGER.error("Nutanix Asset UPDATE failed with correlationId: " + correlationId + ex.getLocalizedMessage());
            operationResponseWrapper.updateWorkItemResponse("FAILED", null, 100, correlationId, NutanixAhvLocalizableMessageKeys.ASSET_UPDATE_ERROR.localize(messageSource, ntnxQuerycontext.getLocale()));
        }
    }

    // Publishes the create audit only when the principal is valid and the wrapper holds a work
    // item for this correlation id whose status is SUCCESS; a null or empty Optional or missing
    // status details means no event.
    private void auditSuccessfulCreateEvent(NtnxAssetWriteContextDto writeAssetDto,NtnxAssetDto assetForAudit) {
        if(!NtnxValidationUtil.isValidAuditPrincipal(ntnxQuerycontext.getPrincipal())) {
            return;
        }
        Optional<WorkItemResponse> workItemResponse = ntnxQuerycontext.getOperationResponseWrapper().getWorkItemResponse(writeAssetDto.getCorrelationId());
        if(workItemResponse!=null && workItemResponse.isPresent() && workItemResponse.get().getStatusDetails() != null && "SUCCESS".equals(workItemResponse.get().getStatusDetails().getStatus().getStatus())) {
            eventPublisher.publishEvent(new CreateNtnxAssetVMAuditEvent(assetForAudit, ntnxQuerycontext.getPrincipal(), ntnxQuerycontext.getLocale()));
        }
    }
}
