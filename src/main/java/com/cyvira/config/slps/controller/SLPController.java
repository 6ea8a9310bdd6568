/*
 * Serves the SLP REST resource under /config/slps: paged listing, lookup by name or by name and
 * version, create, delete, patch, full put and a conflict check against backup policies. Each
 * handler checks its input locally, hands the DTO to SLPService and wraps the result in a
 * ResponseEntity with a status and, for reads and creates, extra headers (ETag or Location).
 * Create and patch each have two API-version variants: the 2.0 to 3.0 one passes true to the
 * service, and the 3.0-onward one passes false and turns a non-empty operationErrorDetails into a
 * 400. The optional meta query parameter is parsed by validateMeta and applied by
 * addAccessControlId, and both, like put and check-conflicts, depend on feature toggle 1.
 */
package com.cyvira.config.slps.controller;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.github.jasminb.jsonapi.Link;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.config.common.RBACGen2Constants;
import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.exception.EntityNotFoundException;
import com.cyvira.config.exception.InvalidRequestException;
import com.cyvira.config.exception.SLPDaoException;
import com.cyvira.config.exception.SlpValidationFailedExceptionV3;
import com.cyvira.config.slps.accesscontrol.ACConstants;
import com.cyvira.config.slps.dto.OperationListDto;
import com.cyvira.config.slps.dto.SLPDto;
import com.cyvira.config.slps.service.SLPService;
import com.cyvira.configclient.exception.InvalidArgumentException;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.PageWrapper;
import com.cyvira.nbserialize.exception.InvalidParameterException;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.data.domain.Page;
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
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * The class-level namespace combines with the operation named in each method's RequiresOperation
 * to form the permission that method needs.
 */
@RestController("slpController")
@RequestMapping("/config/slps")
@AuthorizationNamespace(objectNamespace = { "PROTECTION", "SLPS" })
public class SLPController {

	private static final ILogger LOGGER = LoggerFactory.getLogger(SLPController.class);

	// Paging defaults are Strings because annotation defaultValue needs a String constant; Spring
	// converts them to the Integer parameters.
	private static final String DEFAULT_PAGE_OFFSET = "0";

	private static final String DEFAULT_PAGE_LIMIT = "10";
	
	// Joins the collection URL and the SLP id name when createSlp and createSlpV3 build the
	// Location header.
	private static final String DELIMITER = "/";

	// Does all lookups and changes; this controller only validates, adapts headers and chooses
	// status codes.
	@Autowired
	private SLPService slpService;

	// Flag 1 gates meta handling, the put and check-conflicts endpoints and cloud snapshot index
	// operations.
	@Autowired
	private FeatureToggle featureToggle;

	// Resolves the localized text thrown by checkFeatureToggle.
	@Autowired
	private MessageSource messageSource;

	/**
	 * Get SLP details
	 * 
	 * @param pageSize
	 * @param pageOffset
	 * @param meta
	 * @return PageWrapper<SLPDto>
	 * @throws InvalidParameterException
	 * @throws NBException
	 * @throws NBDaoException
	 * @throws IOException
	 */
	@RequiresOperation(operation = { "OPERATIONS", "VIEW" })
	@GetMapping(produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "2.0")
	@ResponseBody
	public ResponseEntity<JSONAPIDocument<List<SLPDto>>> getSLPList(
			@RequestParam(name = "page[limit]", required = false, defaultValue = DEFAULT_PAGE_LIMIT) Integer pageSize,
			@RequestParam(name = "page[offset]", required = false, defaultValue = DEFAULT_PAGE_OFFSET) Integer pageOffset,
			@RequestParam(value = "meta", required = false) String meta)
			throws NBException, NBDaoException, IOException, InvalidParameterException {
		// Runs before the fetch so a bad meta value is refused without touching the service; the
		// returned set is discarded because addAccessControlId parses meta again for each item.
		validateMeta(meta);
		LimitOffsetPageRequest pageRequest = new LimitOffsetPageRequest(pageSize, pageOffset);
		Page<SLPDto> result = slpService.fetchAll(pageRequest);
		// The page request carries the service's total count into PageWrapper.of together with the
		// page content.
		pageRequest.setTotalCount(result.getTotalElements());
		// When meta is absent or the toggle is off, validateMeta yields an empty set, so no DTO
		// gets a meta map.
		result.getContent().forEach(SLPDto -> addAccessControlId(meta, SLPDto));
		return new ResponseEntity(PageWrapper.of(result, pageRequest, null), HttpStatus.OK);
	}

