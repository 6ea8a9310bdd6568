/*
 * Processes a batch of AHV VM-group write requests taken from the query context's "objectList"
 * parameter: a request with no id creates a new group, and a request with an id updates that
 * stored group. Each item's outcome is recorded on the context's OperationResponseWrapper under
 * its correlation id, so a failing item does not stop the ones after it. Both paths check
 * permission, reject display names already in use, validate the filter and any requested clusters
 * against a cluster-name-to-access-id map, and then resolve member assets by running the combined
 * filter. Creation is handed to PostNtnxVMGroupQueryTransactionService for registration and
 * persistence; update is written through the group repository here, and that service is then asked
 * to publish the audit.
 */
package com.cyvira.assetservice.providers.nutanixahv.query.service;

import com.cyvira.assetservice.api.exception.BadArgumentException;
import com.cyvira.assetservice.api.exception.NoDataException;
import com.cyvira.assetservice.assetdbmodel.model.Asset;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.providers.nutanixahv.accesscontrol.NtnxAccessChecker;
import com.cyvira.assetservice.providers.nutanixahv.audit.NtnxAuditEventTypeEnum;
import com.cyvira.assetservice.providers.nutanixahv.audit.UnAuthorizedNtnxAssetGroupAuditEvents;
import com.cyvira.assetservice.providers.nutanixahv.converter.AhvAssetGroupObjectConverter;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetGroupDto;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetVMGroupWrite;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetWriteContextDto;
import com.cyvira.assetservice.providers.nutanixahv.exception.OperationFailedException;
import com.cyvira.assetservice.providers.nutanixahv.model.AhvipQueryCreateSchema;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAssetCluster;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxCriteriaQuery;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQueryContext;
import com.cyvira.assetservice.providers.nutanixahv.repository.NtnxAssetGroupRepository;
import com.cyvira.assetservice.providers.nutanixahv.repository.NtnxAssetRepository;
import com.cyvira.assetservice.providers.nutanixahv.util.AccessControlConstants;
import com.cyvira.assetservice.providers.nutanixahv.util.AhvFilterTransformationUtil;
import com.cyvira.assetservice.providers.nutanixahv.util.NutanixAhvLocalizableMessageKeys;
import com.cyvira.assetservice.providers.nutanixahv.util.OperationResponseWrapper;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.MessageSource;

/**
 * Service class that creates new nutanix AHV group assets or updates existing ones.<br/>
 */
public class PostNtnxVMGroupQueryService implements BaseNtnxQueryService {

    private static final ILogger LOGGER = LoggerFactory.getLogger(PostNtnxVMGroupQueryService.class);

    @Autowired
    private AhvAssetGroupObjectConverter ntnxVMGroupObjectConverter;

    @Autowired
    private NtnxAssetGroupRepository ntnxAssetGrpRepo;

    @Autowired
    private NtnxAssetRepository ntnxAssetRepo;

    /**
     * Checks create permission against the group namespace when no stored group exists yet, and
     * update permission against the stored group itself.
     */
    @Autowired
    private NtnxAccessChecker<AssetGroup> astGroupAccessChecker;

    /**
     * Checks view permission for each cluster named in a request, using the access-control id
     * looked up by cluster name.
     */
    @Autowired
    private NtnxAccessChecker<NtnxAssetCluster> clusterAccessChecker;

    /**
     * Runs group creation in its own transaction and publishes the create and update audit events
     * once the recorded response shows success.
     */
    @Autowired
    PostNtnxVMGroupQueryTransactionService ntnxPostNtnxVMGroupTransactionService;

    @Autowired
    private ApplicationEventPublisher eventPublisher;

    @Autowired
    private MessageSource messageSource;

    /**
     * Holds the criteria query, response wrapper, auth context, locale, principal and link prefix;
     * it is set once here and read by every method.
     */
    private NtnxQueryContext<? extends CyviRaResource> ntnxQuerycontext;


    /**
     * Constructor of PostNtnxVMGroupQueryService
     *
     * @param ntnxQuerycontext contains context specific attributes
     */
    public PostNtnxVMGroupQueryService(NtnxQueryContext<? extends
            CyviRaResource> ntnxQuerycontext) {

        this.ntnxQuerycontext = ntnxQuerycontext;
    }

