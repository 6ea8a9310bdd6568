/*
 * Serves the /catalog/images REST endpoints for listing images, reading one image's details,
 * running a two-step contents lookup, changing expiration dates and switching the primary copy.
 * Each handler checks its input first, through ParameterValidationUtils for backup ids or through
 * a BindingResult from bean validation. It then calls ImagesService and wraps the result in a
 * ResponseEntity with a fixed status. List and detail endpoints come in pairs on the same path:
 * the VersionedResource ranges send older request versions to the ImageDto handler and 5.0 onward
 * to the ImageDtoV5 handler. Contents are fetched in two calls: a GET on /{backupId}/contents
 * returns a request id with 202, and that id is then used to read or delete the results under
 * /contents/{requestId}.
 */
package com.cyvira.catalog.images.controller;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.catalog.images.dto.ExpireByBackupIdDto;
import com.cyvira.catalog.images.dto.ExpireByRecalculatingDto;
import com.cyvira.catalog.images.dto.ExpireByServerNameDto;
import com.cyvira.catalog.images.dto.ExpireByServerTypeDto;
import com.cyvira.catalog.images.util.ParameterValidationUtils;
import com.cyvira.catalog.service.images.ImagesService;
import com.cyvira.catalog.service.images.beans.ImageFileContents;
import com.cyvira.catalog.service.images.dto.ExpireDto;
import com.cyvira.catalog.service.images.dto.ImageContentRequestIdDto;
import com.cyvira.catalog.service.images.dto.ImageDto;
import com.cyvira.catalog.service.images.dto.ImageDtoV5;
import com.cyvira.catalog.service.images.dto.UpdatePrimaryCopyDto;
import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.exception.CyviRaValidationException;
import com.cyvira.exception.handler.ErrorDetailsBuilder;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.exception.service.ExpirationFailedException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.NBJSONCollectionDocumentWrapper;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping(value = "/catalog/images")
@AuthorizationNamespace(objectNamespace = {"MANAGE", "IMAGES"})
public class ImagesController {
    private static final ILogger LOGGER = LoggerFactory.getLogger(ImagesController.class);
    // Kept as a String because an annotation defaultValue must be a constant string; Spring
    // converts it to the int 200 when the page[limit] parameter is absent.
    private static final String CONTENT_PAGE_LIMIT_STR = "200";

    @Autowired
    private ImagesService imagesService;

    @Autowired
    private MessageSource messageSource;

    @Autowired
    private ParameterValidationUtils parameterValidationUtils;

    // Filter and paging go to the service unchanged, with limit 10 and offset 0 when omitted;
    // getImageListV5 serves the same path for versions from 5.0.
    @RequiresOperation(operation = {"OPERATIONS", "VIEW"})
    @GetMapping(produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "1.0", to = "5.0")
    public ResponseEntity<NBJSONCollectionDocumentWrapper<List<ImageDto>>> getImageList(
            @RequestParam(name = "filter", required = false) final String filter,
            @RequestParam(name = "page[limit]", defaultValue = "10") final int pageLimit,
            @RequestParam(name = "page[offset]", defaultValue = "0") final int pageOffset)
            throws InvalidInputException {
        NBJSONCollectionDocumentWrapper<List<ImageDto>> imageList = imagesService.getImageList(filter, pageLimit, pageOffset);
        return new ResponseEntity(imageList, new HttpHeaders(), HttpStatus.OK);
    }

    @RequiresOperation(operation = {"OPERATIONS", "VIEW"})
    @GetMapping(produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "5.0")
    public ResponseEntity<NBJSONCollectionDocumentWrapper<List<ImageDtoV5>>> getImageListV5(
            @RequestParam(name = "filter", required = false) final String filter,
            @RequestParam(name = "page[limit]", defaultValue = "10") final int pageLimit,
            @RequestParam(name = "page[offset]", defaultValue = "0") final int pageOffset)
            throws InvalidInputException {
        NBJSONCollectionDocumentWrapper<List<ImageDtoV5>> imageList = imagesService.getImageListV5(filter, pageLimit, pageOffset);
        return new ResponseEntity(imageList, new HttpHeaders(), HttpStatus.OK);
    }

