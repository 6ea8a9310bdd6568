package com.cyvira.rbac.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.rbac.dto.RbacObjectTypeDto;
import com.cyvira.rbac.security.service.RbacObjectTypeService;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>Title: rbac</p>
 * <p>Description: This file contains the RbacObjectType controller.</p>
 */
@RestController
@RequestMapping("/rbac/object-types")
public class RbacObjectTypeController extends RbacBaseController {

    @Autowired
    private RbacObjectTypeService rbacObjectTypeService;

    /**
     * The logger is created with the EntityGroupController class, so this controller's messages
     * appear under that logger's name.
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(EntityGroupController.class);

    /**
     * Entry point to fetch RBAC object types and the supported attributes. CRT: GET operation
     * resource end point called to get all the RBAC object types and the associated attributes.
     * Created a Service member function which inturn calls the DAO function
     * which peforms the get all the DB opeartion
     *
     * @return list of rbac object types
     */
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @GetMapping(produces = { "application/json", "application/vnd.cyvira+json" })
    @VersionedResource(from = "1.0")
    public ResponseEntity<List<RbacObjectTypeDto>> getObjectTypes() {
        LOGGER.info("get all rbac object types and associated attributes");
        // The list from the service is returned as is, with no meta or include processing and no
        // null check.
        List<RbacObjectTypeDto> objectTypes = rbacObjectTypeService.getAllObjectTypes();
        return new ResponseEntity<>(objectTypes, HttpStatus.OK);
    }
}
