/*
 * Serves GET /access-control/object-types, returning the list of object types from
 * ObjectTypeService with status 200. Access needs the OPERATIONS/VIEW operation in the
 * SECURITY/ACCESS-CONTROL/OBJECT-TYPES namespace. The class does not extend BaseController, so its
 * handler takes no part in the meta-parameter validation the other controllers perform.
 */
package com.cyvira.accesscontrol.controller;

import com.cyvira.accesscontrol.service.ObjectTypeService;
import com.cyvira.accesscontrolclient.manage.dto.ManagedObjectTypeDto;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

/***
 * Controller to retrieve the object types.
 *
 */
@Controller
@RequestMapping(value = "/access-control/object-types")
@AuthorizationNamespace(objectNamespace = { "SECURITY", "ACCESS-CONTROL", "OBJECT-TYPES" })
public class ObjectTypeController {

    @Autowired
    private ObjectTypeService objectTypeService;

    /**
     * Get a collection of the existing object types.
     * 
     * @param metaType - additional information
     * 
     */
    @GetMapping(produces = { "application/json", "application/vnd.cyvira+json" })
    @VersionedResource(from = "4.0")
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    public ResponseEntity<List<ManagedObjectTypeDto>> getObjectTypes(@RequestParam(value = "meta", required = false) String metaType) {
        // metaType is null when the query parameter is omitted and goes to the service unchecked,
        // since no validateMetaParameter call is made here.
        List<ManagedObjectTypeDto> types = this.objectTypeService.getObjectTypes(metaType);

        // Build the response.
        return new ResponseEntity<>(types, HttpStatus.OK);
    }
}