    // The {backupId:.+} pattern binds the whole last path segment, dots included, so an id such as
    // "host_123.x" is not cut at a dot as if it had a file extension.
    @RequiresOperation(operation = {"OPERATIONS", "VIEW"})
    @GetMapping(value = "/{backupId:.+}", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "1.0", to = "5.0")
    public ResponseEntity<ImageDto> getImageDetails(@PathVariable final String backupId)
            throws InvalidInputException, NotInRepositoryException {
        // Validation runs before any lookup, so a malformed id fails with InvalidInputException
        // and no repository query is made.
        parameterValidationUtils.validateBackupId(backupId);
        // An empty Optional from the service becomes a NotInRepositoryException whose localized
        // message carries the requested backupId.
        ImageDto imageDetails = imagesService.getImageDetails(backupId).orElseThrow(
                () -> new NotInRepositoryException(new LocalizableMessage("catalog.info.images.image.Description",
                        new String[]{backupId})));
        return new ResponseEntity(imageDetails, new HttpHeaders(), HttpStatus.OK);
    }

    @RequiresOperation(operation = {"OPERATIONS", "VIEW"})
    @GetMapping(value = "/{backupId:.+}", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "5.0")
    public ResponseEntity<ImageDtoV5> getImageDetailsV5(@PathVariable final String backupId)
            throws InvalidInputException, NotInRepositoryException {
        parameterValidationUtils.validateBackupId(backupId);
        ImageDtoV5 imageDetails = imagesService.getImageDetailsV5(backupId).orElseThrow(
                () -> new NotInRepositoryException(new LocalizableMessage("catalog.info.images.image.Description",
                        new String[]{backupId})));
        return new ResponseEntity(imageDetails, new HttpHeaders(), HttpStatus.OK);
    }

    // Starts an asynchronous contents query and returns 202 Accepted with a request id; the rows
    // are read later through getImageContentsByRequestId, with page[limit] defaulting to 200.
    @RequiresOperation(operation = { "OPERATIONS", "MANAGE", "IMAGES", "VIEW-CONTENTS"})
    @GetMapping(value = "/{backupId:.+}/contents", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "1.0")
    public ResponseEntity<ImageContentRequestIdDto> getImageContentsRequestId(
            @RequestParam(name = "page[limit]", defaultValue = CONTENT_PAGE_LIMIT_STR) final int limit,
            @PathVariable final String backupId)
            throws InvalidInputException, NotInRepositoryException {
        parameterValidationUtils.validateBackupId(backupId);

        LOGGER.debug("Running image details query to verify if backup id exists: "+backupId);
        // Existence is checked through the pre-5.0 details lookup whatever the request version, so
        // an unknown id fails here and no content request is created for it.
        if(!imagesService.getImageDetails(backupId).isPresent()) {
            // no such image
            throw new NotInRepositoryException(new LocalizableMessage("catalog.info.images.image.Description",
                    new String[]{backupId}));
        }
        ImageContentRequestIdDto contentRequestDetailsDTO = imagesService.getImageContentsRequestId(backupId, limit);
        return new ResponseEntity(contentRequestDetailsDTO, new HttpHeaders(), HttpStatus.ACCEPTED);
    }

    @RequiresOperation(operation = { "OPERATIONS", "MANAGE", "IMAGES", "VIEW-CONTENTS"})
    @GetMapping(value = "/contents/{requestId}", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "1.0")
    public ResponseEntity<NBJSONCollectionDocumentWrapper<List<ImageFileContents>>> getImageContentsByRequestId(
            @PathVariable final String requestId) throws NotInRepositoryException {
        // The requestId is not validated here; it goes straight to the service, which raises
        // NotInRepositoryException when it has nothing for that id.
        return new ResponseEntity(imagesService.getImageContents(requestId), new HttpHeaders(), HttpStatus.OK);
    }

    // JSON-body variant of update-expiration-date; the multipart handler below shares the path,
    // and Spring picks between them by the request Content-Type.
    @RequiresOperation(operation = { "OPERATIONS", "MANAGE", "IMAGES", "CHANGE-EXPIRATION"})
    @PostMapping(value = "/update-expiration-date", consumes = "application/vnd.cyvira+json")
    @VersionedResource(from = "3.0")
    public ResponseEntity<?> updateImageExpirationTime(@Valid @RequestBody final ExpireDto expireDto,
                                BindingResult validationResult) throws InvalidInputException,
            NotInRepositoryException, ConflictingRequestException {

        // Because BindingResult directly follows the @Valid parameter, Spring hands bean
        // validation errors to the method instead of throwing; they are rethrown as
        // CyviRaValidationException with code 8961.
        if(validationResult.hasErrors()) {
            throw new CyviRaValidationException(8961, validationResult);
        }
        imagesService.updateExpirationTime(expireDto);
        return new ResponseEntity(HttpStatus.NO_CONTENT);
    }

