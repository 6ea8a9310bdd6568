/*
 * REST endpoints under /storage/storage-units list, read, create, update and delete storage units,
 * and list a unit's replication relationships. Each operation has handlers picked by the
 * @VersionedResource version range. The 2.0 handlers return plain DTOs from stuService. The newer
 * handlers use stuServiceV3 and tairServiceV4 and return JSON:API documents, with paging, sort and
 * include parsed from query parameters and relationships filled by resourceAssembler. Create and
 * update first write through the service and then read the unit back by name, so the response
 * shows the stored state rather than the request body.
 */
package com.cyvira.storage.storageunit.controller;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.github.jasminb.jsonapi.Links;
import com.github.jasminb.jsonapi.SerializationSettings;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.common.exception.NBException;
import com.cyvira.common.util.Utilities;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.PageWrapper;
import com.cyvira.nbserialize.exception.InvalidParameterException;
import com.cyvira.nbserialize.resource.JSONAPIParameterParser;
import com.cyvira.nbserialize.resource.NBJSONCollectionDocumentWrapper;
import com.cyvira.nbserialize.resource.ResourceAssembler;
import com.cyvira.storage.exception.ConflictingResourceException;
import com.cyvira.storage.exception.FilterFormatException;
import com.cyvira.storage.exception.InvalidPageParameterException;
import com.cyvira.storage.exception.StorageUnitException;
import com.cyvira.storage.storageunit.dto.StorageUnitDto;
import com.cyvira.storage.storageunit.dto.StorageUnitDtoV3;
import com.cyvira.storage.storageunit.dto.TargetedAirImportSlpDto;
import com.cyvira.storage.storageunit.dto.TargetedAirImportSlpDtoV4;
import com.cyvira.storage.storageunit.service.IStorageUnitService;
import com.cyvira.storage.storageunit.service.TargetedAirImportSlpService;
import com.cyvira.storage.storageunit.util.StorageUnitIncludeHelper;
import com.cyvira.storage.storageunit.util.StorageUnitValidator;
import com.cyvira.storage.util.StorageUnitConstants;
import com.cyvira.storageclient.exception.EntityNotFoundException;
import com.cyvira.storageclient.exception.InvalidStorageParameterException;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.domain.Page;
import org.springframework.hateoas.Link;
import org.springframework.hateoas.mvc.ControllerLinkBuilder;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

/**
 * Controller for API TO CRUD storage unit(s).
 */
@RestController("storageUnitController")
@RequestMapping("/storage/storage-units")
public class StorageUnitController {
	private static final ILogger LOGGER = LoggerFactory.getLogger(StorageUnitController.class);
	public static final String CYVIRA_AUDIT_REASON_HTTP_HEADER_KEY = "X-CyviRa-Audit-Reason";
	private static final String PAGE_LIMIT_STR = "10", PAGE_OFFSET_STR = "0", PAGE_LIMIT_IMPORT_SLP = "100";

	/**
	 * Two beans of the same interface are told apart by qualifier. stuService serves only the
	 * 2.0–3.0 handlers, and stuServiceV3 serves every handler from 3.0 on, including the 4.0 ones.
	 */
	@Autowired
	@Qualifier("storageService")
	private IStorageUnitService stuService;
	
	@Autowired
	@Qualifier("storageServiceV3")
	private IStorageUnitService stuServiceV3;
	
	/**
	 * tairService serves the unpaged replication-relationships handler up to 4.0, and
	 * tairServiceV4 serves the paged one from 4.0.
	 */
	@Autowired
	@Qualifier("tairService")
	private TargetedAirImportSlpService tairService;
	
	@Autowired
	@Qualifier("tairServiceV4")
	private TargetedAirImportSlpService tairServiceV4;

	/**
	 * Fills JSON:API relationship data on returned documents and DTOs, using relationship names
	 * derived from the raw include parameter.
	 */
	@Autowired
	private ResourceAssembler resourceAssembler;
	
