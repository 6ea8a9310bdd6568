/*
 * Exposes REST endpoints for creating, reading, listing and deleting instant access mounts of
 * universal shares. Each handler hands the work to the mount service and then adds to the returned
 * mount DTO: a self link built from its mount id, the related image links from the helper, and an
 * images value copied from its full backup ids. Create returns 201 with headers built from the
 * self link. The get and list handlers return 200 with empty headers, and delete returns 204 with
 * no body.
 */
package com.cyvira.recovery.instantaccess.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recovery.converter.Converter;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;
import com.cyvira.recovery.instantaccess.dto.UniversalShareMount;
import com.cyvira.recovery.instantaccess.service.universalshare.UniversalShareIaMountService;
import com.cyvira.spws.exception.MsdpxException;

import java.util.List;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/recovery/workloads/universal-share")
public class UniversalShareController {

    @Autowired
    private UniversalShareIaMountService universalShareService;
    @Autowired
    private ControllerHelper controllerHelper;
    @Autowired
    protected Converter converter;

    private static final ILogger LOGGER = LoggerFactory.getLogger(UniversalShareController.class);

    @PostMapping(value = "/instant-access-mounts",
            consumes = "application/vnd.cyvira+json",
            produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "3.0")
    public ResponseEntity<UniversalShareMount> createMount(@RequestBody @Valid UniversalShareMount nbuRequest,
            BindingResult result)
            throws MsdpxException, InvalidInputException, NBException, NotInRepositoryException {

        LOGGER.debug("Create Instant Access mount for Universal Share called. " + nbuRequest);
        // Because a BindingResult parameter follows the @Valid body, Spring records validation
        // errors here instead of rejecting the request. They must be checked before createMount
        // runs.
        controllerHelper.validateBindingResult(result);
        UniversalShareMount nbuResponse = universalShareService.createMount(nbuRequest);
        // Built from the service's response and not the request, since the mount id only exists
        // after the service call.
        String selfLink = controllerHelper.getSelfLink("/recovery/workloads/universal-share/instant-access-mounts",
                nbuResponse.getMountId());
        nbuResponse.setImageLinks(controllerHelper.getRelatedImageLink());
        nbuResponse.addLink("self", selfLink);
        // Images come from the request's full backup ids, whereas the get and list handlers copy
        // them from the mount that the service returned.
        nbuResponse.setImages(nbuRequest.getFullBackupIds());
        // Same link as the self entry added above, so the headers and the body point at the same
        // new mount.
        return new ResponseEntity<>(nbuResponse, controllerHelper.getHeaders(selfLink), HttpStatus.CREATED);
    }

    @GetMapping(value = "/instant-access-mounts/{mountId}", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "3.0")
    public ResponseEntity<UniversalShareMount> getMountDetails(@PathVariable String mountId)
            throws MsdpxException, InvalidInputException, EntityNotFoundException, NotInRepositoryException, NBException {

        LOGGER.debug("Get Instant Access mount details for Universal Share called.");
        UniversalShareMount response = universalShareService.getMount(mountId);
        // The link path repeats the class mapping plus the collection segment. A mount with id
        // "m1" would get a link ending in /instant-access-mounts/m1.
        String selfLink = controllerHelper.getSelfLink("/recovery/workloads/universal-share/instant-access-mounts",
                response.getMountId());
        response.setImageLinks(controllerHelper.getRelatedImageLink());
        response.addLink("self", selfLink);
        // A mount loaded by id has no request to copy from, so its images come from its own full
        // backup ids.
        response.setImages(response.getFullBackupIds());
        return new ResponseEntity<>(response, new HttpHeaders(), HttpStatus.OK);
    }

    @GetMapping(value = "/instant-access-mounts", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "3.0")
    public ResponseEntity<List<UniversalShareMount>> getMountList(
            @RequestParam(name = "filter", defaultValue = "") String filter)
            throws MsdpxException, InvalidInputException, NBException, NotInRepositoryException {

        LOGGER.debug("Get Instant Access mount list for Universal Share called.");
        List<UniversalShareMount> response = universalShareService.getMountList(filter);
        // Entries are changed in place inside the returned list. An empty result still returns 200
        // with an empty JSON array.
        response.forEach((mountEntry) -> {
            mountEntry.addLink("self", controllerHelper.getSelfLink(
                    "/recovery/workloads/universal-share/instant-access-mounts", mountEntry.getMountId()));
            mountEntry.setImageLinks(controllerHelper.getRelatedImageLink());
            mountEntry.setImages(mountEntry.getFullBackupIds());
        });
        return new ResponseEntity<>(response, new HttpHeaders(), HttpStatus.OK);
    }

    @DeleteMapping(value = "/instant-access-mounts/{mountId}", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "3.0")
    public ResponseEntity<UniversalShareMount> deleteMount(@PathVariable String mountId)
            throws MsdpxException, InvalidInputException, EntityNotFoundException, NotInRepositoryException, NBException {

        LOGGER.debug("Delete Instant Access mount for Universal Share called.");
        universalShareService.deleteMount(mountId);
        // Any outcome other than success is left to exceptions thrown by deleteMount, so this line
        // only builds the 204 response with no body.
        return new ResponseEntity(HttpStatus.NO_CONTENT);
    }
}
