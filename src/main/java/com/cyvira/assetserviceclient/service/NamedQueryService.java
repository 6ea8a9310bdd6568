package com.cyvira.assetserviceclient.service;

import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetserviceclient.dto.NamedQueryRequestDto;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;

import org.springframework.data.domain.Page;

/**
 * Provides services to add, execute and get results of query requests 
 * 
 */

public interface NamedQueryService {

    /**
     * Gets a page of results for the query by offset and limit
     *
     * @param queryId identifier in the repository
     * @param limit max records to return
     * @param offset where in the result set to begin
     * @return query results as a page
     * @throws InvalidInputException bad query parameters or wrong operation for type of query
     * @throws NotInRepositoryException did not find the query request records in the repository
     * @throws AssetServiceException error retrieving internal schema
     */
    public <T> Page<T> getQueryResultPage(String queryId, int limit, int offset) throws InvalidInputException, 
            NotInRepositoryException, AssetServiceException;

    /**
     * Creates a stored query request and returns its id, which is then used with
     * getQueryResultPage and getWorkloadWarningsByQueryId.
     */
    public String createQueryRequest(NamedQueryRequestDto queryRequestDto) throws InvalidInputException, AssetServiceException;

    /**
     * Finds workload warnings from all workload instances used in a query
     *
     * @param queryId the query identifier
     * @return json list of workload warnings for each workload instance
     * @throws InvalidInputException the id is null or invalid
     * @throws NotInRepositoryException the record could not be found
     */
    public String getWorkloadWarningsByQueryId(String queryId) throws InvalidInputException, NotInRepositoryException;
    
    
    /**
     * Finds workload warnings from all workload instances used in a query
     *
     * @param queryRequestDto NamedQueryRequestDto
     * @return json list of workload warnings for each workload instance
     * @throws InvalidInputException the id is null or invalid
     * @throws NotInRepositoryException the record could not be found
     */
    public String getWorkloadWarningsByQueryRequest(NamedQueryRequestDto queryRequestDto) throws InvalidInputException, NotInRepositoryException;
    
}