	/**
	 * For API versions 2.0 to 3.0 this returns every unit from fetchAll as a plain list, with no
	 * filter, paging, sort or include support.
	 */
	@GetMapping(
			produces = { "application/vnd.cyvira+json" })
	@VersionedResource(from = "2.0", to = "3.0")
	@ResponseBody
	public ResponseEntity<List<StorageUnitDto>>
	getStorageUnitList() throws StorageUnitException {
		
		List<StorageUnitDto> result = stuService.fetchAll();
		return new ResponseEntity<List<StorageUnitDto>>(result, new HttpHeaders(), HttpStatus.OK);
	}

	/**
	 * For versions 3.0 to 4.0 this handler parses includes, paging and sort, asks the service for
	 * one page with version argument "3.0", then wraps the page as a JSON:API document.
	 */
	@GetMapping(
			produces = { "application/vnd.cyvira+json" })
	@VersionedResource(from = "3.0", to = "4.0")
	@ResponseBody
	public ResponseEntity<JSONAPIDocument<List<StorageUnitDtoV3>>>
	getStorageUnitListV3(@RequestParam(value = "filter", required = false) String filter,
						@RequestParam(name="page[limit]", defaultValue = PAGE_LIMIT_STR) int pageLimit,
						@RequestParam(name="page[offset]", defaultValue = PAGE_OFFSET_STR) int pageOffset,
						@RequestParam(name="sort", required = false) String sort,
						@RequestParam(name="include", required = false) String include)
			throws StorageUnitException, FilterFormatException, InvalidPageParameterException,
			InvalidInputException, EntityNotFoundException, InvalidStorageParameterException {

		LOGGER.info("Get Storage unit list called with filter: " + filter);
		// The list endpoint checks includes against VALID_INCLUDES_ALL, while the single-unit
		// reads use VALID_INCLUDES.
		Set<String> givenIncludes = JSONAPIParameterParser.parseInclude(StorageUnitConstants.VALID_INCLUDES_ALL, include);

		LimitOffsetPageRequest pageRequest;
		// An IllegalArgumentException from building the page request, for example from bad limit,
		// offset or sort values, becomes an InvalidPageParameterException. It carries code 7413,
		// key storage.error.ErrorDetails and the original message as its only argument.
		try {
			pageRequest = new LimitOffsetPageRequest(
				pageLimit, pageOffset, JSONAPIParameterParser.parseSort(sort));
			LOGGER.debug("Page request: " + pageRequest.toString());
		}
		catch (IllegalArgumentException e) {
			LOGGER.error("Failed to form page request ", e);
			List<String> messageArgs = new ArrayList<>();
			messageArgs.add(e.getLocalizedMessage());
			throw new InvalidPageParameterException(7413,
					"storage.error.ErrorDetails", messageArgs);
		}

		// Filtering, sorting, paging and loading of included data all happen in the service. This
		// handler only passes the parsed values and the version argument "3.0".
		Page<StorageUnitDtoV3> stuDtoList = stuServiceV3.fetchAllV3(filter, pageRequest, givenIncludes, "3.0");

		// The document is built from the page together with the request and the filter, so paging
		// and filter details come from what the client sent.
		PageWrapper<StorageUnitDtoV3> resultPage = PageWrapper.of(stuDtoList, pageRequest, filter);

		// Relationship names come from the raw include string, not from the parsed givenIncludes
		// set.
		resourceAssembler.assembleRelationships(
			StorageUnitIncludeHelper.convertIncludesToRelationshipNames(include), resultPage);

		return new ResponseEntity<>(resultPage, HttpStatus.OK);
	}

