/*
 * Serves one read-only REST endpoint that reports whether a named licensing feature is enabled.
 * The path segment goes unchanged to FeatureBitsService, which does the license lookup and builds
 * the DTO. Access is gated by the manage-licensing namespace and the view-features operation, and
 * the endpoint is versioned from 5.0.
 */
package com.cyvira.licensing.featurebits.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.licensing.featurebits.dto.FeatureBitDto;
import com.cyvira.licensing.featurebits.service.FeatureBitsService;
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

@AuthorizationNamespace(objectNamespace = { "MANAGE", "LICENSING" })
@RestController
@RequestMapping("/licensing" + "/feature-bits")
public class FeatureBitsController {

    @Autowired
    private FeatureBitsService featureBitsService;

    @RequiresOperation(operation = { "OPERATIONS", "MANAGE", "LICENSING", "VIEW-FEATURES" })
    @GetMapping(path = { "/{featureId}" }, produces = { "application/json", "application/vnd.cyvira+json" })
    @VersionedResource(from = "5.0")
    public ResponseEntity<FeatureBitDto> getFeatureBit(@PathVariable String featureId) throws EntityNotFoundException {
        FeatureBitDto featureBit = featureBitsService.getFeatureBit(featureId);
        // The status is always 200, even when the feature is not licensed; in that case the body
        // carries enabled false. An unrecognised feature name does not reach this line, because
        // the service throws EntityNotFoundException.
        return new ResponseEntity<>(featureBit, new HttpHeaders(), HttpStatus.OK);
    }

}
