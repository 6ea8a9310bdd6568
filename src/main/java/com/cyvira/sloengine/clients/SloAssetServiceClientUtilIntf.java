package com.cyvira.sloengine.clients;

import com.cyvira.assetservice.api.dto.asset.Asset;
import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservicecommon.dto.namedqueries.ProtectionModificationRequestDto;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.sloengine.beans.assetdb.BaseAsset;
import com.cyvira.sloengine.dto.SelectionType;

import org.springframework.data.domain.Page;

/**
 * Asset-service operations used by the SLO engine. Lookups return the service model or the
 * BaseAsset view; add and remove protection go through named queries.
 */
public interface SloAssetServiceClientUtilIntf {

    /**
     * Get asset by id and convert it to given workload asset type
     * @param <T>
     * @param workloadType
     * @param selectionId
     * @param workloadClass
     * @return BaseAsset object
     */
    <T> BaseAsset getAssetById(String workloadType, String selectionId, boolean runAsAdmin, Class<T> workloadClass);

    /**
     * Get asset by PG Id(provider-generated id) and convert it to given workload asset type
     * @param <T>
     * @param workloadType
     * @param pgId
     * @param workloadClass
     * @return BaseAsset object
     */
    <T> BaseAsset getAssetByProviderGeneratedId(String workloadType, String pgId, Class<T> workloadClass);

    /**
     * Get SQL asset by id and convert it based on its sub type
     * @param selectionId
     * @param selectionType
     * @return BaseAsset object
     */
    BaseAsset getSqlAssetById(String selectionId, SelectionType selectionType, boolean runAsAdmin);

    /**
     * Get asset by id
     * @param workloadType
     * @param assetId
     * @param runAsAdmin -> run the API as admin user
     * @return Asset AssestModel object
     */
    Asset getAssetById(String workloadType, String assetId, boolean runAsAdmin);

    /**
     * Get asset by id
     * @param workloadType
     * @param assetId
     * @return Asset AssestModel object
     */
    Asset getAssetById(String workloadType, String assetId);

    /**
     * Get asset by 'provider generated id'
     * @param workloadType
     * @param pgId
     * @return Asset object of workload type
     */
    Asset getAssetByProviderGeneratedId(String workloadType, String pgId);

    /**
     * addProtection updating named query
     * @param protectionDetails
     * @param workloadType
     * @param isNoAuthContext to run the api without Authorization Context
     * @return Page<OperationResponse>
     */
    public Page<OperationResponse> addProtection(ProtectionModificationRequestDto protectionDetails, 
            WorkloadType workloadType, Boolean isNoAuthContext);

    /**
     * remove addProtection updating named query
     * @param protectionDetails
     * @param workloadType
     * @return Page<OperationResponse>
     */
    public Page<OperationResponse> removeProtection(ProtectionModificationRequestDto protectionDetails,
            WorkloadType workloadType);

    /**
     * Returns the asset service's warnings for the given workload name as raw text.
     */
    String getAssetServiceWarnings(String workloadType)
            throws InvalidInputException, NotInRepositoryException;
}
