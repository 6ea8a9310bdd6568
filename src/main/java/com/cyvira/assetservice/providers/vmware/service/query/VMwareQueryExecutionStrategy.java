/*
 * Pages through VM assets or VM groups and keeps only those the caller may view, then either
 * counts them or returns one requested window of them. Subclasses supply the per-type read, write
 * and protection operations. Both public paging methods wrap their loop in setRbacQueryContext and
 * unsetRbacQueryContext, so for VM assets the repository query carries an access-control fragment
 * while the loop runs. For VM assets the query context on VMwareCriteriaQuery is state shared
 * between calls. It holds that fragment, a result-count hint for the access check, and the end
 * position and query offset that let the next page request resume instead of rescanning.
 */
package com.cyvira.assetservice.providers.vmware.service.query;

import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemResponse;
import com.cyvira.assetservice.assetdbmodel.model.BaseAsset;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.providers.vmware.accesscontrol.VMwareAccessControl;
import com.cyvira.assetservice.providers.vmware.dto.VMwareAssetDeleteContextDto;
import com.cyvira.assetservice.providers.vmware.dto.VMwareAssetWriteContextDto;
import com.cyvira.assetservice.providers.vmware.enums.VMwareAssetType;
import com.cyvira.assetservice.providers.vmware.exception.EntityExistsException;
import com.cyvira.assetservice.providers.vmware.exception.EntityNotFoundException;
import com.cyvira.assetservice.providers.vmware.exception.UnsupportedServerTypeException;
import com.cyvira.assetservice.providers.vmware.model.VMwareAsset;
import com.cyvira.assetservice.providers.vmware.repository.VMwareAssetGroupRepository;
import com.cyvira.assetservice.providers.vmware.repository.VMwareAssetRepository;
import com.cyvira.assetservicecommon.dto.namedqueries.ProtectionModificationRequestContextDto;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.vmware.converter.VMwareLocalizationUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;

public abstract class VMwareQueryExecutionStrategy {

    @Autowired
    protected VMwareAssetRepository vmwareAssetRepository;

    @Autowired
    protected VMwareAssetGroupRepository vmwareAssetGroupRepository;

    @Autowired
    protected VMwareAccessControl vmwareAccessControl;

    @Autowired
    protected VMwareQueryFilter vmAssetQueryFilter;

    @Autowired
    private MessageSource messageSource;

    public static final ILogger LOGGER = LoggerFactory.getLogger(VMwareQueryExecutionStrategy.class);

    /**
     * Page sizes for repository reads: VM assets use 1000 rows per page when returning a window
     * and 10000 when only counting, while every other type uses 100.
     */
    protected static final int DEFAULT_RESULTS_SIZE = 100;
    protected static final int VM_ASSETS_RESULTS_SIZE = 1000;
    protected static final int VM_ASSETS_COUNT_RESULTS_SIZE = 10000;

    public abstract CyviRaResource getById(String resourceId,
                                                                    VMwareCriteriaQuery vmCriteriaQuery) throws Exception;

    public abstract BaseAsset getReferenceById(String resourceId);

    public abstract List<CyviRaResource> getResultList(int startPosition, int maxResult,
                                                          VMwareCriteriaQuery vmCriteriaQuery)
            throws Exception;

    public abstract void deleteVMwareAsset(VMwareAssetDeleteContextDto vmAssetContext,
                                           OperationResponse operationResponse,
                                           VMwareCriteriaQuery vmCriteriaQuery)
            throws Exception;

    public abstract void createOrUpdateVMwareAsset(VMwareAssetWriteContextDto vmAssetContext,
                                                   OperationResponse operationResponse,
                                                   VMwareCriteriaQuery vmCriteriaQuery)
            throws EntityNotFoundException, EntityExistsException, UnsupportedServerTypeException;

    public abstract void registerAndCreateVMwareAsset(VMwareAssetWriteContextDto vmAssetContext,
                                                      OperationResponse operationResponse,
                                                      String assetRegistrationCorrelationId,
                                                      String operation,
                                                      VMwareCriteriaQuery vmCriteriaQuery)
            throws UnsupportedServerTypeException;