    /**
     * Every concrete class has to implement this method for specific functionality
     */
    @Override
    public void runMethod() {

        NtnxCriteriaQuery<? extends CyviRaResource> ntnxCriteriaQuery = ntnxQuerycontext.getNtnxCriteriaQuery();
        // The "objectList" parameter is cast unchecked to a list of write-context DTOs, and the
        // loop below sits outside any try, so a null list would throw before any item is
        // processed.
        List<NtnxAssetWriteContextDto> postDtoList = (List<NtnxAssetWriteContextDto>) ntnxCriteriaQuery.getParameters().get("objectList");
        OperationResponseWrapper opRespWrapper = ntnxQuerycontext.getOperationResponseWrapper();
        for (NtnxAssetWriteContextDto writeAssetDto : postDtoList) {
            NtnxAssetVMGroupWrite grpWrite = writeAssetDto.getNtnxAssetVMGroupWrite();
            // The id alone picks the path: any non-null id, even one with no stored group, goes to
            // update, which then reports the group as not found.
            String assetId = grpWrite.getId();
            try {
                if (assetId != null)
                    updateExistingAssetGroup(assetId, writeAssetDto, opRespWrapper);
                else {
                    LOGGER.debug("Asset group id is not provided, assuming it's new asset group ");
                    createNewAssetGroup(writeAssetDto, opRespWrapper);
                }
            } catch (Exception ex) {
                // Any exception escaping either path, including OperationFailedException from
                // update, is recorded as FAILED with the exception's text, and the loop moves on
                // to the next item.
                opRespWrapper.updateWorkItemResponse("FAILED", null, 100,
                        writeAssetDto.getCorrelationId(), ex.toString());
                LOGGER.error("AHV Asset group CREATE or UPDATE failed with " +
                        "correlationId: " + writeAssetDto.getCorrelationId() +
                        ex.getLocalizedMessage());
            }
        }

    }

    /**
     * Returns true for an empty set; otherwise the scan stops at the first cluster that is either
     * absent from resultMap (name to access-control id) or fails the view check, records FAILED
     * naming that cluster, and returns false. For example, with clusters {c1, c2} and a map
     * holding only c1, the request fails on c2 once c1 passes.
     */
    private boolean validClusters(Map<String, String> resultMap, Set<String> clusters,
                                  NtnxQueryContext ntnxQuerycontext, String corrId) {
        for (Iterator<String> it = clusters.iterator(); it.hasNext(); ) {
            String clusterName = it.next();
            if (!resultMap.containsKey(clusterName) ||
                    !clusterAccessChecker.checkAccess(resultMap.get(clusterName),
                            ntnxQuerycontext.getAuthContext(),
                            AccessControlConstants.NUTANIX_VIEW_OPERATION_NAMESPACE)) {
                OperationResponseWrapper opRespWrapper = ntnxQuerycontext.getOperationResponseWrapper();
                opRespWrapper.updateWorkItemResponse("FAILED", null, 100,
                        corrId, NutanixAhvLocalizableMessageKeys.
                                ASSET_CLUSTER_NOT_FOUND_NOT_ACCESSIBLE.localize(
                                messageSource, ntnxQuerycontext.getLocale(), clusterName));
                return false;
            }
        }
        return true;
    }


    /**
     * A name is free only when the repository counts zero groups with it; update skips this check
     * when the name is unchanged, so a group never collides with itself.
     */
    private boolean validDisplayName(String displayName) {
        return ntnxAssetGrpRepo.getCountByDisplayName(displayName).longValue() == 0;
    }

