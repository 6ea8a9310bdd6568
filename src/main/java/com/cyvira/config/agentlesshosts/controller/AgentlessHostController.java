/*
 * Exposes three REST endpoints under /config for agentless hosts: a paged, filterable and sortable
 * listing of cached SSH fingerprint records, a POST that asks the service to fetch a host's
 * fingerprint live, and a delete by id. Each endpoint first checks a feature toggle and throws
 * UnsupportedOperationException when it is off, then delegates to AgentlessHostService. Access is
 * gated by the class-level namespace and a per-method operation: VIEW for the two reads and DELETE
 * for removal.
 */
package com.cyvira.config.agentlesshosts.controller;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.config.agentlesshosts.dto.AgentlessHostRequestDto;
import com.cyvira.config.agentlesshosts.dto.AgentlessHostResponseDto;
import com.cyvira.config.agentlesshosts.dto.CachedAgentlessHostResponseDto;
import com.cyvira.config.agentlesshosts.service.AgentlessHostService;
import com.cyvira.config.exception.BadRequestException;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.exception.InvalidODataFilterException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.PageWrapper;
import com.cyvira.nbserialize.resource.JSONAPIParameterParser;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * This class represents the controller class that handles the agentless host fingerprint requests.
 */

@RestController(value = "agentlessHostsController")
@AuthorizationNamespace(objectNamespace = { "MANAGE", "AGENTLESSHOSTS" })
@RequestMapping("/config")
@Validated
public class AgentlessHostController {
    private static final ILogger LOGGER = LoggerFactory.getLogger(AgentlessHostController.class);
    private @Autowired AgentlessHostService agentlessHostService;
    private @Autowired FeatureToggle featureToggle;
    @Autowired
    HttpServletRequest request;

    /**
     *
     * @param agentlessHostService - Service to fetch the SSH Fingerprint.
     * @param featureToggle
     */
    @Autowired
    public AgentlessHostController(AgentlessHostService agentlessHostService, FeatureToggle featureToggle) {
        this.agentlessHostService = agentlessHostService;
        this.featureToggle = featureToggle;
    }

    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @RequestMapping("/agentless-hosts")
    @GetMapping(produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "6.0")
    public ResponseEntity<JSONAPIDocument<List<CachedAgentlessHostResponseDto>>> getAgentlessHostSSHFingerprintDetails(
            @RequestParam(value = "filter", required = false) String filter,
            @RequestParam(name = "page[limit]", defaultValue = "10") int pageLimit,
            @RequestParam(name = "page[offset]", defaultValue = "0") int pageOffset,
            @RequestParam(name = "sort", required = false) String sort)
            throws NBDaoException, InvalidInputException, BadRequestException, InvalidODataFilterException {
        // Set up the pagination parameters
        LimitOffsetPageRequest pageRequest = null;
        Page<CachedAgentlessHostResponseDto> cachedAgentlessHostList = null;
        LOGGER.entering("getAgentlessHostSSHFingerprintDetails: ");
        // The toggle check runs before any paging or sort parsing, so when the feature is disabled
        // even a malformed query is rejected with UnsupportedOperationException.
        isASFRFTOEnabled();
        // With no paging parameters the defaults are limit 10 and offset 0, which gives the first
        // ten rows. The optional sort string is handed as-is to the JSON:API sort parser.
        pageRequest = new LimitOffsetPageRequest(pageLimit, pageOffset, JSONAPIParameterParser.parseSort(sort));
        cachedAgentlessHostList = agentlessHostService.getAgentlessHostSSHFingerprintDetails(filter, pageRequest);
        // Total count is set from the full matching set, not from the number of elements in the
        // returned page.
        pageRequest.setTotalCount((int) cachedAgentlessHostList.getTotalElements());
        // PageWrapper receives the page, the request now carrying the total count, and the raw
        // filter, and builds the JSON:API document that is returned with status 200.
        return new ResponseEntity<>(PageWrapper.of(cachedAgentlessHostList, pageRequest, filter), HttpStatus.OK);
    }

    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @PostMapping(value = "/fetch-agentless-host-info", produces = "application/vnd.cyvira+json", consumes = "application/vnd.cyvira+json")
    @VersionedResource(from = "6.0")
    public ResponseEntity<AgentlessHostResponseDto> fetchAgentlessHost(
            @Valid @RequestBody AgentlessHostRequestDto request)
            throws NBDaoException, InvalidInputException, NBException {
        LOGGER.entering("fetchAgentlessHost: ");
        isASFRFTOEnabled();
        // The body has already passed bean validation through @Valid before this call. The
        // service's result is returned with empty headers and status 200.
        AgentlessHostResponseDto response = agentlessHostService.fetchAgentlessHost(request);

        return new ResponseEntity<>(response, new HttpHeaders(), HttpStatus.OK);
    }

    @RequiresOperation(operation = { "OPERATIONS", "DELETE" })
    @DeleteMapping("/agentless-hosts/{id}")
    @VersionedResource(from = "6.0")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public ResponseEntity<String> deleteAgentlessHostDetails(@PathVariable(value = "id") int id)
            throws IllegalArgumentException, NotInRepositoryException {
        LOGGER.entering("deleteAgentlessHostDetails for id: " + id);
        isASFRFTOEnabled();
        // Anything the service throws propagates unchanged. On success the method answers 204 with
        // no body, matching the declared @ResponseStatus.
        agentlessHostService.deleteHostDetailsById(id);
        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    // Acts as a guard rather than a query: it returns nothing and throws
    // UnsupportedOperationException when toggle 1 reports disabled. Every endpoint calls it before
    // touching the service.
    private void isASFRFTOEnabled() throws UnsupportedOperationException {
        if (!featureToggle.isFeatureEnabled(1)) {
            LOGGER.debug("Feature toggle is disabled for the ASFR feature.");
            throw new UnsupportedOperationException();
        }
    }

}