    public abstract void updateVMwareAssetSparsely(VMwareAssetWriteContextDto vmAssetContext,
                                                   OperationResponse operationResponse,
                                                   VMwareCriteriaQuery vmCriteriaQuery)
            throws EntityNotFoundException, EntityExistsException, UnsupportedServerTypeException;

    public abstract void addAssetProtection(BaseAsset asset,
                                            ProtectionModificationRequestContextDto protectionRequestContext,
                                            OperationResponse operationResponse,
                                            VMwareCriteriaQuery vmCriteriaQuery);

    public abstract void removeProtection(BaseAsset asset,
                                          ProtectionModificationRequestContextDto protectionRequestContext,
                                          OperationResponse operationResponse,
                                          VMwareCriteriaQuery vmCriteriaQuery);

    public abstract WorkItemResponse updateWorkItemResponse(String resourceId,
                                                            int workItemTimeoutInSeconds,
                                                            String workItemState,
                                                            String workItemStatus,
                                                            OperationResponse operationResponse,
                                                            String operation);

    public abstract CyviRaResource getAssetNamespace(VMwareCriteriaQuery vmCriteriaQuery);

    /**
     * Counts distinct viewable assets by reading every page of the type from offset 0 until a page
     * comes back empty, so its cost follows the whole table rather than the answer. Ids are
     * gathered in a set, so an asset seen on two pages counts once. With VM pages of 10000 and
     * 25000 rows, the loop reads offsets 0, 10000, 20000 and 30000 and stops at the empty fourth
     * page.
     */
    public int getCountOfAssetsWithViewAccess(final VMwareAssetType assetType, VMwareCriteriaQuery vmCriteriaQuery) {
        int resultsSize = ( assetType.equals(VMwareAssetType.VMWARE_VM_ASSET) ?
                VM_ASSETS_COUNT_RESULTS_SIZE :
                DEFAULT_RESULTS_SIZE );
        Set<Integer> viewAssetIds = new HashSet<>();
        boolean hasNextResults = true;
        int offset = 0;

        setRbacQueryContext(assetType, vmCriteriaQuery);
        while (hasNextResults) {
            final List<? extends BaseAsset> assets = getAssetsByType(assetType, offset, resultsSize, vmCriteriaQuery);
            hasNextResults = (assets.size() > 0);
            if (hasNextResults) {
                // The hint stored for VM assets here is the whole page size, unlike the window
                // method, which passes only the number of assets still missing.
                List<? extends BaseAsset> viewableAssets = getAssetsWithViewAccess(assets, assetType, vmCriteriaQuery, resultsSize);
                viewAssetIds.addAll(getAssetIds(assetType, viewableAssets));
                // The offset advances by the full page size even when the access check drops
                // assets, because it indexes the unfiltered repository rows.
                offset += resultsSize;
            }
        }
        unsetRbacQueryContext(assetType, vmCriteriaQuery);
        return viewAssetIds.size();
    }