    private void createNewAssetGroup(NtnxAssetWriteContextDto writeAssetDto, OperationResponseWrapper opRespWrapper) {
        // astGrp is declared outside the try so that the filter-error handler below can quote the
        // group's filter.
        Map<String, String> clusterAccessIdMap = null;
        AssetGroup astGrp = null;
        try {
            // This map of cluster name to access-control id is fetched first and is used only by
            // validClusters.
            clusterAccessIdMap = ntnxAssetRepo.getClusterNamesAndACIds();
            NtnxAssetVMGroupWrite grpWrite = writeAssetDto.getNtnxAssetVMGroupWrite();
            // The converter fills a fresh AssetGroup from the request; its display name and filter
            // feed the messages and checks that follow.
            astGrp = ntnxVMGroupObjectConverter.convertNtnxAssetGroupWriteToAssetGroup(grpWrite, new AssetGroup());
            // Permission comes before the name, filter and cluster checks, so a caller without
            // create rights learns nothing about existing names or clusters.
            boolean isAccessible = astGroupAccessChecker.checkAccess(AccessControlConstants.NTNX_VMGROUP_NAMESPACE,
                    ntnxQuerycontext.getAuthContext(),
                    AccessControlConstants.NUTANIX_CREATE_OPERATION_NAMESPACE);
            if (!isAccessible) {
                opRespWrapper.updateWorkItemResponse("FAILED", null, 100, writeAssetDto.getCorrelationId(),
                        NutanixAhvLocalizableMessageKeys.NO_PERMISSION_DISPLAY_NAME.localize(
                                messageSource, ntnxQuerycontext.getLocale(), AccessControlConstants.NUTANIX_CREATE_OPERATION_NAMESPACE.toString(),
                                astGrp.getDisplayName()));
                // A denied create is also audited. The event carries the converted group, the
                // operation namespace and the principal.
                eventPublisher.publishEvent(new UnAuthorizedNtnxAssetGroupAuditEvents(
                        ntnxVMGroupObjectConverter.convertAssetGroupToAssetGroupDtoForAudit(astGrp),
                        NtnxAuditEventTypeEnum.NUTANIX_AHV_ASSET_GROUP_CREATE_UNAUTHORIZED_EVENT,
                        AccessControlConstants.NUTANIX_CREATE_OPERATION_NAMESPACE.toString(),
                        ntnxQuerycontext.getPrincipal(), ntnxQuerycontext.getLocale()));
                // Each early return leaves exactly one FAILED response for this correlation id,
                // and no exception reaches runMethod.
                return;
            }

            if (!validDisplayName(grpWrite.getCommonAssetAttributes().getDisplayName())) {
                opRespWrapper.updateWorkItemResponse("FAILED", null, 100,
                        writeAssetDto.getCorrelationId(), NutanixAhvLocalizableMessageKeys.BAD_NAMED_QUERY_DUPLICATE_DISPLAY_NAME.localize(
                                messageSource, ntnxQuerycontext.getLocale(), grpWrite.getCommonAssetAttributes().getDisplayName()));
                return;

            }
            // validates resource fields
            ntnxVMGroupObjectConverter.getAhvipQueryForCreateOrUpdate(astGrp.getoDataQueryFilter());

            // As in update, null servers mean no clusters are given, so validation is skipped.
            if ((grpWrite.getServers() != null) && !validClusters(clusterAccessIdMap, grpWrite.getServers(), ntnxQuerycontext,
                    writeAssetDto.getCorrelationId())) {
                return;
            }

            // The group's filter and its requested servers are merged into one filter. The asset
            // ids it matches become the group's members, and the set collapses any repeated ids.
            String filter = AhvFilterTransformationUtil.getCombinedFilter(astGrp.getoDataQueryFilter(), astGrp.getServers());
            astGrp.setAssets(ntnxAssetRepo.getAssetIdsFromFilter(filter, ntnxQuerycontext.getLocale()).stream().map(a -> new Asset(a)).collect(Collectors.toSet()));
            // No success response is recorded here. Whether the create audit is published depends
            // on the response that registration leaves under this correlation id.
            ntnxPostNtnxVMGroupTransactionService.registerAndCreateNtnxAsset(astGrp,
                    ntnxQuerycontext, writeAssetDto.getCorrelationId());
        } catch (BadArgumentException bae) {
            LOGGER.error("Invalid argument encountered while creating an AHV asset group with correlationId: "
                    + writeAssetDto.getCorrelationId());
            // The error details are joined with ", ", so two details a and b are reported as "a,
            // b".
            opRespWrapper.updateWorkItemResponse("FAILED", null, 100, writeAssetDto.getCorrelationId(),
                    String.join(", ", bae.getErrorDetails()));
        } catch (NBExpressionVisitException nve) {
            // The message quotes the rejected filter and lists the accepted property names, taken
            // from the keys of AHVIP_NAME_BY_MEMBER_NAME.
            opRespWrapper.updateWorkItemResponse("FAILED", null, 100, writeAssetDto.getCorrelationId(),
                    NutanixAhvLocalizableMessageKeys.BAD_NAMED_QUERY_INVALID_GROUP_FILTER.localize(
                            messageSource, ntnxQuerycontext.getLocale(), astGrp.getoDataQueryFilter(),
                            String.join(", ",AhvipQueryCreateSchema.AHVIP_NAME_BY_MEMBER_NAME.keySet())));
        } catch (Exception e) {
            LOGGER.error("Creation of AHV Asset group failed with correlationId: " +
                    writeAssetDto.getCorrelationId() + e.getLocalizedMessage());
            // The generic create error is recorded and not rethrown, so creation failures never
            // reach the catch in runMethod.
            opRespWrapper.updateWorkItemResponse("FAILED", null, 100, writeAssetDto.getCorrelationId(),
                    NutanixAhvLocalizableMessageKeys.ASSET_CREATE_ERROR.localize(messageSource, ntnxQuerycontext.getLocale()));
        }
    }