	/**
	 * Get SLP details by name
	 * 
	 * @param slpName
	 * @param meta
	 * @return Entity<SLPDto>
	 * @throws BadRequestException
	 * @throws NBDaoException
	 * @throws IOException
	 */
	@RequiresOperation(operation = { "OPERATIONS", "VIEW" })
	@GetMapping(value = "/{slpName}", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "2.0")
	@ResponseBody
	public ResponseEntity<SLPDto> getSlpByName(@PathVariable String slpName,
			@RequestParam(value = "meta", required = false) String meta)
			throws BadRequestException, NBDaoException, IOException, EntityNotFoundException, SLPDaoException {
		validateMeta(meta);
		// The service supplies the SLP; the ETag header is built from the DTO's generation before
		// meta is attached.
		SLPDto slp = slpService.getSlpByName(slpName);
		HttpHeaders httpHeaders = getSlpETagHeaders(slp);
		addAccessControlId(meta, slp);
		return new ResponseEntity<>(slp, httpHeaders, HttpStatus.OK);
	}
	
	/**
	 * Get SLP details by name and version
	 * 
	 * @param slpName
	 * @param meta
	 * @param versionNumber
	 * @return SLPDto
	 * @throws BadRequestException
	 * @throws NBDaoException
	 * @throws IOException
	 * @throws EntityNotFoundException
	 * @throws SLPDaoException
	 */
	@RequiresOperation(operation = { "OPERATIONS", "VIEW" })
	@GetMapping(value = "/{slpName}/versions/{versionNumber}", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "2.0")
	@ResponseBody
	public ResponseEntity<SLPDto> getSlpByNameVersion(@PathVariable String slpName,
			@RequestParam(value = "meta", required = false) String meta, @PathVariable int versionNumber)
			throws BadRequestException, NBDaoException, IOException, EntityNotFoundException, SLPDaoException {
		validateMeta(meta);
		// Same flow as getSlpByName but the service is asked for a specific version.
		SLPDto slp = slpService.getSlpByName(slpName, versionNumber);
		addAccessControlId(meta, slp);
		HttpHeaders httpHeaders = getSlpETagHeaders(slp);
		return new ResponseEntity<>(slp, httpHeaders, HttpStatus.OK);
	}

	// Builds response headers carrying the generation as an ETag; when the generation is null the
	// headers stay empty rather than failing.
	private HttpHeaders getSlpETagHeaders(SLPDto slp) {
		HttpHeaders httpHeaders = new HttpHeaders();
		Integer generationId = slp.getGeneration();
		if (generationId != null) {
			// Generation 7 becomes the ETag value "7" including the double quotes, the quoted form
			// HTTP requires for entity tags.
			httpHeaders.setETag(quoteGenerationId(generationId));
		}
		return httpHeaders;
	}

	// Takes an int, so the Integer from the caller is unboxed; getSlpETagHeaders checks for null
	// first.
	private String quoteGenerationId(int generationId) {
		return "\"" + generationId + "\"";
	}