    /**
     * Returns the viewable assets at positions startPosition up to startPosition plus maxResult
     * among all viewable assets of the type. It keeps reading pages until it holds more than
     * resultsTo assets or the repository runs out, so one extra asset shows there is a next page.
     * For example, startPosition 0 and maxResult 50 give resultsFrom 0 and resultsTo 50. The loop
     * stops once 51 or more viewable assets are held, and the first 50 are returned with hasNext
     * true.
     */
    public List<BaseAsset> getAssetsWithViewAccess(final VMwareAssetType assetType,
                                                   final int startPosition, final int maxResult,
                                                   VMwareCriteriaQuery vmCriteriaQuery) {
        List<BaseAsset> resultList = new ArrayList<>();
        int resultsSize = ( assetType.equals(VMwareAssetType.VMWARE_VM_ASSET) ?
                VM_ASSETS_RESULTS_SIZE :
                DEFAULT_RESULTS_SIZE );

        boolean hasNextResults = true;
        // For VM assets, a request that starts exactly where the previous one ended resumes at the
        // stored query offset; any other start resets that offset to 0.
        int offset = getQueryOffset(assetType, vmCriteriaQuery, startPosition);
        // When resuming from a stored offset, the assets already returned are not read again, so
        // the window begins at index 0 of what is collected. Otherwise the first startPosition
        // viewable assets are collected and then skipped, and a negative start is treated as 0.
        int resultsFrom = (offset > 0) ? 0 : Integer.max(0, startPosition);
        int resultsTo = resultsFrom + maxResult;
        int count = 0;

        setRbacQueryContext(assetType, vmCriteriaQuery);
        while ((count <= resultsTo) && hasNextResults) {
            final List<? extends BaseAsset> assets = getAssetsByType(assetType, offset, resultsSize, vmCriteriaQuery);
            if (assets != null && !assets.isEmpty()) {
                hasNextResults = true;
                // The hint given to the VM access check is the number of assets still needed to
                // reach resultsTo.
                List<? extends BaseAsset> viewableAssets = getAssetsWithViewAccess(assets, assetType, vmCriteriaQuery, resultsTo - count);
                addAssetsResult(assetType, resultList, viewableAssets);
                // count follows the size of the de-duplicated list, not the number of rows read,
                // so the loop bound is measured in distinct viewable assets.
                count = resultList.size();
                offset += resultsSize;
            }
            else {
                hasNextResults = false;
            }
        }
        // Whether more assets exist is judged by the extra asset beyond resultsTo; the start of
        // the window and the collected count are also handed to the query context.
        vmCriteriaQuery.getVmQueryContext().setHasNext(count > resultsTo);
        vmCriteriaQuery.getVmQueryContext().setNextAssetTypeOffset(resultsFrom, count);
        // Cuts the window from resultsFrom up to resultsTo out of the collected list and, for VM
        // assets, reloads those rows by id.
        resultList = getAssetsResult(assetType, resultList, resultsFrom, resultsTo);
        // Records where this window ends in the overall sequence, which the next call compares
        // against its startPosition. For example, a start of 50 with 50 results records 100.
        setResultContext(assetType, vmCriteriaQuery, startPosition + resultList.size());
        unsetRbacQueryContext(assetType, vmCriteriaQuery);
        return resultList;
    }

    /**
     * Only VM assets have a stored offset; every other type starts at 0 and rescans from the
     * beginning.
     */
    private int getQueryOffset(final VMwareAssetType assetType,
                               VMwareCriteriaQuery vmCriteriaQuery,
                               final int startPosition) {
        int offset = 0;

        if (assetType.equals(VMwareAssetType.VMWARE_VM_ASSET)) {
            VMwareCriteriaQuery.VmQueryResultContext vmAssetQueryResultContext = vmCriteriaQuery.getVmQueryContext().getVmAssetQueryContext();
            // A startPosition of 0 never resumes, so a first-page request always clears the stored
            // offset.
            if ((startPosition > 0) && (startPosition == vmAssetQueryResultContext.getResultEnd())) {
                offset = vmAssetQueryResultContext.getQueryOffset();
            }
            else {
                vmAssetQueryResultContext.setQueryOffset(0);
            }
        }
        return offset;
    }

    /**
     * When the context reports that it cannot hold the result position, both the end position and
     * the query offset are cleared, so the next call cannot match and starts from offset 0.
     */
    private void setResultContext(final VMwareAssetType assetType, VMwareCriteriaQuery vmCriteriaQuery, final int resultEnd) {
        if (assetType.equals(VMwareAssetType.VMWARE_VM_ASSET)) {
            VMwareCriteriaQuery.VmQueryResultContext vmAssetQueryResultContext = vmCriteriaQuery.getVmQueryContext().getVmAssetQueryContext();
            if (vmAssetQueryResultContext.canSetResultContext()) {
                vmAssetQueryResultContext.setResultEnd(resultEnd);
            }
            else {
                vmAssetQueryResultContext.setResultEnd(0);
                vmAssetQueryResultContext.setQueryOffset(0);
            }
        }
    }

