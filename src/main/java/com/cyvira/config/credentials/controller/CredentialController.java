/*
 * Serves create, read, update, delete and paged listing of credentials under /config/credentials.
 * Each handler delegates to CoreCredentialService and wraps the result in a ResponseEntity with
 * the status for that operation. Optional inputs are wrapped with Optional.ofNullable before they
 * reach the service, so the service gets an Optional and not a bare null. These are the owner
 * roles, the initial metadata access and the meta query parameter. Listing builds a limit/offset
 * page request and returns a JSON:API document made by PageWrapper.
 */
package com.cyvira.config.credentials.controller;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.config.credentials.model.credential.CredentialRequest;
import com.cyvira.config.credentials.service.CoreCredentialService;
import com.cyvira.config.exception.BadRequestException;
import com.cyvira.configclient.credentials.model.CredentialResponse;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.PageWrapper;
import com.cyvira.nbserialize.resource.JSONAPIParameterParser;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController("credentialController")
@RequestMapping("/config/credentials")
public class CredentialController {

    @Autowired
    private CoreCredentialService coreCredentialService;

    @PostMapping(produces = "application/vnd.cyvira+json", consumes = "application/vnd.cyvira+json")
    @VersionedResource(from = "3.0")
    public ResponseEntity<CredentialResponse> createCredential(@RequestBody @Valid CredentialRequest object,
                                                           @RequestAttribute("initialOwnerRoles") Collection<Integer> initialOwnerRoles)
            throws ConflictingRequestException, NotInRepositoryException, BadRequestException, InvalidInputException {
        // Both optional inputs use ofNullable, so a request body with no initial metadata access
        // reaches the service as Optional.empty().
        CredentialResponse credentials = coreCredentialService
                .createCredential(object, Optional.ofNullable(initialOwnerRoles),
                        Optional.ofNullable(object.getMetaDataInitialAccess()));
        return new ResponseEntity<>(credentials, HttpStatus.CREATED);
    }

    @DeleteMapping(value = "/{credentialId}", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "3.0")
    public ResponseEntity<HttpStatus> deleteCredential(@PathVariable String credentialId)
            throws NotInRepositoryException, InvalidInputException {
        coreCredentialService.deleteCredential(credentialId);
        // Deletion answers with only a 204 status and no body. Any exception from the service
        // propagates instead.
        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    @PutMapping(value = "/{credentialId}", consumes = "application/vnd.cyvira+json")
    @VersionedResource(from = "3.0")
    public ResponseEntity<CredentialResponse> updateCredential(@PathVariable String credentialId,
                                                               @RequestBody CredentialRequest object)
            throws NotInRepositoryException, ConflictingRequestException, BadRequestException, InvalidInputException {
        // The credential is identified by the path id, which is passed to the service alongside
        // the request body.
        CredentialResponse credentials = coreCredentialService.updateCredential(object, credentialId);
        return new ResponseEntity<>(credentials, HttpStatus.OK);

    }

    @GetMapping(value = "/{credentialId}", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "3.0")
    public ResponseEntity<CredentialResponse> getCredential(@PathVariable String credentialId,
                                                  @RequestParam(value = "meta", required = false) String meta)
            throws NotInRepositoryException {
        // When the meta query parameter is omitted, the service receives Optional.empty().
        CredentialResponse credentials = coreCredentialService.getCredential(credentialId, Optional.ofNullable(meta));
        return new ResponseEntity<>(credentials, HttpStatus.OK);
    }

    /**
     * filter defaults to a single space and not an empty string, and that same string goes to both
     * the service and PageWrapper. sort defaults to CreatedDateTime.
     */
    @GetMapping(produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "3.0")
    public ResponseEntity<JSONAPIDocument<List<CredentialResponse>>> getCredentialList(
            @RequestParam(name = "filter", defaultValue = " ") String filterQuery,
            @RequestParam(name = "sort", defaultValue = "CreatedDateTime") String sortByField,
            @RequestParam(name = "page[limit]", defaultValue = "10") int pageSize,
            @RequestParam(name = "page[offset]", defaultValue = "0") int pageOffset,
            @RequestParam(value = "meta", required = false) String meta) throws InvalidInputException {
        // makeValid builds the request from the raw limit and offset. With no parameters these are
        // limit 10 and offset 0. The sort string is parsed by parseSort, with true and "name"
        // given as its extra arguments.
        LimitOffsetPageRequest pageRequest = LimitOffsetPageRequest.makeValid(pageSize, pageOffset,
                JSONAPIParameterParser.parseSort(sortByField, true,
                        "name"));
        Page<CredentialResponse> result = coreCredentialService.getCredentialList(filterQuery, pageRequest,
                Optional.ofNullable(meta));
        // PageWrapper.of combines the page, the page request and the filter into the JSON:API
        // document that is returned with 200 OK.
        return new ResponseEntity<>(PageWrapper.of(result, pageRequest, filterQuery), HttpStatus.OK);
    }
}
