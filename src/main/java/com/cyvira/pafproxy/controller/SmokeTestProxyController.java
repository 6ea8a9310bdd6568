/*
 * Maps a set of endpoints under /catalog/foo that forward requests to PafForwardingService, each
 * with a different response type: String, SmokeTestFooResponseDto, Object, Void and a multipart
 * String. Read endpoints require the VIEW-CONTENTS operation and write endpoints require
 * MANAGE-COPIES, both within MANAGE/IMAGES. None of these handlers checks a feature toggle, so
 * they stay reachable whenever the caller passes authorization. Only the last three handlers carry
 * @VersionedResource.
 */
package com.cyvira.pafproxy.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.paf.catalog.dto.SmokeTestFooResponseDto;
import com.cyvira.pafproxy.service.PafForwardingService;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(path = {"/catalog/foo"})
@AuthorizationNamespace(objectNamespace = {"MANAGE", "IMAGES"})
public class SmokeTestProxyController
{
    // The logger is used only behind isDebugEnabled guards, so disabled debug logging costs just
    // the check.
    private static final ILogger LOGGER = LoggerFactory.getLogger(SmokeTestProxyController.class);

    // Final and constructor-injected, so every handler shares one forwarding service.
    private final PafForwardingService forwardingService;

    @Autowired
    public SmokeTestProxyController(PafForwardingService inputForwardingService) {
        this.forwardingService = inputForwardingService;
    }

    // Expecting String.class returns the downstream body as text without any DTO mapping.
    @RequiresOperation(operation = {"OPERATIONS", "MANAGE", "IMAGES", "VIEW-CONTENTS"})
    @GetMapping("/fooString")
    @ResponseBody
    public ResponseEntity<String> getFooString(HttpServletRequest request) throws Exception
    {
        return forwardingService.forwardRequest(request, String.class);
    }

    // The body is identical to getFooString. The two handlers differ only in the mapped path, so
    // any difference in outcome comes from the downstream response.
    @RequiresOperation(operation = {"OPERATIONS", "MANAGE", "IMAGES", "VIEW-CONTENTS"})
    @GetMapping(value = "/fooException")
    @ResponseBody
    public ResponseEntity<String> getFooException(HttpServletRequest request) throws Exception
    {
        return forwardingService.forwardRequest(request, String.class);
    }

    // smokeId is not bound as a parameter. It reaches the forwarding service inside the request
    // URI.
    @RequiresOperation(operation = {"OPERATIONS", "MANAGE", "IMAGES", "VIEW-CONTENTS"})
    @GetMapping(value = "/fooResource/{smokeId}", produces = "application/vnd.cyvira+json")
    @ResponseBody
    public ResponseEntity<SmokeTestFooResponseDto> getFooResourceById(HttpServletRequest request) throws Exception
    {
        // The guard avoids building the string, including request.toString(), when debug logging
        // is off.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("getFooResource(): " + request);
        }
        // The downstream body is mapped into SmokeTestFooResponseDto rather than being passed
        // through untyped.
        return forwardingService.forwardRequest(request, SmokeTestFooResponseDto.class);
    }

    @RequiresOperation(operation = {"OPERATIONS", "MANAGE", "IMAGES", "VIEW-CONTENTS"})
    @GetMapping(value = "/fooResource", produces = {"application/vnd.cyvira+json"})
    @VersionedResource(from = "6.0")
    @ResponseBody
    public ResponseEntity<Object> getFooResourceList(HttpServletRequest request) throws Exception
    {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("getFooResourceList(): " + request);
        }
        return forwardingService.forwardRequest(request, Object.class);
    }

    // This write endpoint accepts only the vendor JSON content type, and Void.class means the
    // caller gets the status and headers without a body.
    @RequiresOperation(operation = {"OPERATIONS", "MANAGE", "IMAGES", "MANAGE-COPIES"})
    @PostMapping(value = "/fooResource", consumes = "application/vnd.cyvira+json")
    @VersionedResource(from = "6.0")
    public ResponseEntity<Void> postFoo(HttpServletRequest request) throws Exception
    {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("postFoo(): " + request);
        }
        return forwardingService.forwardRequest(request, Void.class);
    }

    // Both the standard and the vendor multipart types are accepted. The response is read back as
    // a String.
    @RequiresOperation(operation = {"OPERATIONS", "MANAGE", "IMAGES", "MANAGE-COPIES"})
    @PostMapping(value="/fooMultipart", consumes = {"multipart/form-data", "multipart/vnd.cyvira+form-data"})
    @VersionedResource(from = "6.0")
    public ResponseEntity<String> postMultipart(HttpServletRequest request) throws Exception
    {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("postMultipart(): " + request);
        }
        return forwardingService.forwardRequest(request, String.class);
    }

}
