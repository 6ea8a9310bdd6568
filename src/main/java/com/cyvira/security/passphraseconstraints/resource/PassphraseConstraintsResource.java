/*
 * Exposes REST endpoints under /security/passphrase-constraints that read, update and test
 * passphrase constraints per workflow type. Each handler takes the workflow name from the path and
 * hands the work to PassphraseConstraintsService or PassphraseValidator. It answers 204 for update
 * and validate and 200 with DTOs for reads. Only the PATCH requires an authorization operation;
 * the read and validate endpoints need none. Handlers with a body collect Bean Validation errors
 * in a BindingResult and check them before any service or validator call.
 */
package com.cyvira.security.passphraseconstraints.resource;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.exception.CyviRaValidationException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.exception.PwdValidationFailedException;
import com.cyvira.security.passphraseconstraints.dto.PassphraseConstraintGetResponseDto;
import com.cyvira.security.passphraseconstraints.dto.PassphraseConstraintSetRequestDto;
import com.cyvira.security.passphraseconstraints.dto.PassphraseConstraintValidateRequestDto;
import com.cyvira.security.passphraseconstraints.exception.PassphConsMinimumConstraintsExceedException;
import com.cyvira.security.passphraseconstraints.exception.PassphConsNoAttributeErrorException;
import com.cyvira.security.passphraseconstraints.exception.PassphConsWorkflowNotFoundException;
import com.cyvira.security.passphraseconstraints.service.PassphraseConstraintsService;
import com.cyvira.security.passphraseconstraints.service.PassphraseValidator;
import com.cyvira.security.passphraseconstraints.util.WorkflowType;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresNoOperation;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.util.List;

import javax.validation.Valid;

import org.apache.commons.lang3.EnumUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Passphrase Constraints REST end point to get, set and validate
 * passphrase constraints
 *
 */

@RestController
@AuthorizationNamespace(objectNamespace = {"SECURITY", "PASSPHRASE-CONSTRAINTS" })
@RequestMapping(value = "/security/passphrase-constraints")
public class PassphraseConstraintsResource {

    // No handler catches the exceptions these calls throw, so they propagate unchanged to the
    // caller.
    @Autowired
    private PassphraseConstraintsService passphraseConstraintsService;

    // validatePassphrase uses no return value from this call, so a failing passphrase must surface
    // as an exception for the client to see anything other than 204.
    @Autowired
    private PassphraseValidator validator;
    
    private static final ILogger LOGGER = LoggerFactory.getLogger(PassphraseConstraintsResource.class);
    private static final String LOG_PREFIX = PassphraseConstraintsResource.class.getName() + " ";

    /**
     * Set passphrase constraints from rest
     *
     * @param workflowName
     * @param passphraseConstraintSetRequestDto
     * @param bindingResult
     * @return HttpStatus.NO_CONTENT
     * @throws PassphConsWorkflowNotFoundException
     * @throws PassphConsMinimumConstraintsExceedException
     * @throws PassphConsNoAttributeErrorException
     */
    @RequiresOperation(operation = {"OPERATIONS", "UPDATE"})
    @PatchMapping(value = "/{workflowType}",
    consumes = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<Void> setPassphraseConstraintRecord(@PathVariable(value = "workflowType") String workflowName,
            @Valid @RequestBody(required = true) PassphraseConstraintSetRequestDto passphraseConstraintSetRequestDto,
            BindingResult bindingResult)
            throws PassphConsWorkflowNotFoundException, PassphConsMinimumConstraintsExceedException,
            PassphConsNoAttributeErrorException {

        // Runs before the service call, so an out-of-range limit such as minPassphraseLength 4
        // stops the request and nothing is stored. The workflow name is not checked in this
        // method.
        validateInputDataFields(bindingResult);
        passphraseConstraintsService.setPassphraseConstraints(passphraseConstraintSetRequestDto, workflowName);
        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    /**
     * Get passphrase constraints record
     *
     * @param workflowName
     * @return HttpStatus.OK
     * @throws PassphConsWorkflowNotFoundException
     */
    @RequiresNoOperation
    @GetMapping(value = "/{workflowType}",
    produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<PassphraseConstraintGetResponseDto> getPassphraseConstraintsRecord(
            @PathVariable(value = "workflowType") String workflowName) throws PassphConsWorkflowNotFoundException {

        // The name is passed as sent, with no enum check here. Any not-found error must come from
        // the service.
        PassphraseConstraintGetResponseDto response = passphraseConstraintsService
                .getPassphraseconstraints(workflowName);
        return new ResponseEntity<>(response, HttpStatus.OK);
    }

    /**
     * Get all passphrase constraints record
     *
     * @return HttpStatus.OK
     */
    @RequiresNoOperation
    @GetMapping(produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<List<PassphraseConstraintGetResponseDto>> getAllPassphraseConstraintsRecord() {
        LOGGER.debug(LOG_PREFIX + "Entering getAllPassphraseConstraintsRecord");
        // The list is returned as given, so an empty list still yields 200.
        List<PassphraseConstraintGetResponseDto> response = passphraseConstraintsService
                .getAllPassphraseconstraints();
        return new ResponseEntity<>(response, HttpStatus.OK);
    }

    /**
     * Validate passphrase from rest
     *
     * @param workflowName
     * @param reqDto
     * @param bindingResult
     * @return HttpStatus.NO_CONTENT
     * @throws PassphConsWorkflowNotFoundException
     * @throws PwdValidationFailedException
     */
    @RequiresNoOperation
    @PostMapping(value = "/{workflowType}/validate",
    consumes = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<Void> validatePassphrase(
            @PathVariable(value = "workflowType") String workflowName,
            @RequestBody @Valid PassphraseConstraintValidateRequestDto reqDto,
            BindingResult bindingResult) throws PassphConsWorkflowNotFoundException, PwdValidationFailedException {

        // check if workflow name is wrong
        if (!EnumUtils.isValidEnumIgnoreCase(WorkflowType.class, workflowName)) {
            // The match ignores case, while a null or unknown name fails. This check precedes body
            // validation, so a bad name is reported ahead of a bad body.
            throw new PassphConsWorkflowNotFoundException(workflowName);
        }

        validateInputDataFields(bindingResult);
        // The workflow name is forwarded with its original casing, not normalized to the enum
        // constant.
        validator.validate(workflowName, reqDto.getPassphrase());
        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    // Turns binding errors into one CyviRaValidationException. Each field error is logged and
    // joined as "field: message" with ", " between entries, in BindingResult order. For example,
    // errors on minDigitsRequired and then minPassphraseLength give "Invalid request fields:
    // minDigitsRequired: <msg>, minPassphraseLength: <msg>". With no errors it returns silently.
    private void validateInputDataFields(BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            StringBuilder fields = new StringBuilder();
            for (FieldError error : bindingResult.getFieldErrors()) {
                // The empty-builder check keeps the first entry free of a leading separator.
                if (fields.length() == 0) {
                    fields.append(error.getField()).append(": ").append(error.getDefaultMessage());
                } else {
                    fields.append(", ").append(error.getField()).append(": ").append(error.getDefaultMessage());
                }
                LOGGER.error(LOG_PREFIX + "Invalid data in input field: " + error.getField()
                + " reason: " + error.getDefaultMessage());
            }
            // Only field errors are listed, so a result holding just object-level errors gives an
            // empty list after the colon, but the exception is still thrown with the full
            // BindingResult attached.
            throw new CyviRaValidationException("Invalid request fields: " + fields.toString(), bindingResult);
        }
    }
}