	/**
	 * Create new SLP.
	 * 
	 * @param requestSlpDto
	 * @return Entity<SLPDto>
	 * @throws InvalidRequestException
	 */
	@RequiresOperation(operation = { "OPERATIONS", "ADD" })
	@PostMapping(consumes = "application/vnd.cyvira+json", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "2.0", to = "3.0")
	public ResponseEntity<SLPDto> createSlp(@Valid @RequestBody SLPDto requestSlpDto, BindingResult validationResult,
			HttpServletRequest request) throws NBException, NBDaoException, IOException {
		StringBuilder fields;
		// Bean-validation errors from @Valid land in validationResult instead of being thrown, so
		// this branch turns them into an InvalidRequestException carrying the first field error's
		// message.
		if (validationResult.hasErrors()) {
			fields = new StringBuilder();
			for (FieldError error : validationResult.getFieldErrors()) {
				// Field names are collected only for the log line, e.g. "slpName operationList ".
				fields.append(error.getField()).append(' ');
			}
			LOGGER.error("Validation error:" + fields.toString());
			throw new InvalidRequestException(validationResult.getFieldError().getDefaultMessage(), validationResult);

		} else {
			// Builds a mapper that skips null fields so the logged payload shows only what the
			// client sent.
			ObjectMapper mapper = new ObjectMapper();
			mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
			LOGGER.debug("Creating SLP with payload,  " + mapper.writeValueAsString(requestSlpDto));
			// Window fields are checked before the service is called, so a rejected request
			// creates nothing.
			validateCreateRequest(requestSlpDto);
			// Passes true on this 2.0 to 3.0 route, while createSlpV3 passes false.
			SLPDto response = this.slpService.createSlp(requestSlpDto, true);
			// Headers are built after creation because the Location path uses the id name of the
			// returned DTO.
			HttpHeaders httpHeaders = buildCreateSlpHTTPHeaders(response, validationResult, request);
			return new ResponseEntity<>(response, httpHeaders, HttpStatus.CREATED);
		}
	}
	
	/**
	 * Create new SLP
	 * 
	 * @param requestSlpDto
	 * @param validationResult
	 * @param request
	 * @return Entity<SLPDto>
	 * @throws NBException
	 * @throws NBDaoException
	 * @throws IOException
	 */
	@RequiresOperation(operation = { "OPERATIONS", "ADD" })
	@PostMapping(consumes = "application/vnd.cyvira+json", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "3.0")
	public ResponseEntity<SLPDto> createSlpV3(@Valid @RequestBody SLPDto requestSlpDto, BindingResult validationResult,
			HttpServletRequest request) throws NBException, NBDaoException, IOException {
		StringBuilder fields;
		// Unlike createSlp, a null BindingResult is tolerated and treated as no errors.
		if ((validationResult != null) && (validationResult.hasErrors())) {
			fields = new StringBuilder();
			for (FieldError error : validationResult.getFieldErrors()) {
				fields.append(error.getField()).append(' ');
			}
			// getFieldError is null when only object-level errors exist, so the generic message
			// below covers that case and a field error without a default message.
			if (validationResult.getFieldError() != null
					&& validationResult.getFieldError().getDefaultMessage() != null) {
				LOGGER.error("Validation error:" + fields.toString());
				throw new InvalidRequestException(validationResult.getFieldError().getDefaultMessage(), validationResult);
			}

			else {
				throw new InvalidRequestException("An invalid API request is encountered.");
			}
		} else {
			ObjectMapper mapper = new ObjectMapper();
			mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
			LOGGER.debug("Creating SLP with payload,  " + mapper.writeValueAsString(requestSlpDto));
			validateCreateRequest(requestSlpDto);
			// Passes false on this 3.0-onward route; errors then come back inside the DTO rather
			// than as exceptions, which is why the check below is needed.
			SLPDto response = this.slpService.createSlp(requestSlpDto, false);
			HttpHeaders httpHeaders = buildCreateSlpHTTPHeaders(response, validationResult, request);
			// If response json has operationErrorDetails, then it means that there is an error. Then, SLP should not be
			// created and operation should not continue. Return an error response.
			if(response.getOperationErrorDetails() != null && !response.getOperationErrorDetails().isEmpty()) {
				// The Location header is still set on this 400 response, since the headers were
				// built before the error check.
				return new ResponseEntity<>(response, httpHeaders, HttpStatus.BAD_REQUEST);
			}
			return new ResponseEntity<>(response, httpHeaders, HttpStatus.CREATED);
		}
	}

