package com.cyvira.sloengine.controller;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.auditing.exception.AuditConnectException;
import com.cyvira.auditing.exception.AuditFailedException;
import com.cyvira.common.featuretoggle.DefaultFeatureToggle;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.exception.CyviRaValidationException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.PageWrapper;
import com.cyvira.nbserialize.resource.JSONAPIParameterParser;
import com.cyvira.sloengine.audit.SLOEngineAudit;
import com.cyvira.sloengine.constants.SloConstants;
import com.cyvira.sloengine.converter.Converter;
import com.cyvira.sloengine.dto.PolicyNameDto;
import com.cyvira.sloengine.dto.SloDto;
import com.cyvira.sloengine.dto.SloDtoV1;
import com.cyvira.sloengine.dto.SloFromPolicyDto;
import com.cyvira.sloengine.exception.InvalidMetaException;
import com.cyvira.sloengine.exception.InvalidRequestException;
import com.cyvira.sloengine.model.SLO;
import com.cyvira.sloengine.model.ServiceContext;
import com.cyvira.sloengine.service.FilterData;
import com.cyvira.sloengine.service.FilterQueryParser;
import com.cyvira.sloengine.service.SloService;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.hateoas.Link;
import org.springframework.hateoas.mvc.ControllerLinkBuilder;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

/**
 * Sets up REST endpoints for SLO Service Catalog.
 */
@RestController
@RequestMapping("/servicecatalog")
public class SloController {

	@Autowired
	private SloService sloService;

	/**
	 * The SLOEngineAudit object is used for auditing failed requests
	 */
	@Autowired
	private SLOEngineAudit auditImpl;

	/**
	 * The converter used for converting between SloDto and SloDtoV1
	 */
	@Autowired
	private Converter converter;

	/**
	 * Feature toggle object to check if a feature is enabled or not.
	 */
	private FeatureToggle featureToggle = new DefaultFeatureToggle();

	private static final ILogger LOGGER = LoggerFactory.getLogger(SloController.class);

	/**
	 * Strings to be used in exception and validation messages
	 */
	private static final String INVALID_REQUEST_STR = "Invalid request fields: ";
	/**
	 * Used in audit records when a rejected DTO has no name.
	 */
	private static final String EMPTY_FIELD_STR = "<empty>";

	/**
	 * Enum defining the simple operation type for which links are
	 * getting generated.
	 *
	 */
	public enum LinkOpType {
		GET_ALL,
		GET,
		CREATE,
		UPDATE,
		DELETE;
	}

	/**
	 * Logs an error message in case of an input validation error.
	 * @param fieldString
	 */
	private void logValidationError(final String fieldString) {
		LOGGER.error("Validation error: " + fieldString);
	}

	private SloDto convertToSloDto(final SloDtoV1 sloDtoV1) {
		return converter.convert(sloDtoV1, SloDto.class);
	}

	private SloDtoV1 convertToSloDtoV1(final SloDto sloDto) {
		return converter.convert(sloDto, SloDtoV1.class);
	}

	/**
	 * Shows all SLO templates present currently, using pagination.
	 * @param request
	 * @param filterQuery
	 * @param sort
	 * @param pageSize
	 * @param pageOffset
	 * @param meta
	 * @return
	 */
	@GetMapping(value = "/slos", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "1.0", to = "3.0")
	public ResponseEntity<JSONAPIDocument<List<SloDtoV1>>> getAllSlosV1(
			final HttpServletRequest request,
			@RequestParam(name = "filter", required = false, defaultValue = "") final String filterQuery,
			@RequestParam(name = "sort", required = false, defaultValue = "-name") final String sort,
			@RequestParam(name = "page[limit]", required = false, defaultValue = "10") final Integer pageSize,
			@RequestParam(name = "page[offset]", required = false, defaultValue = "0") final Integer pageOffset,
			@RequestParam(value = "meta", required = false) final String meta) {
		ServiceContext serviceCtx = setServiceContexts();
		// Marks the context so the service treats this as a v1 request. The same key is set in the
		// v1 get, update and delete paths.
		serviceCtx.put("slo_version", SloConstants.LASSEN_VERSION);

		// validating meta arguments
		validateMeta(meta);

		// defining a pageable instance to aid with pagination
		LimitOffsetPageRequest pageRequest = new LimitOffsetPageRequest(pageSize, pageOffset,
				JSONAPIParameterParser.parseSort(sort, true, "name"));

		String filterQueryV2 = filterQuery;
		// Joins the caller's filter and the version clause with "and" only when the caller gave a
		// non-blank filter. For example, "" becomes "(sloVersion le V)", while "name eq 'x'"
		// becomes "(name eq 'x') and (sloVersion le V)", where V is LASSEN_VERSION.
		if (!filterQueryV2.trim().isEmpty()) {
			filterQueryV2 = "(" + filterQueryV2 + ") and ";
		}
		// v1 of this API only lists SLOs up to the Lassen version.
		filterQueryV2 = filterQueryV2 + "(" + "sloVersion" + " le " + SloConstants.LASSEN_VERSION + ")";


		Page<SloDto> sloDtoPage = getAllSlosCommon(request, pageRequest, filterQueryV2, sort, pageSize, pageOffset, meta, serviceCtx);

		Page<SloDtoV1> sloDtoV1Page = sloDtoPage.map(this::convertToSloDtoV1);

		// The paging wrapper gets the extended filter, so it reflects the version clause that the
		// results were actually filtered by, not the raw request value.
		return new ResponseEntity<>(PageWrapper.of(sloDtoV1Page, pageRequest, filterQueryV2),
				new HttpHeaders(), HttpStatus.OK);

	}

