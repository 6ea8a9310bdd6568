package com.cyvira.rbac.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.ResourceAssembler;
import com.cyvira.rbac.dto.EntityGroupDto;
import com.cyvira.rbac.security.exception.NoEntityFoundException;
import com.cyvira.rbac.security.service.EntityGroupService;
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
 * <p>Description: This file contains the entity group controller.</p>
 */
@RestController
@RequestMapping("/rbac/object-groups")
public class EntityGroupController extends RbacBaseController {

    @Autowired
    private EntityGroupService service;

    @Autowired
    private ResourceAssembler resourceAssembler;

    private static final ILogger LOGGER = LoggerFactory.getLogger(EntityGroupController.class);

    /**
     * Entry point to fetch entity groups. CRT: GET operation resource end point called to get all
     * the user object groups. Created a Service member function which inturn calls the DAO function
     * which peforms the get all the DB opeartion
     *
     * @param metaType
     *            the meta
     * @return list of entity groups
     * @throws BadRequestException
     *             invalid meta parameter
     */
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @GetMapping(produces = { "application/json", "application/vnd.cyvira+json" })
    @VersionedResource(from = "1.0")
    public ResponseEntity<List<EntityGroupDto>> getEntityGroups(
            @RequestParam(value = "meta", required = false) String metaType) throws BadRequestException {
        // This endpoint accepts only meta and no include, so only localized meta is assembled.
        LOGGER.info("get all object groups");
        validateMetaParameter(metaType);
        // The Set from the service is copied into a List because the assembler and the response
        // both work on a list.
        Set<EntityGroupDto> allObjectGroups = service.getAllEntityGroups();
        List<EntityGroupDto> objectGroups = new ArrayList<>(allObjectGroups);
        resourceAssembler.assembleLocalizedMeta(metaType, objectGroups);
        return new ResponseEntity<>(objectGroups, HttpStatus.OK);
    }

    /**
     * Entry point to fetch the user object based on its ObjectId. CRT: GET operation resource end
     * point called to get the user object groups based on the object id.
     *
     * @param objectGroupIdStr
     *            the object group id in string format
     * @param metaType
     *            the meta
     * @throws BadRequestException
     *             invalid meta parameter
     * @throws NoEntityFoundException
     *             could not read object group id
     * @return entity group data
     */
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @GetMapping(value = "/{objectGroupIdStr}", produces = { "application/json", "application/vnd.cyvira+json" })
    @VersionedResource(from = "1.0")
    public ResponseEntity<EntityGroupDto> getEntityGroupById(@PathVariable String objectGroupIdStr,
            @RequestParam(value = "meta", required = false) String metaType)
            throws BadRequestException, NoEntityFoundException {
        LOGGER.info("get object group with id: " + objectGroupIdStr);
        // Meta is validated before the id is parsed, so a request with both a bad meta and a bad
        // id fails with BadRequestException.
        validateMetaParameter(metaType);
        EntityGroupDto objectGroup = service.getEntityGroupById(idToInteger(objectGroupIdStr));
        // A numeric id with no matching group gives 404 with an empty body, while a non-numeric id
        // raises NoEntityFoundException inside idToInteger.
        if (objectGroup == null) {
            return new ResponseEntity<>(HttpStatus.NOT_FOUND);
        }
        resourceAssembler.assembleLocalizedMeta(metaType, objectGroup);
        return new ResponseEntity<>(objectGroup, new HttpHeaders(), HttpStatus.OK);
    }
}
