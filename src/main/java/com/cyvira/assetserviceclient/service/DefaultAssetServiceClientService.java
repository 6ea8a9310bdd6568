package com.cyvira.assetserviceclient.service;

import com.cyvira.assetservice.api.dto.asset.Asset;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetserviceclient.AssetServiceClient;
import com.cyvira.assetserviceclient.dto.GetAssetDto;
import com.cyvira.assetserviceclient.dto.GetAssetsDto;
import com.cyvira.assetservicecommon.service.AssetService;
import com.cyvira.assetservicecommon.service.AssetServiceRequest;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbserialize.resource.JSONAPIParameterParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;

/**
 * Service that provides methods to get assets using the default AssetService. 
 *
 */

public class DefaultAssetServiceClientService implements AssetServiceClientService {
    
    /**
     * Static, so it is set by the constructor of the single instance and shared by all callers.
     */
    private static AssetService assetService;
    private static volatile DefaultAssetServiceClientService instance;
    
    /**
     * Throws until init has been called.
     */
    public static DefaultAssetServiceClientService getInstance() {

        if (instance == null) {
            throw new IllegalStateException("DefaultAssetServiceClient must be initialized.");
        }

        return instance;
    }

    /**
     * Builds the singleton and captures the AssetService once, so a later context change is not
     * picked up. A racing second initializer gets an exception instead of the existing instance.
     */
    public static DefaultAssetServiceClientService init(AssetServiceClient assetServiceClient) {

        if (instance == null) {
            synchronized (DefaultAssetServiceClientService.class) {
                // Check again in case of a race condition
                if (instance != null) {
                    throw new IllegalStateException("DefaultAssetServiceClient already initialized. Call getInstance().");
                }
                instance = new DefaultAssetServiceClientService(assetServiceClient);
            }
        }

        return instance;
    }
    
    private DefaultAssetServiceClientService(AssetServiceClient assetServiceClient) {
        assetService = assetServiceClient.getAssetService();        
    }
        
    /**
     * Get an asset given a workload name and id
     *
     * @param getAssetDto asset request dto containing parameters
     * @return returns the discovered asset, if found
     * @throws InvalidInputException exception thrown for invalid inputs
     * @throws NotInRepositoryException exception thrown when asset not found in repository 
     * @throws AssetServiceException exception thrown for other errors
     */
    @Override
    public Optional<Asset> getAsset(GetAssetDto getAssetDto) throws InvalidInputException, NotInRepositoryException, AssetServiceException {
        AssetServiceRequest assetServiceRequest = buildAssetServiceRequest(getAssetDto);
        return assetService.getAsset(assetServiceRequest);
    }
    
    /**
     * A null fields list becomes an empty list so the request never carries null fields. The
     * workload name, asset id and metadata fields pass through as given, including null.
     */
    private AssetServiceRequest buildAssetServiceRequest(GetAssetDto getAssetDto) {

        // Missing fields default to an empty list
        List<String> fields = new ArrayList<>();
        if (getAssetDto.getFields() != null) {
            fields = getAssetDto.getFields();
        }
        AssetServiceRequest assetServiceRequest = AssetServiceRequest.Builder.newInstance()
                .setWorkloadName(getAssetDto.getWorkloadName())
                .setAssetId(getAssetDto.getAssetId())
                .setFields(fields)
                .setMetadataFields(getAssetDto.getMetadataFields())
                .build();

        return assetServiceRequest;
    }
        
    /**
     * Get assets using parameters (sorted, paginated)
     * 
     * @param getAssetsDto asset request dto containing parameters
     * @return a page of results with the requested fields
     * @throws InvalidInputException errors in request parameters
     * @throws NotInRepositoryException schema not found in repository
     * @throws AssetServiceException other asset service error
     */
    @Override    
    public Page<Asset> getAssets(GetAssetsDto getAssetsDto) throws InvalidInputException, NotInRepositoryException, AssetServiceException {
        
        // The page request is built first because bad paging or sort input throws
        // InvalidInputException before any request reaches the asset service.
        LimitOffsetPageRequest assetPageRequest = buildAssetPageRequest(getAssetsDto);
        AssetServiceRequest assetServiceRequest = buildAssetServiceRequest(getAssetsDto, assetPageRequest);
        return assetService.getAssets(assetServiceRequest);    
    }
    
    /**
     * A null fields list becomes an empty list and a null filter becomes "", so the OData filter
     * is never null. The page request, metadata fields and cache control header pass through
     * unchanged.
     */
    private AssetServiceRequest buildAssetServiceRequest(GetAssetsDto getAssetsDto, LimitOffsetPageRequest assetPageRequest) {
        
        // Missing fields default to an empty list, a missing filter to an empty string
        List<String> fields = new ArrayList<>();
        if (getAssetsDto.getFields() != null) {
            fields = getAssetsDto.getFields();
        }
        String filter = "";
        if (getAssetsDto.getFilter() != null) {
            filter = getAssetsDto.getFilter();    
        }
        AssetServiceRequest assetServiceRequest = AssetServiceRequest.Builder.newInstance()
                .setWorkloadName(getAssetsDto.getWorkloadName())
                .setOdataFilter(filter)
                .setPageRequest(assetPageRequest)
                .setFields(fields)
                .setMetadataFields(getAssetsDto.getMetadataFields())
                .setCacheControlHeader(getAssetsDto.getCacheControlHeader())
                .build();

        return assetServiceRequest;
    }
    
    /**
     * makeValid turns the size and offset into a limit and offset request, and the sort string is
     * parsed by JSONAPIParameterParser. Errors in either surface as InvalidInputException.
     */
    private LimitOffsetPageRequest buildAssetPageRequest(GetAssetsDto getAssetsDto) throws InvalidInputException {
        
        LimitOffsetPageRequest assetPageRequest = LimitOffsetPageRequest.makeValid(getAssetsDto.getPageSize(),
                getAssetsDto.getPageOffset(), JSONAPIParameterParser.parseSort(getAssetsDto.getSort()));
        return assetPageRequest;
    }

    /**
     * Processes the workload service warnings found with the given workload
     * @param workloadName The workload handle
     * @return JSON data with the warnings
     * @throws InvalidInputException    the workloadName does not exist
     * @throws NotInRepositoryException the workloadName does not exist
     */
    @Override
    public String getWorkloadWarningsByWorkloadName(String workloadName) throws InvalidInputException, NotInRepositoryException {
        // Delegates directly with no null check on workloadName.
        return assetService.getWorkloadWarningsByWorkloadName(workloadName);
    }    
}
