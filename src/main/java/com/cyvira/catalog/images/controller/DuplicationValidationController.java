/*
 * Exposes a POST endpoint that takes a list of storage units for an image duplication and
 * delegates the check to DuplicationValidationService. It maps the boolean result to an empty 202
 * Accepted or 400 Bad Request response. Callers need the MANAGE-COPIES operation on MANAGE/IMAGES,
 * and the resource is served from API version 5.0. A StorageUnitsNotOnSameServerException from the
 * service is not caught here and propagates out of the handler.
 */
package com.cyvira.catalog.images.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.catalog.images.common.ImageConstants;
import com.cyvira.catalog.images.dto.ImageDuplicationStorageUnitList;
import com.cyvira.catalog.images.exception.StorageUnitsNotOnSameServerException;
import com.cyvira.catalog.images.service.DuplicationValidationService;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * This class acts as a validation controller for the image duplication.
 */



@RestController
@RequestMapping(value = "/catalog/image-duplication-validation")
@AuthorizationNamespace(objectNamespace = {"MANAGE",ImageConstants.IMAGES})
public class DuplicationValidationController
{

    // Spring injects this field, so the controller only works inside a Spring context.
    @Autowired
    private DuplicationValidationService duplicationValidationService;

    private static final ILogger LOGGER = LoggerFactory.getLogger(DuplicationValidationController.class);

    // This array must spell the same segments as OPERATION_IMAGES_MANAGE_COPIES_NAMESPACE. An
    // annotation cannot take the Namespace constant itself.
    @RequiresOperation(operation = {"OPERATIONS","MANAGE",
                                    ImageConstants.IMAGES,ImageConstants.MANAGE_COPIES})
    @PostMapping(consumes = "application/vnd.cyvira+json", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "5.0")
    public ResponseEntity<String> validateDuplicateStorageServer(
            @RequestBody ImageDuplicationStorageUnitList imageDuplicationStorageUnitList)
            throws StorageUnitsNotOnSameServerException
    {
        // The string concatenation calls the DTO's toString even when debug logging is off.
        LOGGER.debug("duplicate validate  " + imageDuplicationStorageUnitList);

        boolean response = duplicationValidationService.checkForDuplicationValidation(imageDuplicationStorageUnitList);

        if (response) {
            // The ResponseEntity is raw and carries only a status, so the body is empty despite
            // the declared String type.
            return new ResponseEntity(HttpStatus.ACCEPTED);

        }
        else {
            // A false result from the service maps to 400.
            return new ResponseEntity(HttpStatus.BAD_REQUEST);
        }
    }
}
