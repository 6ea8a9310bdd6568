/*
 * Serves create, patch, update, read and delete for the access definitions attached to one managed
 * object, whose namespace is the objectId path segment. Each handler parses that segment with
 * convertStrToNamespace, and numeric definition ids with idToInt, before calling
 * AccessDefinitionService. The four mutating handlers make their service call inside a block
 * synchronized on the AccessControlSynchronizer class. Within one JVM they therefore never overlap
 * with each other or with other code locking that class, while reads take no lock. The
 * effective-ACL read also passes its results through the resource assembler for relationships and
 * localization.
 */
package com.cyvira.accesscontrol.controller;

import com.cyvira.accesscontrol.service.AccessControlSynchronizer;
import com.cyvira.accesscontrol.service.AccessDefinitionService;
import com.cyvira.accesscontrolclient.dto.AccessDefinitionDto;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.net.URI;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

@RestController
@RequestMapping("/access-control/managed-objects/{objectId}/access-definitions")
public class AccessDefinitionController extends BaseController {

    private static final ILogger LOGGER = LoggerFactory.getLogger(ManagedObjectController.class);

    @Autowired
    private AccessDefinitionService service;

    @PostMapping(consumes = {"application/json", "application/vnd.cyvira+json"})
    @VersionedResource(from = "4.0")
    public ResponseEntity<AccessDefinitionDto> addAccessDefinitions(
            @PathVariable final String objectId,
            @Valid @RequestBody AccessDefinitionDto accessDefinition,
            HttpServletRequest request)
            throws Exception {

        LOGGER.info("Add access definitions for object ID: [" + objectId + "]");

        final AccessDefinitionDto createdAccessDefinition;
        // Parsing happens inside the lock, but only the service call needs it; the Location header
        // is built after the lock is released, from the returned id.
        synchronized (AccessControlSynchronizer.class) {
            createdAccessDefinition = service.addAccessDefinition(convertStrToNamespace(objectId), accessDefinition);
        }
        // Calling encode() before buildAndExpand pre-encodes the template and strictly encodes the
        // variables, so a '/' in objectId becomes %2F and stays within one segment.
        URI location = ServletUriComponentsBuilder
                .fromContextPath(request).path(
                        "/access-control/managed-objects/{objectId}/access-definitions/{accessDefId}").encode().buildAndExpand(objectId, createdAccessDefinition.getId()).toUri();

        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setLocation(location);
        return new ResponseEntity<>(createdAccessDefinition, httpHeaders, HttpStatus.CREATED);
    }

    /**
     * Applies a list of definitions in one call and returns, with 200, whatever list the service
     * reports.
     */
    @PatchMapping(consumes = {"application/json", "application/vnd.cyvira+json"}, produces = {
            "application/json", "application/vnd.cyvira+json" })
    @VersionedResource(from = "4.0")
    public ResponseEntity<List<AccessDefinitionDto>> patchAccessDefinitions(
            @PathVariable final String objectId,
            @Valid @RequestBody List<AccessDefinitionDto> accessDefinitions,
            HttpServletRequest request)
            throws Exception {

        LOGGER.info("Patch access definitions for object ID: [" + objectId + "]");

        final List<AccessDefinitionDto> adList;
        synchronized (AccessControlSynchronizer.class) {
            // The whole list is applied under one lock, so another synchronized writer cannot
            // interleave between its items.
            adList = service.updateAccessDefinitions(convertStrToNamespace(objectId), accessDefinitions);
        }

        return new ResponseEntity<>(adList, HttpStatus.OK);
    }