    /**
     * The fragment is built for the column asset.accessControlId. It is stored only for VM assets,
     * and only when the query carries an auth context; group queries never get one.
     */
    private void setRbacQueryContext(final VMwareAssetType assetType, VMwareCriteriaQuery vmCriteriaQuery) {
        if (assetType.equals(VMwareAssetType.VMWARE_VM_ASSET) &&
                (vmCriteriaQuery.getContext() != null) &&
                (vmCriteriaQuery.getContext().getAuthContext() != null)) {
            vmCriteriaQuery.getVmQueryContext().getVmAssetQueryContext()
                    .setRbacQuery(vmwareAccessControl.getVMAssetsViewAccessRbacQuery(
                            vmCriteriaQuery.getContext().getAuthContext(), "asset.accessControlId"));
        }
    }

    /**
     * Clearing the fragment keeps a later query that reuses this VMwareCriteriaQuery from
     * inheriting it.
     */
    private void unsetRbacQueryContext(final VMwareAssetType assetType, VMwareCriteriaQuery vmCriteriaQuery) {
        if (assetType.equals(VMwareAssetType.VMWARE_VM_ASSET)) {
            vmCriteriaQuery.getVmQueryContext().getVmAssetQueryContext().setRbacQuery(null);
        }
    }

    /**
     * Extracts VM asset ids or group ids for the de-duplicating count; any other type yields an
     * empty set, which would count nothing.
     */
    private Set<Integer> getAssetIds(final VMwareAssetType assetType, final List<? extends BaseAsset> assets) {

        if (assetType.equals(VMwareAssetType.VMWARE_VM_ASSET)) {
            return assets.stream()
                    .map(asset -> ((VMwareAsset) asset).getAssetId())
                    .collect(Collectors.toSet());
        }
        else if (assetType.equals(VMwareAssetType.VMWARE_VM_GROUP_ASSET)) {
            return assets.stream()
                    .map(asset -> ((AssetGroup) asset).getAssetGroupId())
                    .collect(Collectors.toSet());
        }
        return Collections.emptySet();
    }

    /**
     * A start at or past the collected size returns an empty list, for example startPosition 120
     * when only 100 viewable assets exist. The slice is a subList view of the collected list, and
     * for VM assets it is replaced by freshly loaded rows.
     */
    private List<BaseAsset> getAssetsResult(final VMwareAssetType assetType,
                                            List<BaseAsset> assets,
                                            final int resultsFrom,
                                            final int resultsTo) {
        if (resultsFrom >= assets.size()) {
            return Collections.emptyList();
        }
        List<BaseAsset> assetsResult = assets.subList(resultsFrom, Integer.min(assets.size(), resultsTo));
        if (assetType.equals(VMwareAssetType.VMWARE_VM_ASSET) ) {
            return getVmAssetsById(assetsResult);
        }
        return assetsResult;
    }

    /**
     * For VM assets, a page is merged with only those assets whose id is not already collected, so
     * an asset repeated across pages appears once. The first page and every group page are
     * appended as they are.
     */
    private void addAssetsResult(final VMwareAssetType assetType,
                                 List<BaseAsset> assetsResult, //first N assets
                                 List<? extends BaseAsset> assetsToAdd) { //assets from current result set
        if (assetType.equals(VMwareAssetType.VMWARE_VM_ASSET) && (!assetsResult.isEmpty())) {
            Set<Integer> assetIds = assetsResult.stream()
                    .map(ast -> ((VMwareAsset) ast).getAssetId())
                    .collect(Collectors.toSet());
            assetsToAdd.stream()
                    .filter(ast -> !assetIds.contains(((VMwareAsset) ast).getAssetId())) //do not add duplicate assets
                    .forEach(assetsResult::add);
        }
        else {
            assetsResult.addAll(assetsToAdd); //asset type is not VM asset or it is first result set
        }
    }

