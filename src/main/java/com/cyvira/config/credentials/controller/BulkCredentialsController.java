/*
 * Creates many credentials from one POST by passing the whole request list to
 * CoreCredentialService.bulkCreateCredential. The method answers 201 Created with the list of
 * responses the service returns.
 */
package com.cyvira.config.credentials.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.config.credentials.model.credential.CredentialRequest;
import com.cyvira.config.credentials.service.CoreCredentialService;
import com.cyvira.config.exception.BadRequestException;
import com.cyvira.configclient.credentials.model.CredentialResponse;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.exception.service.InvalidInputException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController("bulkCredentialsController")
@RequestMapping("/config/credentials-bulk")
public class BulkCredentialsController {

    @Autowired
    private CoreCredentialService coreCredentialService;

    /**
     * Both consumes and produces are limited to the vendor media type, so Spring does not match
     * this mapping for a request sent as plain application/json.
     */
    @PostMapping(consumes = "application/vnd.cyvira+json",
            produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "3.0")
    public ResponseEntity<List<CredentialResponse>> bulkCreateCredential(@RequestBody List<CredentialRequest> object)
            throws BadRequestException, ConflictingRequestException, InvalidInputException {
        List<CredentialResponse> response = coreCredentialService.bulkCreateCredential(object);
        // The status is 201 whenever the service returns normally. BadRequest, ConflictingRequest
        // and InvalidInput exceptions propagate out uncaught.
        return new ResponseEntity<>(response, HttpStatus.CREATED);
    }
}
