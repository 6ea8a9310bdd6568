package com.cyvira.accesscontrol.controller;

import com.cyvira.accesscontrol.service.OperationService;
import com.cyvira.accesscontrolclient.dto.OperationDto;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.PageWrapper;
import com.cyvira.nbserialize.resource.NBJSONCollectionDocumentWrapper;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * No class-level authorization annotation is shown here; access rules come from elsewhere.
 */
@RestController
@RequestMapping(value = "/access-control/operations")
public class OperationsController extends BaseController {

    /**
     * Field-injected by Spring.
     */
    @Autowired
    private OperationService service;

    /**
     * Get a collection of the existing operations.
     *
     * @param metaType - additional information
     * @param filterQuery the query
     * @param pageSize the page size
     * @param pageOffset the page offset
     * @param paginationDisabled true to disable pagination
     * @return the result
     * @throws InvalidInputException if a query parameter is not valid
     */
    @GetMapping(
            produces = {"application/json", "application/vnd.cyvira+json"})
    @VersionedResource(from = "4.0")
    public ResponseEntity<NBJSONCollectionDocumentWrapper<List<OperationDto>>> getAllOperations(
            @RequestParam(value = "meta", required = false) String metaType,
            @RequestParam(name = "filter", required = false) String filterQuery,
            @RequestParam(name = "page[limit]", required = false,
                    defaultValue = "" + Integer.MAX_VALUE) Integer pageSize,
            @RequestParam(name = "page[offset]", required = false,
                    defaultValue = "0") Integer pageOffset,
            @RequestParam(name = "page[disable]", required = false,
                    defaultValue = "" + false) boolean paginationDisabled)
            throws InvalidInputException {

        // Prefix for the debug lines below.
        String who = "OperationsController.getAllOperations: ";

        // debugging
        LOGGER.debug(who + "filter = " + (filterQuery == null ? "null" : filterQuery));
        // The limit defaults to Integer.MAX_VALUE, so an unset limit asks for everything from the
        // offset onward.
        LOGGER.debug(who + "page size = " + pageSize);
        // The offset defaults to 0.
        LOGGER.debug(who + "page offset = " + pageOffset);
        // paginationDisabled is a primitive boolean, so the null branch never applies and the
        // value is always printed.
        LOGGER.debug(who + "paginationDisabled = " + (Objects.isNull(paginationDisabled) ? "NULL" : paginationDisabled));

        // Sanity test
        this.validateMetaParameter(metaType);

        // Create the page request using the extracted parameter values
        LimitOffsetPageRequest pageRequest = this.getLimitOffsetPageRequest(pageSize, pageOffset, paginationDisabled);

        // Get the page result.
        Page<OperationDto> operationDtoPage = service.getOperations(
                Optional.ofNullable(filterQuery), pageRequest);
        // The wrapper carries the filter string with the page, so the response document can
        // describe the query that produced it.
        PageWrapper<OperationDto> resultPage =
                PageWrapper.of(operationDtoPage, pageRequest, filterQuery);

        // Localize the result.
        resourceAssembler.localize(resultPage, metaType);

        // Respond with a document wrapper.
        return new ResponseEntity(resultPage, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * @param operationId - Namespace of the operation to retrieve.
     * @param metaType - required meta information about the operation to get.
     * @return {@link OperationDto} - the requested operation.
     * @throws InvalidInputException - if an invalid parameter is provided in the query string
     * @throws NotInRepositoryException - if the referenced operation could not be found in the repository.
     */

    @GetMapping(
            value = "/{operationId}",
            produces = {"application/json", "application/vnd.cyvira+json"})
    @VersionedResource(from = "4.0")
    public ResponseEntity<OperationDto> getOperationById(
            @PathVariable String operationId,
            @RequestParam(value = "meta", required = false) String metaType)
            throws InvalidInputException, NotInRepositoryException {

        // Logs the raw ID before meta validation.
        LOGGER.debug("OperationsController.getOperationById: ID=" + operationId);

        // A bad meta value fails before the repository lookup.
        this.validateMetaParameter(metaType);

        // Unlike ManagedObjectController, the raw ID string is passed directly, with no Namespace
        // conversion.
        Optional<OperationDto> operation = this.service.getOperationByNamespace(operationId);

        // A missing operation becomes NotInRepositoryException instead of an empty body.
        if (!operation.isPresent()) {
            LOGGER.debug("operation not found for id: " + operationId);
            throw new NotInRepositoryException();
        }

        // Localized in place before it is returned.
        OperationDto dto = operation.get();
        resourceAssembler.localize(dto, metaType);

        // Reads the same instance again, so the logged namespace is taken after localization.
        LOGGER.debug("OperationsController.getOperationById: returning " + operation.get().getNamespace());
        return new ResponseEntity<>(dto, new HttpHeaders(), HttpStatus.OK);
    }
}