	/**
	 * Shows all SLO templates present currently, using pagination.
	 * @param request
	 * @param filterQuery
	 * @param sort
	 * @param pageSize
	 * @param pageOffset
	 * @param meta
	 * @return
	 */
	@GetMapping(value = "/slos", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "3.0")
	public ResponseEntity<JSONAPIDocument<List<SloDto>>> getAllSlos(
			final HttpServletRequest request,
			@RequestParam(name = "filter", required = false, defaultValue = "") final String filterQuery,
			@RequestParam(name = "sort", required = false, defaultValue = "-name") final String sort,
			@RequestParam(name = "page[limit]", required = false, defaultValue = "10") final Integer pageSize,
			@RequestParam(name = "page[offset]", required = false, defaultValue = "0") final Integer pageOffset,
			@RequestParam(value = "meta", required = false) final String meta) {
		ServiceContext serviceCtx = setServiceContexts();

		// validating meta arguments
		validateMeta(meta);

		// defining a pageable instance to aid with pagination
		LimitOffsetPageRequest pageRequest = new LimitOffsetPageRequest(pageSize, pageOffset,
				JSONAPIParameterParser.parseSort(sort, true, "name"));

		Page<SloDto> sloDtoPage = getAllSlosCommon(request, pageRequest, filterQuery, sort, pageSize, pageOffset, meta, serviceCtx);
		return new ResponseEntity<>(PageWrapper.of(sloDtoPage, pageRequest, filterQuery),
				new HttpHeaders(), HttpStatus.OK);

	}

	/**
	 * Show the set of all slos available in the system with pagination parameters.
	 * @param request
	 * @param filterQuery
	 * @param sort
	 * @param pageSize
	 * @param pageOffset
	 * @param meta
	 * @return
	 */

	public Page<SloDto> getAllSlosCommon(final HttpServletRequest request, final LimitOffsetPageRequest pageRequest,
																			 final String filterQuery, final String sort,
			final Integer pageSize, final Integer pageOffset, final String meta, final ServiceContext serviceCtx) {


		long start = System.nanoTime();

		String who = ":getAllSlos - ";
		LOGGER.debug(who + "API called");
		LOGGER.debug(who + "filter query: " + filterQuery);
		LOGGER.debug(who + "sort " + sort);
		LOGGER.debug(who + "page size " + pageSize);
		LOGGER.debug(who + "page offset " + pageOffset);
		LOGGER.debug(who + "meta " + meta);


		// The filter is stored only when it is non-blank, so the service sees no "slo_filter"
		// entry for an empty or whitespace-only filter.
		if (!(filterQuery.trim().isEmpty())) {
			serviceCtx.put("slo_filter", filterQuery);
		}



		serviceCtx.put("page_request", pageRequest);

		// check if capability filter is present
		String capabilityFilter = "";
		// A cheap text check before parsing. Only filters that mention both "capabilities" and
		// "contains" go to the parser. If nothing is extracted, capabilityFilter stays empty and
		// the plain listing path is used.
		if (!(filterQuery.isEmpty()) && filterQuery.contains("capabilities") && filterQuery.contains("contains")) {
			capabilityFilter = getCapabilityFilter(serviceCtx);
		}

		Page<SloDto> sloDtoPage;
		// Chooses between the two service paths. When a capability filter was extracted,
		// "slo_filter" in the context has already had that expression replaced by "true".
		if (capabilityFilter.isEmpty()) {
			sloDtoPage = sloService.getAllSlos(serviceCtx);
		} else {
			sloDtoPage = sloService.getAllSlosByCloudProvider(serviceCtx, capabilityFilter);
		}

		// Every returned DTO gets its self link, policy relationship and optional meta before the
		// page is returned or converted to v1.
		sloDtoPage.getContent().forEach(sloDto -> {
			sloDto.addLink("self", getFullSloLink(sloDto.getId(), request).getHref());
			addPolicyRelationship(sloDto);
			addAccessControlId(meta, sloDto);
		});
		SloEngineControllerHelper.logDuration(start, request, LOGGER);

		return sloDtoPage;
	}

