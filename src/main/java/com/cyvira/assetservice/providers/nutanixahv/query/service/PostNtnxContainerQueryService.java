/*
 * Applies a batch of Nutanix AHV container write requests: each item either updates the stored
 * container with the same provider generated id or creates a new one, and its outcome is recorded
 * in the shared operation response wrapper under its correlation id. runMethod first looks up the
 * cluster named by the first item and stores that item's cluster UUID on it; if this fails, the
 * whole batch is reported as one failure and no item is processed. For each item, a lookup by id
 * chooses the path: a found container is access-checked against the update namespace and saved
 * through updateNtnxContainer, while NoDataException sends the item to the create namespace check
 * and the transaction service. Denied attempts publish an unauthorized audit event and record
 * FAILED. runMethod stores the response wrapper and link prefix in fields before the helper
 * methods read them.
 */
package com.cyvira.assetservice.providers.nutanixahv.query.service;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemResponse;
import com.cyvira.assetservice.api.exception.NoDataException;
import com.cyvira.assetservice.providers.nutanixahv.accesscontrol.NtnxAccessChecker;
import com.cyvira.assetservice.providers.nutanixahv.accesscontrol.registration.AccessControlRegistrationObjectConfigurer;
import com.cyvira.assetservice.providers.nutanixahv.audit.NtnxAssetContainerAuditEvent;
import com.cyvira.assetservice.providers.nutanixahv.audit.NtnxAuditEventTypeEnum;
import com.cyvira.assetservice.providers.nutanixahv.converter.NtnxContainerObjectConverter;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetContainerWrite;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetWriteContextDto;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAssetCluster;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAssetContainer;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxCriteriaQuery;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQueryContext;
import com.cyvira.assetservice.providers.nutanixahv.repository.NtnxAssetRepository;
import com.cyvira.assetservice.providers.nutanixahv.util.AccessControlConstants;
import com.cyvira.assetservice.providers.nutanixahv.util.NtnxValidationUtil;
import com.cyvira.assetservice.providers.nutanixahv.util.NutanixAhvLocalizableMessageKeys;
import com.cyvira.assetservice.providers.nutanixahv.util.OperationResponseWrapper;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.MessageSource;

public class PostNtnxContainerQueryService implements BaseNtnxQueryService {

    private static final ILogger LOGGER = LoggerFactory.getLogger(PostNtnxContainerQueryService.class);

    /**
     * Supplied once through the constructor and read for every per-call input: criteria, locale,
     * principal, auth context, response wrapper and link prefix.
     */
    private NtnxQueryContext<? extends CyviRaResource> ntnxQuerycontext;

    /**
     * Set at the start of runMethod and read by updateNtnxContainer, so that helper relies on
     * runMethod having run first in the same instance.
     */
    private OperationResponseWrapper operationResponseWrapper;
    private String linkPrefix;

    @Autowired
    private MessageSource messageSource;

    @Autowired
    private NtnxAssetRepository ntnxAssetRepository;

    @Autowired
    private NtnxContainerObjectConverter ntnxContainerObjectConverter;

    @Autowired
    private PostNtnxAssetContainerQueryTransactionService ntnxPostNtnxAssetContainerTransactionService;

    @Autowired
    NtnxAccessChecker<NtnxAssetContainer> ntnxAccessChecker;
    
    @Autowired
    private ApplicationEventPublisher eventPublisher;
    
    public PostNtnxContainerQueryService(final NtnxQueryContext<? extends CyviRaResource> ntnxQuerycontext) {
        this.ntnxQuerycontext = ntnxQuerycontext;
    }

