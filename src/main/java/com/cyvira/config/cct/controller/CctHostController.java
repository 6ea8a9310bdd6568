/*
 * Serves REST endpoints under /config/cdp-gateway to add, list, fetch and remove CCT hosts, each
 * guarded by an RBAC operation annotation and versioned from 4.0. Every handler first calls
 * isOperationSupported, so when feature toggle 1 is off, all four fail with
 * CctHostUnsupportedOperationException before any validation or service call. Creating a host runs
 * bean validation, then the helper's checks, then a duplicate-id check, before the service
 * configures it. Listing builds a checked limit/offset page request and then checks the offset
 * against the total the query returns. All host work is delegated to CctHostConfigService; this
 * class validates input and shapes HTTP responses.
 */
package com.cyvira.config.cct.controller;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.config.cct.dto.CctHostDto;
import com.cyvira.config.cct.dto.CctHostRequestDto;
import com.cyvira.config.cct.exception.CctHostBprdCommunicationException;
import com.cyvira.config.cct.exception.CctHostConflictException;
import com.cyvira.config.cct.exception.CctHostOperationPreCheckException;
import com.cyvira.config.cct.exception.CctHostUnsupportedOperationException;
import com.cyvira.config.cct.service.CctHostConfigService;
import com.cyvira.config.cct.util.CctHostValidatorHelper;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.PageWrapper;
import com.cyvira.nbpagination.PaginationConstants;
import com.cyvira.nbserialize.resource.JSONAPIParameterParser;
import com.cyvira.nbserialize.resource.PaginationUtils;
import com.cyvira.nbserialize.resource.ResourceAssembler;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;
import com.cyvira.validation.validator.ConstraintValidator;

import java.util.List;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Exposes CCT host configuration related services to manage CCT host in CyviRa
 */
@RestController("cctHostController")
@AuthorizationNamespace(objectNamespace = { "MANAGE", "HOSTS", "CDP-GATEWAY" })
@RequestMapping("/config/cdp-gateway")
@Validated
public class CctHostController {

	@Autowired
	CctHostConfigService cctHostConfigureService;

	@Autowired
	ConstraintValidator constraintValidator;

	@Autowired
	private PaginationUtils paginationUtils;

	@Autowired
	private ResourceAssembler resourceAssembler;

	@Autowired
	FeatureToggle featureToggle;

	@RequiresOperation(operation = { "OPERATIONS", "ADD" })
	@PostMapping(consumes = { "application/vnd.cyvira+json", "application/json" })
	@VersionedResource(from = "4.0")
	@ResponseBody
	public ResponseEntity<CctHostDto> configureCctHost(@Valid @RequestBody CctHostRequestDto request)
			throws CctHostConflictException, CctHostOperationPreCheckException, CctHostBprdCommunicationException, InvalidInputException, NBException,
			CctHostUnsupportedOperationException {
		// The order matters: the feature guard comes first, then constraint and helper validation,
		// and only then the duplicate lookup. As a result, a duplicate id is reported only for a
		// request that is otherwise valid.
		isOperationSupported();
		constraintValidator.validate(request);
		CctHostValidatorHelper.validate(request);
		cctHostConfigureService.checkDuplicateCctHost(request.getId());
		// The headers are left empty, so the 201 Created response carries only the DTO body.
		HttpHeaders httpHeaders = new HttpHeaders();
		CctHostDto addCctHostResponse = cctHostConfigureService.configureCctHost(request);
		return new ResponseEntity<>(addCctHostResponse, httpHeaders, HttpStatus.CREATED);
	}

	private void isOperationSupported() throws CctHostUnsupportedOperationException {
		// Although it returns nothing, this acts as a guard: it throws when feature 1 is disabled
		// and otherwise lets the caller continue.
		if (!featureToggle.isFeatureEnabled(1)) throw new CctHostUnsupportedOperationException();
	}

