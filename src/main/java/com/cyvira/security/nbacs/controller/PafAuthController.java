/*
 * Exposes a REST endpoint that checks a token sent in a JSON:API request body. The controller
 * reads the token from the deserialized request, passes it to the injected management client
 * service, and turns its boolean answer into an HTTP status with no response body.
 */
package com.cyvira.security.nbacs.controller;

import static com.cyvira.security.nbacs.NbacsConstants.PAF_AUTH_VALIDATE_URL;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.configclient.paf.service.PafManagementClientService;
import com.cyvira.security.nbacs.dto.ValidateNbacsTokenRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController("pafAuthController")
@RequestMapping(PAF_AUTH_VALIDATE_URL)
public class PafAuthController {

    private final PafManagementClientService service;

    @Autowired
    public PafAuthController(PafManagementClientService inputService) {
        this.service = inputService;
    }

    /**
     * Only requests with the vendor JSON media type are accepted, and the version annotation makes
     * the handler available from API version 6.0 onward.
     */
    @PostMapping(consumes = "application/vnd.cyvira+json")
    @VersionedResource(from = "6.0")
    public ResponseEntity<Void> validateAuthToken(@RequestBody ValidateNbacsTokenRequest tokenDto) {
        boolean valid = service.validatePafAuthToken(tokenDto.getAuthToken());
        // A rejected token gives 400 rather than 401, so callers see a bad request, not an
        // authentication challenge; for example, a false result from the service returns an empty
        // 400 response.
        HttpStatus returnStatus = valid ? HttpStatus.OK : HttpStatus.BAD_REQUEST;
        return new ResponseEntity<>(returnStatus);
    }
}