	/**
	 * Extracts the first cloud provider "contains" expression from the filter in the service
	 * context and replaces it there with "true".
	 * @param serviceCtx service context holding the filter
	 * @return the extracted capability filter, or an empty string if none was found
	 */
	public String getCapabilityFilter(ServiceContext serviceCtx) {

		String filterKey = "slo_filter";
		String filterQuery = (String) serviceCtx.get(filterKey);
		FilterQueryParser filterQueryParser = new FilterQueryParser();
		List<String> list = new ArrayList<>();
		list.add(filterQuery);
		List<List<FilterData>> listoffilterlist = filterQueryParser.filterExpressionParser(list);
		String op, lexpr, rvalue;
		String capabilityFilter = "";
		boolean found = false;

		for (List<FilterData> filterlist : listoffilterlist) {
			for (FilterData filterData : filterlist) {
				// Only "contains" operations, matched case-insensitively, whose right value
				// includes "CloudProvider:" count as capability filters. Any other "contains"
				// stays in the filter that the service receives.
				if (filterData.getOperation().equalsIgnoreCase("contains") && filterData.getRValue().contains("CloudProvider:")) {
					op = filterData.getOperation();
					lexpr = filterData.getLExpression();
					rvalue = filterData.getRValue();
					capabilityFilter = op +  "(" + lexpr + ", " + "'" + rvalue + "'" + ")";
					found = true;
					break;
				}
			}
			// Stops the outer loop too, so at most one capability expression is extracted even if
			// several are present.
			if (found) {
				break;
			}
		}
		if (!capabilityFilter.isEmpty()) {
			// String.replace swaps every occurrence of the exact text, not just the first one.
			String removedCapabilityFilter = filterQuery.replace(capabilityFilter, "true");
			serviceCtx.put("slo_filter", removedCapabilityFilter);
		}
		return capabilityFilter;
	}

	/**
	 * Creates a SLO by accepting a SloDtoV1
	 * @param initialOwnerRoles initial owner roles for the new SLO
	 * @param sloDtoV1 DTO for JSON POST body
	 * @param validationResult Contains error contexts related to @{@code sloDtoV1}
	 * @param request HTTP request metadata
	 * @param meta request meta arguments
	 * @return Newly generated SloDtoV1
	 */
	@PostMapping(value = "/slos", consumes = "application/vnd.cyvira+json",
			produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "1.0", to = "3.0")
	public ResponseEntity<SloDtoV1> createSloV1(@RequestAttribute(value = "initialOwnerRoles", required = false)
																									final Collection<String> initialOwnerRoles,
		  																						@Valid @RequestBody final SloDtoV1 sloDtoV1,
																									final BindingResult validationResult,
																									final HttpServletRequest request,
																									@RequestParam(value = "meta", required = false)
																									final String meta) {
		ServiceContext serviceCtx = setServiceContexts();

		validateMeta(meta);
		if (validationResult.hasErrors()) {
			StringBuilder fields = new StringBuilder();
			for (FieldError error : validationResult.getFieldErrors()) {
				fields.append(error.getField()).append(' ');
			}
			logValidationError(fields.toString());
			// Audits the rejected create using the DTO's name, or the "<empty>" marker when the
			// name is null, then throws. Every field that failed validation is listed,
			// space-separated, in the message.
			handleAuditing(serviceCtx, 2102,
					(null != sloDtoV1.getName()) ? sloDtoV1.getName() : EMPTY_FIELD_STR,
					null);
			throw new CyviRaValidationException(INVALID_REQUEST_STR + fields.toString(), validationResult);
		}

		// The v1 body is converted to the current DTO, sent through the shared create path, and
		// the result is converted back, so v1 callers only see v1 fields.
		SloDto sloDto = convertToSloDto(sloDtoV1);
		HttpHeaders httpHeaders = new HttpHeaders();

		SloDto createdSlo = createSloCommon(sloDto, initialOwnerRoles, httpHeaders, request, meta, serviceCtx);
		SloDtoV1 createdSloV1 = convertToSloDtoV1(createdSlo);

		return new ResponseEntity<>(createdSloV1, httpHeaders, HttpStatus.CREATED);
	}