	// Computes the Location header for a created SLP; it declares createSlp's checked exceptions
	// because it names that method through a proxy.
	private HttpHeaders buildCreateSlpHTTPHeaders(SLPDto slpDto, BindingResult valReq, HttpServletRequest req)
			throws BadRequestException, NBDaoException, EntityNotFoundException, IOException, SLPDaoException,
			NBException {
		HttpHeaders httpHeaders = new HttpHeaders();
		// Build the "location" url string using links
		Link link = new Link(ControllerLinkBuilder
				.linkTo(ControllerLinkBuilder.methodOn(SLPController.class).createSlp(slpDto, valReq, req))
				.withSelfRel().getHref());
		httpHeaders.setLocation(URI.create(link.getHref() + SLPController.DELIMITER + slpDto.getSlpIdName()));
		return httpHeaders;
	}

	/**
	 * Delete Existing SLP.
	 * 
	 * @param slpName
	 * @return Entity<Void>
	 * @throws NBDaoException
	 * @throws NBException
	 * @throws IOException
	 */
	@RequiresOperation(operation = { "OPERATIONS", "DELETE" })
	@DeleteMapping("/{slpName}")
	@VersionedResource(from = "2.0")
	public ResponseEntity<Void> deleteSLP(@PathVariable String slpName)
			throws NBException, NBDaoException, IOException {
		this.slpService.deleteSLP(slpName);
		// Success is a 204 with no body; failures surface as exceptions from the service.
		return new ResponseEntity<>(null, new HttpHeaders(), HttpStatus.NO_CONTENT);
	}

	/**
	 * patch SLP details
	 * 
	 * @param requestSlpDto
	 * @param validationResult
	 * @param slpName
	 * @return ResponseEntity<SLPDto>
	 * @throws NBDaoException
	 * @throws NBException
	 * @throws IOException
	 */
	@RequiresOperation(operation = { "OPERATIONS", "UPDATE" })
	@PatchMapping(value = "/{slpName}", consumes = "application/vnd.cyvira+json", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "2.0", to = "3.0")
	public ResponseEntity<SLPDto> patchSlp(@Valid @RequestBody SLPDto requestSlpDto, BindingResult validationResult,
			@PathVariable String slpName, HttpServletRequest request)
			throws NBException, NBDaoException, IOException {
		// The payload is serialized only when debug logging is on, avoiding JSON work on normal
		// requests.
		if (LOGGER.isDebugEnabled()) {
			ObjectMapper mapper = new ObjectMapper();
			mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
			LOGGER.debug("Updating SLP with payload,  " + mapper.writeValueAsString(requestSlpDto));
		}
		// The path value overwrites any slpName in the body, so validatePatchRequest compares the
		// path name with slpIdName.
		requestSlpDto.setSlpName(slpName);
		validatePatchRequest(requestSlpDto);
		SLPDto responseSlpDto = this.slpService.patchSlp(requestSlpDto, true);
		// Null headers mean no ETag is sent after a patch, unlike the GET endpoints.
		return new ResponseEntity<>(responseSlpDto, null, HttpStatus.OK);
	}
	
	/**
	 * Patch SLP with some attributes
	 * 
	 * @param requestSlpDto
	 * @param validationResult
	 * @param slpName
	 * @param request
	 * @return ResponseEntity<SLPDto>
	 * @throws NBException
	 * @throws NBDaoException
	 * @throws IOException
	 */
	@RequiresOperation(operation = { "OPERATIONS", "UPDATE" })
	@PatchMapping(value = "/{slpName}", consumes = "application/vnd.cyvira+json", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "3.0")
	public ResponseEntity<SLPDto> patchSlpV3(@Valid @RequestBody SLPDto requestSlpDto, BindingResult validationResult,
			@PathVariable String slpName, HttpServletRequest request)
			throws NBException, NBDaoException, IOException {
		if (LOGGER.isDebugEnabled()) {
			ObjectMapper mapper = new ObjectMapper();
			mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
			LOGGER.debug("Updating SLP with payload,  " + mapper.writeValueAsString(requestSlpDto));
		}
		// Path name wins over the body, as in patchSlp.
		requestSlpDto.setSlpName(slpName);
		validatePatchRequest(requestSlpDto);
		// Passes false, so errors are reported in operationErrorDetails and mapped to 400 below.
		SLPDto responseSlpDto = this.slpService.patchSlp(requestSlpDto, false);
		// If response json has operationErrorDetails, then it means that there is an error.
		// Then patch operation is not successful. Return an error response.
		if(responseSlpDto.getOperationErrorDetails() != null 
				&& !responseSlpDto.getOperationErrorDetails().isEmpty()) {
			return new ResponseEntity<>(responseSlpDto, null, HttpStatus.BAD_REQUEST);
		}
		return new ResponseEntity<>(responseSlpDto, null, HttpStatus.OK);
	}

