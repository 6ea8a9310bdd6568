/*
 * Runs group creation inside a transaction that rolls back on any exception, and publishes create
 * and update audit events only when the work-item response recorded under the correlation id
 * reports SUCCESS. Creation registers the group with the access-control registration service,
 * passing success and failure handlers built from the group repository and context, plus the
 * initial owner role ids taken from the criteria query. Neither method takes a result from a
 * return value; both read the outcome back from the context's OperationResponseWrapper, so the
 * response must be recorded before the check runs.
 */
package com.cyvira.assetservice.providers.nutanixahv.query.service;

import com.cyvira.assetservice.api.dto.namedqueries.WorkItemResponse;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.providers.nutanixahv.accesscontrol.registration.AccessControlRegistrationObjectConfigurer;
import com.cyvira.assetservice.providers.nutanixahv.accesscontrol.registration.NtnxAccessControlRegistrationService;
import com.cyvira.assetservice.providers.nutanixahv.accesscontrol.registration.NtnxObjectRegistrationFailureHandler;
import com.cyvira.assetservice.providers.nutanixahv.accesscontrol.registration.NtnxObjectRegistrationSuccessHandler;
import com.cyvira.assetservice.providers.nutanixahv.audit.CreateNtnxAssetGroupAuditEvent;
import com.cyvira.assetservice.providers.nutanixahv.audit.UpdateNtnxAssetGroupAuditEvent;
import com.cyvira.assetservice.providers.nutanixahv.converter.AhvAssetGroupObjectConverter;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetGroupDto;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQueryContext;
import com.cyvira.assetservice.providers.nutanixahv.repository.NtnxAssetGroupRepository;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service class for creating and owning the transaction scope of executing below steps. <br/>
 * Creates AHV asset<br/>
 */
@Component
public class PostNtnxVMGroupQueryTransactionService {

    @Autowired
    private NtnxAssetGroupRepository ntnxAssetGrpRepo;

    /**
     * The registration service is also handed to the failure handler it invokes.
     */
    @Autowired
    private NtnxAccessControlRegistrationService<AssetGroup> ntnxACRegService;

    @Autowired
    private ApplicationEventPublisher eventPublisher;

    @Autowired
    private AhvAssetGroupObjectConverter ntnxVMGroupObjectConverter;

    /**
     * Registers and creates the given NTNX asset group and audits the creation on success.
     *
     * @param assetGroup      POST asset group data
     * @param ntnxQuerycontext Ntnx query context
     * @param correlationId correlation id
     */
    @Transactional(rollbackFor = Exception.class)
    public void registerAndCreateNtnxAsset(AssetGroup assetGroup,
                                           NtnxQueryContext<? extends CyviRaResource> ntnxQuerycontext, String correlationId) {
        // Which handler runs, and what it records under the correlation id, is decided inside
        // register; rollbackFor = Exception.class makes checked exceptions roll back as well.
        ntnxACRegService.register(assetGroup, AccessControlRegistrationObjectConfigurer.NTNX_GROUP_OBJECT_REG_DATA_DTO,
                NtnxObjectRegistrationSuccessHandler.persistNtnxAssetGroupOnSuccess(ntnxAssetGrpRepo,
                        ntnxQuerycontext, correlationId),
                NtnxObjectRegistrationFailureHandler.checkNtnxAssetGroupOnFailure(ntnxAssetGrpRepo, ntnxQuerycontext,
                        correlationId, ntnxACRegService), ntnxQuerycontext.getNtnxCriteriaQuery().getInitialOwnerRoleIds());

        Optional<WorkItemResponse> workItemResponse = ntnxQuerycontext.getOperationResponseWrapper().
                getWorkItemResponse(correlationId);
        // Nothing is published unless the recorded response has status details whose status is
        // exactly "SUCCESS"; a FAILED or missing status leaves the creation unaudited.
        if (workItemResponse != null && workItemResponse.get().getStatusDetails() != null &&
                "SUCCESS".equals(workItemResponse.get().getStatusDetails().getStatus().getStatus())) {
            // The audit DTO is built from the group as passed in, including the asset members set
            // by the caller.
            eventPublisher.publishEvent(new CreateNtnxAssetGroupAuditEvent(ntnxVMGroupObjectConverter.
                    convertAssetGroupToAssetGroupDtoForAudit(assetGroup), ntnxQuerycontext.getPrincipal(),
                    ntnxQuerycontext.getLocale()));
        }

    }

    @Transactional
    public void auditUpdateAssetGroup(NtnxAssetGroupDto existingAssetGroupDto, NtnxAssetGroupDto updatedAssetGroupDto,
                                      NtnxQueryContext<? extends CyviRaResource> ntnxQuerycontext, String correlationId) {
        Optional<WorkItemResponse> workItemResponse = ntnxQuerycontext.getOperationResponseWrapper().
                getWorkItemResponse(correlationId);
        // Uses the same SUCCESS test as creation, so a failed update is never audited as a change.
        if (workItemResponse != null && workItemResponse.get().getStatusDetails() != null &&
                "SUCCESS".equals(workItemResponse.get().getStatusDetails().getStatus().getStatus())) {
            eventPublisher.publishEvent(new UpdateNtnxAssetGroupAuditEvent(existingAssetGroupDto,
                    updatedAssetGroupDto, ntnxQuerycontext.getPrincipal(),
                    ntnxQuerycontext.getLocale()));
        }
    }
}
