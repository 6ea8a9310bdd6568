/*
 * Declares the cloud service provider operations: a paged, filtered listing of provider details, a
 * lookup of one provider by id, a Swift region listing built from a request object, and the list
 * of provider type names.
 */
package com.cyvira.storage.cloud.service;

import com.cyvira.cloud.mgmt.exception.CloudManagementException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.storage.cloud.dto.CloudServiceProviderDto;
import com.cyvira.storage.cloud.dto.SwiftRegionRequestDto;
import com.cyvira.storage.cloud.dto.SwiftRegionResponseDto;
import com.cyvira.storage.exception.FilterFormatException;
import com.cyvira.storageclient.exception.EntityNotFoundException;
import com.cyvira.storageclient.exception.InvalidStorageParameterException;

import java.util.List;

import org.springframework.data.domain.Page;

public interface ICloudProviderService {
    /**
     * The filter string and its format travel together with a limit/offset page request, and the
     * result is a Spring Data page rather than a full list.
     */
    Page<CloudServiceProviderDto> fetchServiceProviderDetails(String filter, String filterFormat, LimitOffsetPageRequest pageReq) throws InvalidInputException, CloudManagementException, FilterFormatException;
    /**
     * Besides the provider id, a request id is passed in alongside it.
     */
    CloudServiceProviderDto fetchServiceProviderDetailsById(String id, String requestId) throws InvalidInputException, CloudManagementException, EntityNotFoundException;
    /**
     * The region query parameters come in a single request DTO, and the answer is one response DTO
     * rather than a list.
     */
    SwiftRegionResponseDto fetchSwiftRegionList(SwiftRegionRequestDto fetchRequestParams, String requestId) throws InvalidInputException, CloudManagementException, EntityNotFoundException, InvalidStorageParameterException;
    /**
     * This call takes no arguments and declares only the cloud management exception.
     */
    List<String> getCloudProviderTypes() throws CloudManagementException;
}
