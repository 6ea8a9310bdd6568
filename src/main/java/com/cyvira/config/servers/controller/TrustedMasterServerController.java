package com.cyvira.config.servers.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.exception.EntityNotFoundException;
import com.cyvira.config.exception.TrustMasterServerException;
import com.cyvira.config.servers.dto.TrustedMasterServerDto;
import com.cyvira.config.servers.service.ITrustedMasterServerService;
import com.cyvira.config.servers.validator.TrustedMasterServerControllerValidator;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.net.URI;
import java.net.UnknownHostException;
import java.util.List;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.hateoas.Link;
import org.springframework.hateoas.mvc.ControllerLinkBuilder;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The REST API controller Implementation for trusted master server.
 *
 *
 */
@RestController(value = "trustedmasterserverController")
@RequestMapping(value = "/config/servers/trusted-master-servers")
public class TrustedMasterServerController {
    private static final ILogger LOGGER = LoggerFactory.getLogger(TrustedMasterServerController.class);
    @Autowired
    private TrustedMasterServerControllerValidator validator;
    @Autowired
    private ITrustedMasterServerService trustedMasterServerService;

    /**
     * This method will return the list of the trusted master servers.
     *
     * @param sort by order of column fields.
     * @param filter String which specifies filtering of user defined fields with their respective values.
     * @return ResponseEntity<List<TrustedMasterServerDto>>.
     * @throws NBException
     */
    @GetMapping(produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0")
    public ResponseEntity<List<TrustedMasterServerDto>> getTrustedMasterServerList(
            @RequestParam(name = "sort", required = false) String sort,
            @RequestParam(value = "filter", required = false) String filter)
            throws NBException {
        LOGGER.debug("GET api to fetch all the trusted master servers");
        // The filter and sort strings are passed through as given; either may be null when omitted
        // from the query.
        List<TrustedMasterServerDto> trustedMasterServerNames = trustedMasterServerService.fetchList(filter, sort);
        return new ResponseEntity<>(trustedMasterServerNames, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * This method will return a single trusted master server.
     *
     * @param trustedMasterServerName name of master server
     * @return ResponseEntity<TrustedMasterServerDto>.
     * @throws EntityNotFoundException
     */
    @GetMapping(value = "/{trustedMasterServerName}" , produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<TrustedMasterServerDto> getSingleTrustedMasterServer(
            @PathVariable String trustedMasterServerName) throws EntityNotFoundException {
        LOGGER.debug("GET api to fetch single trusted master server with name " + trustedMasterServerName);
        TrustedMasterServerDto trustedMasterServer = trustedMasterServerService.fetchByName(trustedMasterServerName);
        return new ResponseEntity<>(trustedMasterServer, null, HttpStatus.OK);
    }

    /**
     * POST method.
     * This method establishes trust with the given master server and returns
     * trusted master server details in response object.
     *
     * @param trustedMaster needs to be establishTrust
     * @return Returns ResponseEntity
     * @throws NBException
     * @throws TrustMasterServerException
     * @throws ConflictingRequestException
     */
    @PostMapping(consumes = "application/vnd.cyvira+json", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<TrustedMasterServerDto> createTrustedMasterServer(
            @Valid @RequestBody TrustedMasterServerDto trustedMaster)
            throws NBException, TrustMasterServerException, ConflictingRequestException {
        LOGGER.debug("API called to create trust relationship");
        // Runs the custom validator after bean validation, so cross-field rules are checked before
        // trust is established.
        validator.validate(trustedMaster);
        TrustedMasterServerDto trustedMasterServer = trustedMasterServerService.establishTrust(trustedMaster);
        // Sets a Location header pointing at the list endpoint with an empty filter, not at the
        // single created entry.
        return new ResponseEntity<>(trustedMasterServer, buildHeaders(), HttpStatus.CREATED);
    }
    /**
     * This method will update the trusted master server details.
     * @param trustedMasterServerName name of master server
     * @param trustedMaster dto object of trusted master server.
     * @return ResponseEntity Returns updated Trusted master server.
     * @throws BadRequestException
     * @throws EntityNotFoundException
     */
    @PatchMapping(value = "/{trustedMasterServerName}",
             consumes = "application/vnd.cyvira+json",
                produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<TrustedMasterServerDto> updateTrustedMasterServer(
            @PathVariable String trustedMasterServerName,
            @Valid @RequestBody TrustedMasterServerDto trustedMaster)
            throws BadRequestException, EntityNotFoundException {
        LOGGER.debug("API called to update trust relationship for master" + trustedMasterServerName);
        // The name in the path overrides any name in the body, so it is validated and updated as
        // the path gives it.
        trustedMaster.setTrustedMasterServerName(trustedMasterServerName);
        validator.validate(trustedMaster);
        TrustedMasterServerDto trustedMasterServer = trustedMasterServerService.updateTrust(trustedMaster);
        return new ResponseEntity<>(trustedMasterServer, null, HttpStatus.OK);
    }

    /**
     * Delete method for the trusted master server. Revokes the trust and returns HTTP 204.
     *
     * @param authToken JWT token.
     * @param trustedMasterServerName for which trust need to be revoked.
     * @return ResponseEntity<TrustedMasterServerDto> 204 (HTTP_NO_CONTENT) .
     * @throws NBException
     * @throws UnknownHostException
     */
    @DeleteMapping(value = "/{trustedMasterServerName}", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<TrustedMasterServerDto> deleteTrustedMasterServer(
            @RequestHeader("Authorization") String authToken,
            @PathVariable String trustedMasterServerName) throws NBException, UnknownHostException {
        LOGGER.debug("API called to create trust relationship");
        trustedMasterServerService.deleteTrust(trustedMasterServerName, authToken);
        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    /**
     * Creates REST API link to fetch trusted master servers with the provided
     * filter.
     *
     * @return The full link
     * @throws NBException
     */
    private Link getFullMasterServerHostLink(String filter) throws NBException {
        // Uses a proxy call to read the mapping of getTrustedMasterServerList, so the link follows
        // that method's path; the list method is not run here.
        return ControllerLinkBuilder.linkTo(ControllerLinkBuilder.methodOn(TrustedMasterServerController.class)
                .getTrustedMasterServerList("", filter))
                .withSelfRel();
    }

    /**
     * Method to build the HTTP Headers for trusted master server details.
     *
     * @return headers the headers configured with the appropriate headers
     * @throws NBException
     */
    private HttpHeaders buildHeaders() throws NBException {
        HttpHeaders httpHeaders = new HttpHeaders();
        // The link's href is made into an absolute URI; building it can throw only as the list
        // method's signature allows.
        httpHeaders.setLocation(URI.create(getFullMasterServerHostLink("").getHref()));
        return httpHeaders;
    }

}
