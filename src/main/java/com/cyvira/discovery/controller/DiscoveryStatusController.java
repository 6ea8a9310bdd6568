/*
 * Serves the paged discovery status of one workload type. The workload path segment passes the
 * same validation and feature-toggle gate as the discovery start endpoint. Then the optional
 * filter, limit, offset and sort query parameters are logged at debug level and turned into a
 * LimitOffsetPageRequest. That request goes with the workload to DiscoveryStatusService, and the
 * resulting page is returned with status 200.
 */
package com.cyvira.discovery.controller;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.discovery.services.status.DiscoveryStatusService;
import com.cyvira.discovery.services.status.model.DiscoveryStatusDto;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.DiscoveryWorkload;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.PageWrapper;
import com.cyvira.nbserialize.resource.JSONAPIParameterParser;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Endpoint for DiscoveryRequest inventory status  resources.
 * Implement pagination, filtering, and sorting request parameters
 */
@RestController
@RequestMapping({DiscoveryControllerConstants.ADMIN_DISCOVERY_WORKLOADS})
public class DiscoveryStatusController {
    // Set once through the constructor. The service does the querying, while this controller only
    // validates input and builds the page request.
    private final DiscoveryStatusService discoveryStatusService;
    private static final ILogger LOGGER = LoggerFactory.getLogger(DiscoveryStatusController.class);

    // Prefix for debug messages, the class's simple name.
    private final String who = DiscoveryStatusController.class.getSimpleName();

    // Field-injected, unlike the constructor-injected service. It is read only for ahv and
    // kubernetes requests.
    @Autowired
    private FeatureToggle featureToggle;

    @Autowired
    public DiscoveryStatusController(DiscoveryStatusService discoveryStatusService) {
        this.discoveryStatusService = discoveryStatusService;
    }

    /**
     * Get  DiscoveryRequest status by specific workloadType
     *
     * @param workloadType  Workload type
     * @param filter        Filter fields
     * @param pageLimit       No of element per page
     * @param pageOffset      Offset used with pageLimit for getting elements
     * @param sort          Sort fields
     * @return DiscoveryRequest status resource
     * @throws NBExpressionVisitException if the filter cannot be processed
     * @throws InvalidInputException if the workload type is invalid or not enabled
     */
    @VersionedResource(from = "3.0")
    @GetMapping(value = "/{workloadType}" + DiscoveryControllerConstants.STATUS, produces = "application/vnd.cyvira+json")
    public ResponseEntity<JSONAPIDocument<List<DiscoveryStatusDto>>> getDiscoveryStatus(@PathVariable String workloadType,
                                                                                        @RequestParam(name = "filter", defaultValue = "", required = false) String filter,
                                                                                        @RequestParam(name = "page[limit]", defaultValue = DiscoveryControllerConstants.DEFAULT_PAGE_LIMIT, required = false)
                                                                                                Integer pageLimit,
                                                                                        @RequestParam(name = "page[offset]", defaultValue = DiscoveryControllerConstants.DEFAULT_PAGE_OFFSET, required = false)
                                                                                                Integer pageOffset,
                                                                                        @RequestParam(name = "sort", defaultValue = DiscoveryControllerConstants.DEFAULT_SORT_FIELD, required = false) String sort)
            throws NBExpressionVisitException, InvalidInputException {
        // A null result marks an unrecognised segment, which the next check turns into
        // InvalidInputException.
        DiscoveryWorkload discoveryWorkload = DiscoveryWorkload.getWorkloadType(workloadType);
        // For ahv, the toggle is consulted only after the display name matches, so other workloads
        // skip it.
        if (null == discoveryWorkload || (workloadType.equalsIgnoreCase(DiscoveryWorkload.ahv.getDisplayName())
                && !featureToggle.isFeatureEnabled(1))) {
            throw new InvalidInputException(new LocalizableMessage("An invalid API request is encountered."));
        }
        // kubernetes gets the same toggle gate and the same error message.
        if (workloadType.equalsIgnoreCase(DiscoveryWorkload.kubernetes.getDisplayName())
                && !featureToggle.isFeatureEnabled(1)) {
            throw new InvalidInputException(new LocalizableMessage("An invalid API request is encountered."));
        }
        // The isDebugEnabled guard skips five string concatenations when debug logging is off.
        if (LOGGER.isDebugEnabled()) {
            // This local who shadows the field and appends the method name, giving for example
            // DiscoveryStatusController:getDiscoveryStatus() -  as the prefix.
            String who = this.who + ":getDiscoveryStatus() -  ";
            LOGGER.debug(who + "workload: " + workloadType);
            LOGGER.debug(who + "filter value " + filter);
            LOGGER.debug(who + "page size " + pageLimit);
            LOGGER.debug(who + "page offset " + pageOffset);
            LOGGER.debug(who + "page sort " + sort);
        }
        // Limit and offset default to 10 and 0 when absent. The sort string is parsed in JSON:API
        // form, where the default -lastModifiedDateTime has a leading minus that requests
        // descending order.
        LimitOffsetPageRequest pageRequest = LimitOffsetPageRequest.makeValid(pageLimit, pageOffset, JSONAPIParameterParser.parseSort(sort));
        PageWrapper<DiscoveryStatusDto> dto = discoveryStatusService.getDiscoveryStatus(discoveryWorkload, filter, pageRequest);
        // The page wrapper goes back as the response body with 200 OK.
        return new ResponseEntity(dto, HttpStatus.OK);
    }
}
