/*
 * Keeps five instant-recovery routes under /recovery/workloads/{workload}/scenarios mapped so that
 * their paths, media types and API version still resolve. Each handler throws
 * UnsupportedOperationException with one shared message as its first and only statement. None of
 * them reads its path variables or the request, and none calls the injected service. Because of
 * this, no call order or shared state matters between them.
 */
package com.cyvira.recovery.controller;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.common.exception.JwtException;
import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recovery.dto.InstantRecoveryResourceDto;
import com.cyvira.recovery.exception.DARSCorbaConnectionException;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.service.InstantRecoveryService;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * The explicit bean name gives this controller a fixed Spring name rather than the one derived
 * from the class name.
 */
@RestController("instantRecoveryController")
@RequestMapping("/recovery/workloads/{workload}/scenarios")
public class InstantRecoveryController {
    private static final ILogger LOGGER = LoggerFactory.getLogger(InstantRecoveryController.class);

    /**
     * All five handlers share this one message, so callers get the same text whichever route they
     * hit.
     */
    private static final String API_DEPRECATED = "This API is deprecated.";

    /**
     * Being final and set to true, this flag has the same value in every instance and can't be
     * changed at runtime.
     */
    private  final boolean isDeprecated = true;

    @Autowired
    private InstantRecoveryService instantRecoveryService;

    /**
     * Instant Recovery activation endpoint. Deprecated; always throws UnsupportedOperationException.
     */
    @PostMapping(value = "/instant-recovery-vms", consumes = "application/vnd.cyvira+json",
            produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "3.0")
    public ResponseEntity<JsonNode> activateInstantRecovery(@PathVariable String workload, HttpServletRequest request) throws InvalidInputException,
            IOException, JwtException, EntityNotFoundException,  CyviRaLocalizableException, NBDaoException, URISyntaxException, DARSCorbaConnectionException {
        // The request stream is never read, so a body that isn't valid JSON gets the same
        // exception as a valid one.
        throw new UnsupportedOperationException(API_DEPRECATED);
    }

    /**
     * Instant Recovery deactivation endpoint. Deprecated; always throws UnsupportedOperationException.
     */
    @PostMapping(value = "/instant-recovery-vms/{instantRecoveryId}/deactivate", consumes = "application/vnd.cyvira+json",
            produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "3.0")
    public ResponseEntity<JsonNode> deactivateInstantRecovery(@PathVariable String workload,
                                                              @PathVariable String instantRecoveryId) throws InvalidInputException,
            IOException, JwtException, EntityNotFoundException, NBDaoException, CyviRaLocalizableException {
        // No check is made that instantRecoveryId refers to anything; any id, including one that
        // doesn't exist, ends in the same exception.
        throw new UnsupportedOperationException(API_DEPRECATED);
    }

    /**
     * Instant Recovery completion endpoint. Deprecated; always throws UnsupportedOperationException.
     */
    @PostMapping(value = "/instant-recovery-vms/{instantRecoveryId}/complete",
            consumes = "application/vnd.cyvira+json", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "3.0")
    public ResponseEntity<JsonNode> completeInstantRecovery(@PathVariable String workload,
                                                           @PathVariable String instantRecoveryId) throws InvalidInputException,
            IOException, JwtException, EntityNotFoundException, NBDaoException, CyviRaLocalizableException {
        // Spring matches this route only for POST requests whose Content-Type fits the consumes
        // value; other media types are refused (415) before this method runs.
        throw new UnsupportedOperationException(API_DEPRECATED);
    }

    /**
     * Instant Recovery VM listing endpoint. Deprecated; always throws UnsupportedOperationException.
     */
    @GetMapping(value = "/instant-recovery-vms", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "3.0")
    @ResponseBody
    public ResponseEntity<List<InstantRecoveryResourceDto>> getInstantRecoveryListVms(@PathVariable String workload) throws InvalidInputException,
            NBDaoException, CyviRaLocalizableException, JsonProcessingException, EntityNotFoundException, JwtException {
        // The DTO list in the return type is never built; the method ends in the throw before
        // anything is returned.
        throw new UnsupportedOperationException(API_DEPRECATED);
    }

    /**
     * Instant Recovery reactivation endpoint. Deprecated; always throws UnsupportedOperationException.
     */
    @PostMapping(value = "/instant-recovery-vms/{instantRecoveryId}/reactivate",
            consumes = "application/vnd.cyvira+json", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "3.0")
    public ResponseEntity<JsonNode> reactivateInstantRecovery(@PathVariable String workload,
                                                              @PathVariable String instantRecoveryId) throws EntityNotFoundException,
            InvalidInputException, IOException, JwtException, NBDaoException, CyviRaLocalizableException {
        // Like the other handlers here, the declared checked exceptions can't come from this body,
        // because the first statement throws an unchecked exception.
        throw new UnsupportedOperationException(API_DEPRECATED);
    }
}
