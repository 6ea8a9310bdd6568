/*
 * Exposes REST endpoints under /config/workloads/ndmp/hosts to list, read, create, update and
 * delete NDMP hosts, and to page through one host's volumes. Each handler checks its parameters or
 * body, hands the work to NdmpHostsService, and wraps the result in a ResponseEntity. The two list
 * endpoints share one paging flow: build a LimitOffsetPageRequest, fetch a Page from the service,
 * reject an offset past the end, copy the total onto the request, and wrap the page with
 * PageWrapper. Create and update accept only two credential shapes: a single credential, or a
 * non-empty per-media-server map. Only create also requires non-empty passwords.
 */
package com.cyvira.config.ndmp.controller;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.common.exception.JwtException;
import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.ndmp.dto.NdmpHostCredential;
import com.cyvira.config.ndmp.dto.NdmpHostDto;
import com.cyvira.config.ndmp.dto.NdmpVolumeDto;
import com.cyvira.config.ndmp.service.NdmpHostsService;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.CyviRaValidationException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.PageWrapper;
import com.cyvira.nbserialize.resource.JSONAPIParameterParser;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;
import com.cyvira.security.rbac.subjectmanager.RequiresOperations;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every handler below is mapped under this base path and declares its own required operation
 * inside the namespace given here.
 */
@AuthorizationNamespace(objectNamespace = {"PROTECTION", "POLICIES"})
@RestController
@RequestMapping(value = {"/config/workloads/ndmp/hosts"})
public class NdmpHostsController {

    private static final ILogger LOGGER = LoggerFactory.getLogger(NdmpHostsController.class);

    // Only collaborator of this controller; every handler sends its work through this service.
    @Autowired
    private NdmpHostsService ndmpHostsService;

    // Lists hosts a page at a time. The filter defaults to an empty string, the limit to 10 and
    // the offset to 0. Sort may be null and is parsed by JSONAPIParameterParser before the service
    // is called.
    @RequiresOperation(operation = {"OPERATIONS","VIEW"})
    @GetMapping(produces = {"application/vnd.cyvira+json"})
    @VersionedResource(from = "4.0")
    public ResponseEntity<JSONAPIDocument<List<NdmpHostDto>>> getAllNdmpHosts(@RequestParam(name = "filter", required = false, defaultValue = "") String filter,
                                                                              @RequestParam(name="sort", required = false) String sort,
                                                                              @RequestParam(name="page[limit]", required = false, defaultValue = "10") Integer pageLimit,
                                                                              @RequestParam(name="page[offset]", required = false, defaultValue = "0") Integer pageOffset)
            throws InvalidInputException, com.cyvira.configclient.exception.NBException, NBExpressionVisitException {
        // The guard means the concatenated message is only built when debug logging is enabled.
        if(LOGGER.isDebugEnabled())
            LOGGER.debug("getAllNdmpHosts() : filter: "+filter+"\nsort:"+sort+"\nlimit: " + pageLimit + "\noffset: " + pageOffset);
        // The raw limit and offset go to makeValid with the parsed sort, while the filter string
        // reaches the service unparsed.
        LimitOffsetPageRequest pageRequest = LimitOffsetPageRequest.makeValid(pageLimit, pageOffset, JSONAPIParameterParser.parseSort(sort));
        Page<NdmpHostDto> ndmpHosts = ndmpHostsService.getHosts(filter, pageRequest);

        // An offset is rejected only when it is non-zero and lands past the last element. This
        // test uses the raw pageOffset, not the value inside pageRequest. With 5 hosts, offset 5
        // gives 5 < 6 and fails, while offset 4 gives 5 < 5 and passes. Offset 0 is always
        // accepted, so an empty result still returns 200.
        if (pageOffset != 0 && ndmpHosts.getTotalElements() < pageOffset+1) {
            throw new InvalidInputException(new LocalizableMessage("common.error.pageoffset.Invalid"));
        }

        // The total is set on the request before wrapping, so PageWrapper.of receives the count
        // together with the page and the filter.
        pageRequest.setTotalCount(ndmpHosts.getTotalElements());
        PageWrapper<NdmpHostDto> resultPage = PageWrapper.of(ndmpHosts, pageRequest, filter);

        return new ResponseEntity(resultPage,HttpStatus.OK);
    }