    @RequiresOperation(operation = { "OPERATIONS", "MANAGE", "IMAGES", "CHANGE-EXPIRATION"})
    @PostMapping(value = "/update-expiration-date",
                 consumes = {"multipart/form-data", "multipart/vnd.cyvira+form-data"})
    @VersionedResource(from = "3.0") 
    public ResponseEntity<Void> updateImageExpirationTime(
                @RequestPart(value = "selectionsFile", required = false) MultipartFile selectionsFile,
                @Valid @RequestPart(value = "body", required = true) ExpireDto expireDto,
                BindingResult validationResult) throws IOException,
            InvalidInputException, NotInRepositoryException, ConflictingRequestException,
            ExpirationFailedException {

        // When a file is present, its entries are updated in bulk using expireDto, and
        // validateExpireDTO is not called. The single-update branch checks the body with it
        // first, so its messages come before the bean validation result.
        if(Objects.isNull(selectionsFile)) {
            validateExpireDTO(expireDto);
        }
        if(validationResult.hasErrors()) {
            throw new CyviRaValidationException(8961,
                validationResult);
        }
        if(Objects.nonNull(selectionsFile)) {
            // The uploaded file is parsed by convertToDto; malformed JSON raises IOException out
            // of the handler before the service is called.
            imagesService.bulkUpdateCatalogImages(convertToDto(selectionsFile), expireDto); 
        } else { 
            imagesService.updateExpirationTime(expireDto);
        }
        return new ResponseEntity(HttpStatus.NO_CONTENT);
    }

    // After the service deletes the stored contents for the id, the handler answers 204 with no
    // body.
    @RequiresOperation(operation = { "OPERATIONS", "MANAGE", "IMAGES", "VIEW-CONTENTS"})
    @DeleteMapping(value = "/contents/{requestId}", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "1.0")
    public ResponseEntity<?> deleteImageContentsRequestId(@PathVariable final String requestId) throws NotInRepositoryException {
        imagesService.deleteImageContentsRequestId(requestId);
        return new ResponseEntity(HttpStatus.NO_CONTENT);
    }
    @RequiresOperation(operation = {"OPERATIONS" , "MANAGE" , "IMAGES", "MANAGE-COPIES"})
    @PostMapping(value = "/update-primary-copy", consumes = "application/vnd.cyvira+json")
    @VersionedResource(from = "3.0")
    public ResponseEntity<?> updatePrimaryCopy(@RequestBody @Valid final UpdatePrimaryCopyDto updatePrimaryCopyDto,
                                               BindingResult validationResult) throws NotInRepositoryException {
        ErrorDetails errorDetails;
        ResponseEntity<?> response;
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("updatePrimaryCopy(): " + updatePrimaryCopyDto);
        }

        if(validationResult.hasErrors()) {
            throw new CyviRaValidationException(8961, validationResult);
        }