    @Override
    public void runMethod() {

        NtnxCriteriaQuery<? extends CyviRaResource> ntnxCriteriaQuery = ntnxQuerycontext.getNtnxCriteriaQuery();
        operationResponseWrapper = ntnxQuerycontext.getOperationResponseWrapper();
        linkPrefix = ntnxQuerycontext.getLinkPrefix();
        // Unchecked cast: the "objectList" parameter must hold NtnxAssetWriteContextDto items.
        // With an empty list, get(0) fails inside the try, and the get(0) in the catch then throws
        // out of runMethod.
        final List<NtnxAssetWriteContextDto> postDtoList = (List<NtnxAssetWriteContextDto>) ntnxCriteriaQuery.getParameters().get("objectList");
        NtnxAssetCluster assetCluster = null;
        // Starts true and only the catch below clears it, so any exception in the lookup or the
        // update marks the cluster step as failed.
        boolean isClusterUUIDUpdated = true;
        try {
            //find cluster using ClusterName and add clusterUUID
            assetCluster = ntnxAssetRepository.findClusterByName(postDtoList.get(0).getNtnxAssetContainerWrite().getClusterName(), ntnxQuerycontext.getLocale());
            // Only the first item's cluster name and UUID are used; items after the first are not
            // checked against this cluster.
            assetCluster.setClusterUUID(postDtoList.get(0).getNtnxAssetContainerWrite().getClusterUUID());
            //update the cluster
            ntnxAssetRepository.updateCluster(assetCluster, ntnxQuerycontext);
        } catch (Exception ex) {
            // This catch also handles a null cluster returned by findClusterByName, because
            // setClusterUUID on it throws.
            isClusterUUIDUpdated = false;
            LOGGER.error("Failed to update clusterUUID for cluster " + postDtoList.get(0).getNtnxAssetContainerWrite().getClusterName() + " " + ex.getLocalizedMessage());
        }

        if (!isClusterUUIDUpdated) {
            String clusterName = postDtoList.get(0).getNtnxAssetContainerWrite().getClusterName();
            String containerName = postDtoList.get(0).getNtnxAssetContainerWrite().getContainerName();
            // A single FAILED entry is recorded under the first item's correlation id, and the
            // method returns, so the other items get no response of their own.
            operationResponseWrapper.updateWorkItemResponse("FAILED", null, 100, postDtoList.get(0).getCorrelationId(),
                    NutanixAhvLocalizableMessageKeys.ASSET_CONTAINER_CLUSTERNAME_NOT_FOUND
                            .localize(messageSource, ntnxQuerycontext.getLocale(), clusterName, containerName));
            return;

        }
        for (final NtnxAssetWriteContextDto writeAssetDto : postDtoList) {
            final NtnxAssetContainerWrite assetContainerWrite = writeAssetDto.getNtnxAssetContainerWrite();
            // A missing or empty id falls back to a derived one: container UUID "c1" and cluster
            // UUID "k9" give "AHV_c1_k9".
            String providerGeneratedId = assetContainerWrite.getCommonAssetAttributes().getProviderGeneratedId();
            if (providerGeneratedId == null || providerGeneratedId.isEmpty()) {
                providerGeneratedId = "AHV_"+assetContainerWrite.getContainerUUID()+"_"+assetContainerWrite.getClusterUUID();
            }
            NtnxAssetContainer existingNtnxAsset = null;
            // Stays true unless the lookup throws NoDataException, which is the only route to the
            // create branch below.
            boolean isExistingNtnxAsset = true;
            try {
                // Throwing NoDataException here means no container has this id; it is not reported
                // as an error.
                existingNtnxAsset = ntnxAssetRepository.findContainerByGeneratedId(providerGeneratedId);
                final boolean isAccessible = ntnxAccessChecker.checkAccess(existingNtnxAsset, ntnxQuerycontext.getAuthContext(),
                        AccessControlConstants.NUTANIX_UPDATE_OPERATION_NAMESPACE);
                if(!isAccessible) {
                    eventPublisher.publishEvent(new NtnxAssetContainerAuditEvent(existingNtnxAsset, null, NtnxAuditEventTypeEnum.NUTANIX_AHV_ASSET_CONTAINER_UPDATE_UNAUTHORIZED_EVENT,
                            AccessControlConstants.NUTANIX_UPDATE_OPERATION_NAMESPACE.toString(),ntnxQuerycontext.getPrincipal(),ntnxQuerycontext.getLocale()));
                    operationResponseWrapper.updateWorkItemResponse("FAILED", null, 100, writeAssetDto.getCorrelationId(),
                            NutanixAhvLocalizableMessageKeys.NO_PERMISSION_ASSET.localize(messageSource, ntnxQuerycontext.getLocale(), AccessControlConstants.NUTANIX_UPDATE_OPERATION_NAMESPACE.toString(), existingNtnxAsset.getProviderGeneratedId()));
                    continue;
                }
                // The snapshot is taken before conversion, so the audit event's before-state does
                // not depend on anything the converter does to existingNtnxAsset.
                final NtnxAssetContainer existingAssetForAudit = existingNtnxAsset.clone();
                final NtnxAssetContainer ntnxAssetContainer = ntnxContainerObjectConverter.convertToNutanixAssetEntity(assetContainerWrite, existingNtnxAsset);
                // A null conversion result records ASSET_UPDATE_ERROR and does not start the
                // create path, because isExistingNtnxAsset is still true.
                if (ntnxAssetContainer != null) {
                    updateNtnxContainer(ntnxAssetContainer, writeAssetDto.getCorrelationId(), ntnxQuerycontext, existingAssetForAudit);
                } else {
                    operationResponseWrapper.updateWorkItemResponse("FAILED", null, 100, writeAssetDto.getCorrelationId(),
                            NutanixAhvLocalizableMessageKeys.ASSET_UPDATE_ERROR.localize(messageSource, ntnxQuerycontext.getLocale()));
                }
            } catch (NoDataException ex) {
                isExistingNtnxAsset = false;
            } catch (Exception ex) {
                operationResponseWrapper.updateWorkItemResponse("FAILED", null, 100, writeAssetDto.getCorrelationId(),
                        NutanixAhvLocalizableMessageKeys.ASSET_UPDATE_ERROR.localize(messageSource, ntnxQuerycontext.getLocale()));
                LOGGER.error("Nutanix Asset UPDATE failed with correlationId: " + writeAssetDto.getCorrelationId() + ex.getLocalizedMessage());
            }
            if (!isExistingNtnxAsset) {
                try {
                    // Converts into a fresh entity, so none of the values come from a stored
                    // container.
                    final NtnxAssetContainer ntnxAssetContainer = ntnxContainerObjectConverter.convertToNutanixAssetEntity(assetContainerWrite,
                            new NtnxAssetContainer());
                    if (ntnxAssetContainer != null) {
                        // The namespace is built from the converted entity's cluster name, the
                        // literal "CONTAINER" and its guid, so the create permission is checked
                        // for an object that is not stored yet.
                        final Namespace namespace = AccessControlRegistrationObjectConfigurer.getNamespace(ntnxAssetContainer.getClusterName(),"CONTAINER", ntnxAssetContainer.getGuid());
                        final boolean isAccessible = ntnxAccessChecker.checkAccess(namespace,ntnxQuerycontext.getAuthContext(), AccessControlConstants.NUTANIX_CREATE_OPERATION_NAMESPACE);
                        if(!isAccessible) {
                            eventPublisher.publishEvent(new NtnxAssetContainerAuditEvent(null, ntnxAssetContainer, NtnxAuditEventTypeEnum.NUTANIX_AHV_ASSET_CONTAINER_CREATE_UNAUTHORIZED_EVENT,
                                    AccessControlConstants.NUTANIX_CREATE_OPERATION_NAMESPACE.toString(),ntnxQuerycontext.getPrincipal(),ntnxQuerycontext.getLocale()));
                            operationResponseWrapper.updateWorkItemResponse("FAILED", null, 100, writeAssetDto.getCorrelationId(),
                                    NutanixAhvLocalizableMessageKeys.NO_PERMISSION_ASSET.localize(messageSource, ntnxQuerycontext.getLocale(), AccessControlConstants.NUTANIX_CREATE_OPERATION_NAMESPACE.toString(), ntnxAssetContainer.getProviderGeneratedId()));
                            LOGGER.error("Post create nutanix asset container failed with correlationId: "+writeAssetDto.getCorrelationId() +
                                    "The user does not have permissions to perform the requested operation "+AccessControlConstants.NUTANIX_CREATE_OPERATION_NAMESPACE.toString()+
                                    " on asset with ProviderGeneratedId: "+ntnxAssetContainer.getProviderGeneratedId());
                        }else{
                            LOGGER.debug("Register and create asset container with PGID: " + ntnxAssetContainer.getProviderGeneratedId());
                            // No SUCCESS response is written in this method on the create path;
                            // the audit call that follows depends on whatever response is recorded
                            // under this correlation id.
                            ntnxPostNtnxAssetContainerTransactionService.registerAndCreateNtnxAsset(ntnxAssetContainer, ntnxQuerycontext, writeAssetDto.getCorrelationId());
                            auditSuccessfulCreateEvent(writeAssetDto, ntnxAssetContainer);
                        }
                    } else {
                        operationResponseWrapper.updateWorkItemResponse("FAILED", null, 100, writeAssetDto.getCorrelationId(), NutanixAhvLocalizableMessageKeys.ASSET_CREATE_ERROR.localize(messageSource, ntnxQuerycontext.getLocale()));
                    }
                } catch (Exception ex) {
                    // Unlike the other failure branches, the detail here is the raw exception text
                    // rather than a localized message key.
                    operationResponseWrapper.updateWorkItemResponse("FAILED", null, 100, writeAssetDto.getCorrelationId(), ex.toString());
                    LOGGER.error("Nutanix Asset POST failed with correlationId: " + writeAssetDto.getCorrelationId() + ex.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Saves the converted container, then records SUCCESS with the action "UPDATED" and a link
     * built from linkPrefix and the container's guid. Any exception records FAILED with the
     * exception message. The audit event is built from the ntnxQuerycontext field, which is the
     * same object runMethod passes in as ntnxQueryContext.
     */
    private void updateNtnxContainer(final NtnxAssetContainer ntnxAsset, final String correlationId,
            NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext, final NtnxAssetContainer existingAssetForAudit) {
        LOGGER.debug("nutanix asset container to be updated with correlationId:" + correlationId);
        try {
            ntnxAssetRepository.updateContainer(ntnxAsset, ntnxQueryContext);
            LOGGER.debug("nutanix asset container updated with correlationId:" + correlationId);

            //update work item response
            operationResponseWrapper.updateWorkItemResponseWithLink("SUCCESS", null, 100, correlationId, "UPDATED", linkPrefix, ntnxAsset.getGuid());
            // The update audit is published only for a principal that passes
            // isValidAuditPrincipal; the SUCCESS response has already been recorded either way.
            if(NtnxValidationUtil.isValidAuditPrincipal(ntnxQueryContext.getPrincipal())) {
               eventPublisher.publishEvent(new NtnxAssetContainerAuditEvent(existingAssetForAudit, ntnxAsset, NtnxAuditEventTypeEnum.NUTANIX_AHV_ASSET_CONTAINER_UPDATE_EVENT, null,
                               ntnxQuerycontext.getPrincipal(), ntnxQuerycontext.getLocale()));
            }
        } catch (Exception ex) {
            LOGGER.error("Nutanix Asset UPDATE failed with correlationId: " + correlationId + ex.getLocalizedMessage());
            operationResponseWrapper.updateWorkItemResponse("FAILED", null, 100, correlationId, ex.getLocalizedMessage());
        }
    }
    
    /**
     * Publishes the container create audit event when the work item response for the
     * given correlation id reports SUCCESS.
     */
    private void auditSuccessfulCreateEvent(NtnxAssetWriteContextDto writeAssetDto, NtnxAssetContainer assetForAudit) {
        if(NtnxValidationUtil.isValidAuditPrincipal(ntnxQuerycontext.getPrincipal())) {
            Optional<WorkItemResponse> workItemResponse = ntnxQuerycontext.getOperationResponseWrapper().getWorkItemResponse(writeAssetDto.getCorrelationId());
            // The audit is skipped when the status details are null or the nested status string is
            // anything other than "SUCCESS", so a failed create is not audited as a create.
            if(workItemResponse != null && workItemResponse.get().getStatusDetails() != null && "SUCCESS".equals(workItemResponse.get().getStatusDetails().getStatus().getStatus())) {
                eventPublisher.publishEvent(new NtnxAssetContainerAuditEvent(null, assetForAudit, NtnxAuditEventTypeEnum.NUTANIX_AHV_ASSET_CONTAINER_CREATE_EVENT, null,
                                ntnxQuerycontext.getPrincipal(), ntnxQuerycontext.getLocale()));
            }
        }
    }
}