	/**
	 * Validate patch request attributes
	 * 
	 * @param requestSlpDto
	 */
	private void validatePatchRequest(SLPDto requestSlpDto) {
		// Patch accepts changes only inside the operation list; this method enforces that shape
		// and throws InvalidArgumentException 8961 with a message key for the first violation.
		String slpIdname = requestSlpDto.getSlpIdName();
		String slpName = requestSlpDto.getSlpName();
		// Top-level activation time, data classification and flag values are refused, and an
		// operation list is required, so a patch with a null list is rejected here.
		if ((requestSlpDto.getActivationTime() != null) || (requestSlpDto.getDataClassification() != null)
				|| (requestSlpDto.getFlagValues() != null)
				|| (requestSlpDto.getOperationList() == null)) {
			throw new InvalidArgumentException(8961, new LocalizableMessage("config.error.UnsupportedPatchAttributes"));
		}

		// slpName is never null here because both patch handlers set it from the path; a null
		// slpIdName is allowed, but a different one is refused.
		if ((slpIdname != null) && (slpName.equals(slpIdname) == false)) {
			throw new InvalidArgumentException(8961, new LocalizableMessage("config.error.slp.idname.NotMatched"));
		}
		// Holds the operation indexes already seen; for indexes 1, 2, 1 the third entry throws
		// NotUnique.
		ArrayList<Integer> opIdx = new ArrayList<>();
		for (OperationListDto orgOpTemp : requestSlpDto.getOperationList()) {
			// An index of -1 is treated as not supplied and refused with the Required message.
			if (orgOpTemp.getOperationIndex() == -1 ) {
				throw new InvalidArgumentException(8961, new LocalizableMessage("config.error.slp.operationlist.operationindex.Required"));
			} else if ((orgOpTemp.getAlternateReadServer() != null) || (orgOpTemp.getFlagValues() != null)
					|| (orgOpTemp.getOperationActivationTime() != null) || (orgOpTemp.getOperationType() != null)
					|| (orgOpTemp.getSlpWindowName() != null) || (orgOpTemp.getServerGroup() != null)) {
				throw new InvalidArgumentException(8961, new LocalizableMessage("config.error.UnsupportedPatchAttributes"));
			} else {
				// contains compares by value, so a boxed Integer matches an earlier entry with the
				// same number.
				if (opIdx.contains(new Integer(orgOpTemp.getOperationIndex()))) {
					throw new InvalidArgumentException(8961, new LocalizableMessage("config.error.slp.operationlist.operationindex.NotUnique"));
				} else {
					opIdx.add(new Integer(orgOpTemp.getOperationIndex()));
				}
			}
		}
	}

	// For backup, snapshot, cloud snapshot replication and, when enabled, cloud snapshot index
	// operations, both window close and window name must be absent; other operation types are not
	// checked.
	private void validateCreateRequest(SLPDto requestSlpDto) {
		for (OperationListDto orgOpTemp : requestSlpDto.getOperationList()) {
			if ((orgOpTemp.getOperationType() == OperationListDto.OpType.BACKUP)
					|| (orgOpTemp.getOperationType() == OperationListDto.OpType.SNAPSHOT)
					|| (orgOpTemp.getOperationType() == OperationListDto.OpType.CLOUD_SNAPSHOT_REPLICATION)
					|| (orgOpTemp.getOperationType() == OperationListDto.OpType.CLOUD_SNAPSHOT_INDEX
							&& checkFeatureToggle())) {
				if (orgOpTemp.getSlpWindowClose() != null) {
					throw new InvalidArgumentException(8961,
							new LocalizableMessage("config.error.slp.operationlist.slpwindowclose.MustBeNull"));
				}
				if (orgOpTemp.getSlpWindowName() != null) {
					throw new InvalidArgumentException(8961,
							new LocalizableMessage("config.error.slp.operationlist.slpwindowname.MustBeNull"));
				}
			}
		}
	}

