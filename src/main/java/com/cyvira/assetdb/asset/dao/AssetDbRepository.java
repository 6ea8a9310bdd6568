/*
 * Declares the data-access operations for assets and their related records: saving and deleting
 * assets, looking up asset types, workload types, protection methods and hosts, and searching
 * assets through an AssetQuery. Lookups that may find nothing return Optional or OptionalInt, and
 * most methods declare CouldNotExecuteQueryException for a failed database call.
 */
package com.cyvira.assetdb.asset.dao;

import com.cyvira.assetdb.asset.model.Asset;
import com.cyvira.assetdb.asset.model.AssetLastBackupStatus;
import com.cyvira.assetdb.asset.model.AssetType;
import com.cyvira.assetdb.asset.model.Host;
import com.cyvira.assetdb.asset.model.WorkloadType;
import com.cyvira.exception.dataaccess.CouldNotExecuteQueryException;
import com.cyvira.exception.service.InvalidInputException;

import java.util.List;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.Set;

/**
 * dao layer between implementation and database.
 *
 */
public interface AssetDbRepository
{

    /**
     * Unlike saveAsset below, this variant declares no checked exception, so callers get no
     * compile-time prompt to handle a failed write.
     */
    void save(Asset assetObj);
    public void saveAsset(Asset assetObj) throws CouldNotExecuteQueryException; 
    
    public Optional<AssetType> findAssetTypeByAssetTypeNameAndWorkloadId (String assetTypeName, Integer workloadId) 
            throws CouldNotExecuteQueryException; 

    public Optional<WorkloadType> findWorkloadTypeByWorkloadName (String name) 
            throws CouldNotExecuteQueryException;
    
    public Optional<Asset> findAssetByProviderGeneratedId (String providerGeneratedId)
            throws CouldNotExecuteQueryException; 
    
    /**
     * Takes only part of a provider-generated id and returns a list, so several assets can come
     * back, where findAssetByProviderGeneratedId returns at most one.
     */
    public List<Asset> findAssetByPartPGid (String partProviderGeneratedId)
            throws CouldNotExecuteQueryException;
    
    public Optional<Asset> findAssetByGuid (String guid) 
            throws CouldNotExecuteQueryException;
    
    /**
     * An empty OptionalInt means no protection method carries the given label.
     */
    public OptionalInt findProtectionMethodIdByProtectionMethodName (String label) 
            throws CouldNotExecuteQueryException;  
    
    public void createNewProtectionMethods(Asset asset)
            throws CouldNotExecuteQueryException;
    
    public Optional<AssetType> getAssetType( String assetType, String workloadType ) 
            throws CouldNotExecuteQueryException;
    
    /**
     * Takes the workload type and protection method as names rather than as an AssetType, and
     * hands back the stored AssetType.
     */
    public AssetType saveAssetType(String workloadType, String protectionMethod)
            throws CouldNotExecuteQueryException;
    
    public AssetType getAssetTypeReference(AssetType assetType);


    /**
     * Get assets by assetQuery. The function will execute 2 query, one is to get assets IDs
     * that match the assetQuery requirements, and the other is to get real assets by assets IDs
     * got from the step 1.
     * @param assetQuery
     *
     * @return
     * @throws InvalidInputException
     */
    public List<Asset> findAssetsByQuery( AssetQuery assetQuery) 
            throws CouldNotExecuteQueryException, InvalidInputException;
    
    public void deleteAsset(Asset asset) 
        throws CouldNotExecuteQueryException;
    
 
    /**
     * 1. Executes the First query: Get Asset IDs using assetQuery
     * 
     * @param assetQuery
     * @return
     */
    public Set<Integer> findAssetIdsByQuery(AssetQuery assetQuery)throws  CouldNotExecuteQueryException, InvalidInputException;
    
    /**
     * maxResultSize and offset line up with the page size and first-row index that
     * AssetQueryUtil.createMaxResultQueryForAssetGuids sets on its query. Offset counts rows, not
     * pages, so the third page of 50 starts at offset 100.
     */
    public Set<String> findAssetGuidsByMaxResultQuery(AssetQuery assetQuery, int maxResultSize, int offset) 
            throws CouldNotExecuteQueryException, InvalidInputException;
    
    /**
     * Neither this nor updateAssetLastBackupStatus declares a checked exception, unlike
     * findExistingLastBackupStatus, which looks up the same kind of record.
     */
    public void saveAssetLastBackupStatus(AssetLastBackupStatus assetLastBackupStatus);
    
    public void updateAssetLastBackupStatus(AssetLastBackupStatus lastBackupStatus);
    
    public Optional<Host> findHostByUuid (String uuid) 
            throws CouldNotExecuteQueryException;
    
    /**
     * Looks up by a whole AssetLastBackupStatus object rather than by an id; an empty result means
     * no stored row matches it.
     */
    public Optional<AssetLastBackupStatus> findExistingLastBackupStatus(AssetLastBackupStatus lastBackupStatus) 
            throws CouldNotExecuteQueryException;
    
    public Host saveHost(Host host) throws CouldNotExecuteQueryException;
    
}
