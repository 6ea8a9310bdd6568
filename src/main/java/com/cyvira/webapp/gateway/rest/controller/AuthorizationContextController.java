/*
 * Serves GET /authorization-context. The service supplies the context DTO, then ResourceAssembler
 * fills in the relationships named by "include" and localizes the DTO using "meta". When the
 * service returns null, the response is 404 and no assembling happens.
 */
package com.cyvira.webapp.gateway.rest.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.nbserialize.resource.ResourceAssembler;
import com.cyvira.webapp.gateway.dto.AuthorizationContextDto;
import com.cyvira.webapp.gateway.service.security.AuthorizationContextService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * AuthorizationContextController handles requests for getting the authorization context for an user.
 */
@RestController
@RequestMapping("/authorization-context")
public class AuthorizationContextController {

    private @Autowired AuthorizationContextService authorizationContextService;

    private @Autowired ResourceAssembler resourceAssembler;

    /**
     * Query parameter names; both parameters are optional and may reach the assembler as null.
     */
    public static final String INCLUDE = "include";
    public static final String META = "meta";

    /**
     * Gets the authorization context for the user.
     * <p>
     * GET /authorization-context
     *
     * @return ResponseEntity containing the {@link AuthorizationContextDto}, or NOT_FOUND if there is none.
     * @throws Exception If the context cannot be obtained or assembled.
     */
    @GetMapping(
        produces = {"application/json", "application/vnd.cyvira+json"})
    @VersionedResource(from = "1.0")
    public ResponseEntity<AuthorizationContextDto> getAuthorizationContext(
        @RequestParam(name = INCLUDE, required = false) final String roleRelationshipName,
        @RequestParam(name = META, required = false) final String metaType) throws Exception {

        AuthorizationContextDto authorizationContextDto =
            authorizationContextService.getAuthorizationContext();
        // Returning here skips both assembler calls, which would otherwise receive a null DTO.
        if (authorizationContextDto == null) {
          return new ResponseEntity<AuthorizationContextDto>(HttpStatus.NOT_FOUND);
        }
        // Relationships are assembled before localization, so the localize step also sees the
        // included relationship data.
        resourceAssembler.assembleRelationships(roleRelationshipName, authorizationContextDto);
        resourceAssembler.localize(authorizationContextDto, metaType, roleRelationshipName);
        return new ResponseEntity<AuthorizationContextDto>(authorizationContextDto, HttpStatus.OK);
    }
}
