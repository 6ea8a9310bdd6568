/*
 * Handles the REST endpoints under /access-control for object registration: registering one object
 * or a batch, bulk state updates of managed objects, namespace migration, and deletion. Each
 * endpoint requires the same OPERATIONS/SECURITY/ACCESS-CONTROL/OBJECTS/REGISTER operation.
 * Registration goes to ObjectRegistrationService, and bulk updates and deletes go to
 * ManagedObjectStateService. Migration, bulk update and delete run while holding the monitor on
 * AccessControlSynchronizer.class, the same lock ManagedObjectController takes around its patch,
 * so these writes never overlap one another inside one JVM.
 */
package com.cyvira.accesscontrol.controller;

import com.cyvira.accesscontrol.kernel.service.ManagedObjectStateService;
import com.cyvira.accesscontrol.service.AccessControlSynchronizer;
import com.cyvira.accesscontrolclient.dto.ManagedObjectUpdateDto;
import com.cyvira.accesscontrolclient.dto.ObjectMigrationDataDto;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.exception.ObjectAlreadyRegisteredException;
import com.cyvira.accesscontrolclient.exception.ObjectRegistrationException;
import com.cyvira.accesscontrolclient.service.ObjectRegistrationService;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.util.List;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * This controller will be responsible for managing the object
 * registration related APIs.
 */
@RestController
@RequestMapping(value = "/access-control")
@AuthorizationNamespace(objectNamespace = {})
public class ObjectRegistrationController extends BaseController {
    private static final ILogger LOGGER = LoggerFactory.getLogger(ObjectRegistrationController.class);

    // Handles single and bulk registration and namespace migration.
    @Autowired
    private ObjectRegistrationService objectRegistrationService;
    // Handles bulk state updates and deletion of managed objects.
    @Autowired
    private ManagedObjectStateService managedObjectStateService;

    /**
     * REST API used to register an object with the access control system.
     */
    @PostMapping(value = "/object-registration-requests",
            consumes = {"application/json", "application/vnd.cyvira+json" })
    @VersionedResource(from = "4.0")
    @RequiresOperation(operation = {"OPERATIONS", "SECURITY", "ACCESS-CONTROL", "OBJECTS", "REGISTER"})
    public ResponseEntity<ObjectRegistrationDataDto> registerObject(
            @RequestBody @Valid ObjectRegistrationDataDto registrationDataDto)
            throws InvalidInputException, ObjectRegistrationException, ObjectAlreadyRegisteredException {

        LOGGER.info("Received a request to register an object with the access control system.");
        // Any exception from register propagates out of the handler, so a 201 is sent only after
        // registration completes without throwing.
        objectRegistrationService.register(registrationDataDto);
        // The response body is the same request object that was passed to register, not a
        // separately built result.
        return new ResponseEntity<>(registrationDataDto, HttpStatus.CREATED);
    }

    /**
     * REST API used to register a collection of objects with the access control system.
     */
    @PostMapping(value = "/bulk-object-registration-requests",
               consumes = {"application/json", "application/vnd.cyvira+json" })
    @VersionedResource(from = "4.0")
    @RequiresOperation(operation = {"OPERATIONS", "SECURITY", "ACCESS-CONTROL", "OBJECTS", "REGISTER"})
    public ResponseEntity<List<ObjectRegistrationDataDto>> registerObjects(
            @RequestBody @Valid List<ObjectRegistrationDataDto> registrationDataDtos)
            throws InvalidInputException, ObjectRegistrationException, ObjectAlreadyRegisteredException {

        LOGGER.info("Received a request to register a collection of objects with the access control system.");
        // The whole list goes to the service in one call; the handler does not loop over the
        // entries itself.
        objectRegistrationService.register(registrationDataDtos);
        // As with single registration, the request list itself is echoed back with 201 Created.
        return new ResponseEntity<>(registrationDataDtos, HttpStatus.CREATED);
    }

    @PostMapping(value = "/bulk-object-update-requests",
            consumes = {"application/json", "application/vnd.cyvira+json" })
    @VersionedResource(from = "4.0")
    @RequiresOperation(operation = {"OPERATIONS", "SECURITY", "ACCESS-CONTROL", "OBJECTS", "REGISTER"})
    public ResponseEntity<ManagedObjectUpdateDto> updateBulkManagedObjectAttr(
            @RequestBody @Valid ManagedObjectUpdateDto dto) throws InvalidInputException {

        LOGGER.info("Update state of managed objects.");

        // The lock is a class-level monitor, not tied to this controller instance, so it also
        // excludes the migrate, delete and managed-object patch handlers for as long as the
        // service call runs.
        synchronized (AccessControlSynchronizer.class) {
            // The service's return value replaces the request DTO, so the response shows what the
            // service returned rather than what the client sent.
            dto = this.managedObjectStateService.updateBulkManagedObjects(dto);
        }

        // The status is 201 Created even though this endpoint updates existing objects rather than
        // creating them.
        return new ResponseEntity<>(dto, HttpStatus.CREATED);
    }

    // Same lock as patch and delete, held until the migration's transaction has committed.
    @PostMapping(value = "/object-migration-requests",
            consumes = {"application/json", "application/vnd.cyvira+json" })
    @VersionedResource(from = "4.0")
    @RequiresOperation(operation = {"OPERATIONS", "SECURITY", "ACCESS-CONTROL", "OBJECTS", "REGISTER"})
    public ResponseEntity<ObjectMigrationDataDto> updateManagedObjectNamespace(
            @RequestBody @Valid ObjectMigrationDataDto dto)
            throws InvalidInputException, NotInRepositoryException {

        LOGGER.info("Migrate namespace from one to another.");
        // The lock is held for the whole migrateObjectNamespace call.
        synchronized (AccessControlSynchronizer.class) {
            // As with bulk updates, the service result replaces the request DTO and becomes the
            // response body.
            dto = this.objectRegistrationService.migrateObjectNamespace(dto);
        }
        return new ResponseEntity<>(dto, HttpStatus.CREATED);
    }

    /**
     * A REST API used to delete a managed object.
     */
    @DeleteMapping(value = "/managed-objects/{objectId}")
    @VersionedResource(from = "4.0")
    @RequiresOperation(operation = {"OPERATIONS", "SECURITY", "ACCESS-CONTROL", "OBJECTS", "REGISTER"})
    public ResponseEntity<?> deleteObject(@PathVariable String objectId)
            throws InvalidInputException, NotInRepositoryException {

        // The raw path value is logged before it is converted to a namespace.
        LOGGER.info("Delete object with namespace: " + objectId);

        // Delete the managed object.
        synchronized (AccessControlSynchronizer.class) {
            // The string-to-namespace conversion runs inside the lock, so an InvalidInputException
            // from it is thrown while the monitor is held and nothing is deleted.
            this.managedObjectStateService.delete(this.convertStrToNamespace(objectId));
        }

        // Respond.
        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }
}