	/**
	 * This has the same flow as the 3.0 list handler, with two differences. The page request comes
	 * from LimitOffsetPageRequest.makeValid instead of the guarded constructor, so no exception
	 * mapping happens here. The service also receives "6.0" as its version argument.
	 */
	@GetMapping(
			produces = { "application/vnd.cyvira+json" })
	@VersionedResource(from = "4.0")
	@ResponseBody
	public ResponseEntity<JSONAPIDocument<List<StorageUnitDtoV3>>>
	getStorageUnitListV4(@RequestParam(value = "filter", required = false) String filter,
						@RequestParam(name="page[limit]", defaultValue = PAGE_LIMIT_STR) int pageLimit,
						@RequestParam(name="page[offset]", defaultValue = PAGE_OFFSET_STR) int pageOffset,
						@RequestParam(name="sort", required = false) String sort,
						@RequestParam(name="include", required = false) String include)
			throws StorageUnitException, FilterFormatException, InvalidPageParameterException,
			InvalidInputException, EntityNotFoundException, InvalidStorageParameterException {

		LOGGER.info("Get Storage unit list called with filter: " + filter);

		Set<String> givenIncludes = JSONAPIParameterParser.parseInclude(StorageUnitConstants.VALID_INCLUDES_ALL, include);
		LimitOffsetPageRequest pageRequest = LimitOffsetPageRequest.makeValid(pageLimit, pageOffset,
				JSONAPIParameterParser.parseSort(sort));

		Page<StorageUnitDtoV3> stuDtoList = stuServiceV3.fetchAllV3(filter, pageRequest, givenIncludes, "6.0");

		PageWrapper<StorageUnitDtoV3> resultPage = PageWrapper.of(stuDtoList, pageRequest, filter);
		resourceAssembler.assembleRelationships(StorageUnitIncludeHelper.convertIncludesToRelationshipNames(include), resultPage);

		return new ResponseEntity<>(resultPage, HttpStatus.OK);
	}

	/**
	 * This 2.0–3.0 read returns the plain DTO for one unit. buildCreatePostStorageUnitHTTPHeaders
	 * also points at this mapping to build the Location header after a create.
	 */
	@GetMapping(value="/{storageUnitName}",
			produces = { "application/vnd.cyvira+json" })
	@VersionedResource(from = "2.0", to = "3.0")
	@ResponseBody
	public ResponseEntity<StorageUnitDto>
	getStuByName(@PathVariable String storageUnitName)
			throws EntityNotFoundException, StorageUnitException {

		LOGGER.debug("Getting attributes for stu: " + storageUnitName);

		StorageUnitDto stu = stuService.getStuByName(storageUnitName, true);

		return new ResponseEntity<>(stu, new HttpHeaders(), HttpStatus.OK);
	}

	/**
	 * This 3.0–4.0 read validates includes against VALID_INCLUDES, fetches the unit with version
	 * argument "3.0", then assembles the requested relationships onto the single DTO.
	 */
	@GetMapping(value="/{storageUnitName}",
			produces = { "application/vnd.cyvira+json" })
	@VersionedResource(from = "3.0", to = "4.0")
	@ResponseBody
	public ResponseEntity<StorageUnitDtoV3>
	getStuByNameV3(@PathVariable String storageUnitName,
				   @RequestParam(name="include", required = false) String include)
			throws EntityNotFoundException, InvalidStorageParameterException,
			StorageUnitException, InvalidInputException {

		LOGGER.debug("Getting attributes for stu: " + storageUnitName);

		Set<String> givenIncludes = JSONAPIParameterParser.parseInclude(StorageUnitConstants.VALID_INCLUDES, include);
		StorageUnitDtoV3 stuDtoV3 = stuServiceV3.getStuByNameV3(storageUnitName, givenIncludes, "3.0", true);

		resourceAssembler.assembleRelationships(
			StorageUnitIncludeHelper.convertIncludesToRelationshipNames(include), stuDtoV3);

		return new ResponseEntity<>(stuDtoV3, new HttpHeaders(), HttpStatus.OK);
	}

	/**
	 * This is the same as getStuByNameV3, except that the service receives "6.0" as its version
	 * argument.
	 */
	@GetMapping(value="/{storageUnitName}",
			produces = { "application/vnd.cyvira+json" })
	@VersionedResource(from = "4.0")
	@ResponseBody
	public ResponseEntity<StorageUnitDtoV3>
	getStuByNameV4(@PathVariable String storageUnitName,
				   @RequestParam(name="include", required = false) String include)
			throws EntityNotFoundException, InvalidStorageParameterException,
			StorageUnitException, InvalidInputException {

		LOGGER.debug("Getting attributes for stu: " + storageUnitName);

		Set<String> givenIncludes = JSONAPIParameterParser.parseInclude(StorageUnitConstants.VALID_INCLUDES, include);
		StorageUnitDtoV3 stuDtoV3 = stuServiceV3.getStuByNameV3(storageUnitName, givenIncludes, "6.0", true);

		resourceAssembler.assembleRelationships(StorageUnitIncludeHelper.convertIncludesToRelationshipNames(include), stuDtoV3);

		return new ResponseEntity<>(stuDtoV3, new HttpHeaders(), HttpStatus.OK);
	}

