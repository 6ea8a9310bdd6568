/*
 * Exposes a single GET endpoint, /storage/tape-media, under the MANAGE/IMAGES namespace with the
 * VIEW operation. A feature-toggle check comes first, and then the raw request is forwarded with
 * an untyped Object response. A disabled toggle throws UnsupportedOperationException before any
 * forwarding happens.
 */
package com.cyvira.pafproxy.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.pafproxy.service.PafForwardingService;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * This is the Storage proxy rest controller.
 * Storage APIs get available here providing RBAC and API versioning at the controller level.
 */
@RestController
@RequestMapping("/storage")
@AuthorizationNamespace(objectNamespace = {"MANAGE", "IMAGES"})
public class StorageProxyController {

    private final PafForwardingService forwardingService;

    // The toggle is field-injected after construction, so it is not usable inside the constructor.
    @Autowired
    private FeatureToggle featureToggle;

    @Autowired
    public StorageProxyController(PafForwardingService inputForwardingService) {
        this.forwardingService = inputForwardingService;
    }


    // @ResponseBody is not declared, but @RestController already applies it to every handler in
    // this class.
    @RequiresOperation(operation = {"OPERATIONS", "VIEW"})
    @GetMapping(value = "/tape-media", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "6.0")
    public ResponseEntity<Object> getMediaInfo(HttpServletRequest request) throws Exception {
        // The check uses the same toggle argument 0 as the other controllers in this package.
        boolean storageImportFeatureToggle = featureToggle.isFeatureEnabled(0);
        if (!storageImportFeatureToggle) {
            // The message is a fixed literal and is not built from ImageConstants.
            throw new UnsupportedOperationException("tapeMedia is not supported.");
        }
        return forwardingService.forwardRequest(request, Object.class);
    }
}
