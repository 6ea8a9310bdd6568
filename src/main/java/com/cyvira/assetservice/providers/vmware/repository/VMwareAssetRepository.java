package com.cyvira.assetservice.providers.vmware.repository;

import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.assetdbmodel.model.ActiveProtectionDetails;
import com.cyvira.assetservice.assetdbmodel.model.Host;
import com.cyvira.assetservice.providers.vmware.exception.RecoveryPointExistsException;
import com.cyvira.assetservice.providers.vmware.exception.SubscriptionExistsException;
import com.cyvira.assetservice.providers.vmware.model.VMwareAsset;
import com.cyvira.assetservice.providers.vmware.service.query.VMwareCriteriaQuery;
import com.cyvira.exception.dataaccess.CouldNotExecuteQueryException;

import java.util.Date;
import java.util.List;
import java.util.Optional;

/**
 * This repository includes the Hibernate statements to talk with the corresponding database
 * tables connected to a {@link VMwareAsset}.
 */
public interface VMwareAssetRepository
{
    /**
     * Ids only, with no join, so the query stays usable where asset columns are not needed.
     */
    String VM_AST_QUERY_SELECT_ID = "select vmwareasset.assetId from VMwareAsset vmwareasset";
    /**
     * The join on the asset relation lets criteria filter on asset fields while still selecting
     * only ids.
     */
    String VM_AST_QUERY_SELECT_ID_WITH_RELATIONS =
            "select vmwareasset.assetId from VMwareAsset vmwareasset join vmwareasset.asset asset";
    /**
     * Selects the id together with the access control id, the pair needed to check access without
     * loading whole entities.
     */
    String VM_AST_QUERY_SELECT_RBAC =
            "select vmwareasset.assetId, asset.accessControlId from VMwareAsset vmwareasset join vmwareasset.asset asset";
    /**
     * Join fetch loads the asset relation in the same query so later reads of it do not hit the
     * database again.
     */
    String VM_AST_QUERY_SELECT =
            "select vmwareasset from VMwareAsset vmwareasset join fetch vmwareasset.asset asset";
    /**
     * Distinct is needed because a fetch join with further relations can return the same
     * VMwareAsset once per joined row.
     */
    String VM_AST_QUERY_SELECT_WITH_RELATIONS =
            "select distinct vmwareasset from VMwareAsset vmwareasset join fetch vmwareasset.asset asset";

    /**
     * Executes a query and returns the total asset count
     *
     * @param cquery {@link VMwareCriteriaQuery} The VMware entity specific definition of the query
     * @return The number of assets which comply with the provided query
     */
    Long getAssetsCount(VMwareCriteriaQuery cquery);

    /**
     * Executes a query and returns the assets associated with all the asset groups which comply with the provided query.
     *
     * @param cquery {@link VMwareCriteriaQuery} The VMware entity specific definition of the query
     * @return A list of the matching asset ids
     */
    List<Integer> getAssetGroupMappingAssetIds(VMwareCriteriaQuery cquery);

    /**
     * Executes a query and returns the corresponding page.
     *
     * @param page {@link Integer} The page number to return
     * @param size {@link Integer} The number of assets per page
     * @param cquery {@link VMwareCriteriaQuery} The VMware entity specific definition of the query
     * @return A list of {@link VMwareAsset} objects corresponding to the page
     */
    List<VMwareAsset> getAssets(int page, int size, VMwareCriteriaQuery cquery);

    /**
     * Executes a query and returns the assets matching the given assetIds.
     *
     * @param assetIds {@link List<Integer>} The assets ids to be processed.
     * @return A list of {@link VMwareAsset} objects, matching the given assetIds.
     */
    List<VMwareAsset> getAssets(List<Integer> assetIds);


    /**
     * Executes a query and returns the corresponding page of assets only with the R_id field selected
     * for further RBAC processing
     *
     * @param page {@link Integer} The page number to return
     * @param size {@link Integer} The number of assets per page
     * @param cquery {@link VMwareCriteriaQuery} The VMware entity specific definition of the query
     * @return A list of {@link VMwareAsset} objects, with only the R_id field set
     */

    List<VMwareAsset> getAssetsForAccessCheck(int page, int size, VMwareCriteriaQuery cquery);

    /**
     * Returns specific asset by id
     *
     * @param assetId {@link String} The asset id to execute the query for
     * @return Specific {@link VMwareAsset} object
     */
    Optional<VMwareAsset> getAssetById(String assetId);

    /**
     * Creates new or updates an existing VMwareAsset
     *
     * @param vmwareAsset The provided {@link VMwareAsset} will be merged/created as a new VMwareAsset
     *
     * @param jwtToken    jwt token.
     */
    VMwareAsset saveAsset(VMwareAsset vmwareAsset, String jwtToken);

    /**
     * Deletes the provided VMwareAsset
     *
     * @param vmwareAsset The {@link VMwareAsset} which will be deleted
     * @throws AssetServiceException            in case of data problems.
     * @throws CouldNotExecuteQueryException    in case of base class related failures.
     * @throws SubscriptionExistsException      in case of a subscription exists for the asset.
     * @throws RecoveryPointExistsException     in case of a recovery points exist for the asset.
     */
    void deleteAssetById(VMwareAsset vmwareAsset)
            throws AssetServiceException, CouldNotExecuteQueryException,
            SubscriptionExistsException,RecoveryPointExistsException;

    /**
     * Fetches existing VMwareAsset from database.
     *
     * @param assetId {@link String} The existing asset id from database
     * @return Specific {@link VMwareAsset} object
     */
    Optional<VMwareAsset> findExistingVmwareAsset(String assetId);

    /**
     * Updates the provided VMwareAsset
     *
     * @param vmwareAsset {@link VMwareAsset} This is the input value provided by REST call
     *
     * @param jwtToken    jwt token.
     */
    VMwareAsset updateAsset(VMwareAsset vmwareAsset, String jwtToken);


    /**
     * Looks up protection details by subscription and asset id; an empty Optional means no such
     * protection exists yet.
     */
    Optional<ActiveProtectionDetails> findExistingAssetProtection(String policySubscription, String assetID);

    ActiveProtectionDetails createAssetProtection(ActiveProtectionDetails protectionDetails);

    ActiveProtectionDetails updateAssetProtection(ActiveProtectionDetails assetProtectionDetails);

    void removeActiveProtection(ActiveProtectionDetails activeProtectionDetails);

    /**
     * Empty when no host has that uuid, so callers can choose between creating and reusing a host.
     */
    Optional<Host> findHostByUuid(String hostUuid);

    Host saveHost(Host host);

    /**
     * Offset paging over assets last discovered before the given date; callers must adjust the
     * offset for rows removed between pages.
     */
    List<VMwareAsset> getVmwareAssetsForCleanup(Date lastDiscoveredAt, int startOffset, int pageSize)
            throws CouldNotExecuteQueryException;

    /**
     * Removes one asset; query failures surface as CouldNotExecuteQueryException.
     */
    void removeVmwareAsset(VMwareAsset vmwareAsset)
            throws CouldNotExecuteQueryException;
}
