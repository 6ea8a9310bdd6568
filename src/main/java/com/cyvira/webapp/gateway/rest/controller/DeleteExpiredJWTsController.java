/*
 * Exposes one POST endpoint under a component-test path that asks the token service to delete
 * expired tokens and replies 200 with an empty body. Access is governed by the authorization
 * namespace on the class and the operation path required on the method.
 */
package com.cyvira.webapp.gateway.rest.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.exception.ServiceException;
import com.cyvira.security.rbac.service.ITokenService;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@AuthorizationNamespace(
        objectNamespace = {"SECURITY", "USERS", "USER-SESSIONS"}
)
public class DeleteExpiredJWTsController {


    private static final ILogger LOGGER = LoggerFactory.getLogger(DeleteExpiredJWTsController.class);


    @Autowired
    private ITokenService tokenService;

    // The operation list names the "DELETE-EXPIRED-TOKENS" operation within the class's SECURITY,
    // USERS and USER-SESSIONS namespace, so callers need that permission.
    @VersionedResource(from = "1.0")
    @RequiresOperation(
            operation = {"OPERATIONS", "SECURITY", "USERS", "USER-SESSIONS", "DELETE-EXPIRED-TOKENS"}
    )
    @PostMapping(value = "/componentTest/deleteexpiredtokens",
            consumes = {MediaType.APPLICATION_JSON_VALUE, "application/vnd.cyvira+json"})
    public ResponseEntity<?> deleteExpiredJWTs() throws ServiceException {
        LOGGER.debug("invocation of  DeleteExpiredJWTsController requested");
        this.tokenService.deleteExpiredTokens();
        // Null body and null headers give an empty 200; a ServiceException from the deletion
        // propagates instead.
        return new ResponseEntity<>(null, null, HttpStatus.OK);
    }
}