    // An empty Optional from the service becomes NotInRepositoryException, with the requested id
    // as the message argument.
    @RequiresOperation(operation = {"OPERATIONS","VIEW"})
    @GetMapping(value = {"/{id}"}, produces = {"application/vnd.cyvira+json"})
    @VersionedResource(from = "4.0")
    public ResponseEntity<JSONAPIDocument<NdmpHostDto>> getNdmpHostById(@PathVariable String id)
            throws InvalidInputException, com.cyvira.configclient.exception.NBException, NotInRepositoryException {
        if(LOGGER.isDebugEnabled())
            LOGGER.debug("getNdmpHostById() : id: " + id);

        NdmpHostDto ndmpHost = ndmpHostsService.getHostById(id).orElseThrow(() -> new NotInRepositoryException(new LocalizableMessage("common.error.IdNotFound", new String[]{id})));

        return new ResponseEntity(ndmpHost, HttpStatus.OK);
    }

    // The host is fetched first, so a missing id fails with NotInRepositoryException before
    // anything is removed. The whole fetched DTO, not just the id, is what the service's
    // deleteHost receives. Success returns 204 with no body.
    @RequiresOperation(operation = {"OPERATIONS","DELETE"})
    @DeleteMapping(value = {"/{id}"})
    @VersionedResource(from = "4.0")
    public ResponseEntity<Void> deleteNdmpHost(@PathVariable String id)
        throws InvalidInputException, com.cyvira.configclient.exception.NBException, NotInRepositoryException {
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("deleteNdmpHost() : id: " + id);
        NdmpHostDto ndmpHost = ndmpHostsService.getHostById(id).orElseThrow(() -> new NotInRepositoryException(new LocalizableMessage("common.error.IdNotFound", new String[]{id})));

        ndmpHostsService.deleteHost(ndmpHost);
        return new ResponseEntity<Void>(HttpStatus.NO_CONTENT);
    }

    // Either ADD or UPDATE permission is enough, because the two requirements are joined with OR.
    @RequiresOperations(
            value = {@RequiresOperation(operation = {"OPERATIONS","ADD"}), @RequiresOperation(operation = {"OPERATIONS","UPDATE"})},
            logicalOperator = RequiresOperations.LogicalOperator.OR
    )
    @PostMapping(
            consumes = {"application/vnd.cyvira+json"},
            produces = {"application/vnd.cyvira+json"}
    )
    @VersionedResource(from = "4.0")
    public ResponseEntity<NdmpHostDto> createHost(@Valid @RequestBody NdmpHostDto ndmpHost, BindingResult validationResult, HttpServletRequest request) throws InvalidInputException, ConflictingRequestException, com.cyvira.configclient.exception.NBException {
        if(LOGGER.isDebugEnabled())
            LOGGER.debug("createHost(): " + ndmpHost);

        // Bean-validation errors are turned into a CyviRaValidationException with code 8961
        // before any credential rule is checked.
        if(validationResult.hasErrors()) {
            throw new CyviRaValidationException(8961, validationResult);
        }
        // Together with the next check, this accepts only two shapes: credentials set with
        // mediaServerCredentials null, or credentials null with a map holding at least one entry.
        // Both null, or credentials null with an empty map, fail here. Credentials set alongside
        // any map, even an empty one, fail on the next check. Both checks report the same message
        // key.
        if ((ndmpHost.getCredentials() == null) && (ndmpHost.getMediaServerCredentials() == null || ndmpHost.getMediaServerCredentials().size() == 0)) {
            throw new InvalidInputException(new LocalizableMessage("config.error.workloads.ndmp.credentials.required"));
        }
        if ((ndmpHost.getCredentials() != null) && (ndmpHost.getMediaServerCredentials() != null)) {
            throw new InvalidInputException(new LocalizableMessage("config.error.workloads.ndmp.credentials.required"));
        }
        // Runs after the shape checks, so only one of the two branches in validatePassword has
        // data to examine. updateHost does not make this call.
        validatePassword(ndmpHost);
        ndmpHostsService.createHost(ndmpHost);

        HttpHeaders httpHeaders = new HttpHeaders();
        // The created host is not echoed back: the response is 204 with empty headers and a null
        // body.
        return new ResponseEntity(null, httpHeaders, HttpStatus.NO_CONTENT);
    }

