/*
 * Exposes one POST endpoint that returns a credential's contents for a credential id when the
 * request body supplies a key. The lookup happens in CoreCredentialService.getCredentialContent,
 * and its exceptions pass straight through.
 */
package com.cyvira.config.credentials.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.config.credentials.service.CoreCredentialService;
import com.cyvira.configclient.credentials.model.CredentialResponse;
import com.cyvira.configclient.credentials.model.KeyDto;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.exception.service.NotInRepositoryException;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController("accessController")
@RequestMapping("/config/credential-contents")
public class AccessController {

    @Autowired
    private CoreCredentialService coreCredentialService;

    @PostMapping(value = "/{credentialId}", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "3.0")
    public ResponseEntity<CredentialResponse> getCredentialContents(@PathVariable String credentialId,
                                                                    @RequestBody @Valid KeyDto keyDto) throws NotInRepositoryException, ConflictingRequestException {
        CredentialResponse credentialContentDto = coreCredentialService.getCredentialContent(credentialId, keyDto);
        // Any normal return from the service is answered with 200 OK. NotInRepository and
        // ConflictingRequest exceptions propagate out of the method uncaught.
        return new ResponseEntity<>(credentialContentDto, HttpStatus.OK);
    }
}
