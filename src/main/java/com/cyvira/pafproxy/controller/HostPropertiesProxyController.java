/*
 * Exposes a single GET endpoint, /config/hosts/{hostId}/host-properties, under the
 * MANAGE/HOSTS/HOST-PROPERTIES namespace with the VIEW operation. A feature-toggle check runs
 * first, and then the request is forwarded with HostPropertiesDto as the expected response type.
 * ConfigProxyController shares the /config base path, but the two controllers map distinct full
 * paths.
 */
package com.cyvira.pafproxy.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.paf.hostproperties.dto.HostPropertiesDto;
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
 * This is the Host Properties proxy rest controller.
 * Host Properties APIs get available here providing RBAC and API versioning at the controller level.
 */
@RestController
@RequestMapping("/config")
@AuthorizationNamespace(objectNamespace = {"MANAGE", "HOSTS", "HOST-PROPERTIES"})
public class HostPropertiesProxyController
{
    private final PafForwardingService forwardingService;

    @Autowired
    private FeatureToggle featureToggle;

    @Autowired
    public HostPropertiesProxyController(PafForwardingService inputForwardingService)
    {
        forwardingService = inputForwardingService;
    }

    // hostId is not bound as a method parameter. It stays in the request URI that is handed to the
    // forwarding service.
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @GetMapping(path = "/hosts/{hostId}/host-properties", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "6.0")
    public ResponseEntity<HostPropertiesDto> getHostProperties(HttpServletRequest request) throws Exception
    {
        // The toggle is checked before forwarding, so a disabled feature throws and nothing is
        // sent downstream.
        checkFeatureToggle();
        // Typing the response as HostPropertiesDto makes the body be mapped to that class instead
        // of being passed through as a raw object.
        return forwardingService.forwardRequest(request, HostPropertiesDto.class);
    }

    // The check is private and carries a fixed message, unlike the label-taking variants in the
    // admin and WUI controllers.
    private void checkFeatureToggle()
    {
        boolean importfeaturflage = featureToggle.isFeatureEnabled(0);
        if(!importfeaturflage)
        {
            throw new UnsupportedOperationException("HostProperties API is not supported.");
        }
    }
}