	/**
	 * This create handler serves every version from 3.0 on and returns 201 with the stored unit
	 * and a Location header.
	 */
	@PostMapping(consumes = "application/vnd.cyvira+json", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "3.0")
	public ResponseEntity<StorageUnitDtoV3> createStorageUnit(@Valid @RequestBody StorageUnitDtoV3 requestStuDto, HttpServletRequest request)
			throws NBException, InvalidParameterException, EntityNotFoundException,
			FilterFormatException, InterruptedException, ExecutionException,
			ConflictingResourceException, InvalidStorageParameterException, StorageUnitException {

		LOGGER.debug("Creating Storage Unit V3 with payload, " + requestStuDto.getName());

		// Whatever master server name the client sent is replaced with this server's FQDN before
		// the service sees the DTO.
		requestStuDto.setMasterServerName(Utilities.getLocalServerFqdn());
		
		stuServiceV3.createStorageUnit(requestStuDto);
		// The unit is read back by the name from the request, with no includes, a false flag and
		// version argument "3.0" for every client version. The response body therefore reflects
		// what was stored.
		StorageUnitDtoV3 getStuResponse = stuServiceV3.getStuByNameV3(requestStuDto.getName(), Collections.emptySet(), "3.0",
																	  false);
		
		// This must run after the read-back, because the Location link is built from the stored
		// unit's name.
		HttpHeaders httpHeaders = buildCreatePostStorageUnitHTTPHeaders(getStuResponse);
		return new ResponseEntity<>(getStuResponse, httpHeaders, HttpStatus.CREATED);
	}

	/**
	 * This update handler serves 3.0 to 4.0. The path name always wins over any name in the body.
	 */
	@PatchMapping(value="/{storageUnitName}",
			consumes = "application/vnd.cyvira+json",
			produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "3.0", to = "4.0")
	public ResponseEntity<StorageUnitDtoV3> updateStorageUnit(@Valid @RequestBody StorageUnitDtoV3 requestStuDto, @PathVariable String storageUnitName,
															HttpServletRequest request) throws InvalidStorageParameterException, StorageUnitException, EntityNotFoundException {

		LOGGER.debug("Updating Storage Unit V3 " + storageUnitName);

		// The server name and the path name are set before validation, so the validator and the
		// service see these values rather than the client's.
		requestStuDto.setMasterServerName(Utilities.getLocalServerFqdn());
		requestStuDto.setName(storageUnitName);
		StorageUnitValidator.validateStorageUnitDtoForUpdate(requestStuDto);
		// Every update made through this endpoint passes the fixed reason text "attributes
		// updated" to the service.
		stuServiceV3.updateStorageUnit(requestStuDto, "attributes updated", "3.0");
		StorageUnitDtoV3 getStuResponse = stuServiceV3.getStuByNameV3(requestStuDto.getName(), Collections.emptySet(), "3.0", false);
		return new ResponseEntity<>(getStuResponse, new HttpHeaders(), HttpStatus.OK);
	}

	/**
	 * This is the same as updateStorageUnit, except that both the update and the read-back pass
	 * "6.0" as the version argument.
	 */
	@PatchMapping(value="/{storageUnitName}",
			consumes = "application/vnd.cyvira+json",
			produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "4.0")
	public ResponseEntity<StorageUnitDtoV3> updateStorageUnitV4(@Valid @RequestBody StorageUnitDtoV3 requestStuDto, @PathVariable String storageUnitName,
															HttpServletRequest request) throws InvalidStorageParameterException, StorageUnitException, EntityNotFoundException {

		LOGGER.debug("Updating Storage Unit V3 " + storageUnitName);

		requestStuDto.setMasterServerName(Utilities.getLocalServerFqdn());
		requestStuDto.setName(storageUnitName);
		StorageUnitValidator.validateStorageUnitDtoForUpdate(requestStuDto);
		stuServiceV3.updateStorageUnit(requestStuDto, "attributes updated", "6.0");
		StorageUnitDtoV3 getStuResponse = stuServiceV3.getStuByNameV3(requestStuDto.getName(), Collections.emptySet(), "6.0", false);
		return new ResponseEntity<>(getStuResponse, new HttpHeaders(), HttpStatus.OK);
	}

