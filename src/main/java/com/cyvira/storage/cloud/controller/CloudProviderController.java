package com.cyvira.storage.cloud.controller;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.cloud.mgmt.exception.CloudManagementException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizedMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.PageWrapper;
import com.cyvira.nbserialize.exception.InvalidParameterException;
import com.cyvira.nbserialize.resource.JSONAPIParameterParser;
import com.cyvira.storage.cloud.controller.util.CloudProviderControllerValidator;
import com.cyvira.storage.cloud.dto.CloudServiceProviderDto;
import com.cyvira.storage.cloud.dto.SwiftRegionRequestDto;
import com.cyvira.storage.cloud.dto.SwiftRegionResponseDto;
import com.cyvira.storage.cloud.service.ICloudProviderService;
import com.cyvira.storage.exception.FilterFormatException;
import com.cyvira.storageclient.exception.EntityNotFoundException;
import com.cyvira.storageclient.exception.InvalidStorageParameterException;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * This class will expose the rest API(s) to manage the cloud storage
 * providers. The APIs for adding or deleting or modifying a cloud provider are
 * not yet present.
 *
 */
@RestController(value = "cloudProviderController")
@RequestMapping("/storage/cloud/providers")
public class CloudProviderController {

    private static final ILogger LOGGER = LoggerFactory.getLogger(CloudProviderController.class);
    private static final String PAGE_LIMIT_STR = "10";
    private static final String PAGE_OFFSET_STR = "0";

    @Autowired
    private ICloudProviderService cloudProviderService;

    @Autowired
    private CloudProviderControllerValidator cloudProviderControllerValidator;

    /**
     * This method will return the list of supported cloud providers as per the
     * query filter.
     *
     * @param filter the filter query
     * @param sort the sorting attribute
     * @param pageLimit the number of entries per page
     * @param pageOffset the offset to start the page
     * @return the list of supported cloud provider for backups and restore.
     * @throws FilterFormatException if there is error parsing the filter query
     * @throws InvalidInputException if there is an error while fetching list of
     * cloud service providers details
     * @throws CloudManagementException if the API call fails with an unexpected
     * response
     */
    @GetMapping(produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "3.0")
    public @ResponseBody
    ResponseEntity<JSONAPIDocument<List<CloudServiceProviderDto>>> getCloudProviderDetailsList(
            @RequestParam(value = "filter", required = false) String filter,
            @RequestParam(name = "sort", required = false) String sort,
            @RequestParam(name = "page[limit]", defaultValue = PAGE_LIMIT_STR) int pageLimit,
            @RequestParam(name = "page[offset]", defaultValue = PAGE_OFFSET_STR) int pageOffset)
            throws FilterFormatException, InvalidInputException, CloudManagementException {

        LOGGER.info("Get service provider list called with filter: " + filter);
        LimitOffsetPageRequest pageRequest;
        try {
            // Without page parameters the request defaults to a limit of 10 starting at offset 0,
            // so a plain GET returns at most ten providers.
            pageRequest = new LimitOffsetPageRequest(pageLimit, pageOffset, JSONAPIParameterParser.parseSort(sort));
            LOGGER.debug("Page request: " + pageRequest.toString());
        } catch (IllegalArgumentException e) {
            // A bad limit, offset or sort expression surfaces as an IllegalArgumentException and
            // is rethrown as a parameter error carrying the same message.
            throw new InvalidParameterException(new LocalizedMessage(e.getLocalizedMessage()));
        }

        // The service is always asked with the fixed version string "2.8.1", whatever API version
        // the client requested.
        Page<CloudServiceProviderDto> serviceProviderPage = cloudProviderService.fetchServiceProviderDetails("2.8.1",
                filter, pageRequest);
        // PageWrapper receives the original filter along with the page and the request, so paging
        // data in the response reflects the same filter the client sent.
        return new ResponseEntity<JSONAPIDocument<List<CloudServiceProviderDto>>>(
                PageWrapper.of(serviceProviderPage, pageRequest, filter),
                HttpStatus.OK);
    }

    /**
     * This method will return the cloud provider with the given identifier.
     *
     * @param providerId the unique identifier of the service provider
     * @return the cloud provider with the given identifier.
     * @throws InvalidInputException if there is an error while fetching the
     * cloud service provider details
     * @throws EntityNotFoundException if the resource with specified id is not
     * found
     * @throws CloudManagementException if the API call fails with an unexpected
     * response
     */
    @GetMapping(value = "/{providerId}", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "3.0")
    public @ResponseBody
    ResponseEntity<CloudServiceProviderDto> getCloudProviderById(@PathVariable String providerId)
            throws InvalidInputException, CloudManagementException, EntityNotFoundException {

        LOGGER.debug("Getting attributes for cloud provider with Id: " + providerId);

        CloudServiceProviderDto serviceProvider = cloudProviderService.fetchServiceProviderDetailsById("2.8.1",
                providerId);
        // An empty header set is passed, so the response carries only the body and a 200 status.
        return new ResponseEntity<CloudServiceProviderDto>(serviceProvider, new HttpHeaders(), HttpStatus.OK);

    }

    /**
     * Validates the provider and the identity details of the request, then
     * returns the Swift regions for the cloud provider.
     */
    @PostMapping(value = "/{providerId}/swift-regions", consumes = "application/vnd.cyvira+json", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "3.0")
    public @ResponseBody
    ResponseEntity<SwiftRegionResponseDto> getSwiftRegionList(@PathVariable String providerId,
            @Valid @RequestBody SwiftRegionRequestDto requestCloudSwiftDto, HttpServletRequest request)
            throws InvalidInputException, CloudManagementException, EntityNotFoundException,
            InvalidStorageParameterException {
        ObjectMapper mapper = new ObjectMapper();
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        LOGGER.debug("Getting region details for cloud provider with Id: " + providerId);
        // The provider check runs before the identity check and calls getAuthType().toString()
        // directly, so a request with no auth type fails here with a null dereference instead of
        // reaching the MissingAuthType check in validateIdentityAttributes.
        cloudProviderControllerValidator.validateProvider(requestCloudSwiftDto.getAuthType().toString(), providerId);
        cloudProviderControllerValidator.validateIdentityAttributes(requestCloudSwiftDto);
        // The service is called only after both validator calls return without throwing, so it
        // receives a request whose provider supports the auth type and whose identity for that
        // auth type is complete.
        SwiftRegionResponseDto swiftRegion = cloudProviderService.fetchSwiftRegionList(requestCloudSwiftDto,
                providerId);
        return new ResponseEntity<SwiftRegionResponseDto>(swiftRegion, new HttpHeaders(), HttpStatus.OK);
    }
}