	@RequiresOperation(operation = { "OPERATIONS", "VIEW" })
	@GetMapping(produces = { "application/vnd.cyvira+json" })
	@VersionedResource(from = "4.0")
	public ResponseEntity<JSONAPIDocument<List<CctHostDto>>> getAllCctHost(
			@RequestParam(name = "page[limit]", required = false, defaultValue = "10")
					Integer pageSize,
			@RequestParam(name = "page[offset]", required = false, defaultValue = "0")
					Integer pageOffset,
			@RequestParam(name = "sort", required = false, defaultValue = "") String sort) throws InvalidInputException, CctHostUnsupportedOperationException {
		// When parameters are omitted, limit defaults to 10, offset to 0 and sort to an empty
		// string.
		isOperationSupported();
		LimitOffsetPageRequest pageRequest = getLimitOffsetPageRequest(pageSize, pageOffset, sort);
		Page<CctHostDto> result = cctHostConfigureService.listAllCctHosts(pageRequest);
		// The offset can be checked against the total only after the query, because the total
		// comes from result.getTotalElements(); the earlier check only rejected negative offsets.
		paginationUtils.validateOffsetValue(pageOffset, result.getTotalElements());
		PageWrapper<CctHostDto> resultPage = PageWrapper.of(result, pageRequest, "");
		return new ResponseEntity<>(resultPage, HttpStatus.OK);
	}

	@RequiresOperation(operation = { "OPERATIONS", "VIEW" })
	@GetMapping(value = "/{hostId}", produces = { "application/vnd.cyvira+json" })
	@VersionedResource(from = "4.0")
	public ResponseEntity<CctHostDto> getCctHost(@PathVariable String hostId,
			@RequestParam(name = "include", required = false) String includeValue) throws InvalidInputException, CctHostUnsupportedOperationException,
			NotInRepositoryException, CctHostBprdCommunicationException, NBException {
		isOperationSupported();
		CctHostDto response = cctHostConfigureService.getCctHostDetail(hostId);
		// includeValue is optional and may be null; it is passed to the assembler unchanged.
		resourceAssembler.assembleRelationships(includeValue, response);
		return new ResponseEntity<>(response, HttpStatus.OK);
	}

	@RequiresOperation(operation = { "OPERATIONS", "DELETE" })
	@DeleteMapping(value = "/{hostId}", produces = { "application/vnd.cyvira+json" })
	@VersionedResource(from = "4.0")
	public ResponseEntity<Void> unConfigureCctHost(@PathVariable String hostId)
			throws NotInRepositoryException, CctHostBprdCommunicationException, NBException, CctHostOperationPreCheckException, CctHostUnsupportedOperationException {
		isOperationSupported();
		cctHostConfigureService.unConfigureCctHost(hostId);
		// On success the response is 204 No Content with no body; a missing host surfaces as
		// NotInRepositoryException from the service.
		return new ResponseEntity<>(HttpStatus.NO_CONTENT);
	}

	// The Integer request values are unboxed into int here; the defaults keep them non-null when
	// the client omits them.
	private LimitOffsetPageRequest getLimitOffsetPageRequest(final int limit, final int offset, String sort)
			throws InvalidInputException {
		// The limit is bounded by NB_MAX_PAGE_SIZE and the offset must be non-negative before any
		// page request is built.
		paginationUtils.validateLimitValue(limit, PaginationConstants.NB_MAX_PAGE_SIZE);
		paginationUtils.validateOffsetNotNegative(offset);

		// Requests from getAllCctHost always take this branch, because sort defaults to an empty
		// string rather than null. For example, a request with no sort parameter arrives with sort
		// = "", which is passed to parseSort and makeValid. Only a null sort reaches the plain
		// constructor.
		if (sort != null) {
			return LimitOffsetPageRequest.makeValid(limit, offset, JSONAPIParameterParser.parseSort(sort));
		} else {
			return new LimitOffsetPageRequest(limit, offset);
		}
	}

}