	/**
	 * Creates a SLO by accepting a SloDto
	 * @param initialOwnerRoles initial owner roles for the new SLO
	 * @param sloDto DTO for JSON POST body
	 * @param validationResult Contains error contexts related to @{@code sloDto}
	 * @param request HTTP request metadata
	 * @param meta request meta arguments
	 * @return Newly generated SloDto
	 */
	@PostMapping(value = "/slos", consumes = "application/vnd.cyvira+json",
			produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "3.0")
	public ResponseEntity<SloDto> createSlo(@RequestAttribute(value = "initialOwnerRoles", required = false)
																						  final Collection<String> initialOwnerRoles,
																					  @Valid @RequestBody final SloDto sloDto,
																					  final BindingResult validationResult,
																					  final HttpServletRequest request,
																					  @RequestParam(value = "meta", required = false)
																					  final String meta) {
		ServiceContext serviceCtx = setServiceContexts();
		validateMeta(meta);
		if (validationResult.hasErrors()) {
			StringBuilder fields = new StringBuilder();
			for (FieldError error : validationResult.getFieldErrors()) {
				fields.append(error.getField()).append(' ');
			}
			logValidationError(fields.toString());
			handleAuditing(serviceCtx, 2102,
					(null != sloDto.getName()) ? sloDto.getName() : EMPTY_FIELD_STR,
					null);
			throw new CyviRaValidationException(INVALID_REQUEST_STR + fields.toString(), validationResult);
		}
		HttpHeaders httpHeaders = new HttpHeaders();

		SloDto createdSlo = createSloCommon(sloDto, initialOwnerRoles, httpHeaders, request, meta, serviceCtx);
		return new ResponseEntity<>(createdSlo, httpHeaders, HttpStatus.CREATED);
	}

	public SloDto createSloCommon(final SloDto sloDto, final Collection<String> initialOwnerRoles,
																final HttpHeaders httpHeaders, final HttpServletRequest request,
																final String meta, final ServiceContext serviceCtx) {
		long start = System.nanoTime();
		SloDto createdSlo = sloService.createSlo(sloDto, initialOwnerRoles, serviceCtx);

		// Location is built from the servlet mapping plus the new id, independently of the "self"
		// link built below.
		URI location = ServletUriComponentsBuilder.fromCurrentServletMapping().path("/servicecatalog/slos/{sloId}")
				.build()
				.expand(createdSlo.getId()).toUri();
		httpHeaders.setLocation(location);

		createdSlo.addLink("self", getFullSloLink(createdSlo.getId(), request).getHref());
		addPolicyRelationship(createdSlo);
		addAccessControlId(meta, createdSlo);

		SloEngineControllerHelper.logDuration(start, request, LOGGER);

		return createdSlo;
	}

	/**
	 * Get a slo by a given id
	 *
	 * @param sloId slo id
	 * @return slo
	 */
	@GetMapping(value = "/slos/{sloId}", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "1.0", to = "3.0")
	public ResponseEntity<SloDtoV1> getSloV1(@PathVariable final String sloId,
																					 final HttpServletRequest request,
																					 @RequestParam(value = "meta", required = false) final String meta) {
		ServiceContext serviceCtx = setServiceContexts();
		serviceCtx.put("slo_version", SloConstants.LASSEN_VERSION);
		validateMeta(meta);
		SloDto slo = getSloCommon(sloId, request, meta, serviceCtx);
		SloDtoV1 sloV1 = convertToSloDtoV1(slo);
		return new ResponseEntity<>(sloV1, new HttpHeaders(), HttpStatus.OK);
	}

	/**
	 * Get a slo by a given id
	 *
	 * @param sloId slo id
	 * @return slo
	 */
	@GetMapping(value = "/slos/{sloId}", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "3.0")
	public ResponseEntity<SloDto> getSlo(@PathVariable final String sloId,
																			 final HttpServletRequest request,
																			 @RequestParam(value = "meta", required = false) final String meta) {
		ServiceContext serviceCtx = setServiceContexts();
		validateMeta(meta);
		SloDto slo = getSloCommon(sloId, request, meta, serviceCtx);
		return new ResponseEntity<>(slo, new HttpHeaders(), HttpStatus.OK);
	}

	public SloDto getSloCommon(@PathVariable final String sloId, final HttpServletRequest request,
			final String meta, final ServiceContext serviceCtx) {
		long start = System.nanoTime();
		// Called for its effect on the context before the SLO is read. Its return value is not
		// used here.
		sloService.parseProtectionPayload(sloId, false, serviceCtx);

		SloDto slo = sloService.getSloViewById(serviceCtx, sloId);

		slo.addLink("self", getFullSloLink(sloId, request).getHref());
		addPolicyRelationship(slo);
		addAccessControlId(meta, slo);

		SloEngineControllerHelper.logDuration(start, request, LOGGER);
		return slo;
	}

