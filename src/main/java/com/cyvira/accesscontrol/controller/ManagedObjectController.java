package com.cyvira.accesscontrol.controller;

import com.cyvira.accesscontrol.service.AccessControlSynchronizer;
import com.cyvira.accesscontrol.service.ManagedObjectService;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.dto.ManagedObjectDto;
import com.cyvira.accesscontrolclient.dto.OperationDto;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.exception.service.ForbiddenRequestException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.exception.service.PermissionDeniedException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.ResourceAssembler;

import java.util.List;
import java.util.Optional;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/***
 * @apiNote The aim of this controller is to handle all the managed object management operations
 *
 */
@RestController
@RequestMapping(value = "/access-control")
public class ManagedObjectController extends BaseController {

    /**
     * Shared by every handler in this controller; message text is built by string concatenation,
     * so it is assembled even when the level is off.
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(ManagedObjectController.class);

    /**
     * Field-injected by Spring; the controller has no constructor that accepts these, so tests
     * must inject them reflectively or through a Spring context.
     */
    @Autowired
    private ManagedObjectService managedObjectService;

    @Autowired
    private ResourceAssembler resourceAssembler;

    /**
     * Get a managed object by its namespace.
     *
     * @param       objectId            the ID of the managed object.
     * @param       includedObjects     the related child objects to be added to the object.
     * @param       metaType            the meta type.
     */
    @GetMapping(value = "/managed-objects/{objectId}",
            produces = {"application/json", "application/vnd.cyvira+json" })
    @VersionedResource(from = "4.0")
    public ResponseEntity<ManagedObjectDto> getObject(
            @PathVariable String objectId,
            @RequestParam(name = "include", required = false) String includedObjects,
            @RequestParam(value = "meta", required = false) String metaType)
            throws InvalidInputException, NotInRepositoryException {

        // Logs the raw path value before any validation, so malformed IDs still appear in the log.
        LOGGER.info("Get managed object [" + objectId + "].");

        // Sanity test
        this.validateMetaParameter(metaType);

        // Get the object first.
        Namespace namespace = this.convertStrToNamespace(objectId);
        // The path string is turned into a Namespace before lookup; a conversion failure surfaces
        // as InvalidInputException before the service is called.
        Optional<ManagedObjectDto> managedObject = managedObjectService.getManagedObjectByNamespace(namespace);

        // An absent object maps to NotInRepositoryException rather than an empty 200 body.
        if (!managedObject.isPresent()) {
            LOGGER.error("Managed object not found [" + namespace + "].");
            throw new NotInRepositoryException();
        }

        // Assemble the relationships
        ManagedObjectDto managedObjectDto = managedObject.get();
        // Relationships must be assembled before localizing, so included child objects are present
        // when localization runs over them.
        this.resourceAssembler.assembleRelationships(includedObjects, managedObjectDto);

        // Localization is given the same include list, so it covers only the relationships that
        // were just attached.
        resourceAssembler.localize(managedObjectDto, metaType, includedObjects);

        // Build the response.
        return new ResponseEntity<>(managedObjectDto, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * Partial update; the body is bean-validated before the method runs, and the response is
     * always 204 with no body.
     */
    @PatchMapping(value = "/managed-objects/{objectId}",
            consumes = { "application/json", "application/vnd.cyvira+json" })
    @VersionedResource(from = "4.0")
    public ResponseEntity<ManagedObjectDto> patchObject(
            @PathVariable String objectId,
            @Valid @RequestBody ManagedObjectDto managedObject) throws ForbiddenRequestException,
            InvalidInputException, NotInRepositoryException, PermissionDeniedException {

        LOGGER.info("Patch managed object [" + objectId + "].");

        // Conversion happens outside the lock so a bad ID fails without waiting on other writers.
        Namespace namespace = this.convertStrToNamespace(objectId);
        // Locks on a class object shared with the registration controller, so patches, bulk state
        // updates and deletes run one at a time in this JVM only.
        synchronized (AccessControlSynchronizer.class) {
            this.managedObjectService.patchManagedObject(namespace, managedObject);
        }

        // 204 - no response data
        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    /**
     * @param objectId - the namespace of the object.
     * @return the {@link OperationDto} list representing the primary operations.
     * @throws InvalidInputException - exception returned if the input validation fails.
     * @throws NotInRepositoryException - exception returned if the given managed object could not be found.
     */
    @GetMapping("/managed-objects/{objectId}/primary-operations")
    @VersionedResource(from = "4.0")
    public ResponseEntity<List<OperationDto>> getPrimaryOperations(
            @PathVariable String objectId,
            @RequestParam(value = "meta", required = false) String metaType)
            throws InvalidInputException, NotInRepositoryException {

        // The meta parameter is checked before the service call so a bad value fails without a
        // lookup.
        LOGGER.info("Get operations for object ID [" + objectId + "]");

        // Sanity test
        this.validateMetaParameter(metaType);

        // Get the primary operations.
        List<OperationDto> primaryOperations =
                this.managedObjectService.getPrimaryOperations(this.convertStrToNamespace(objectId));

        // Localizes the list in place; an empty list is returned as an empty 200 response.
        resourceAssembler.localize(primaryOperations, metaType);
        return new ResponseEntity<>(primaryOperations, HttpStatus.OK);
    }

    /**
     * Get service registered namespaces.
     *
     * @param includedObjects     the related child objects to be added to the object.
     * @param metaType            the meta type.
     */

    @GetMapping(value = "/service-namespaces",
            produces = {"application/json", "application/vnd.cyvira+json" })
    @VersionedResource(from = "4.0")
    public ResponseEntity<List<ManagedObjectDto>> getServiceNamespaces(
            @RequestParam(name = "include", required = false) String includedObjects,
            @RequestParam(name = "meta", required = false) String  metaType) {

        // Takes no path or meta validation, unlike the other getters; the meta value is passed
        // straight to localization.
        List<ManagedObjectDto> serviceNamespaces = this.managedObjectService.getServiceRegisteredNamespaces();
        // Relationships are attached before localization, matching the order used in getObject.
        this.resourceAssembler.assembleRelationships(includedObjects, serviceNamespaces);

        resourceAssembler.localize(serviceNamespaces, metaType, includedObjects);

        // Build the response.
        return new ResponseEntity<>(serviceNamespaces, HttpStatus.OK);
    }
}