    @PutMapping(value = "/{accessDefinitionIdStr}",
            consumes = {"application/json", "application/vnd.cyvira+json"})
    @VersionedResource(from = "4.0")
    public ResponseEntity<?> updateAccessDefinitionById(
            @PathVariable final String objectId,
            @PathVariable final String accessDefinitionIdStr,
            @Valid @RequestBody AccessDefinitionDto accessDefinition,
            HttpServletRequest request)
            throws Exception {

        // Building this message dereferences the role and the operations list, so both must be
        // non-null before the update is attempted.
        LOGGER.info("Update access definition ID: [" + accessDefinitionIdStr + "] for object ID: [" + objectId + "], with role: [" + accessDefinition.getRole().getName() + "], operation count: [" + accessDefinition.getOperations().size() + "], propagation: [" + accessDefinition.getPropagation() + "]");

        synchronized (AccessControlSynchronizer.class) {
            // A non-numeric accessDefinitionIdStr becomes NotInRepositoryException inside the
            // lock, before the service is called.
            service.updateAccessDefinitionById(convertStrToNamespace(objectId), idToInt(accessDefinitionIdStr),
                    accessDefinition);
        }

        // A successful update returns no body, only 204.
        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    @GetMapping(produces = {"application/json", "application/vnd.cyvira+json" })
    @VersionedResource(from = "4.0")
    public ResponseEntity<List<AccessDefinitionDto>> getAccessDefinitions(
            @PathVariable final String objectId)
            throws Exception {

        LOGGER.info("Get access definitions for object ID: [" + objectId + "]");

        // Reads take no synchronization, so they may run while a mutation holds the lock.
        final List<AccessDefinitionDto> adList =
                service.getAccessDefinitions(convertStrToNamespace(objectId));

        return new ResponseEntity<>(adList, HttpStatus.OK);
    }

    @GetMapping(value = "/{accessDefinitionIdStr}",
            produces = {"application/json", "application/vnd.cyvira+json" })
    @VersionedResource(from = "4.0")
    public ResponseEntity<AccessDefinitionDto> getAccessDefinitionById(
            @PathVariable final String objectId,
            @PathVariable final String accessDefinitionIdStr)
            throws Exception {

        LOGGER.info("Get access definition by ID: [" + accessDefinitionIdStr + "], for object ID: [" +
                objectId + "]");

        // An id that fails to parse yields NotInRepositoryException rather than an input error.
        final AccessDefinitionDto adList =
                service.getAccessDefinitionById(convertStrToNamespace(objectId),
                        idToInt(accessDefinitionIdStr));

        return new ResponseEntity<>(adList, HttpStatus.OK);
    }

    @DeleteMapping(value = "/{accessDefinitionIdStr}")
    @VersionedResource(from = "4.0")
    public ResponseEntity<?> deleteAccessDefinitionById(
            @PathVariable final String objectId,
            @PathVariable final String accessDefinitionIdStr)
            throws Exception {

        LOGGER.info("Delete access definition by ID: [" + accessDefinitionIdStr + "], for object ID: [" +
                objectId + "]");

        synchronized (AccessControlSynchronizer.class) {
            // Uses the same id parsing as the update, so a malformed id fails before anything is
            // deleted.
            service.deleteAccessDefinitionById(convertStrToNamespace(objectId),
                    idToInt(accessDefinitionIdStr));
        }

        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    /**
     * Spring prefers the literal /effective-acl pattern over /{accessDefinitionIdStr}, so this
     * path is never parsed as a definition id.
     */
    @GetMapping(value = "/effective-acl",
            produces = {"application/json", "application/vnd.cyvira+json"})
    @VersionedResource(from = "4.0")
    public ResponseEntity<List<AccessDefinitionDto>> getEffectiveAccessDefinitions(@PathVariable final String objectId,
            @RequestParam(name = INCLUDE, required = false) String includeValue,
            @RequestParam(name = META, required = false) String metaType)
            throws InvalidInputException, NotInRepositoryException {

        LOGGER.info("Get all effective access definitions for ["+ objectId + "] and its parents");

        final var objectNamespace = convertStrToNamespace(objectId);
        // Gets the definitions for the object and its parents as the service computes them;
        // include and meta are optional and may be null.
        var accessDefinitionDtos = service.getEffectiveAccessDefinitions(objectNamespace);

        // The same include value is passed to both assembler calls, and the response returns this
        // same list object.
        resourceAssembler.assembleRelationships(includeValue, accessDefinitionDtos);
        resourceAssembler.localize(accessDefinitionDtos, metaType, includeValue);


        return new ResponseEntity<>(accessDefinitionDtos, new HttpHeaders(), HttpStatus.OK);
    }

}