	/**
	 * This handler serves every version from 3.0 on. Any failure in the service propagates as one
	 * of the declared exceptions. On success it answers 204 with no body.
	 */
	@DeleteMapping(value = "/{storageUnitName}")
	@VersionedResource(from = "3.0")
	public ResponseEntity<Void> deleteStorageUnit(@PathVariable String storageUnitName) throws NBException, com.cyvira.configclient.exception.NBException,
	NBDaoException, IOException, EntityNotFoundException, ConflictingResourceException {
		// This prefix marks log lines from this handler.
		String who = ":deleteStorageUnit - ";
		
		LOGGER.debug(who + "Deleting Storage Unit: " + storageUnitName);
		
		stuServiceV3.deleteStorageUnit(storageUnitName);
		
		return new ResponseEntity<>(null, new HttpHeaders(), HttpStatus.NO_CONTENT);
	}

	/**
	 * For versions 2.0 to 4.0 this returns every import SLP of the unit that matches the filter,
	 * unpaged, in a collection document with a self link.
	 */
	@GetMapping(path = "/{storageUnitName}/replication-relationships", produces="application/vnd.cyvira+json")
	@ResponseBody
	@VersionedResource(from = "2.0", to = "4.0")
	public ResponseEntity<NBJSONCollectionDocumentWrapper<List<TargetedAirImportSlpDto>>>
	getTargetMasterImportSlp(@PathVariable String storageUnitName,
							@RequestParam(value = "filter", required = false) String filter)
	throws FilterFormatException, NBException, InterruptedException,
			ExecutionException, EntityNotFoundException, InvalidParameterException, StorageUnitException {
		LOGGER.debug("GET api to fetch all the import slps for stuName: " + storageUnitName + " filter: " + filter + " called");

		List<TargetedAirImportSlpDto> targetedAirImportSlpDto = tairService.fetchImportSlp(filter, storageUnitName);

		LOGGER.debug("Count of Import SLPs returned: " + targetedAirImportSlpDto.size());
		// The document gets its self link from the same unit name and filter as the request.
		NBJSONCollectionDocumentWrapper<List<TargetedAirImportSlpDto>> response =
				makeTargetedAIRImportSLPsResponseDocument(targetedAirImportSlpDto, storageUnitName, filter);

		return new ResponseEntity<>(response, null, HttpStatus.OK);
	}

	/**
	 * From version 4.0 on, import SLPs are paged, with a default limit of 100, and each entry gets
	 * its own self link.
	 */
	@GetMapping(path = "/{storageUnitName}/replication-relationships", produces="application/vnd.cyvira+json")
	@ResponseBody
	@VersionedResource(from = "4.0")
	public ResponseEntity<JSONAPIDocument<List<TargetedAirImportSlpDtoV4>>>
	getTargetMasterImportSlpV4(@PathVariable String storageUnitName,
							@RequestParam(value = "filter", required = false) String filter,
							@RequestParam(name="page[limit]", defaultValue = PAGE_LIMIT_IMPORT_SLP) int pageLimit,
							@RequestParam(name="page[offset]", defaultValue = PAGE_OFFSET_STR) int pageOffset)
			throws FilterFormatException, NBException, InterruptedException,
			ExecutionException, EntityNotFoundException, StorageUnitException, InvalidPageParameterException,
			InvalidInputException {
		LOGGER.debug("GET API V4 to fetch all the import slps for stuName: " + storageUnitName + " filter: " + filter + " called");

		// Unlike the unit list, this page request is built with no sort argument.
		LimitOffsetPageRequest pageRequest = LimitOffsetPageRequest.makeValid(pageLimit, pageOffset);
		Page<TargetedAirImportSlpDtoV4> targetedAirImportSlpDto = tairServiceV4.fetchImportSlpV4(filter, storageUnitName, pageRequest);

		PageWrapper<TargetedAirImportSlpDtoV4> resultPage = PageWrapper.of(targetedAirImportSlpDto, pageRequest, filter);
		// Each entry gets a self link to its own resource. For unit "stu1" and id "42" the link is
		// the servlet base followed by /storage/storage-units/stu1/replication-relationships/42.
		for (TargetedAirImportSlpDtoV4 targetedAirImportSlpDtoV4 : targetedAirImportSlpDto) {
			String selfLink = getReplicationRelationshipsSelfLink(storageUnitName,
					targetedAirImportSlpDtoV4.getIdTargetMasterImportSlp());
			targetedAirImportSlpDtoV4.addLink("self", selfLink);
		}
		return new ResponseEntity<>(resultPage, HttpStatus.OK);
	}

