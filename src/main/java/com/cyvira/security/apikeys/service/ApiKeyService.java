package com.cyvira.security.apikeys.service;

import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.nbfilter.annotations.exception.DuplicatePropertyNamesException;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.security.apikey.exception.ApiKeyGenerationException;
import com.cyvira.security.apikeys.dao.table.ApiKey;
import com.cyvira.security.apikeys.dto.ApiKeyCreateRequestDto;
import com.cyvira.security.apikeys.dto.ApiKeyCreateResponseDto;
import com.cyvira.security.apikeys.dto.ApiKeyGetResponseDto;
import com.cyvira.security.apikeys.dto.ApiKeyUpdateReqDto;
import com.cyvira.security.apikeys.exception.ApiKeyGenericException;

import org.springframework.data.domain.Page;

/**
 * Provider for interacting with persistence tier for performing crud related
 * operation for API Keys.
 */
public interface ApiKeyService {

    /**
     * Retrieve Api Key by the tag
     *
     * @param apiKeyTag
     *            the tag to retrieve record for
     * @return the retrieved API Key if it exists, null otherwise
     * @throws ApiKeyGenericException
     *             the Runtime Exception which will be thrown by the container for
     *             runtime exceptions as per the JAX-RS specification
     */
    ApiKey getByApiKeyTag(String apiKeyTag) throws ApiKeyGenericException;
    
    /**
     * Retrieve Api Key by the (userName + domain name + domain type)
     *
     * @param userName
     *            the user Name to retrieve record for
     * @param domainName
     *            the domain Name to retrieve record for
     * @param domainType
     *            the domain type to retrieve record for
     * @return the retrieved API Key if it exists, null otherwise
     * @throws ApiKeyGenericException
     *             the Runtime Exception which will be thrown by the container for
     *             runtime exceptions as per the JAX-RS specification
     */
    ApiKey getByUserDomainandType(String userName, String domainName, String domainType) throws ApiKeyGenericException;

    /**
     * Deletes the Api Key with the provided tag.
     *
     * @param apiKeyTag
     *            the tag to select record for deletion
     * @throws ApiKeyGenericException
     *             the Runtime Exception which will be thrown by the container for
     *             runtime exceptions as per the JAX-RS specification
     */
    void deleteApiKeyRecord(String apiKeyTag) throws ApiKeyGenericException;

    /**
     * Lists all API Keys with page based query.
     * 
     * @param filter
     *        : {@code string} filter criteria
     * @param pageable
     *        : {@code PageRequest} int page size / start page
     * @return list of api keys that satisfy the filter and pageable criteria
     * @throws NBExpressionVisitException
     * @throws DuplicatePropertyNamesException
     * @throws ApiKeyGenericException
     *        : the Runtime Exception which will be thrown by the container for
     *            runtime exceptions as per the JAX-RS specification
     */
    Page<ApiKeyGetResponseDto> listAllApiKeys(String filter, LimitOffsetPageRequest pageable)
            throws NBExpressionVisitException, DuplicatePropertyNamesException, ApiKeyGenericException;

    /**
     * Create a new API Key record.
     *
     * @param apiKeyCreateDto
     *            dto object
     * @return {@code ApiKeyCreateResponseDto}
     * @throws ApiKeyGenerationException
     * @throws InvalidInputException
     * @throws ApiKeyGenericException
     */
    ApiKeyCreateResponseDto createApiKeyRecord(ApiKeyCreateRequestDto apiKeyCreateDto)
            throws ApiKeyGenerationException, ApiKeyGenericException, InvalidInputException;

    /**
     * Updates an API Key with an input tag.
     *
     * @param updateDto
     *            the dto for update
     * @param apiKeyTag
     *            the tag for update
     * @throws ApiKeyGenericException
     *            the Runtime Exception which will be thrown by the container for
     *            runtime exceptions as per the JAX-RS specification
     * @throws InvalidInputException
     *             if the input parameter for update are invalid
     */
    void updateApiKeyRecord(ApiKeyUpdateReqDto updateDto, String apiKeyTag)
            throws ApiKeyGenericException, InvalidInputException;

    /**
     * Sets {@code isExpired} and {@code isExpiringSoon} in the dto for retrieve
     *
     * @param apiKeyGetDto
     *            the dto to be updated
     */
    void updateApiKeyGetResponseDto(
            ApiKeyGetResponseDto apiKeyGetDto);
}
