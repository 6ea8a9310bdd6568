package com.cyvira.rbac.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.ResourceAssembler;
import com.cyvira.rbac.dto.PermissionDto;
import com.cyvira.rbac.security.exception.NoEntityFoundException;
import com.cyvira.rbac.security.service.PermissionService;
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
 * <p>Title: rbac</p>
 * <p>Description: This file contains the Permission controller.</p>
 */
@RestController
@RequestMapping("/rbac/permissions")
public class PermissionController extends RbacBaseController {

    private static final ILogger LOGGER = LoggerFactory.getLogger(PermissionController.class);

    @Autowired
    private PermissionService service;

    @Autowired
    private ResourceAssembler resourceAssembler;

    /**
     * Entry point to fetch permissions. CRT: GET operation resource end point called to get all
     * the user permissions with meta deatils.
     *
     * @param metaType
     *            the meta
     * @return list of permissions
     * @throws BadRequestException
     *             invalid meta parameter
     */
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @GetMapping(produces = { "application/json", "application/vnd.cyvira+json" })
    @VersionedResource(from = "1.0")
    public ResponseEntity<List<PermissionDto>> getPermissions(
            @RequestParam(value = META, required = false) String metaType) throws BadRequestException {
        LOGGER.info("get all permissions");
        // An invalid meta value is rejected before the service is called.
        validateMetaParameter(metaType);
        Set<PermissionDto> allPermissions = service.getPermissions();
        List<PermissionDto> permissions = new ArrayList<>(allPermissions);
        resourceAssembler.assembleLocalizedMeta(metaType, permissions);
        return new ResponseEntity<>(permissions, HttpStatus.OK);
    }

    /**
     * Entry point to fetch permission and metadatada for given permission id. CRT: GET operation
     * resource end point called to get a permission and its metadata based on id.
     *
     * @param permIdStr
     *            the permission id in string format
     * @param metaType
     *            the meta
     * @return permission metadata
     * @throws BadRequestException
     *             invalid meta parameter
     * @throws NoEntityFoundException
     *             could not read permission id
     */
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @GetMapping(value = "/{permIdStr}", produces = { "application/json", "application/vnd.cyvira+json" })
    @VersionedResource(from = "1.0")
    public ResponseEntity<PermissionDto> getPermission(@PathVariable String permIdStr,
            @RequestParam(value = META, required = false) String metaType)
            throws BadRequestException, NoEntityFoundException {
        LOGGER.info("get permission with id: " + permIdStr);
        validateMetaParameter(metaType);
        // A non-numeric id such as "12a" raises NoEntityFoundException, while a numeric id with no
        // permission returns null and is answered with 404 below.
        PermissionDto permission = service.getPermissionById(idToInteger(permIdStr));
        if (permission == null) {
            return new ResponseEntity<>(HttpStatus.NOT_FOUND);
        }
        resourceAssembler.assembleLocalizedMeta(metaType, permission);
        // The empty HttpHeaders adds no headers; the response is the same as one built from the
        // body and status alone.
        return new ResponseEntity<>(permission, new HttpHeaders(), HttpStatus.OK);
    }
}
