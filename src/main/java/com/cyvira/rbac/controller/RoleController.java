/*
 * Serves read-only JSON endpoints under /rbac/roles that list all roles or fetch one role by id.
 * Each handler validates the optional meta parameter, asks RoleService for the data, then passes
 * the result through ResourceAssembler to add the requested relationships and localized meta
 * before answering 200 OK. Both handlers are guarded by @RequiresOperation with the OPERATIONS and
 * VIEW values and are versioned from 1.0.
 */
package com.cyvira.rbac.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.ResourceAssembler;
import com.cyvira.rbac.dto.RoleDto;
import com.cyvira.rbac.security.exception.NoEntityFoundException;
import com.cyvira.rbac.security.service.RoleService;
import com.cyvira.security.rbac.exception.BadRequestException;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Supports read operations for roles
 *
 */
@RestController
@RequestMapping("/rbac/roles")
public class RoleController
        extends RbacBaseController {

    /**
     * Field-injected by Spring; supplies every role as a Set for the list endpoint and a single
     * RoleDto by integer id for the lookup endpoint.
     */
    @Autowired
    private RoleService service;

    /**
     * Shared by both handlers to expand include relationships and localized meta onto DTOs that
     * have already been fetched.
     */
    @Autowired
    private ResourceAssembler resourceAssembler;

    private static final ILogger LOGGER = LoggerFactory.getLogger(RoleController.class);

    /**
     * Returns all roles
     * 
     * @param metaType
     *            meta type value
     * @param includeValue
     *            list of relationships values to include in the response
     * 
     * @return response
     * @throws BadRequestException
     */
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @GetMapping(produces = { "application/json", "application/vnd.cyvira+json" })
    @VersionedResource(from = "1.0")
    public ResponseEntity<List<RoleDto>> getRoles(
            @RequestParam(value = "meta", required = false) String metaType,
            @RequestParam(name = "include", required = false) String includeValue)
            throws BadRequestException {
        LOGGER.info("get all roles");
        // The inherited check runs before the service call, so any BadRequestException it raises
        // happens before any data is looked up.
        validateMetaParameter(metaType);
        Set<RoleDto> allRoles = service.getRoles();

        // The service returns a Set; copying it into a List gives the assembler and the JSON array
        // response a list, in whatever order the set iterates.
        List<RoleDto> roles = new ArrayList<RoleDto>(allRoles);

        // Relationships are attached first and localized meta second; both read the same
        // includeValue, and because both request parameters are optional, null values are passed
        // through unchanged.
        resourceAssembler.assembleRelationships(includeValue, roles);
        resourceAssembler.assembleLocalizedMeta(metaType, includeValue, roles);

        return new ResponseEntity<>(roles, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * Fetch role by id
     * 
     * @param roleIdStr
     *            id
     * @param metaType
     *            meta type value
     * @param includeValue
     *            list of relationships values to include in the response
     * 
     * @return role
     * @throws BadRequestException
     * @throws NoEntityFoundException
     */
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @GetMapping(value = { "/{roleIdStr}" }, produces = { "application/json", "application/vnd.cyvira+json" })
    @VersionedResource(from = "1.0")
    public ResponseEntity<?> getRolebyId(
            @PathVariable String roleIdStr, @RequestParam(value = "meta", required = false) String metaType,
            @RequestParam(name = "include", required = false) String includeValue)
            throws BadRequestException, NoEntityFoundException {
        LOGGER.info("get role with id: " + roleIdStr);
        validateMetaParameter(metaType);
        // The path segment becomes an Integer through the inherited idToInteger before lookup;
        // NoEntityFoundException is declared and is not caught here.
        RoleDto role = service.getRoleById(idToInteger(roleIdStr));

        // The same two assembly steps as the list endpoint, applied to the single role.
        resourceAssembler.assembleRelationships(includeValue, role);
        resourceAssembler.assembleLocalizedMeta(metaType, includeValue, role);

        // A new empty HttpHeaders is used, so the response carries only the body and status 200.
        return new ResponseEntity<>(role, new HttpHeaders(), HttpStatus.OK);
    }
}