	/**
	 * Updates an existing SLO's properties.
	 *
	 * @param sloId Identifier for the SLO to be updated
	 * @param sloDtoV1 DTO for JSON PUT body
	 * @param validationResult Contains error contexts related to @{@code sloDtoV1}
	 * @param request HTTP request metadata
	 * @return If successful, an empty response entity with HTTP status code 204
	 */
	@PutMapping(value = "/slos/{sloId}", consumes = "application/vnd.cyvira+json")
	@VersionedResource(from = "1.0", to = "3.0")
	public ResponseEntity<Void> updateSloV1(@PathVariable final String sloId,
																					@Valid @RequestBody final SloDtoV1 sloDtoV1,
																					final BindingResult validationResult,
																					final HttpServletRequest request) {
		ServiceContext serviceCtx = setServiceContexts();
		serviceCtx.put("slo_version", SloConstants.LASSEN_VERSION);

		// The v1 body is converted before its validation errors are checked, and validation then
		// happens in updateSloCommon.
		SloDto sloDto = convertToSloDto(sloDtoV1);

		updateSloCommon(sloId, sloDto, validationResult, request, serviceCtx);
		return new ResponseEntity<>(HttpStatus.NO_CONTENT);
	}

	/**
	 * Updates an existing SLO's properties.
	 *
	 * @param sloId Identifier for the SLO to be updated
	 * @param sloDto DTO for JSON PUT body
	 * @param validationResult Contains error contexts related to @{@code sloDto}
	 * @param request HTTP request metadata
	 * @return If successful, an empty response entity with HTTP status code 204
	 */
	@PutMapping(value = "/slos/{sloId}", consumes = "application/vnd.cyvira+json")
	@VersionedResource(from = "3.0")
	public ResponseEntity<Void> updateSlo(@PathVariable final String sloId,
																								@Valid @RequestBody final SloDto sloDto,
																								final BindingResult validationResult,
																								final HttpServletRequest request) {
		ServiceContext serviceCtx = setServiceContexts();
		updateSloCommon(sloId, sloDto, validationResult, request, serviceCtx);
		return new ResponseEntity<>(HttpStatus.NO_CONTENT);
	}

	public void updateSloCommon(final String sloId, final SloDto sloDto,
															final BindingResult validationResult,
															final HttpServletRequest request,
															final ServiceContext serviceCtx) {
		long start = System.nanoTime();
		if (validationResult.hasErrors()) {
			StringBuilder fields = new StringBuilder();
			for (FieldError error : validationResult.getFieldErrors()) {
				fields.append(error.getField()).append(' ');
			}

			// Here the audit runs before the log line. This differs from the create paths, but
			// both still happen before the throw.
			handleAuditing(serviceCtx, 2104,
					(null != sloDto.getName()) ? sloDto.getName() : EMPTY_FIELD_STR,
					null);
			logValidationError(fields.toString());
			throw new CyviRaValidationException(INVALID_REQUEST_STR + fields.toString(), validationResult);
		}
		sloService.updateSlo(sloId, sloDto, serviceCtx);
		SloEngineControllerHelper.logDuration(start, request, LOGGER);
	}

	/**
	 * Used to update an existing SLO's properties partially.
	 * @param sloId Identifier for the SLO to be updated
	 * @param sloDtoV1 DTO for JSON PATCH body
	 * @param request HTTP request metadata
	 * @return Updated SloDtoV1, along with HTTP status code 200(OK)
	 */
	@PatchMapping(value = "/slos/{sloId}", consumes = "application/vnd.cyvira+json")
	@VersionedResource(from = "1.0", to = "3.0")
	public ResponseEntity<SloDtoV1> updatePartialSloV1(@PathVariable final String sloId,
																				   @RequestBody final SloDtoV1 sloDtoV1,
																					 final HttpServletRequest request,
																				   @RequestParam(value = "meta", required = false) final String meta) {
		SloDto sloDto = convertToSloDto(sloDtoV1);
		// v1 callers never change allowSubscriptionEdit.
		sloDto.setAllowSubscriptionEdit(null);
		validateMeta(meta);

		SloDto updatedSlo = updatePartialSloCommon(sloId, sloDto, request, meta);
		SloDtoV1 updatedSloV1 = convertToSloDtoV1(updatedSlo);

		return new ResponseEntity<>(updatedSloV1, new HttpHeaders(), HttpStatus.OK);
	}

	@PatchMapping(value = "/slos/{sloId}", consumes = "application/vnd.cyvira+json")
	@VersionedResource(from = "3.0")
	public ResponseEntity<SloDto> updatePartialSlo(@PathVariable final String sloId,
																								 @RequestBody final SloDto sloDto,
																								 final HttpServletRequest request,
																								 @RequestParam(value = "meta", required = false)
																								 final String meta) {
		validateMeta(meta);
		SloDto updatedSlo = updatePartialSloCommon(sloId, sloDto, request, meta);
		return new ResponseEntity<>(updatedSlo, new HttpHeaders(), HttpStatus.OK);
	}

