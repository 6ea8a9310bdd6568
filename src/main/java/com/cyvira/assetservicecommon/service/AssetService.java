/*
 * Contract for reading assets, related assets, workloads and schemas, running named queries, and
 * handling query results, cache control and workload warnings by query id. Asset lookups come in
 * pairs: the Page versions page by the request's page data, and the PaginationDisabled versions
 * return a CloseableIterator the caller must close. Single-item lookups return Optional. Most
 * methods take an AssetServiceRequest built through its Builder, while the workload and schema
 * methods take plain strings and a LimitOffsetPageRequest.
 */
package com.cyvira.assetservicecommon.service;

import com.cyvira.assetservice.api.CacheControlRequest;
import com.cyvira.assetservice.api.dto.asset.Asset;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservicecommon.dto.QueryRequestDto;
import com.cyvira.assetservicecommon.dto.QueryResponseDto;
import com.cyvira.assetservicecommon.dto.SchemaResource;
import com.cyvira.assetservicecommon.dto.WorkloadResource;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbserialize.resource.CyviRaSerializable;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.util.CloseableIterator;

public interface AssetService {

    /**
     * Single-asset lookup driven by an AssetServiceRequest, with the result wrapped in an
     * Optional.
     */
    Optional<Asset> getAsset(AssetServiceRequest assetServiceRequest)
            throws InvalidInputException, NotInRepositoryException, AssetServiceException;

    Page<Asset> getAssets(AssetServiceRequest assetServiceRequest)
            throws InvalidInputException, NotInRepositoryException, AssetServiceException;

    /**
     * Iterator form of getAssets. The returned CloseableIterator is Closeable, so callers should
     * close it, for example with try-with-resources.
     */
    CloseableIterator<Asset> getAssetsPaginationDisabled(AssetServiceRequest assetServiceRequest)
            throws NotInRepositoryException, InvalidInputException, AssetServiceException;

    Page<Asset> getRelatedAssets(AssetServiceRequest assetServiceRequest)
            throws InvalidInputException, NotInRepositoryException,
            AssetServiceException;

    /**
     * Same close rule as getAssetsPaginationDisabled applies to this iterator.
     */
    CloseableIterator<Asset> getRelatedAssetsPaginationDisabled(
            AssetServiceRequest assetServiceRequest)
            throws InvalidInputException, NotInRepositoryException, AssetServiceException;

    /**
     * Result type is CyviRaSerializable rather than Asset, so callers must check its concrete type
     * before use.
     */
    Optional<CyviRaSerializable> executeSingleResultNamedQuery(
            AssetServiceRequest assetServiceRequest)
            throws InvalidInputException, AssetServiceException;

    /**
     * Takes a QueryRequestDto and returns a QueryResponseDto. Its throws clause omits
     * NotInRepositoryException.
     */
    QueryResponseDto createQueryRequest(QueryRequestDto queryRequestDto)
            throws InvalidInputException, AssetServiceException;

    /**
     * Unlike getWorkloadsWithDetails, declares no AssetServiceException.
     */
    Page<WorkloadResource> getWorkloads(String workload, LimitOffsetPageRequest pageRequest, String odataFilter) throws InvalidInputException;

    /**
     * Declares no checked exceptions, so a failed lookup can surface only as an empty Optional or
     * an unchecked exception.
     */
    Optional<WorkloadResource> getWorkload(String workload, String workloadDiscriminator);

    Page<WorkloadResource> getWorkloadsWithDetails(String workload, LimitOffsetPageRequest pageRequest,
            String odataFilter) throws InvalidInputException, AssetServiceException;

    Optional<WorkloadResource> getWorkloadWithDetails(String workload, String workloadDiscriminator)
            throws AssetServiceException;

    Page<SchemaResource> getSchemas(String workload, String schemaType,
            LimitOffsetPageRequest pageRequest, List<String> fields, boolean includeSchemaContent)
            throws InvalidInputException, NotInRepositoryException, AssetServiceException;

    Optional<SchemaResource> getSchema(String workload, String workloadDiscriminator,
            List<String> fields, boolean includeSchemaContent)
            throws InvalidInputException, NotInRepositoryException, AssetServiceException;

    /**
     * Takes both a query id and a query name and answers with a plain boolean.
     */
    boolean isQueryResultCollection(String queryId, String queryName)
            throws InvalidInputException, AssetServiceException;

    <T> Page<T> getQueryResultPage(String queryId, LimitOffsetPageRequest pageRequest)
            throws InvalidInputException, NotInRepositoryException, AssetServiceException;

    <T> CloseableIterator<T> getQueryResultIterator(String queryId)
            throws NotInRepositoryException;

    /**
     * Two entry points for the same query id: one takes the raw Cache-Control header string, and
     * the next takes a CacheControlRequest object.
     */
    void processCacheControlHeader(String queryId, String cacheControlHeader)
            throws AssetServiceException, NotInRepositoryException;

    void processCacheControlRequest(String queryId, CacheControlRequest cacheControlRequest)
            throws AssetServiceException, NotInRepositoryException;

    /**
     * Three lookups for workload warnings, keyed by workload name, by query id, or by a
     * QueryRequestDto. Each returns the warnings as one String.
     */
    String getWorkloadWarningsByWorkloadName(String workloadName)
            throws InvalidInputException, NotInRepositoryException;

    String getWorkloadWarningsByQueryId(String queryId)
            throws InvalidInputException, NotInRepositoryException;

    String getWorkloadWarningsByQueryRequest(QueryRequestDto queryRequestDto)
            throws InvalidInputException, NotInRepositoryException;

}
