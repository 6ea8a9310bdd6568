/*
 * Exposes REST endpoints under /licensing/smart-meter/registration-keys for reading and writing
 * the registration keys and the active key. GET handlers need the view operation, and POST
 * handlers need the update operation. Each POST checks the bean-validation result and throws
 * BadRequestException before anything is saved. On success a POST replies 204 with no body, and
 * all storage goes through SmartMeterService.
 */
package com.cyvira.licensing.smartmeter.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.licensing.exception.BadRequestException;
import com.cyvira.licensing.smartmeter.dto.ActiveKeyDto;
import com.cyvira.licensing.smartmeter.dto.SmartMeterRegistrationDto;
import com.cyvira.licensing.smartmeter.service.SmartMeterService;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.io.IOException;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Provides apis for smart meter
 */
@AuthorizationNamespace(objectNamespace = { "MANAGE", "LICENSING" })
@RestController
@RequestMapping("/licensing")
public class SmartMeterController {

    @Autowired
    private SmartMeterService smartMeterService;

    // Used only to log field names from validation failures.
    private static final ILogger LOGGER = LoggerFactory.getLogger(SmartMeterController.class);

    /**
     * Get for smart meter registration keys
     *
     * @return smart meter registration response
     * @throws IOException
     */
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @GetMapping(path = "/smart-meter/registration-keys", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0")
    public ResponseEntity<SmartMeterRegistrationDto> getSmartMeterRegistration() throws IOException {
        // Any IOException from reading the stored keys propagates to Spring unchanged.
        SmartMeterRegistrationDto smartMeterRegistrationDto = smartMeterService.getSmartMeterRegistrationDto();
        return new ResponseEntity<>(smartMeterRegistrationDto, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * Post for smart meter registration keys
     *
     * @return Void
     */
    @RequiresOperation(operation = { "OPERATIONS", "UPDATE" })
    @PostMapping(path = "/smart-meter/registration-keys", consumes =  "application/vnd.cyvira+json",
            produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0")
    public ResponseEntity<Void> postSmartMeterRegistration(@Valid @RequestBody SmartMeterRegistrationDto smartMeterRegistrationDto,
                                                           BindingResult validationResult) throws IOException {
        // This call must come before the save. Because a BindingResult parameter follows the
        // @Valid argument, Spring does not reject invalid input by itself; it hands the errors
        // here. Without this call, invalid data would be persisted.
        validateInputRequest(validationResult);
        smartMeterService.saveSmartMeterRegistrationDto(smartMeterRegistrationDto);
        // 204 signals success with no response body.
        return new ResponseEntity<>(new HttpHeaders(), HttpStatus.NO_CONTENT);
    }

    /**
     * Get for active key
     *
     * @return active key response
     */
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @GetMapping(path = "/smart-meter/registration-keys/active-key", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0")
    public ResponseEntity<ActiveKeyDto> getActiveKey() {
        ActiveKeyDto activeKeyDto = smartMeterService.getActiveKeyDto();
        return new ResponseEntity<>(activeKeyDto, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * Post for active key
     *
     * @return Void
     */
    @RequiresOperation(operation = { "OPERATIONS", "UPDATE" })
    @PostMapping(path = "/smart-meter/registration-keys/active-key", consumes = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0")
    public ResponseEntity<Void> postActiveKey(@Valid @RequestBody ActiveKeyDto activeKeyDto, BindingResult validationResult) {
        // Same ordering as the registration POST: the request is rejected before saveActiveKeyDto
        // runs.
        validateInputRequest(validationResult);
        smartMeterService.saveActiveKeyDto(activeKeyDto);
        return new ResponseEntity<>(new HttpHeaders(), HttpStatus.NO_CONTENT);
    }

    /**
     * Validates the input request
     *
     * @throws BadRequestException when input request is invalid
     */
    private void validateInputRequest(BindingResult validationResult) {
        // The request is rejected on any error, but only field errors are named. For example,
        // errors on fields key and mode give "Invalid request fields: key mode " with a trailing
        // space. An error that is not tied to a field still throws, but names nothing.
        if (validationResult.hasErrors()) {
            StringBuilder fields = new StringBuilder();
            for (FieldError error : validationResult.getFieldErrors()) {
                fields.append(error.getField()).append(' ');
            }
            // The failure is logged before the exception is thrown, so the rejected field names
            // also appear in the server log.
            LOGGER.error("Validation error: " + fields.toString());
            throw new BadRequestException("Invalid request fields: " + fields.toString());
        }
    }
}