        // The service reports the outcome as an int: 0 gives 204 No Content, 1 gives 400 with an
        // ErrorDetails body, and any other value ends in a RuntimeException.
        int responseCode = imagesService.updatePrimaryCopy(updatePrimaryCopyDto);
        switch (responseCode) {
        case 0:
            response = new ResponseEntity(HttpStatus.NO_CONTENT);
            break;
        case 1:
            final String msgKey = "catalog.info.images.modifyPrimaryCopy.NoModifications";
            // The message text is resolved through MessageSource from the key, and the
            // ErrorDetails code is the service's return value, 1 in this branch.
            errorDetails = new ErrorDetailsBuilder().code(responseCode).message(messageSource, "catalog.info.images.modifyPrimaryCopy.NoModifications").build();
            response = new ResponseEntity(errorDetails, HttpStatus.BAD_REQUEST);
            break;
        default:
            throw new RuntimeException();
        }
        return response;
    }
    
    // Reads the whole upload into memory and has Jackson deserialize it as a JSON array of
    // ExpireByBackupIdDto. The elements are copied into a new List<ExpireDto> because Java
    // generics do not let a List<ExpireByBackupIdDto> be used as a List<ExpireDto>. An empty array
    // "[]" gives an empty list.
    public List<ExpireDto> convertToDto(MultipartFile file) throws IOException {
        ObjectMapper objectMapper = new ObjectMapper();
        List<ExpireByBackupIdDto> expireByBackupIdList = objectMapper.readValue(file.getBytes(),
                new TypeReference<List<ExpireByBackupIdDto>>() { });
        List<ExpireDto> expireList = new ArrayList<>();
        for(ExpireDto expire : expireByBackupIdList) {
            expireList.add(expire);
        }
        return expireList;
    }
    
    
    // Dispatches on the runtime subtype and throws InvalidInputException with a localized key at
    // the first failed check. Optional numbers skip their range check when null. A DTO of any
    // other subtype passes with no checks.
    public void validateExpireDTO(ExpireDto expireDto) throws InvalidInputException {
        if(expireDto instanceof ExpireByBackupIdDto) {
            ExpireByBackupIdDto expireByBackupIdDto = (ExpireByBackupIdDto)expireDto;
            if(expireByBackupIdDto.getBackupId().isEmpty()) {
                throw new InvalidInputException(new LocalizableMessage("catalog.error.images.images.BackupIDEmpty"));
            }
            if(Objects.isNull(expireByBackupIdDto.getDate())) {
                throw new InvalidInputException(new LocalizableMessage("catalog.error.images.images.ExpireDateNull"));
            }
            // The copy number range is inclusive: 1 and 10 pass, while 0 or 11 fail with
            // CopyNumberNotInRange.
            if((Objects.nonNull(expireByBackupIdDto.getCopyNumber())) && 
                    (expireByBackupIdDto.getCopyNumber() < 1 || expireByBackupIdDto.getCopyNumber() > 10)) {
                throw new InvalidInputException(new LocalizableMessage("catalog.error.images.images.CopyNumberNotInRange"));
            }
        } else if(expireDto instanceof ExpireByRecalculatingDto) {
            ExpireByRecalculatingDto expireByRecalculatingDto = (ExpireByRecalculatingDto)expireDto;
            if((Objects.nonNull(expireByRecalculatingDto.getCopyNumber())) && (expireByRecalculatingDto.getCopyNumber() < 1 || expireByRecalculatingDto.getCopyNumber() > 10)) {
                throw new InvalidInputException(new LocalizableMessage("catalog.error.images.images.CopyNumberNotInRange"));
            }
            // The retention level is accepted from 1 to 100 inclusive, so 100 passes and 101 fails
            // with RetentionLevelNotInRange.
            if((Objects.nonNull(expireByRecalculatingDto.getRetentionLevel())) && (expireByRecalculatingDto.getRetentionLevel() < 1 || expireByRecalculatingDto.getRetentionLevel() > 100)) {
                throw new InvalidInputException(new LocalizableMessage("catalog.error.images.images.RetentionLevelNotInRange"));
            }
        } else if(expireDto instanceof ExpireByServerNameDto) {
            ExpireByServerNameDto expireByServerNameDto = (ExpireByServerNameDto)expireDto;
            if(expireByServerNameDto.getServerName().isEmpty()) {
                throw new InvalidInputException(new LocalizableMessage("catalog.error.images.images.serverNameEmpty"));
            }
            if(Objects.isNull(expireByServerNameDto.getDate())) {
                throw new InvalidInputException(new LocalizableMessage("catalog.error.images.images.ExpireDateNull"));
            }
            if((Objects.nonNull(expireByServerNameDto.getCopyNumber())) && 
                    (expireByServerNameDto.getCopyNumber() < 1 || expireByServerNameDto.getCopyNumber() > 10)) {
                throw new InvalidInputException(new LocalizableMessage("catalog.error.images.images.CopyNumberNotInRange"));
            }
        } else if(expireDto instanceof ExpireByServerTypeDto) {
            ExpireByServerTypeDto expireByServerTypeDto = (ExpireByServerTypeDto)expireDto;
            // For server-type requests only emptiness is checked; no date, copy number or
            // retention level is examined.
            if(expireByServerTypeDto.getServerType().isEmpty()) {
                throw new InvalidInputException(new LocalizableMessage("catalog.error.images.images.serverTypeEmpty"));
            }
        }
        
    }
    
}