    // Uses the same permission rule and credential-shape checks as createHost. The path id is
    // passed to the service separately from the body, and this method does not compare it with any
    // id inside the body.
    @RequiresOperations(
            value = {@RequiresOperation(operation = {"OPERATIONS","ADD"}), @RequiresOperation(operation = {"OPERATIONS","UPDATE"})},
            logicalOperator = RequiresOperations.LogicalOperator.OR
    )
    @PutMapping(
            value = {"/{id}"},
            consumes = {"application/vnd.cyvira+json"},
            produces = {"application/vnd.cyvira+json"}
    )
    @VersionedResource(from = "4.0")
    public ResponseEntity<NdmpHostDto> updateHost(@PathVariable String id, @Valid @RequestBody NdmpHostDto ndmpHost, BindingResult validationResult, HttpServletRequest request) throws InvalidInputException, ConflictingRequestException, com.cyvira.configclient.exception.NBException, NotInRepositoryException {
        if(LOGGER.isDebugEnabled())
            LOGGER.debug("updateHost(): " + ndmpHost);

        // Bean-validation errors are raised with the same code 8961 that createHost uses.
        if(validationResult.hasErrors()) {
            throw new CyviRaValidationException(8961, validationResult);
        }

        // Applies the same two-shape credential rule as createHost.
        if ((ndmpHost.getCredentials() == null) && (ndmpHost.getMediaServerCredentials() == null || ndmpHost.getMediaServerCredentials().size() == 0)) {
            throw new InvalidInputException(new LocalizableMessage("config.error.workloads.ndmp.credentials.required"));
        }
        if ((ndmpHost.getCredentials() != null) && (ndmpHost.getMediaServerCredentials() != null)) {
            throw new InvalidInputException(new LocalizableMessage("config.error.workloads.ndmp.credentials.required"));
        }

        ndmpHostsService.updateHost(id, ndmpHost);

        HttpHeaders httpHeaders = new HttpHeaders();
        return new ResponseEntity(null, httpHeaders, HttpStatus.NO_CONTENT);
    }

    // Pages the volumes of host id using the same flow as getAllNdmpHosts, but the default limit
    // is 100. With 3 volumes, offset 3 fails the check below and offset 2 passes.
    @RequiresOperation(operation = {"OPERATIONS","VIEW"})
    @GetMapping(value = {"/{id}/volumes"}, produces = {"application/vnd.cyvira+json"})
    @VersionedResource(from = "4.0")
    public ResponseEntity<JSONAPIDocument<List<NdmpVolumeDto>>> getVolumesForHost(@RequestParam(name = "filter", required = false, defaultValue = "") String filter,
                                                                              @RequestParam(name = "sort", required = false) String sort,
                                                                              @RequestParam(name = "page[limit]", required = false, defaultValue = "100") Integer pageLimit,
                                                                              @RequestParam(name = "page[offset]", required = false, defaultValue = "0") Integer pageOffset,
                                                                              @PathVariable String id) throws InvalidInputException, com.cyvira.configclient.exception.NBException, NBExpressionVisitException, JwtException, NBDaoException, NotInRepositoryException {
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("getVolumesForHost() : filter: " + filter + "\nsort:" + sort + "\nlimit: " + pageLimit + "\noffset: " + pageOffset);
        LimitOffsetPageRequest pageRequest = LimitOffsetPageRequest.makeValid(pageLimit, pageOffset, JSONAPIParameterParser.parseSort(sort));
        Page<NdmpVolumeDto> volumes = ndmpHostsService.getVolumesForHost(id, filter, pageRequest);

        if (pageOffset != 0 && volumes.getTotalElements() < pageOffset + 1) {
            throw new InvalidInputException(new LocalizableMessage("common.error.pageoffset.Invalid"));
        }

        pageRequest.setTotalCount(volumes.getTotalElements());
        PageWrapper<NdmpVolumeDto> resultPage = PageWrapper.of(volumes, pageRequest, filter);

        return new ResponseEntity(resultPage, HttpStatus.OK);
    }

    // Requires a non-empty password on the single credential and on every value of the
    // media-server map. The first null or empty password throws BadRequestException for the field
    // password. A whitespace-only password passes, because only isEmpty is tested, and an empty
    // map triggers no check.
    private void validatePassword(NdmpHostDto ndmpHost) throws BadRequestException {
        if (ndmpHost.getCredentials() != null) {
            if (ndmpHost.getCredentials().getPassword() == null || ndmpHost.getCredentials().getPassword().isEmpty()) {
                throw new BadRequestException("password", new LocalizableMessage("common.error.IsRequired"));
            }
        }
        if (ndmpHost.getMediaServerCredentials() != null) {
            for (NdmpHostCredential cred : ndmpHost.getMediaServerCredentials().values()) {
                if (cred.getPassword() == null || cred.getPassword().isEmpty()) {
                    throw new BadRequestException("password", new LocalizableMessage("common.error.IsRequired"));
                }
            }
        }
    }
}
