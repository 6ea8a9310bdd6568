/*
 * Declares the RHV asset store. It offers paged and counted reads driven by a query context,
 * lookup by ID, create, update, migrate and delete by subscription ID, and ID sets for filters and
 * cleanup. The string constants are JPQL select prefixes and carry no WHERE or ORDER BY clause.
 */
package com.cyvira.assetservice.providers.rhv.repository;

import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.providers.rhv.exception.OperationFailedException;
import com.cyvira.assetservice.providers.rhv.model.RhvAsset;
import com.cyvira.assetservice.providers.rhv.query.RhvQueryContext;
import com.cyvira.exception.dataaccess.CouldNotExecuteQueryException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

public interface RhvAssetRepository {

    /**
     * The fetch join loads each RhvAsset's asset in the same query instead of one extra select per
     * row.
     */
    String RHV_VM_AST_QUERY_SELECT = "SELECT rhvasset FROM RhvAsset rhvasset join fetch rhvasset.asset asset";

    /**
     * Adds distinct so that an RhvAsset repeated by further joins appears only once.
     */
    String RHV_VM_AST_QUERY_SELECT_WITH_RELATIONS = "SELECT distinct rhvasset FROM RhvAsset rhvasset join fetch rhvasset.asset asset";

    String RHV_VM_AST_QUERY_GROUP_SELECT = "SELECT distinct assetgroup FROM AssetGroup assetgroup";

    /**
     * Selects only distinct access control IDs instead of whole groups; the asset version further
     * down does the same for assets.
     */
    String RHV_VMGROUP_ACID_QUERY_SELECT = "SELECT distinct assetgroup.accessControlId FROM AssetGroup assetgroup";

    String RHV_VM_ASSET_ID_QUERY_SELECT = "SELECT rhvasset.asset.assetId FROM RhvAsset rhvasset";

    String RHV_VM_ACID_SELECT = "SELECT distinct rhvasset.asset.accessControlId FROM RhvAsset rhvasset";

    /**
     * Uses a plain join rather than join fetch, because only asset IDs are selected and a fetch
     * join needs its owning entity in the select list.
     */
    String RHV_VM_AST_ID_QUERY_SELECT_FOR_RELATIONS_SORT = "SELECT asset.assetId FROM RhvAsset rhvasset join rhvasset.asset asset";

    Long getVMAssetsCount(RhvQueryContext<? extends CyviRaResource> queryCtx);

    /**
     * offset and limit page the results; the two sets hold access control IDs for assets and for
     * groups.
     */
    List<RhvAsset> getVMAssets(int offset, int limit, RhvQueryContext<? extends CyviRaResource> queryCtx,
                               Set<String> accessControlIds, Set<String> groupAccessControlIds) throws AssetServiceException;

    List<AssetGroup> getAssetGroups(int offset, int limit, RhvQueryContext<? extends CyviRaResource> queryCtx) throws AssetServiceException;

    RhvAsset getAssetById(String assetId) throws AssetServiceException;

    void persistRhvAsset(RhvAsset rhvAsset, RhvQueryContext<? extends CyviRaResource> queryCtx) throws OperationFailedException;

    Optional<RhvAsset> findExistingAsset(String id);

    void update(RhvAsset rhvAsset, String assetUuid, RhvQueryContext<? extends CyviRaResource> queryCtx) throws OperationFailedException;

    void migrate(RhvAsset rhvAsset) throws OperationFailedException;

    void delete(String subscriptionId, RhvQueryContext<? extends CyviRaResource> queryCtx) throws OperationFailedException;

    Set<Integer> getAssetIdsFromFilter(String filter, Locale locale) throws AssetServiceException;

    /**
     * startIndex and pageSize page the returned IDs, which are selected against cleanupDate.
     */
    Set<String> getAssetCleanupCandidates(Date cleanupDate, int startIndex, int pageSize) throws InvalidInputException, CouldNotExecuteQueryException, AssetServiceException;

    Long getAssetGroupsCount(RhvQueryContext<? extends CyviRaResource> queryCtx);

    long getAbsAssetsCount() throws AssetServiceException;

}
