package com.cyvira.storage.universalshare.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.storageclient.exception.EntityNotFoundException;
import com.cyvira.storageclient.exception.InvalidStorageParameterException;
import com.cyvira.storageclient.universalshare.dto.UniversalShareStorageDto;
import com.cyvira.storageclient.universalshare.service.UniversalShareStorageService;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

/**
 * REST controller handling requests for Universal Share storage
 */
@RestController(value = "universalShareStorageController")
@RequestMapping(value = "/storage/storage-servers")
public class UniversalShareStorageController {

    private static final ILogger LOGGER = LoggerFactory.getLogger(UniversalShareStorageController.class);

    @Autowired
    private UniversalShareStorageService service;
    @Autowired
    HttpServletRequest request;

    /**
     * Creates a new universal share in the specified storage server
     *
     * @param storageServerId    ServerId of the universal share
     * @param universalShare     universal share to be created
     * @return 201 CREATED
     * @throws EntityNotFoundException error while finding entity
     * @throws InvalidStorageParameterException error because invalid parameters
     */
    @PostMapping(value = "/{storageServerId}/universal-shares", consumes = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<UniversalShareStorageDto> createUniversalShare(
            @PathVariable String storageServerId,
            @Valid @RequestBody UniversalShareStorageDto universalShare,
            HttpServletRequest request) throws EntityNotFoundException, InvalidStorageParameterException, InvalidInputException {
        // The whole request body is written to the info log through its toString().
        LOGGER.info((String.format("Creating universal share on %s. %s", storageServerId,
                universalShare.toString())));
        UniversalShareStorageDto universalShareCreateResponseDto = service.createUniversalShare(storageServerId, universalShare);
        // The body's self link is built from the share ID, as is the Location header below.
        String selfLink = getSelfLink(storageServerId, universalShareCreateResponseDto.getUniversalShareId());
        universalShareCreateResponseDto.addLink("self", selfLink);

        // This link becomes the Location header of the 201 response, pointing at the created share
        // by its ID.
        String link = getSelfLink(storageServerId, universalShareCreateResponseDto.getUniversalShareId());
        return new ResponseEntity<>(universalShareCreateResponseDto, getHeaders(link), HttpStatus.CREATED);
    }

    /**
     * Retrieves the Universal share info specified by the storage server ID and universal share ID.
     *
     * @param storageServerId    ServerId of the universal share
     * @param universalShareId   universal share ID
     * @return 200 OK with the universal share details
     * @throws EntityNotFoundException if universal share is not found
     * @throws InvalidStorageParameterException error because invalid parameters
     */
    @GetMapping(value = "/{storageServerId}/universal-shares/{universalShareId}", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    @ResponseBody
    public ResponseEntity<UniversalShareStorageDto> getUniversalShareById(@PathVariable String storageServerId,
                                                                          @PathVariable String universalShareId) throws EntityNotFoundException, InvalidStorageParameterException {
        LOGGER.info(String.format("Getting universal share details for %s/%s", storageServerId, universalShareId));
        UniversalShareStorageDto universalShareDto = service.getUniversalShareById(storageServerId, universalShareId);
        // The self link is built from the ID the service returned, not from the path variable.
        String selfLink = getSelfLink(storageServerId, universalShareDto.getUniversalShareId());
        universalShareDto.addLink("self", selfLink);
        return new ResponseEntity<>(universalShareDto, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * Retrieves the list of universal shares on the specified storage server.
     *
     * @param storageServerId    storageServerId
     * @param filter             Filter
     * @return 200 OK with the list of universal shares
     * @throws EntityNotFoundException if the storage server is not found
     * @throws InvalidStorageParameterException error because invalid parameters
     */
    @GetMapping(value = "/{storageServerId}/universal-shares", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    @ResponseBody
    public ResponseEntity<List<UniversalShareStorageDto>> getUniversalShareList(
            @PathVariable String storageServerId,
            @RequestParam(name = "filter", defaultValue = "") String filter) throws EntityNotFoundException, InvalidStorageParameterException, InvalidInputException {
        LOGGER.info(("Fetching list of all universal shares."));
        // The empty default filter is passed through, so a request with no filter lists every
        // share on the server.
        List<UniversalShareStorageDto> universalShareDtoList = service.getAllUniversalShares(storageServerId, filter);
        // Each share's self link uses its own ID under the requested storage server ID.
        for(UniversalShareStorageDto uShareDto: universalShareDtoList){
            String selfLink = getSelfLink(storageServerId, uShareDto.getUniversalShareId());
            uShareDto.addLink("self", selfLink);
        }

        return new ResponseEntity<>(universalShareDtoList, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * Deletes the Universal Share specified by the storage server ID and universal share ID
     *
     * @param storageServerId    storageServerId
     * @param universalShareId   universalShareID
     * @return Empty response
     * @throws EntityNotFoundException if universal share to be deleted is not found
     * @throws InvalidStorageParameterException error because invalid parameters
     */
    @DeleteMapping(value = "/{storageServerId}/universal-shares/{universalShareId}", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<Void> deleteUniversalShareById(@PathVariable String storageServerId,
                                                         @PathVariable String universalShareId) throws EntityNotFoundException, InvalidStorageParameterException {
        LOGGER.info((String.format("Deleting universal share %s/%s", storageServerId, universalShareId)));
        service.deleteUniversalShareById(storageServerId, universalShareId);
        LOGGER.info((String.format("Successfully deleted %s/%s", storageServerId, universalShareId)));
        // 204 with no body; a missing share is reported by the service throwing, not by this
        // return.
        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    /**
     * Updates an existing universal share in the specified storage server
     *
     * @param storageServerId    ServerId of the universal share
     * @param universalShareId   universal share id
     * @param universalShare     universal share changes to apply
     * @return 200 OK
     * @throws EntityNotFoundException error while finding entity
     * @throws InvalidStorageParameterException error because invalid parameters
     */
    @PatchMapping(value = "/{storageServerId}/universal-shares/{universalShareId}", consumes = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<UniversalShareStorageDto> updateUniversalShare(@PathVariable String storageServerId,
                                                                         @PathVariable String universalShareId,
                                                                         @Valid @RequestBody UniversalShareStorageDto universalShare,
                                                                         HttpServletRequest request) throws EntityNotFoundException, InvalidStorageParameterException, InvalidInputException {
        LOGGER.info(("Updating universal share " + universalShareId));
        // The service result is used for the links, but the log line below prints the request
        // body, not the stored state.
        final UniversalShareStorageDto universalShareStorageDto = service.updateUniversalShare(storageServerId, universalShareId, universalShare);

        LOGGER.info(("Successfully updated " + universalShare.toString()));
        // As with create, the body link and the Location header both use the share ID.
        String selfLink = getSelfLink(storageServerId, universalShareStorageDto.getUniversalShareId());
        universalShareStorageDto.addLink("self", selfLink);

        String link = getSelfLink(storageServerId, universalShareStorageDto.getUniversalShareId());
        return new ResponseEntity<>(universalShareStorageDto, getHeaders(link), HttpStatus.OK);
    }

    /**
     * Builds the self link of a universal share.
     *
     * @param storageId storage server id
     * @param ushareId  universal share id
     * @return link
     */
    private String getSelfLink(final String storageId, final String ushareId) {
        // This is built from the current servlet mapping, so the link carries the scheme, host and
        // context path of the incoming request. The IDs are expanded into the template, which
        // URI-encodes any special characters.
        final URI selfLink = ServletUriComponentsBuilder.fromCurrentServletMapping()
                .path("/storage/storage-servers/{storageId}/universal-shares/{ushareId}").build()
                .expand(storageId, ushareId).toUri();
        return selfLink.toString();
    }

    /**
     * @param link self link
     * @return HttpHeaders
     */
    private HttpHeaders getHeaders(String link) {
        // If the link is not a valid URI, the error is logged and the headers are returned with no
        // Location. The response still succeeds.
        HttpHeaders httpHeaders = new HttpHeaders();
        URI location = null;
        try {
            location = new URI(link);
            httpHeaders.setLocation(location);
        } catch (URISyntaxException e) {
            LOGGER.error("Errors creating location URI");
        }
        return httpHeaders;
    }
}
