/*
 * Exposes REST endpoints under /config/{workload}/access-hosts that list, add and delete access
 * hosts for a workload and pass each request to IAccessHostService. Every handler logs the call
 * first. When the workload matches the AHV workload type name, ignoring case, it then refuses the
 * request with UnsupportedOperationException unless a feature toggle is on. The two add handlers
 * are split by API version, one from 3.0 to 4.0 and the other from 4.0 on, and both check the
 * bound validation result before they call the service.
 */
package com.cyvira.config.accesshosts.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.config.accesshosts.service.AccessHostWorkloadType;
import com.cyvira.config.exception.InvalidRequestException;
import com.cyvira.configclient.accesshosts.dto.AccessHostRequestDto;
import com.cyvira.configclient.accesshosts.dto.AccessHostResponseDto;
import com.cyvira.configclient.accesshosts.service.IAccessHostService;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Validated turns on method-level checks such as NotNull and Size on path variables; the request
 * body is checked separately through Valid and BindingResult.
 */
@RestController("accessHostController")
@AuthorizationNamespace(objectNamespace = { "MANAGE", "ACCESSHOSTS" })
@RequestMapping("/config/{workload}/access-hosts")
@Validated
public class AccessHostController {

	private static final ILogger LOGGER = LoggerFactory.getLogger(AccessHostController.class);

	// Set once through the constructor, while featureToggle is field-injected, so featureToggle
	// stays null if the class is built with new outside Spring.
	private IAccessHostService accessHostService;

	@Autowired
	private FeatureToggle featureToggle;

	@Autowired
	public AccessHostController(IAccessHostService accessHostService) {
		this.accessHostService = accessHostService;
	}

	@RequiresOperation(operation = { "OPERATIONS", "VIEW" })
	@GetMapping(produces = { "application/vnd.cyvira+json" })
	@VersionedResource(from = "3.0")
	public ResponseEntity<List<AccessHostResponseDto>> getAccessHostList(
			@NotNull @PathVariable String workload,
			@RequestParam(name = "filter", required = false, defaultValue = "") String filterQuery)
			throws InvalidInputException, NBDaoException {

		String who = "getAccessHostList() : ";

		LOGGER.debug(who + "API called for workload " + workload);

		// The comparison ignores case, so any casing of the AHV name triggers the toggle check;
		// other workloads skip it entirely.
		if (workload.equalsIgnoreCase(AccessHostWorkloadType.AHV.getName())) {

			// When the toggle is off, the request fails before the service is reached, so nothing
			// is read.
			if (!featureToggle.isFeatureEnabled(1)) {
				throw new UnsupportedOperationException("Nutanix AHV API feature is disabled. This API is not supported.");
			}

		}

		// If no filter parameter is sent, filterQuery is the empty string rather than null, and it
		// is passed to the service unchanged.
		List<AccessHostResponseDto> accessHostResponse = accessHostService.getAccessHostList(workload, filterQuery);

		// Returns the service's list as-is with status 200 and empty headers.
		return new ResponseEntity<>(accessHostResponse, new HttpHeaders(), HttpStatus.OK);
	}