    /**
     * Reloads VM assets by id and restores the order of the input list. Example: ids [7, 3, 9] map
     * to positions {7:0, 3:1, 9:2}, so a repository answer of [3, 7, 9] is sorted back to [7, 3,
     * 9]. Collectors.toMap throws IllegalStateException if an id occurs twice in the input.
     */
    private List<BaseAsset> getVmAssetsById(List<? extends BaseAsset> assets) {
        List<Integer> vmAssetIds = assets.stream()
                .map(asset -> ((VMwareAsset) asset).getAssetId())
                .collect(Collectors.toList());
        List<VMwareAsset> vmAssets = vmwareAssetRepository.getAssets(vmAssetIds);
        //repository result is not in the requested order => sort by position in the input list
        Map<Integer, Integer> assetIds = IntStream.range(0, assets.size())
                .boxed()
                .collect(Collectors.toMap(vmAssetIds::get, id -> id));
        vmAssets.sort(Comparator.comparing((VMwareAsset ast) -> assetIds.get(ast.getAssetId())));
        return new ArrayList<>(vmAssets);
    }

    /**
     * Stores the result-count hint only for VM assets before the type-specific access check;
     * groups ignore it.
     */
    private List<? extends BaseAsset> getAssetsWithViewAccess(final List<? extends BaseAsset> assets,
                                                              final VMwareAssetType assetType,
                                                              VMwareCriteriaQuery vmCriteriaQuery,
                                                              int resultCount) {
        if (assetType.equals(VMwareAssetType.VMWARE_VM_ASSET)) {
            vmCriteriaQuery.getVmQueryContext().getVmAssetQueryContext().setResultCount(resultCount);
        }
        return getAssetsWithViewAccess(assets, assetType, vmCriteriaQuery);
    }

    /**
     * VM assets come from the access-check query, which receives the whole VMwareCriteriaQuery
     * including the stored RBAC fragment; groups come from the group repository. Any other type
     * throws IllegalArgumentException with a message localized to the query's locale.
     */
    private List<? extends BaseAsset> getAssetsByType(final VMwareAssetType assetType,
                                                      final int startPosition,
                                                      final int maxResult,
                                                      VMwareCriteriaQuery vmCriteriaQuery) {
        String who = ":getAssetsByType -";

        switch (assetType) {
            case VMWARE_VM_ASSET:
                LOGGER.debug(who + "Get VM assets starting from:" + startPosition + ", max results:" + maxResult);
                return vmwareAssetRepository.getAssetsForAccessCheck(startPosition, maxResult, vmCriteriaQuery);
            case VMWARE_VM_GROUP_ASSET:
                LOGGER.debug(who + "Get VM groups starting from:" + startPosition + ", max results:" + maxResult);
                return vmwareAssetGroupRepository.getAssetGroups(startPosition, maxResult, vmCriteriaQuery);
            default:
                LOGGER.error(who + "Invalid asset type.");
                throw new IllegalArgumentException(VMwareLocalizationUtils.BAD_NAMED_QUERY_ARGUMENT_INVALID_ASSET_TYPE_SPECIFIED.localize(
                        messageSource, vmCriteriaQuery.getContext().getLocale()));
        }
    }

    /**
     * The unchecked casts hold only because assetType matches the list that getAssetsByType
     * returned for the same type. VM access checks see the whole query context, including the
     * result-count hint, while group checks get only the auth context.
     */
    private List<? extends BaseAsset> getAssetsWithViewAccess(final List<? extends BaseAsset> assets,
                                                              final VMwareAssetType assetType,
                                                              VMwareCriteriaQuery vmCriteriaQuery) {
        String who = ":getAssetsWithViewAccess -";

        switch (assetType) {
            case VMWARE_VM_ASSET:
                LOGGER.debug(who + "Access check VM assets. No. of assets: " + assets.size());
                return vmwareAccessControl.getVMAssetsWithViewAccess((List<VMwareAsset>) assets, vmCriteriaQuery);
            case VMWARE_VM_GROUP_ASSET:
                LOGGER.debug(who + "Access check VM groups. No. of groups: " + assets.size());
                return vmwareAccessControl.getVMGroupAssetsWithViewAccess((List<AssetGroup>) assets,
                        vmCriteriaQuery.getContext().getAuthContext());
            default:
                LOGGER.error(who + "Invalid asset type.");
                throw new IllegalArgumentException(VMwareLocalizationUtils.BAD_NAMED_QUERY_ARGUMENT_INVALID_ASSET_TYPE_SPECIFIED.localize(
                        messageSource, vmCriteriaQuery.getContext().getLocale()));
        }
    }
}
