package com.cyvira.security.sso.resource;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.PageWrapper;
import com.cyvira.nbserialize.resource.JSONAPIParameterParser;
import com.cyvira.nbserialize.resource.NBJSONCollectionDocumentWrapper;
import com.cyvira.security.exception.EntityAlreadyExistsException;
import com.cyvira.security.exception.InvalidDataExeception;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;
import com.cyvira.security.sso.dto.IdpConfigRequestDto;
import com.cyvira.security.sso.dto.IdpConfigResponseDto;
import com.cyvira.security.sso.dto.IdpConfigUpdateRequestDto;
import com.cyvira.security.sso.service.IIdpConfigService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * IdpConfigResource is a rest resource responsible to handle the
 * IDP Configuration functionalities.
 * 
 */
@RestController
@RequestMapping("/security/identity-providers")
@AuthorizationNamespace(objectNamespace = { "SECURITY", "IDP" })
public class IdpConfigResource {

	// Shared static logger. LOG_PREFIX puts the fully qualified class name in front of every
	// message from this controller.
	private static final ILogger LOGGER = LoggerFactory.getLogger(IdpConfigResource.class);
	private static final String LOG_PREFIX = IdpConfigResource.class.getName() + " ";

	// Logs once, when the container creates this controller.
	public IdpConfigResource() {
		LOGGER.info(LOG_PREFIX + "IdpConfigResource: Controller initialized.");
	}

	// Field injection, so idpConfigService is filled in only after the constructor has run. The
	// constructor must not use it.
	@Autowired
	IIdpConfigService idpConfigService;

	/**
	 * Register an IDP into CyviRa. Return ResponseEntity object with HTTP
	 * status. Status as 201 for creation of IDP.
	 * 
	 * @param idpConfigReqDto a wrapper representing the
	 *                        {@linkplain IdpConfigRequestDto} used to configure the
	 *                        identity provider.
	 * @return a {@link ResponseEntity} containing the HTTP status and a successful
	 *         message for configuration.
	 * @throws EntityAlreadyExistsException, InvalidDataExeception
	 */
	@RequiresOperation(operation = { "OPERATIONS", "ADD" })
	@PostMapping(consumes = "application/vnd.cyvira+json", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "4.0")
	public ResponseEntity<IdpConfigResponseDto> addIdpConfig(@RequestBody IdpConfigRequestDto idpConfigReqDto,
	        @RequestHeader(value = "X-CyviRa-Audit-Reason", required = false) String auditReasonHeader)
	        throws EntityAlreadyExistsException, InvalidDataExeception {
		LOGGER.entering(LOG_PREFIX + "addIdpConfig.");

		// Returns 201 CREATED with the DTO from the service. A duplicate or invalid request ends
		// here with the exception declared by the service, and no response body is built.
		return new ResponseEntity<>(idpConfigService.addIdpConfig(idpConfigReqDto, auditReasonHeader), HttpStatus.CREATED);
	}

	/**
	 * Get list of all the configured IDPs. Return ResponseEntity object with HTTP
	 * status. Status as 200 for OK.
	 * 
	 * @return	ResponseEntity object with HTTP status .
	 */
	@RequiresOperation(operation = { "OPERATIONS", "VIEW" })
	@GetMapping(produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "4.0")
	public ResponseEntity<NBJSONCollectionDocumentWrapper<List<IdpConfigRequestDto>>> getAllIdpConfig(
			@RequestParam(name = "sort", required = false, defaultValue = "-enable") String sort,
			@RequestParam(name = "page[limit]", required = false, defaultValue = "10") Integer pageSize,
			@RequestParam(name = "page[offset]", required = false, defaultValue = "0") Integer pageOffset)
			throws InvalidInputException {

		// Method name used as a prefix for the debug lines below.
		final String methodName = ":getAllIdpConfig() -  ";
		// The guard skips building the debug strings when debug logging is off.
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(methodName + "page size: " + pageSize);
			LOGGER.debug(methodName + "page offset: " + pageOffset);
			LOGGER.debug(methodName + "sort field: " + sort);
		}

		// Turns the raw limit, offset and sort into a page request. The default sort "-enable"
		// follows the JSON:API convention, where a leading minus means descending order on the
		// enable field.
		LimitOffsetPageRequest pageRequest = LimitOffsetPageRequest.makeValid(pageSize, pageOffset,
				JSONAPIParameterParser.parseSort(sort));

		LOGGER.entering(LOG_PREFIX + "getAllIdpConfig");

		// The service receives the page request and returns only the entries for that page.
		List<IdpConfigRequestDto> idpConfigReqDtoList = idpConfigService.getAllIdpConfig(pageRequest);
		LOGGER.debug(LOG_PREFIX + "getAllIdpConfig: List of all configured identity providers: " + idpConfigReqDtoList.toString());