	/**
	 * Builds the Location header for a created unit. Spring HATEOAS methodOn returns a proxy that
	 * only records the call to getStuByName, so no lookup runs. linkTo then turns that mapping
	 * into an absolute URI based on the current request, which ends in
	 * /storage/storage-units/{name}.
	 */
	private HttpHeaders buildCreatePostStorageUnitHTTPHeaders(StorageUnitDtoV3 response)
			throws EntityNotFoundException, StorageUnitException {
		HttpHeaders httpHeaders = new HttpHeaders();
		
		// The href is taken from the builder, wrapped in a Link, and read back with getHref.
		// URI.create turns it into the header value.
		Link link = new Link(ControllerLinkBuilder.linkTo(
				ControllerLinkBuilder.methodOn(StorageUnitController.class)
				.getStuByName(response.getName()))
				.withSelfRel()
				.getHref());
		
		httpHeaders.setLocation(URI.create(link.getHref()));
		
		return httpHeaders;
	}

	/**
	 * Wraps the import SLP list in a JSON:API collection document that uses default serialization
	 * settings. It adds a self link to this same endpoint when one can be built.
	 */
	private NBJSONCollectionDocumentWrapper<List<TargetedAirImportSlpDto>>
	makeTargetedAIRImportSLPsResponseDocument(List<TargetedAirImportSlpDto> response, String storageUnitName,
											String filter)
			throws NBException, FilterFormatException, InterruptedException, ExecutionException,
			EntityNotFoundException, InvalidParameterException, StorageUnitException {
		NBJSONCollectionDocumentWrapper<List<TargetedAirImportSlpDto>> responseDocument =
				new NBJSONCollectionDocumentWrapper<>(response);

		responseDocument.setSerializationSettings((new SerializationSettings.Builder()).build());

		// set SELF link.
		Link mylink = getFullMasterServerHostLink(storageUnitName, filter);

		// If no link is available, the document goes out without a links section and only an error
		// is logged, so the request still succeeds.
		if (null != mylink) {
			Map<String, com.github.jasminb.jsonapi.Link> link = new HashMap<>();
			// The Spring HATEOAS link is converted to the jsonapi library's Link type, because
			// that is the type the document's Links map holds.
			link.put("self", new com.github.jasminb.jsonapi.Link(mylink.getHref()));
			responseDocument.setLinks(new Links(link));
		} else {
			LOGGER.error("Trusted master server link is NULL.");
		}

		return responseDocument;
	}

	/**
	 * Uses methodOn on getTargetMasterImportSlp with the same unit name and filter, so the self
	 * link reproduces the request's path and filter parameter. The call is only recorded by the
	 * proxy and not run.
	 */
	private Link
	getFullMasterServerHostLink(String storageUnitName, String filter)
			throws NBException, FilterFormatException, InterruptedException, ExecutionException,
			EntityNotFoundException, InvalidParameterException, StorageUnitException {
		return ControllerLinkBuilder.linkTo(ControllerLinkBuilder.methodOn(StorageUnitController.class)
				.getTargetMasterImportSlp(storageUnitName, filter))
				.withSelfRel();
	}

	/**
	 * fromCurrentServletMapping takes the scheme, host, port and servlet mapping from the current
	 * request, so this must run on a thread bound to an HTTP request. The template's two
	 * placeholders are filled in order with the unit name and then the replication id.
	 */
	private String getReplicationRelationshipsSelfLink(String storageUnitName,
													   String replicationId) {
		URI selfLink = ServletUriComponentsBuilder.fromCurrentServletMapping()
				.path("/storage/storage-units/{storageUnitName}/replication-relationships/{replicationId}")
				.build()
				.expand(storageUnitName, replicationId)
				.toUri();

		return selfLink.toString();
	}
}