    /**
     * Unlike create, unexpected failures here are rethrown as OperationFailedException, which
     * runMethod then records with that exception's text.
     */
    private void updateExistingAssetGroup(String assetId, NtnxAssetWriteContextDto ntnxAssetWriteContextDto,
                                         OperationResponseWrapper opRespWrapper)
            throws NoDataException, BadArgumentException, OperationFailedException {
        // Declared outside the try so that the filter-error handler can quote the requested
        // filter.
        NtnxAssetVMGroupWrite assetGroupWrite = null;
        try {
            Map<String, String> clusterAccessIdMap = ntnxAssetRepo.getClusterNamesAndACIds();
            // A missing group is turned into NoDataException, which the catch below reports as
            // ASSET_GROUP_NOT_FOUND with the requested id.
            AssetGroup existingAssetGroup = ntnxAssetGrpRepo.findGroupAssetById(assetId, ntnxQuerycontext.getLocale());
            if (existingAssetGroup == null)
                throw new NoDataException();

            // Permission is checked against the stored group before the request body is read at
            // all.
            boolean isAccessible = astGroupAccessChecker.checkAccess(existingAssetGroup, ntnxQuerycontext.getAuthContext(),
                    AccessControlConstants.NUTANIX_UPDATE_OPERATION_NAMESPACE);
            if (!isAccessible) {
                opRespWrapper.updateWorkItemResponse("FAILED", null, 100, ntnxAssetWriteContextDto.getCorrelationId(),
                        NutanixAhvLocalizableMessageKeys.ASSET_NOT_AUTHORIZED.localize(messageSource, ntnxQuerycontext.getLocale(),
                                AccessControlConstants.NUTANIX_UPDATE_OPERATION_NAMESPACE.toString(), assetId));
                eventPublisher.publishEvent(new UnAuthorizedNtnxAssetGroupAuditEvents(
                        ntnxVMGroupObjectConverter.convertAssetGroupToAssetGroupDtoForAudit(existingAssetGroup),
                        NtnxAuditEventTypeEnum.NUTANIX_AHV_ASSET_GROUP_UPDATE_UNAUTHORIZED_EVENT,
                        AccessControlConstants.NUTANIX_UPDATE_OPERATION_NAMESPACE.toString(),
                        ntnxQuerycontext.getPrincipal(), ntnxQuerycontext.getLocale()));
                return;
            }
            assetGroupWrite = ntnxAssetWriteContextDto.getNtnxAssetVMGroupWrite();

            String displayName = assetGroupWrite.getCommonAssetAttributes().getDisplayName();
            // The duplicate check runs only when the name changes. compareTo is case-sensitive, so
            // renaming "Prod" to "prod" still queries the count; a null requested name throws here
            // and ends as OperationFailedException.
            if (existingAssetGroup.getDisplayName().compareTo(displayName) != 0 && !validDisplayName(displayName)) {
                opRespWrapper.updateWorkItemResponse("FAILED", null, 100, ntnxAssetWriteContextDto.getCorrelationId(),
                        NutanixAhvLocalizableMessageKeys.BAD_NAMED_QUERY_DUPLICATE_DISPLAY_NAME.localize(
                                messageSource, ntnxQuerycontext.getLocale(), assetGroupWrite.getCommonAssetAttributes().getDisplayName()));
                return;
            }

            // As in create, null servers skip cluster validation.
            if ((assetGroupWrite.getServers() != null) && !validClusters(clusterAccessIdMap, assetGroupWrite.getServers(),
                    ntnxQuerycontext, ntnxAssetWriteContextDto.getCorrelationId())) {
                return;
            }

            // The pre-update audit snapshot is taken before conversion, which is handed the stored
            // group object.
            NtnxAssetGroupDto existingAssetGroupDto = ntnxVMGroupObjectConverter.convertAssetGroupToAssetGroupDtoForAudit(existingAssetGroup);
            AssetGroup updatedAssetGroup = ntnxVMGroupObjectConverter.convertNtnxAssetGroupWriteDtoToAssetGroupForUpdate(assetGroupWrite,
                    existingAssetGroup);

            // validates resource fields
            ntnxVMGroupObjectConverter.getAhvipQueryForCreateOrUpdate(updatedAssetGroup.getoDataQueryFilter());
            // Membership is recomputed from scratch from the updated filter and servers, replacing
            // the previous asset set.
            String filter = AhvFilterTransformationUtil.getCombinedFilter(updatedAssetGroup.getoDataQueryFilter(), updatedAssetGroup.getServers());
            updatedAssetGroup.setAssets(ntnxAssetRepo.getAssetIdsFromFilter(filter, ntnxQuerycontext.getLocale()).stream().map(a -> new Asset(a)).collect(Collectors.toSet()));
            // The update is persisted here directly, not inside the transaction service used for
            // creation.
            ntnxAssetGrpRepo.update(updatedAssetGroup, ntnxQuerycontext.getLocale());
            NtnxAssetGroupDto updatedAssetGroupDto = ntnxVMGroupObjectConverter.convertAssetGroupToAssetGroupDtoForAudit(updatedAssetGroup);
            // SUCCESS must be recorded before the audit call, because auditUpdateAssetGroup
            // publishes only when this correlation id's response already reads SUCCESS; the link
            // is built from the link prefix and the group id.
            opRespWrapper.updateWorkItemResponseWithLink("SUCCESS", null, 100, ntnxAssetWriteContextDto.getCorrelationId(), "UPDATED",
                    ntnxQuerycontext.getLinkPrefix(), existingAssetGroup.getId());

            ntnxPostNtnxVMGroupTransactionService.auditUpdateAssetGroup(existingAssetGroupDto, updatedAssetGroupDto, ntnxQuerycontext,
                    ntnxAssetWriteContextDto.getCorrelationId());
        } catch (NoDataException ndf) {
            LOGGER.error("Asset group with provided id does not exist should fail");
            opRespWrapper.updateWorkItemResponse("FAILED", null, 100, ntnxAssetWriteContextDto.getCorrelationId(),
                    NutanixAhvLocalizableMessageKeys.ASSET_GROUP_NOT_FOUND.localize(
                            messageSource, ntnxQuerycontext.getLocale(), assetId));
        } catch (BadArgumentException e) {
            LOGGER.error("Invalid argument encountered while updating  asset group with correlationId: " + e.getMessage());
            opRespWrapper.updateWorkItemResponse("FAILED", null, 100, ntnxAssetWriteContextDto.getCorrelationId(),
                    String.join(", ", e.getErrorDetails()));
        } catch (NBExpressionVisitException nve) {
            opRespWrapper.updateWorkItemResponse("FAILED", null, 100, ntnxAssetWriteContextDto.getCorrelationId(),
                    NutanixAhvLocalizableMessageKeys.BAD_NAMED_QUERY_INVALID_GROUP_FILTER.localize(
                            messageSource, ntnxQuerycontext.getLocale(), assetGroupWrite.getoDataQueryFilter(),
                            String.join(", ", AhvipQueryCreateSchema.AHVIP_NAME_BY_MEMBER_NAME.keySet())));
        } catch (Exception e) {
            LOGGER.error("Exception occurred while updating asset group" + e.getMessage());
            // The original exception is only logged; the rethrown one carries the localized update
            // error message.
            throw new OperationFailedException(NutanixAhvLocalizableMessageKeys.ASSET_UPDATE_ERROR.localize(
                    messageSource, ntnxQuerycontext.getLocale()));
        }
    }
}