	public SloDto updatePartialSloCommon(final String sloId, final SloDto sloDto,
 																			 final HttpServletRequest request, final String meta) {
		long start = System.nanoTime();
		// Builds its own fresh context, so neither PATCH endpoint passes context entries such as
		// "slo_version" through to the service.
		ServiceContext serviceCtx = setServiceContexts();
		SloDto updatedSlo = sloService.updatePartialSlo(sloId, sloDto, serviceCtx);
		updatedSlo.addLink("self", getFullSloLink(updatedSlo.getId(), request).getHref());
		addPolicyRelationship(updatedSlo);
		addAccessControlId(meta, updatedSlo);

		SloEngineControllerHelper.logDuration(start, request, LOGGER);
		return updatedSlo;
	}

	/**
	 * Delete a slo by a given id
	 *
	 * @param sloId slo id for the slo to be deleted
	 * @return NO_CONTENT response
	 */
	@DeleteMapping(value = "/slos/{sloId}", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "1.0", to = "3.0")
	public ResponseEntity<SloDtoV1> deleteSloV1(@PathVariable final String sloId,
																							final HttpServletRequest request) {
		ServiceContext serviceCtx = setServiceContexts();
		serviceCtx.put("slo_version", SloConstants.LASSEN_VERSION);
		deleteSloCommon(sloId, request, serviceCtx);
		return new ResponseEntity<>(HttpStatus.NO_CONTENT);
	}

	/**
	 * Delete a slo by a given id
	 *
	 * @param sloId slo id for the slo to be deleted
	 * @return NO_CONTENT response
	 */
	@DeleteMapping(value = "/slos/{sloId}", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "3.0")
	public ResponseEntity<SloDto> deleteSlo(@PathVariable final String sloId,
			final HttpServletRequest request) {
		ServiceContext serviceCtx = setServiceContexts();
		deleteSloCommon(sloId, request, serviceCtx);
		return new ResponseEntity<>(HttpStatus.NO_CONTENT);
	}

	public void deleteSloCommon(final String sloId, final HttpServletRequest request,
			final ServiceContext serviceCtx) {
		long start = System.nanoTime();
		sloService.deleteSlo(sloId, serviceCtx);
		SloEngineControllerHelper.logDuration(start, request, LOGGER);
	}

	/**
	 * Creates an SLO by converting a given Policy.
	 *
	 * @param initialOwnerRoles
	 * @param publishSloDto
	 * @param validationResult
	 * @param request
	 * @return
	 */
	@PostMapping(value = "/slo-from-policy", consumes = "application/vnd.cyvira+json",
			produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "3.0")
	public ResponseEntity<SloDto> convertPolicyToSlo(
																	 @RequestAttribute(value = "initialOwnerRoles", required = false)
																	 final Collection<String> initialOwnerRoles,
																	 @Valid @RequestBody final SloFromPolicyDto publishSloDto,
																	 final BindingResult validationResult,
																	 final HttpServletRequest request,
																	 @RequestParam(value = "meta", required = false) final String meta) {
		long start = System.nanoTime();
		ServiceContext serviceCtx = setServiceContexts();
		validateMeta(meta);
		if (validationResult.hasErrors()) {
			StringBuilder fields = new StringBuilder();
			for (FieldError error : validationResult.getFieldErrors()) {
				fields.append(error.getField()).append(' ');
			}
			logValidationError(fields.toString());
			// The policy-conversion validation failure is audited with the raw policy name, which
			// may be null, and with no SLO.
			handleSloFromPolicyAuditing(serviceCtx, 2117,
					publishSloDto.getPolicyName(),
					null);
			throw new CyviRaValidationException(INVALID_REQUEST_STR + fields.toString(), validationResult);
		}

		SloDto createdSlo = sloService.convertPolicyToSlo(publishSloDto, initialOwnerRoles, serviceCtx);
		URI location = ServletUriComponentsBuilder.fromCurrentServletMapping().path("/servicecatalog/slos/{sloId}")
				.build()
				.expand(createdSlo.getId()).toUri();
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setLocation(location);

		createdSlo.addLink("self", getFullSloLink(createdSlo.getId(), request).getHref());
		addPolicyRelationship(createdSlo);
		addAccessControlId(meta, createdSlo);

		SloEngineControllerHelper.logDuration(start, request, LOGGER);
		return new ResponseEntity<>(createdSlo, httpHeaders, HttpStatus.CREATED);
	}