	// Sets the DTO's meta to a new map holding only accessControlId, replacing any meta it held,
	// when that argument was requested.
	private void addAccessControlId(String meta, SLPDto slp) {
		if (validateMeta(meta).contains("accessControlId")) {
			Map<String, Object> metaMap = new HashMap<>();
			metaMap.put("accessControlId",
					new Namespace(ACConstants.SLP_NAMESPACE, slp.getSlpIdName()).toString());
			slp.setMeta(metaMap);
		}
	}

	// Yields the requested meta arguments, or an empty mutable set when meta is absent or toggle 1
	// is off, so meta is quietly ignored in that case.
	private Set<String> validateMeta(String meta) throws InvalidRequestException {
		Set<String> allowedMeta = null;

		if (Objects.nonNull(meta) && featureToggle.isFeatureEnabled(1)) {
			// Delegates to the overload with the allowed argument set; an unknown argument throws
			// there.
			allowedMeta = validateMeta(RBACGen2Constants.META_ARGS, meta);
		} else
			return new HashSet<>();

		return allowedMeta;
	}

	private Set<String> validateMeta(Set<String> allowed, String meta) throws InvalidRequestException {

		// Splits on commas into a set, so repeated arguments collapse; split drops trailing empty
		// strings, so "x," yields just x, while a leading comma leaves an empty string.
		final Set<String> validArguments = new HashSet<>(Arrays.asList(meta.split(",")));

		// retainAll returns true when it removed anything, so one unknown argument refuses the
		// whole request; with allowed {x}, "x,y" throws and "x,x" returns {x}.
		if (validArguments.retainAll(allowed)) {
			// The exception message echoes the raw meta value as "?meta=" plus the text.
			throw new InvalidRequestException("?meta=" + meta);
		}

		return validArguments;
	}

	// Returns true or throws; it never returns false, which callers rely on in the create
	// validation condition.
	private boolean checkFeatureToggle() {
		if (featureToggle.isFeatureEnabled(1)) {
			return true;
		}
		// Uses the localized message for the current request locale, falling back to the given
		// English text if the key is missing.
		throw new UnsupportedOperationException(
				messageSource.getMessage("config.error.cloudsnapindex.FeatureDisabled", null,
						"Feature disabled. Cloud Snapshot Indexing not supported.", LocaleContextHolder.getLocale()));
	}
	
	/**
	 * Put SLP with all the details
	 * 
	 * @param requestSlpDto
	 * @param validationResult
	 * @param slpName
	 * @param request
	 * @return ResponseEntity<SLPDto>
	 * @throws NBException
	 * @throws NBDaoException
	 * @throws IOException
	 */
	@RequiresOperation(operation = { "OPERATIONS", "UPDATE" })
	@PutMapping(value = "/{slpName}", consumes = "application/vnd.cyvira+json", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "5.0")
	public ResponseEntity<SLPDto> putSlp(@Valid @RequestBody SLPDto requestSlpDto, BindingResult validationResult,
			@PathVariable String slpName, HttpServletRequest request)
			throws NBException, NBDaoException, IOException {
		// The whole endpoint is unavailable while toggle 1 is off.
		if (!featureToggle.isFeatureEnabled(1)) {
			throw new UnsupportedOperationException("SLP Edit API is not supported.");
		}
		// slpName is taken from the path below, so only errors on the other fields refuse the request.
		if (validationResult.getErrorCount() > validationResult.getFieldErrorCount("slpName")) {
			// Any error count beyond the slpName ones refuses the request with the first field
			// error's message, or the generic one if that is missing.
			FieldError fieldError = validationResult.getFieldError();
			if (fieldError != null && fieldError.getDefaultMessage() != null) {
				throw new InvalidRequestException(fieldError.getDefaultMessage(), validationResult);
			}
			throw new InvalidRequestException("An invalid API request is encountered.");
		}
		// Debug-only payload logging, as in the patch handlers.
		if (LOGGER.isDebugEnabled()) {
			ObjectMapper mapper = new ObjectMapper();
			mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
			LOGGER.debug("Updating SLP with payload,  " + mapper.writeValueAsString(requestSlpDto));
		}
		// Must precede validatePutSlpRequest, which compares this path value against the body's id
		// name.
		requestSlpDto.setSlpName(slpName);
		validatePutSlpRequest(requestSlpDto);
		// Passes false, so failures come back in operationErrorDetails and become a 400 below.
		SLPDto responseSlpDto = this.slpService.putSlp(requestSlpDto, false);
		// If response json has operationErrorDetails, then it means that there is an error.
		// Then put operation is not successful. Return an error response.
		if (responseSlpDto.getOperationErrorDetails() != null && !responseSlpDto.getOperationErrorDetails().isEmpty()) {
			return new ResponseEntity<>(responseSlpDto, null, HttpStatus.BAD_REQUEST);
		}
		return new ResponseEntity<>(responseSlpDto, null, HttpStatus.OK);
	}