	// Shares its path and media types with addAccessHostV4; the VersionedResource ranges, 3.0 to
	// 4.0 here and 4.0 onward there, decide which handler serves a request.
	@RequiresOperation(operation = { "OPERATIONS", "ADD" })
	@PostMapping(produces = { "application/vnd.cyvira+json" }, consumes = {
	"application/vnd.cyvira+json" })
	@VersionedResource(from = "3.0", to = "4.0")
	public ResponseEntity<AccessHostResponseDto> addAccessHost(@NotNull @PathVariable String workload, @Valid @RequestBody AccessHostRequestDto request, BindingResult validationResult)
			throws InvalidInputException {

		String who = "addAccessHost() : ";

		LOGGER.debug(who + "API called for workload: " + workload);

		if (workload.equalsIgnoreCase(AccessHostWorkloadType.AHV.getName())) {

			if (!featureToggle.isFeatureEnabled(1)) {
				throw new UnsupportedOperationException("Nutanix AHV API feature is disabled. This API is not supported.");
			}

		}

		// Runs after the toggle check, so a disabled workload is refused even when the body is
		// invalid. BindingResult must directly follow the Valid body, or Spring raises binding
		// errors itself instead of passing them here.
		validateInputRequest(validationResult);

		// The service's result is not used; the response has no body and status 204.
		accessHostService.addAccessHost(workload, request);

		return new ResponseEntity<>(null, new HttpHeaders(), HttpStatus.NO_CONTENT);
	}

	
	@RequiresOperation(operation = { "OPERATIONS", "ADD" })
	@PostMapping(produces = { "application/vnd.cyvira+json" }, consumes = {
	"application/vnd.cyvira+json" })
	@VersionedResource(from = "4.0")
	public ResponseEntity<AccessHostResponseDto> addAccessHostV4(@NotNull @PathVariable String workload, @Valid @RequestBody AccessHostRequestDto request, BindingResult validationResult)
			throws NBDaoException, InvalidInputException {

		String who = "addAccessHost() : ";

		LOGGER.debug(who + "API called for workload: " + workload);
		
		if (workload.equalsIgnoreCase(AccessHostWorkloadType.AHV.getName())) {

			if (!featureToggle.isFeatureEnabled(1)) {
				throw new UnsupportedOperationException("Nutanix AHV API feature is disabled. This API is not supported.");
			}

		}

		validateInputRequest(validationResult);

		// Differs from addAccessHost only in calling the V4 service method, which also declares
		// NBDaoException.
		accessHostService.addAccessHostV4(workload, request);

		return new ResponseEntity<>(null, new HttpHeaders(), HttpStatus.NO_CONTENT);
	}
	
	@RequiresOperation(operation = { "OPERATIONS", "DELETE" })
	@DeleteMapping(value = "/{hostname}", produces = { "application/vnd.cyvira+json" })
	@VersionedResource(from = "3.0")
	public ResponseEntity<Void> deleteAccessHost(@NotNull @PathVariable String workload, @PathVariable @NotNull @Size(max = 1024, message = "host.error.hostname.limitexceed") String hostname)
			throws InvalidInputException, NotInRepositoryException  {

		String who = "deleteAccessHost() : ";

		LOGGER.debug(who + "API called for workload: " + workload + ", host: " + hostname);

		if (workload.equalsIgnoreCase(AccessHostWorkloadType.AHV.getName())) {

			if (!featureToggle.isFeatureEnabled(1)) {
				throw new UnsupportedOperationException("Nutanix AHV API feature is disabled. This API is not supported.");
			}

		}
		
		// Any InvalidInputException or NotInRepositoryException from the service propagates
		// unchanged; on success the response is 204 with no body.
		accessHostService.deleteAccessHost(workload,hostname);

		return new ResponseEntity<>(null, new HttpHeaders(), HttpStatus.NO_CONTENT);
	}
	
    // Logs the names of all failing fields, then throws InvalidRequestException with the default
    // message of the first field error. It returns without throwing when the result is null, has
    // no errors, has only global errors, or when that first field error has no default message.
    // Example: errors on fields a and b log "Validation error: a b " and throw with a's message.
    private void validateInputRequest(BindingResult validationResult) {
        if (null != validationResult && validationResult.hasErrors()) {
            final StringBuilder fields = new StringBuilder();

            // Each field name is followed by a space, so the logged list ends in a trailing space.
            for (final FieldError error : validationResult.getFieldErrors()) {
                fields.append(error.getField()).append(' ');
            }

            LOGGER.error("Validation error: " + fields.toString());
            final FieldError fieldErr = validationResult.getFieldError();
            if (null != fieldErr) {
                final String defaultMsg = fieldErr.getDefaultMessage();
                if (null != defaultMsg) {
                    throw new InvalidRequestException(defaultMsg, validationResult);
                }
            }
        }
    }
}
