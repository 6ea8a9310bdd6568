/*
 * Exposes read-only VMware image endpoints under /catalog and passes each request to
 * VmwareImagesService. The two list endpoints take the same filter and paging parameters, with
 * defaults of limit 10 and offset 0, and differ only in the service method they call. The
 * single-image lookup validates the backup id and parses the include parameter against
 * Constants.VALID_INCLUDES. It turns an empty result into NotInRepositoryException.
 */
package com.cyvira.catalog.images.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.catalog.images.service.VmwareImagesService;
import com.cyvira.catalog.images.util.ParameterValidationUtils;
import com.cyvira.catalog.service.images.dto.VmwareImageDto;
import com.cyvira.catalog.service.images.util.Constants;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.exception.service.RepositoryCouldNotExecuteException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.nbserialize.resource.JSONAPIParameterParser;
import com.cyvira.nbserialize.resource.NBJSONCollectionDocumentWrapper;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/catalog")
@AuthorizationNamespace(objectNamespace = {"MANAGE", "IMAGES"})
public class VmwareImagesController {

    @Autowired
    private VmwareImagesService vmwareImagesService;

    @Autowired
    private ParameterValidationUtils parameterValidationUtils;

    // Filter, limit and offset go to the service unchanged; its collection wrapper is returned
    // with 200.
    @RequiresOperation(operation = {"OPERATIONS" , "VIEW"})
    @GetMapping(
            value = "/vmware-images",
            produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "1.0")
    public ResponseEntity<NBJSONCollectionDocumentWrapper<List<VmwareImageDto>>> getVmwareImageList(
            @RequestParam(name = "filter", required = false) final String filter,
            @RequestParam(name = "page[limit]", defaultValue = "10") final int pageLimit,
            @RequestParam(name = "page[offset]", defaultValue = "0") final int pageOffset)
            throws InvalidInputException, RepositoryCouldNotExecuteException {
        return new ResponseEntity(vmwareImagesService.getVmwareImageList(filter, pageLimit, pageOffset),
                new HttpHeaders(), HttpStatus.OK);
    }

    // Same parameters and defaults as the full list; which images count as latest is decided by
    // getLatestVmwareImageList in the service.
    @RequiresOperation(operation = {"OPERATIONS" , "VIEW"})
    @GetMapping(
            value = "/latest-vmware-images",
            produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "1.0")
    public ResponseEntity<NBJSONCollectionDocumentWrapper<List<VmwareImageDto>>> getLatestVmwareImageList(
            @RequestParam(name = "filter", required = false) final String filter,
            @RequestParam(name = "page[limit]", defaultValue = "10") final int pageLimit,
            @RequestParam(name = "page[offset]", defaultValue = "0") final int pageOffset)
            throws InvalidInputException, RepositoryCouldNotExecuteException {
        return new ResponseEntity(vmwareImagesService.getLatestVmwareImageList(filter, pageLimit, pageOffset),
                new HttpHeaders(), HttpStatus.OK);
    }

    // The {backupId:.+} pattern keeps dots in the id as part of the path variable instead of
    // treating a trailing part as a file extension.
    @RequiresOperation(operation = {"OPERATIONS" , "VIEW"})
    @GetMapping(
            value = "/vmware-images/{backupId:.+}",
            produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "1.0")
    public ResponseEntity<VmwareImageDto> getVmwareImage(
            @PathVariable String backupId,
            @RequestParam(name = "include", required = false) String include)
            throws InvalidInputException, RepositoryCouldNotExecuteException, NotInRepositoryException {
        // The id is validated before the include parameter is parsed or the service is queried.
        parameterValidationUtils.validateBackupId(backupId);
        // The raw include string is parsed against the allowed set in Constants.VALID_INCLUDES and
        // the parsed value is passed on. An empty Optional becomes NotInRepositoryException naming
        // the backupId.
        VmwareImageDto vmwareImage = vmwareImagesService
                .getVmwareImage(backupId, JSONAPIParameterParser.parseInclude(Constants.VALID_INCLUDES, include))
                .orElseThrow(
                        () -> new NotInRepositoryException(new LocalizableMessage(
                                "catalog.info.images.vmwareImage.Description", new String[]{backupId})));
        // Null headers give a response with no extra headers, like the empty HttpHeaders used by
        // the list endpoints.
        return new ResponseEntity(vmwareImage, null, HttpStatus.OK);
    }
}
