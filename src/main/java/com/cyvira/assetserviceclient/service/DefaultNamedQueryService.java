/*
 * Adapts named-query requests from this client to the asset service captured at construction.
 * createQueryRequest creates a query and returns its id, which then drives getQueryResultPage and
 * getWorkloadWarningsByQueryId; getWorkloadWarningsByQueryRequest works from the request itself
 * without creating a query. init must precede getInstance, and the asset service reference is
 * static, so it belongs to the class rather than to the instance.
 */
package com.cyvira.assetserviceclient.service;

import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetserviceclient.AssetServiceClient;
import com.cyvira.assetserviceclient.dto.NamedQueryRequestDto;
import com.cyvira.assetservicecommon.dto.QueryRequestDto;
import com.cyvira.assetservicecommon.dto.QueryResponseDto;
import com.cyvira.assetservicecommon.service.AssetService;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;

import org.springframework.data.domain.Page;

/**
 * NamedQueryService interface implementation using the default asset service
 * 
 */
public class DefaultNamedQueryService implements NamedQueryService {

    /**
     * Set only by the private constructor, so it stays null until init has run once.
     */
    private static AssetService assetService;
    private static volatile DefaultNamedQueryService instance;

    public static DefaultNamedQueryService getInstance() {

        if (instance == null) {
            throw new IllegalStateException(DefaultNamedQueryService.class.getSimpleName() + " must be initialized.");
        }
        return instance;
    }
    
    public static DefaultNamedQueryService init(AssetServiceClient assetServiceClient) {

        // An init call after initialization returns the existing instance; one that loses the race
        // inside the lock throws IllegalStateException.
        if (instance == null) {
            synchronized (DefaultNamedQueryService.class) {
                // Check again in case of a race condition
                if (instance != null) {
                    throw new IllegalStateException(DefaultNamedQueryService.class.getSimpleName() + " already initialized. Call getInstance().");
                }
                instance = new DefaultNamedQueryService(assetServiceClient);
            }
        }
        return instance;
    }

    private DefaultNamedQueryService(AssetServiceClient assetServiceClient) {
        assetService = assetServiceClient.getAssetService();
    }

    
    @Override
    public String createQueryRequest(NamedQueryRequestDto queryRequestDto) throws InvalidInputException, AssetServiceException {
        
        // Passes each of the six request properties straight through; a null in the client DTO
        // stays null in the asset service DTO.
        QueryRequestDto queryRequest = new QueryRequestDto();
        queryRequest.setFields(queryRequestDto.getFields());
        queryRequest.setFilter(queryRequestDto.getFilter());
        queryRequest.setParameters(queryRequestDto.getParameters());
        queryRequest.setQueryName(queryRequestDto.getQueryName());
        queryRequest.setSortString(queryRequestDto.getSortString());
        queryRequest.setWorkloads(queryRequestDto.getWorkloads());
        
        // Only this path sets the internal-call flag; the warnings path below builds the same DTO
        // but leaves the flag at its default.
        queryRequest.setInternalCall(true);
        
        QueryResponseDto queryResponse = assetService.createQueryRequest(queryRequest);        
        // Only the id of the created query is returned; callers pass it on to getQueryResultPage
        // or getWorkloadWarningsByQueryId.
        return queryResponse.getId();
    }

    @Override
    public <T> Page<T> getQueryResultPage(String queryId, int limit, int offset) throws InvalidInputException, 
            NotInRepositoryException, AssetServiceException {

        // Wraps limit and offset as given; for example, limit 50 with offset 100 asks for up to 50
        // records starting after the first 100.
        LimitOffsetPageRequest pageRequest = new LimitOffsetPageRequest(limit, offset);
        return assetService.getQueryResultPage(queryId, pageRequest);
    }

    @Override
    public String getWorkloadWarningsByQueryId(String queryId) throws InvalidInputException, NotInRepositoryException {

        return assetService.getWorkloadWarningsByQueryId(queryId);
    }

    @Override
    public String getWorkloadWarningsByQueryRequest(NamedQueryRequestDto queryRequestDto) throws InvalidInputException, NotInRepositoryException {

        QueryRequestDto queryRequest = new QueryRequestDto();
        queryRequest.setFields(queryRequestDto.getFields());
        queryRequest.setFilter(queryRequestDto.getFilter());
        queryRequest.setParameters(queryRequestDto.getParameters());
        queryRequest.setQueryName(queryRequestDto.getQueryName());
        queryRequest.setSortString(queryRequestDto.getSortString());
        queryRequest.setWorkloads(queryRequestDto.getWorkloads());

        return assetService.getWorkloadWarningsByQueryRequest(queryRequest);
        
    }
}
