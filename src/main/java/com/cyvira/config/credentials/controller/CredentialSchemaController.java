/*
 * Creates credential schemas and lists them through CredentialSchemaService. Creation validates
 * the request body, calls createSchema with the flag set to true and answers 201 Created. Listing
 * accepts only a filter and a sort. It builds a page request from fixed default limit and offset
 * constants and returns the service's plain list with 200 OK.
 */
package com.cyvira.config.credentials.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.config.credentials.model.credential.CredentialConstants;
import com.cyvira.config.credentials.service.CredentialSchemaService;
import com.cyvira.configclient.credentials.model.CredentialSchemaRequest;
import com.cyvira.configclient.credentials.model.CredentialSchemaResponse;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbserialize.resource.JSONAPIParameterParser;

import java.util.List;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController("schemaController")
@RequestMapping("/config/credential-schemas")
public class CredentialSchemaController {

    @Autowired
    private CredentialSchemaService credentialSchemaService;

    @PostMapping(produces = "application/vnd.cyvira+json", consumes = {"application/vnd.cyvira+json", "application/json"})
    @VersionedResource(from = "4.0")
    public ResponseEntity<CredentialSchemaResponse> createCredentialSchema(@RequestBody @Valid CredentialSchemaRequest object) {
        // The second argument to createSchema is true for every request made through this
        // endpoint.
        CredentialSchemaResponse credentialSchemaResponse = credentialSchemaService.createSchema(object, true);
        return new ResponseEntity<>(credentialSchemaResponse, HttpStatus.CREATED);
    }

    @GetMapping(produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<List<CredentialSchemaResponse>> getSchemaList(
            @RequestParam(name = "filter", defaultValue = " ") String filterQuery,
            @RequestParam(name = "sort", defaultValue = "CreatedDateTime") String sortByField) throws InvalidInputException {
        // Limit and offset come from CredentialConstants defaults, so every call asks for the same
        // page window. parseSort takes only the sort string here, unlike the credential list.
        LimitOffsetPageRequest pageRequest = LimitOffsetPageRequest.makeValid(CredentialConstants.DEFAULT_PAGE_LIMIT,
                CredentialConstants.DEFAULT_PAGE_OFFSET,
                JSONAPIParameterParser.parseSort(sortByField));
        List<CredentialSchemaResponse> schema = credentialSchemaService.getSchemaList(filterQuery, pageRequest);
        // The service result is a plain List, so no paging metadata or filter echo is sent back to
        // the client.
        return new ResponseEntity<>(schema, HttpStatus.OK);
    }

}
