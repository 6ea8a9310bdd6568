package com.cyvira.assetserviceclient.service;

import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;

import java.util.List;

/**
 * Provides service to get the schema for a workload, schema name
 * 
 */
public interface SchemaService {
    /**
     * Implementations throw NotInRepositoryException when no schema exists, rather than returning
     * null.
     */
    public String getSchema(String workloadName, String schemaName, List<String> rawFieldNames) 
            throws InvalidInputException, NotInRepositoryException, AssetServiceException;    
}
