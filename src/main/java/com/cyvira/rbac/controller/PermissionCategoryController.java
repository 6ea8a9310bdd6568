/*
 * Serves one GET endpoint listing all permission categories, guarded by the OPERATIONS/VIEW
 * operation. The meta parameter is checked first, so a bad value fails before any lookup. The
 * categories are then loaded as a set, copied into a list, given the related resources named by
 * include, and finally given localized meta, a call that also receives include. On success the
 * response is 200, with an empty list when there are no categories.
 */
package com.cyvira.rbac.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.ResourceAssembler;
import com.cyvira.rbac.dto.PermissionCategoryDto;
import com.cyvira.rbac.security.service.PermissionCategoryService;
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
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>Title: rbac</p>
 * <p>Description: This file contains the PermissionCategory controller.</p>
 */
@RestController
@RequestMapping("/rbac/permission-categories")
public class PermissionCategoryController extends RbacBaseController {

    private static final ILogger LOGGER = LoggerFactory.getLogger(PermissionCategoryController.class);

    /**
     * Hides the inherited RbacBaseController.INCLUDE; both hold "include", so the request
     * parameter name is the same either way.
     */
    private static final String INCLUDE = "include";

    @Autowired
    private PermissionCategoryService service;

    @Autowired
    private ResourceAssembler resourceAssembler;

    /**
     * CRT: GET operation resource end point called to get all the permission categories and the attributes <br>
     *
     * @param includeValue
     *          the include parameter in string format
     * @param metaType
     *          the meta parameter in string format
     * @return PermissionCategoryDTO data
     * @throws BadRequestException
     *              includeValue or metaValue is not valid
     */
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @GetMapping(produces = { "application/json", "application/vnd.cyvira+json" })
    @VersionedResource(from = "1.0")
    public ResponseEntity<List<PermissionCategoryDto>> getPermissionCategories(@RequestParam(name = INCLUDE, required = false) String includeValue,
                                                                               @RequestParam(value = META, required = false) String metaType) throws BadRequestException {

        LOGGER.info("get permission categories");
        // A blank or missing meta passes, as does "messages" in any case; anything else throws
        // BadRequestException with key common.error.meta.InvalidType, so meta=MESSAGES passes
        // while meta=labels yields the error.
        validateMetaParameter(metaType);

        Set<PermissionCategoryDto> allPermissionCategories = service.getPermissionCategories();
        // Copied into a list because the response body is typed as a List.
        List<PermissionCategoryDto> permissionCategories = new ArrayList<>(allPermissionCategories);
        LOGGER.debug("Number of permission categories=" + permissionCategories.size());
        resourceAssembler.assembleRelationships(includeValue, permissionCategories);
        // Runs after relationships are attached and receives includeValue too, unlike the
        // meta-only call used for entity groups and permissions.
        resourceAssembler.assembleLocalizedMeta(metaType, includeValue, permissionCategories);

        return new ResponseEntity<>(permissionCategories, new HttpHeaders(), HttpStatus.OK);
    }
}
