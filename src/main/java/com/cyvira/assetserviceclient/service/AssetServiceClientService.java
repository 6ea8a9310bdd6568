package com.cyvira.assetserviceclient.service;

import com.cyvira.assetservice.api.dto.asset.Asset;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetserviceclient.dto.GetAssetDto;
import com.cyvira.assetserviceclient.dto.GetAssetsDto;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;

import java.util.Optional;

import org.springframework.data.domain.Page;

/**
 * Client interface for getting assets
 * 
 */
public interface AssetServiceClientService {

    /**
     * Get an asset given a workload name and id
     * 
     * @param getAssetDto asset request dto containing parameters
     * @return returns the discovered asset, if found
     * @throws InvalidInputException exception thrown for invalid inputs
     * @throws NotInRepositoryException exception thrown when asset not found in repository 
     * @throws AssetServiceException exception thrown for other errors
     */
    public Optional<Asset> getAsset(GetAssetDto getAssetDto) throws InvalidInputException, NotInRepositoryException, AssetServiceException;
    
    /**
     * Get assets using parameters (sorted, paginated)
     * 
     * @param getAssetsDto asset request dto containing parameters
     * @return a page of results with the requested fields
     * @throws InvalidInputException errors in request parameters
     * @throws NotInRepositoryException workload is not found in repository
     * @throws AssetServiceException other asset service error
     */
    public Page<Asset> getAssets(GetAssetsDto getAssetsDto) throws InvalidInputException, NotInRepositoryException, AssetServiceException;
    
    /**
     * Processes the workload service warnings found with the given workload
     *
     * @param workloadName The workload handle
     * @return JSON data with the warnings
     * @throws InvalidInputException the workloadName does not exist
     * @throws NotInRepositoryException the workloadName does not exist
     */
    public String getWorkloadWarningsByWorkloadName(String workloadName) throws InvalidInputException, NotInRepositoryException;
    
}