		// The total is the count of all configured providers, which the repository recorded on the
		// page request, so the page links reach every page, for example 25 items for limit 10.
		Page<IdpConfigRequestDto> idpConfigPage = new PageImpl<>(idpConfigReqDtoList, pageRequest, pageRequest.getTotalCount());

		// No extra metadata is passed (the third argument is null). The wrapper builds the
		// collection document from the page and the request.
		return new ResponseEntity<>(PageWrapper.of(idpConfigPage, pageRequest, null), HttpStatus.OK);
	}

	/**
	 * Deletes the configured IDP from the CyviRa. Return ResponseEntity object with HTTP
	 * status. Status as 204 No Content.
	 *
	 * @param name IdP name to be deleted
	 * @return ResponseEntity object with HTTP status .
	 *
	 * @throws InvalidDataExeception
	 */
	@RequiresOperation(operation = { "OPERATIONS", "DELETE" })
	@DeleteMapping("/{name}")
	@VersionedResource(from = "4.0")
	public ResponseEntity<Void> deleteIdpConfig(@PathVariable("name") String name,
        @RequestHeader(value = "X-CyviRa-Audit-Reason", required = false) String auditReasonHeader)
            throws InvalidDataExeception {
		LOGGER.entering(LOG_PREFIX + "deleteIdpConfig.");
		// The catch only logs the failure with the requested name and then rethrows. Callers still
		// see the original exception.
		try {
            // The path name is lowercased before deletion, so "IdpA" and "idpa" refer to the same
            // entry.
            idpConfigService.deleteIdpConfig(name.toLowerCase(), auditReasonHeader);
		} catch (Exception ex) {
			LOGGER.error(LOG_PREFIX + "deleteIdpConfig: Delete IDP configuration from database for " + "[" + name
					+ "] failed with error: " + ex.getMessage());
			// Java's precise rethrow lets this compile. The try body can throw only
			// InvalidDataExeception or unchecked exceptions, so the method's throws clause is
			// unchanged.
			throw ex;
		}
		// Returns 204 No Content, with no body, when the delete succeeds.
		return new ResponseEntity<>(HttpStatus.NO_CONTENT);
	}

	/**
	 * Get IDP details using the fetched name and return a IdpConfigRequestDto with
	 * the idp details.Status as 200 for OK.
	 * 
	 * @param name - name of the IDP.
	 * @throws InvalidDataExeception
	 * @return ResponseEntity object with the {@linkplain IdpConfigRequestDto} and HTTP status as
	 *         200.
	 */
	@RequiresOperation(operation = { "OPERATIONS", "VIEW" })
	@GetMapping(value = "/{name}", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "4.0")
	public ResponseEntity<IdpConfigRequestDto> getIdpConfigById(@PathVariable("name") String name)
			throws InvalidDataExeception {
		LOGGER.entering(LOG_PREFIX + "getIdpConfigById.");

		// The name is lowercased here, the same as in delete, so the lookup ignores the case of
		// the path value.
		IdpConfigRequestDto idpConfigReqDto = idpConfigService.getIdpConfigbyId(name.toLowerCase());
		LOGGER.debug(LOG_PREFIX + "getIdpConfigById: Configured IDP details: " + idpConfigReqDto.toString());

		return new ResponseEntity<>(idpConfigReqDto, HttpStatus.OK);
	}

	/**
	 * Update a configured IDP in CyviRa. Return ResponseEntity object with HTTP status.
	 * Status as 204 No Content.
	 *
	 * @param idpConfigUpdateDto a wrapper representing the
	 *                        {@linkplain IdpConfigUpdateRequestDto} used to update the
	 *                        identity provider.
	 * @param name name of the IDP to update.
	 * @throws InvalidDataExeception
	 *
	 * @return a {@link ResponseEntity} containing the HTTP status.
	 */
	@RequiresOperation(operation = { "OPERATIONS", "UPDATE" })
	@PatchMapping(value = "/{name}", consumes = "application/vnd.cyvira+json")
	@VersionedResource(from = "4.0")
	public ResponseEntity<Void> updateIdpConfig(@RequestBody IdpConfigUpdateRequestDto idpConfigUpdateDto,
            @PathVariable("name") String name,
            @RequestHeader(value = "X-CyviRa-Audit-Reason", required = false) String auditReasonHeader)
            throws InvalidDataExeception {
		LOGGER.entering(LOG_PREFIX + "updateIdpConfig.");

        // The name is passed to the service exactly as received in the path.
        idpConfigService.updateIdpConfig(name, idpConfigUpdateDto, auditReasonHeader);
		// Returns 204 No Content on success. The updated entity is not returned.
		return new ResponseEntity<>(HttpStatus.NO_CONTENT);
	}
}