	/**
	 * Accepts policy payload and updates the SLO
	 * @param sloId sloId of the SLO
	 * @param policyName name of the policy which is updated
	 * @param request http request
	 * @return
	 */
	@PutMapping(value = "/slos/{sloId}/policy/{policyName}", consumes = "application/vnd.cyvira+json"
	)
	@VersionedResource(from = "3.0")
	public ResponseEntity<Void> putTemplatePolicy(@PathVariable final String sloId,
																								@PathVariable final String policyName,
																								final HttpServletRequest request,
																								@RequestBody final String policyPayload) {
		// Both policy endpoints are disabled unless feature 0 is on. The check runs before any
		// work is done or timed.
		if (!featureToggle.isFeatureEnabled(0)) {
			throw new UnsupportedOperationException("FTO_SLO_DIRECT_POLICY_MANIPULATION_ENDPOINTS is not enabled");
		}

		long start = System.nanoTime();
		ServiceContext serviceCtx = setServiceContexts();

		HttpHeaders updateHeaders = sloService.updateTemplatePolicy(sloId, policyPayload, policyName, serviceCtx);

		HttpHeaders headers = new HttpHeaders();
		// Only the ETag is copied from the service's headers. Location points at the policy
		// resource named in the path, not at the SLO.
		headers.setETag(updateHeaders.getETag());
		headers.setLocation(ServletUriComponentsBuilder.fromCurrentServletMapping()
				.path("/config/policies/" + policyName)
				.build().toUri());
		SloEngineControllerHelper.logDuration(start, request, LOGGER);

		return new ResponseEntity<>(null, headers, HttpStatus.NO_CONTENT);
	}

	/**
	 * Returns the policy of the SLO template
	 * @param sloId sloId
	 * @param policyName policy name
	 * @param request request call
	 * @return the policy along with its eTag
	 */
	@GetMapping(value="/slos/{sloId}/policy/{policyName}", produces = "application/vnd.cyvira+json"
	)
	@VersionedResource(from = "3.0")
	public ResponseEntity<String> getTemplatePolicy(@PathVariable final String sloId,
																									@PathVariable final String policyName,
																									final HttpServletRequest request) {
		if (!featureToggle.isFeatureEnabled(0)) {
			throw new UnsupportedOperationException("FTO_SLO_DIRECT_POLICY_MANIPULATION_ENDPOINTS is not enabled");
		}

		long start = System.nanoTime();
		StringBuilder policyOutput = new StringBuilder();
		ServiceContext serviceCtx = setServiceContexts();

		// The service fills policyOutput with the policy body and returns headers that carry its
		// ETag.
		HttpHeaders headersFromPolicy = sloService.getTemplatePolicy(sloId, policyName, serviceCtx, policyOutput);

		HttpHeaders headers = new HttpHeaders();
		headers.setETag(headersFromPolicy.getETag());
		SloEngineControllerHelper.logDuration(start, request, LOGGER);

		return new ResponseEntity<>(policyOutput.toString(), headers, HttpStatus.OK);
	}


	private void handleAuditing(ServiceContext serviceCtx, int operation,
	                            final String sloName, final String subscriptionId) {
		try {
			// Audit failures are logged and swallowed, so a failed audit never replaces the
			// validation error that the caller throws next.
			auditImpl.auditSLOEngineOperation(serviceCtx, operation, null, null, sloName, subscriptionId, null, null);
		} catch (AuditConnectException | AuditFailedException | IllegalArgumentException e) {
			LOGGER.error("Auditing operation failed due to error:", e);
		} catch (Exception e) {
			LOGGER.error("Unable to perform auditing", e);
		}
	}

	private void handleSloFromPolicyAuditing(ServiceContext serviceCtx, int operation,
										final String policyName, final SLO slo) {
		try {
			// Same rule as handleAuditing: any audit error is logged and never propagated.
			auditImpl.auditSloFromPolicyOperation(serviceCtx, operation, policyName, slo, null);
		} catch (AuditConnectException | AuditFailedException | IllegalArgumentException e) {
			LOGGER.error("Auditing operation failed due to error: ", e);
		} catch (Exception e) {
			LOGGER.error("Unable to perform auditing: ", e);
		}
	}

	/**
	 * Creates a new service context.
	 * @return a new, empty service context.
	 */

	public ServiceContext setServiceContexts() {

		// A new context is created for every request, so entries never carry over between
		// requests.
		return new ServiceContext();
	}

	private Link getFullSloLink(final String sloId, final HttpServletRequest request){
		// methodOn records the call on a proxy to build the URL and does not run getSlo. The empty
		// meta keeps meta out of the link.
		return ControllerLinkBuilder.linkTo(
				ControllerLinkBuilder.methodOn(SloController.class).getSlo(sloId, request, "")).withSelfRel();
	}

