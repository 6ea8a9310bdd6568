/*
 * Exposes a read-only REST endpoint that returns the access cache for one namespace given in the
 * path. The inherited helper parses the path value into a Namespace, and AccessCacheService does
 * the lookup and builds the DTO.
 */
package com.cyvira.accesscontrol.controller;

import com.cyvira.accesscontrol.kernel.service.AccessCacheService;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.dto.AccessCacheDto;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@AuthorizationNamespace(objectNamespace = {"SECURITY", "ACCESS-CONTROL", "CACHES"})
@RequestMapping("/access-control/access-caches")
public class AccessCacheController extends BaseController  {
    private static final ILogger LOGGER = LoggerFactory.getLogger(AccessCacheController.class);

    @Autowired
    private AccessCacheService accessCacheService;

    // The required operation is declared alongside the class-level authorization namespace, and
    // the endpoint is declared available from API version 4.0.
    @RequiresOperation(operation = {"OPERATIONS", "SECURITY", "ACCESS-CONTROL", "CACHES", "REQUEST"})
    @GetMapping(value="/{objectId}", produces = {"application/json", "application/vnd.cyvira+json"})
    @VersionedResource(from = "4.0")
    public ResponseEntity<AccessCacheDto> getObject(@PathVariable final String objectId)
            throws InvalidInputException {

        LOGGER.info(String.format("Get access cache for namespace [%s].", objectId));
        // A malformed objectId raises InvalidInputException here, before the service is called, so
        // bad input never reaches the cache lookup.
        Namespace requestedNamespace = convertStrToNamespace(objectId);

        var accessCacheDto = accessCacheService.getAccessCacheDto(requestedNamespace);

        // A successful call always answers 200 with no extra headers; failures surface only as
        // exceptions.
        return new ResponseEntity<AccessCacheDto>(accessCacheDto, new HttpHeaders(), HttpStatus.OK);
    }

}
