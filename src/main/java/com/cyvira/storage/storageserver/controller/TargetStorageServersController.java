package com.cyvira.storage.storageserver.controller;

import static org.springframework.hateoas.mvc.ControllerLinkBuilder.linkTo;
import static org.springframework.hateoas.mvc.ControllerLinkBuilder.methodOn;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.cloud.mgmt.exception.CloudManagementException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.storage.exception.FilterFormatException;
import com.cyvira.storage.storageserver.dto.ReplicationTargetStorageServer;
import com.cyvira.storage.storageserver.service.IStorageServerService;
import com.cyvira.storageclient.exception.EntityNotFoundException;
import com.cyvira.storageclient.exception.InvalidStorageParameterException;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.hateoas.Link;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * This controller handles the APIs for replication target storage servers.
 */
@RestController("targetStorageServersController")
@RequestMapping("/storage/target-storage-servers")
public class TargetStorageServersController {
    private static final ILogger LOGGER = LoggerFactory.getLogger(TargetStorageServersController.class);

    @Autowired
    private IStorageServerService service;

    /**
     * API implementation to get the list of replication target storage servers.
     * A self link is added to each returned entry.
     * @param storageFilter optional filter expression
     * @param request the current request
     * @return list of replication target storage servers
     * @throws FilterFormatException
     * @throws InvalidInputException
     * @throws EntityNotFoundException
     * @throws CloudManagementException
     * @throws InvalidStorageParameterException
     */
    @GetMapping(produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "3.0")
    @ResponseBody
    public ResponseEntity<List<ReplicationTargetStorageServer>> getStorageServerFromTMS(@RequestParam(value = "filter", required = false) String storageFilter,
            HttpServletRequest request) throws FilterFormatException, InvalidInputException, EntityNotFoundException,
            CloudManagementException, InvalidStorageParameterException {

        LOGGER.debug("Get Target replication candidates list");
        // The filter may be null when not supplied and is passed to the service unchanged.
        List<ReplicationTargetStorageServer> replicationCandidatesList = service.getStorageServerFromTMS(storageFilter);

        // Each entry gets a self link pointing at the by-id endpoint, built from its replication
        // target id.
        for (ReplicationTargetStorageServer replicationCandidate : replicationCandidatesList) {
            replicationCandidate.addLink("self",
                    getFullReplicationCandidateLink(replicationCandidate, request).getHref());
        }

        // Passing null headers makes Spring send no extra headers.
        return new ResponseEntity<List<ReplicationTargetStorageServer>>(replicationCandidatesList, null, HttpStatus.OK);
    }

    /**
     * API implementation to get target replication candidate with a particular id.
     * @param replicationTargetId the id of the replication target.
     * @param request the current request
     * @return the replication target storage server
     * @throws FilterFormatException
     * @throws InvalidInputException
     * @throws EntityNotFoundException
     * @throws CloudManagementException
     * @throws InvalidStorageParameterException
     */
    @GetMapping(value = "/{replicationTargetId}", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "3.0")
    @ResponseBody
    public ResponseEntity<ReplicationTargetStorageServer> getStorageServerFromTMSwithId(
            @PathVariable String replicationTargetId, HttpServletRequest request) throws FilterFormatException,
            InvalidInputException, EntityNotFoundException, CloudManagementException, InvalidStorageParameterException {
        // The id from the path is logged as received, before any lookup.
        LOGGER.debug("Get Target replication candidate with id: " + replicationTargetId);
        // The returned entry is dereferenced right away to add its link, so the service is
        // expected to throw rather than return null for an unknown id.
        ReplicationTargetStorageServer replicationCandidates = service
                .getStorageServerFromTMSWithId(replicationTargetId);

        replicationCandidates.addLink("self",
                getFullReplicationCandidateLink(replicationCandidates, request).getHref());

        return new ResponseEntity<ReplicationTargetStorageServer>(replicationCandidates, null, HttpStatus.OK);
    }

    /**
     * Method to get HATEOAS reference link
     *
     * @param targetSts the replication target storage server
     * @param request that contains the request parameter information
     * @return link depending on request.
     * @throws EntityNotFoundException
     * @throws InvalidStorageParameterException
     * @throws NBSLException
     * @throws CloudManagementException
     * @throws FilterFormatException
     * @throws InvalidInputException
     */
    private Link getFullReplicationCandidateLink(ReplicationTargetStorageServer targetSts, HttpServletRequest request)
            throws EntityNotFoundException, InvalidInputException, FilterFormatException, CloudManagementException,
            NBSLException, InvalidStorageParameterException {

        // methodOn records the call on a proxy and does not run the by-id lookup; only the path is
        // taken, so the link is /storage/target-storage-servers/{id}. The checked exceptions are
        // declared only because the proxied method's signature declares them.
        return linkTo(methodOn(TargetStorageServersController.class).getStorageServerFromTMSwithId(
                targetSts.getReplicationTargetId(), request)).withSelfRel();
    }
}