	/**
	 * Returns a Spring link which corresponds to a specified simple HTTP operation
	 * on an SLO.
	 * @param opType       Simple HTTP operation type. See LinkOpType enum.
	 * @param optionalSloId Optional SLO Id to add to URL. Must be specified for specific opTypes.
	 * @return HATEOAS Link
	 */
	public static Link generateSloLink(final LinkOpType opType, final String optionalSloId) {
		// Every case links from the controller's base mapping "/servicecatalog". GET, UPDATE and
		// DELETE append optionalSloId as the next path segment. GET_ALL and CREATE ignore it.
		switch (opType) {
		case GET:
			return ControllerLinkBuilder.linkTo(SloController.class).slash(optionalSloId).withSelfRel();
		case GET_ALL:
			return ControllerLinkBuilder.linkTo(SloController.class).withSelfRel();
		case CREATE:
			return ControllerLinkBuilder.linkTo(SloController.class).withSelfRel();
		case DELETE:
			return ControllerLinkBuilder.linkTo(SloController.class).slash(optionalSloId).withSelfRel();
		case UPDATE:
			return ControllerLinkBuilder.linkTo(SloController.class).slash(optionalSloId).withSelfRel();
		default:
			// Only reachable for an opType added to LinkOpType without a case here.
			throw new InvalidRequestException("Invalid opType specified during link generation.");
		}
	}

	/**
	 * Adds policy relationship to slo dto if the SLO has a policy definition.
	 * @param slo template dto.
	 */
	private void addPolicyRelationship(final SloDto slo) {
		// Only SLOs with a policy definition get a policy relationship. The name is read from
		// policy.policyName in that JSON, and textValue yields null when that node is missing or
		// is not text.
		if (null != slo.getPolicyDefinition()) {
			final String policyName = slo.getPolicyDefinition().path("policy")
					.path("policyName").textValue();
			PolicyNameDto policy = new PolicyNameDto();
			policy.setPolicyName(policyName);
			slo.setPolicy(policy);
			slo.setPolicyLinks(SloEngineControllerHelper.getRelatedPolicyLink(policyName));
		}
	}

	/**
	 * Checks for validity and sets access control id in meta field if requested.
	 *
	 * @param meta allowed meta argument values are listed in {@link SloConstants#META_ARGS}
	 * @param slo slo dto
	 */
	private void addAccessControlId(final String meta, final SloDto slo) {
		try {
			// Runs validateMeta a second time for each DTO. The endpoints call validateMeta before
			// this point, so invalid meta has already been rejected there, and the exception is
			// swallowed here.
			if (validateMeta(meta).contains("accessControlId")) {
				Map<String, Object> metaMap = new HashMap<>();
				// The value is PP_NAMESPACE, then the SLO id, then a trailing "|". It replaces any
				// meta map already set on the DTO.
				metaMap.put("accessControlId", SloConstants.PP_NAMESPACE.toString()
						+ slo.getId() + "|");
				slo.setMeta(metaMap);
			}
		} catch (InvalidRequestException e) {
			// ignore, invalid meta error and empty meta check are both handled in validateMeta(...)
		}
	}

	/**
	 * Validate request meta arguments with predefined meta arguments allowed in {@link SloConstants#META_ARGS}
	 *
	 * @param meta allowed meta argument values are listed in {@link SloConstants#META_ARGS}
	 * @return valid request meta arguments and intersection of allowed values from {@link SloConstants#META_ARGS}
	 * @throws InvalidRequestException in case of invalid meta argument
	 */
	private Set<String> validateMeta(final String meta) throws InvalidRequestException {
		Set<String> allowedMeta = null;

		// Meta is only checked when it is present, non-empty and feature 1 is enabled. In every
		// other case an empty set is returned and no error is thrown, so the meta parameter is
		// ignored.
		if (Objects.nonNull(meta) && !meta.isEmpty() && featureToggle.isFeatureEnabled(1)) {
			try {
				allowedMeta = validateMeta(SloConstants.META_ARGS, meta);
			} catch (InvalidMetaException e) {
				LOGGER.error("Invalid meta argument" + meta, e);
				// Converts the parser-level exception into the request-level one, keeping its
				// error code and message.
				throw new InvalidRequestException(e.getErrorCode(), e.getMessage(), e);
			}
		} else {
			allowedMeta = new HashSet<>();
		}
		return allowedMeta;
	}

	/**
	 * Match request meta arguments with allowed arguments and returns valid request meta arguments
	 *
	 * An exception is thrown if any requested argument is not among the allowed ones.
	 *
	 * @param allowed predefined list of allowed request meta arguments.
	 * @param meta user request meta arguments as comma separated string
	 * @return valid request meta arguments and intersection of allowed values from {@link SloConstants#META_ARGS}
	 * @throws InvalidMetaException in case of invalid meta argument
	 */
	private Set<String> validateMeta(final Set<String> allowed, final String meta)
			throws InvalidMetaException {

		// retainAll returns true when it removed something, so any requested argument outside the
		// allowed set makes the whole request invalid, not just that argument. Duplicates collapse
		// in the set. Items are not trimmed, so "a, b" keeps " b" as a separate, unmatched value.
		Set<String> validArguments = new HashSet<>(Arrays.asList(meta.split(",")));
		if (!validArguments.retainAll(allowed)) {
			return validArguments;
		} else {
			throw new InvalidMetaException(meta);
		}
	}
}
