package com.cyvira.assetservice.providers.cloud.service;

import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.assetdbmodel.model.BaseAsset;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.providers.cloud.model.CloudAsset;
import com.cyvira.assetservice.providers.cloud.repository.CloudRepository;
import com.cyvira.assetservice.providers.cloud.repository.QueryHandle;
import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.exception.dataaccess.CouldNotExecuteQueryException;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Future;

/**
 * This interface defines a contract to have multiple kind of queries defined
 * such as Host and Disk, etc and not affect the repository implementation
 */
public interface QueryExecutionStrategy {
	
    /**
     * Returns the cloud repository instance
     * 
     * @return the CloudRepository instance
     */
    CloudRepository getRepository();

    /**
     * Returns the list of the properties that can be sorted
     * 
     * @return The list of sortable attribute names
     */
    List<String> getSortableProperties();

    /**
     * Returns list of sortable common attributes among all asset types.
     * 
     * @return list of attributes
     */
    static List<String> getCommonSortableAttributes() {
        // Arrays.asList gives a fixed-size list, so callers must copy it before adding
        // type-specific names, as QueryExecutor.getSortableProperties does.
        return Arrays.asList("assetType", "displayName", "firstDiscoveredTime", "lastDiscoveredTime");
    }

    /**
     * Returns paged list of asset resources.
     * 
     * @param queryHandle
     *            The query handle for the query to be executed
     * @param queryContext
     *            The query context for the current query
     * @param offset
     *            The current page index
     * @param pageSize
     *            The current page size
     * @return The list of cyvira resources for this page
     * @throws AssetServiceException
     */
    List<CyviRaResource> getNextResultList(QueryHandle queryHandle, QueryContext queryContext, long offset, int pageSize)
            throws AssetServiceException;


    /**
     * Returns paged list of asset resources.
     * 
     * @param queryHandle
     *            The query handle for the query to be executed
     * @param queryContext
     *            The query context for the current query
     * @param offset
     *            The current page index
     * @param pageSize
     *            The current page size
     * @return The list of cyvira resources for this page
     */
    List<CyviRaResource> getPreviousResultList(QueryHandle queryHandle, QueryContext queryContext, long offset, int pageSize);


    /**
     * Executes the singular Asset query
     * 
     * @param queryContext
     *            The query context for this query
     * @return CyviRaResource representing an Single Asset
     * @throws AssetServiceException
     */
    CyviRaResource getSingleResult(QueryContext queryContext) throws AssetServiceException;

    /**
     * Executes the paged Asset query to obtain total number of assets
     * 
     * @param queryContext
     *            The query context for the current query
     * @return The total number of assets that matches the query criteria
     * @throws AssetServiceException
     */
    Long getCount(QueryContext queryContext) throws AssetServiceException;
    /** Function to return the QueryHandle associated with query.
     * @param queryContext QueryContext used to create the QueryHandle
     * @return QueryHandle for this query
     */
    QueryHandle getQueryHandle(QueryContext queryContext) throws AssetServiceException ;
    
    /**
     * Find the asset by provider generated id.
     * 
     * @param providerGeneratedId String
     * @return Optional
     * @throws CyviRaLocalizableException CyviRaLocalizableException
     */
    Optional<CloudAsset> findCloudAssetByPgid(String providerGeneratedId) throws CyviRaLocalizableException;
    
    /**
     * saveHosts
     * @param cloudAsset
     * @throws CouldNotExecuteQueryException
     */
    void saveHosts(CloudAsset cloudAsset) throws CouldNotExecuteQueryException;
    
    /**
     * Save asset
     * 
     * @param asset BaseAsset
     * @return boolean
     * @throws CouldNotExecuteQueryException CouldNotExecuteQueryException
     */
    boolean saveAsset(BaseAsset asset) throws CouldNotExecuteQueryException;
    
    /**
     * register and save Cloud Asset among share assets
     * @param cloudAsset
     * @throws CouldNotExecuteQueryException 
     */
    void registerAndSaveCloudAsset(BaseAsset cloudAsset)throws CouldNotExecuteQueryException;

    /**
     * Delete CloudAsset
     * @param asset
     * @throws CouldNotExecuteQueryException
     */
    void deleteAsset(BaseAsset asset) throws CouldNotExecuteQueryException;
    
    /**
     * Counterpart of registerAndSaveCloudAsset; implementations take the asset out of the shared
     * registration before deleting it.
     */
    void unregisterAndDeleteAsset(BaseAsset cloudAsset) throws CouldNotExecuteQueryException;
    /**
     * Returns the resources for the given asset IDs
     * 
     * @param queryContext
     * @param assetIds
     * @return list of asset resources
     * @throws AssetServiceException 
     */
    List<CyviRaResource> getAssetsByAssetIDs(QueryContext queryContext,List<Integer> assetIds) throws AssetServiceException ;
    
    /**
    * Returns the list of authorized asset IDs
    *
    * @param queryContext
    *            QueryContext
    * @return List of authorized asset IDs
    * @throws AssetServiceException
    *             when failed
    */
    Future<List<Integer>> findAuthorizedAssetIdsByQuery(QueryContext queryContext) throws AssetServiceException;
    
    /**
     * Does nothing by default, so only strategies that handle asset groups need to override it.
     */
    default void unregisterAsset(AssetGroup assetGroup) {
    }
    
    /**
     * Returns the resources related to the asset with the given GUID; in QueryExecutor these are
     * the asset's groups, and the list is empty when no asset has that GUID.
     */
    List<CyviRaResource> getRelatedAssets(String guid, QueryContext queryContext) throws AssetServiceException;
}