	// Looser than the patch check: it matches the id name and requires each operation index, but
	// does not test index uniqueness or refuse any attributes.
	private void validatePutSlpRequest(SLPDto requestSlpDto) {
		String slpIdname = requestSlpDto.getSlpIdName();
		String slpName = requestSlpDto.getSlpName();
		// A null slpIdName passes; a differing one is refused.
		if ((slpIdname != null) && (slpName.equals(slpIdname) == false)) {
			throw new InvalidArgumentException(8961, new LocalizableMessage("config.error.slp.idname.NotMatched"));
		}
		for (OperationListDto orgOpTemp : requestSlpDto.getOperationList()) {
			// -1 again marks an index as not supplied.
			if (orgOpTemp.getOperationIndex() == -1) {
				throw new InvalidArgumentException(8961,
						new LocalizableMessage("config.error.slp.operationlist.operationindex.Required"));
			}
		}
	}
	
	/**
	 * Check if SLP can be associated to Backup policy based on SLP and existing policy
	 * attributes.
	 * Any conflict detected is returned in response
	 * @param slpName
	 * @param requestSlpDto
	 * @param validationResult
	 * @return ResponseEntity<SLPDto>
	 * @throws SLPDaoException 
	 * @throws NBDaoException 
	 * @throws IOException 
	 * @throws SlpValidationFailedExceptionV3 
	 */
	@RequiresOperation(operation = { "OPERATIONS", "VIEW" })
	@PostMapping(value = "/{slpName}/check-conflicts", consumes = "application/vnd.cyvira+json", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "5.0")
	public ResponseEntity<SLPDto> checkConflictForBackupPolicy(@Valid @RequestBody SLPDto requestSlpDto, @PathVariable String slpName, BindingResult validationResult)
			throws SLPDaoException, NBDaoException, IOException, SlpValidationFailedExceptionV3 {
		// Unavailable while toggle 1 is off; since the toggle is on past this point,
		// validateCreateRequest will not throw for cloud snapshot index operations.
		if (!featureToggle.isFeatureEnabled(1)) {
			throw new UnsupportedOperationException("Check Conflicts with Backup policies for SLP is not supported.");
		}
		// Stricter than patch and put: a body with a null slpIdName also fails, since equals(null)
		// is false.
		if (slpName != null && (slpName.equals(requestSlpDto.getSlpIdName()) == false)) {
			throw new InvalidArgumentException(8961,
					new LocalizableMessage("config.error.slp.idname.NotMatched"));
		}
		// Reuses the create window rules so the conflict check sees a request that create would
		// accept.
		validateCreateRequest(requestSlpDto);
		// The service returns the SLP with any conflicts it finds; the response is 200 whether or
		// not conflicts are reported.
		SLPDto slpResponse = slpService.checkForConflict(requestSlpDto);
        return new ResponseEntity<>(slpResponse, HttpStatus.OK);
	}
}
