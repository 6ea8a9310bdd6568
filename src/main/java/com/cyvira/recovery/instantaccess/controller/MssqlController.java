package com.cyvira.recovery.instantaccess.controller;

import com.github.jasminb.jsonapi.Link;
import com.github.jasminb.jsonapi.Links;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;
import com.cyvira.recovery.instantaccess.dto.mssql.MssqlDatabaseAttach;
import com.cyvira.recovery.instantaccess.dto.mssql.MssqlDatabaseDetach;
import com.cyvira.recovery.instantaccess.dto.mssql.MssqlMount;
import com.cyvira.recovery.instantaccess.service.mssql.MssqlService;
import com.cyvira.spws.exception.MsdpxException;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

/**
 * Every endpoint is versioned from 4.0 and uses the CyviRa JSON media type.
 */
@RestController
@RequestMapping("/recovery/workloads/mssql")
public class MssqlController {

    @Autowired
    private MssqlService mssqlService;

    @Autowired
    private ControllerHelper controllerHelper;

    /**
     * Logger
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(MssqlController.class);

    /**
     * creates a mount by a MSSQL backup image.
     *
     * @param nbuRequest Request object for creating a new MssqlMount.
     * @param result     BindingResult to check for errors in the nbuRequest
     * @return ResponseEntity containing MssqlMount
     */
    @PostMapping(value = "/instant-access-mounts",
            consumes = {"application/vnd.cyvira+json"},
            produces = {"application/vnd.cyvira+json"})
    @VersionedResource(from = "4.0")
    public ResponseEntity<MssqlMount> createMssqlMount(@Valid @RequestBody MssqlMount nbuRequest,
                                                    BindingResult result)
            throws MsdpxException, InvalidInputException, NBException {
        LOGGER.debug("Creating MSSQL instant access mount.");
        // The body is checked before the service is called, so an invalid request never reaches
        // mount creation and instead fails with 9926.
        controllerHelper.validateBindingResult(result);

        MssqlMount response = mssqlService.createMount(nbuRequest);
        String selfLink = getFullLink(response.getMountId());
        response.addLink("self", selfLink);
        // Images come from the full backup ids, so the image list is the same as the full backup
        // ids.
        response.setImages(response.getFullBackupIds());
        response.setImageLinks(getRelatedImageLink());
        // The Location header uses the same link as "self", so the header and the body point to
        // the same resource.
        HttpHeaders headers = controllerHelper.getHeaders(selfLink);

        return new ResponseEntity<MssqlMount>(response, headers, HttpStatus.CREATED);
    }

    /**
     * Gets mount details by mountId
     *
     * @param mountId mount id
     * @return ResponseEntity containing MssqlMount
     */
    @GetMapping(value = "/instant-access-mounts/{mountId}",
            produces = {"application/vnd.cyvira+json"})
    @VersionedResource(from = "4.0")
    public ResponseEntity<MssqlMount> getMssqlMountDetails(@PathVariable String mountId)
            throws MsdpxException, InvalidInputException, EntityNotFoundException, NBException {
        LOGGER.debug("Getting MSSQL instant access mount details for " + mountId);

        MssqlMount response = mssqlService.getMount(mountId);
        String selfLink = getFullLink(mountId);
        response.addLink("self", selfLink);
        response.setImages(response.getFullBackupIds());
        response.setImageLinks(getRelatedImageLink());

        return new ResponseEntity<MssqlMount>(response, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * Gets MSSQL mount list
     *
     * @param filter filter for query
     * @return ResponseEntity containing List of MssqlMount
     */
    @GetMapping(value = "/instant-access-mounts",
            produces = {"application/vnd.cyvira+json"})
    @VersionedResource(from = "4.0")
    public ResponseEntity<List<MssqlMount>> getMssqlMountList(
            @RequestParam(name = "filter", defaultValue = "") String filter)
            throws InvalidInputException, MsdpxException {
        List<MssqlMount> nbuResponse;
        LOGGER.debug("Getting MSSQL instant access mount list ");
        // An empty filter is the default, so calling with no filter parameter passes "" to the
        // service.
        nbuResponse = mssqlService.getMountList(filter);

        // Each mount in the list gets the same links as a single GET, so list and detail responses
        // have the same shape.
        for (MssqlMount mssqlMount : nbuResponse) {
            mssqlMount.addLink("self", getFullLink(mssqlMount.getMountId()));
            mssqlMount.setImages(mssqlMount.getFullBackupIds());
            mssqlMount.setImageLinks(getRelatedImageLink());
        }
        return new ResponseEntity<>(nbuResponse, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * Delete mount by mount id
     *
     * @param mountId mount id
     */
    @DeleteMapping(value = "/instant-access-mounts/{mountId}",
            produces = {"application/vnd.cyvira+json"})
    @VersionedResource(from = "4.0")
    public ResponseEntity<MssqlMount> deleteMssqlMount(@PathVariable String mountId)
            throws MsdpxException, InvalidInputException, EntityNotFoundException, NBException {
        LOGGER.debug("Deleting MSSQL instant access mountm " + mountId);

        mssqlService.deleteMount(mountId);
        // A successful delete returns 204 with no body, even though the declared response type is
        // a mount.
        return new ResponseEntity<>(HttpStatus.NO_CONTENT);

    }

    /**
     * creates a database by a MSSQL backup image.
     *
     * @param nbuRequest Request object for creating a new MssqlDatabaseAttach.
     * @param result     BindingResult to check for errors in the nbuRequest
     * @return ResponseEntity containing MssqlMount
     */
    @PostMapping(value = "/instant-access-databases",
            consumes = {"application/vnd.cyvira+json"},
            produces = {"application/vnd.cyvira+json"})
    @VersionedResource(from = "4.0")
    public ResponseEntity<MssqlMount> attachMssqlDatabase(@Valid @RequestBody MssqlDatabaseAttach nbuRequest,
                                                    BindingResult result)
            throws MsdpxException, InvalidInputException, NBException {
        LOGGER.debug("Creating MSSQL instant access database .");
        controllerHelper.validateBindingResult(result);

        MssqlMount response = mssqlService.attachMssqlDatabase(nbuRequest);
        // The attached database's self link points to the mounts resource, not the databases path,
        // because getFullLink builds a mounts URL.
        String selfLink = getFullLink(response.getMountId());
        response.addLink("self", selfLink);
        response.setImages(response.getFullBackupIds());
        response.setImageLinks(getRelatedImageLink());
        HttpHeaders headers = controllerHelper.getHeaders(selfLink);

        return new ResponseEntity<MssqlMount>(response, headers, HttpStatus.CREATED);
    }

    /**
     * Detach database
     *
     * @param mountId mount id
     */
    @PostMapping(value = "/instant-access-databases/{mountId}/delete",
            consumes = {"application/vnd.cyvira+json"},
            produces = {"application/vnd.cyvira+json"})
    @VersionedResource(from = "4.0")
    public ResponseEntity<MssqlMount> detachMssqlDatabase(
            @PathVariable String mountId, @Valid @RequestBody MssqlDatabaseDetach nbuRequest,
            BindingResult result)
            throws MsdpxException, InvalidInputException, EntityNotFoundException, NBException {
        // The request body is checked before the service is called, so binding errors on the
        // detach body cause a 9926.
        LOGGER.debug("Delete instant access database for MSSQL Server called.");
        controllerHelper.validateBindingResult(result);

        mssqlService.detachMssqlDatabase(mountId, nbuRequest);
        return new ResponseEntity<>(HttpStatus.NO_CONTENT);

    }

    /**
     * Returns a full link combining the servlet mapping substring.
     *
     * @param mountId mount id
     * @return full link
     */
    private String getFullLink(String mountId) {
        // The full path is written out here instead of being derived from the class mapping, so it
        // has to be kept in step with the @RequestMapping value.
        URI selfLink =
                ServletUriComponentsBuilder.fromCurrentServletMapping()
                        .path("/recovery/workloads/mssql/instant-access-mounts/{mountId}").build().expand(mountId)
                        .toUri();
        return selfLink.toString();
    }

    /**
     * This API adds related link to backup image
     *
     * @return links containing related backup image link
     */
    private Links getRelatedImageLink() {
        Map<String, Link> imageLinkMap = new HashMap<>();
        Link link = new Link("/catalog/images");
        imageLinkMap.put("related", link);
        return new Links(imageLinkMap);
    }

}
