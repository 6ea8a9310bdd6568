/*
 * Serves REST endpoints under /storage/disk-pools that list, read, create, update and delete disk
 * pools, passing each request to DiskPoolService. Paired list and create handlers are chosen by
 * API version through @VersionedResource, and each pair differs only in the version value it hands
 * on: "3.0" or "6.0". Create and update write through the service, then read the pool back by id
 * and return it with a Location header that points at the GET-by-id endpoint. Listing builds a
 * limit/offset page request, fetches one page from the service, sets the total count on the
 * request and wraps the result as a JSON:API document.
 */
package com.cyvira.storage.diskpool.controller;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.github.jasminb.jsonapi.Link;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.cloud.mgmt.exception.CloudManagementException;
import com.cyvira.common.util.Utilities;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.PageWrapper;
import com.cyvira.nbserialize.exception.InvalidParameterException;
import com.cyvira.nbserialize.resource.JSONAPIParameterParser;
import com.cyvira.storage.diskpool.dto.DiskPoolDto;
import com.cyvira.storage.diskpool.service.DiskPoolService;
import com.cyvira.storage.diskpool.util.DiskPoolValidator;
import com.cyvira.storage.exception.ConflictingResourceException;
import com.cyvira.storage.exception.FilterFormatException;
import com.cyvira.storage.exception.InvalidPageParameterException;
import com.cyvira.storage.exception.NBException;
import com.cyvira.storage.exception.StorageUnitException;
import com.cyvira.storage.util.StorageIdHelper;
import com.cyvira.storageclient.exception.EntityNotFoundException;
import com.cyvira.storageclient.exception.InvalidStorageParameterException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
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

@RestController(value = "diskPoolController")
@RequestMapping(value = "/storage/disk-pools")
public class DiskPoolController {
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(DiskPoolController.class);
	/**
	 * Kept as strings because annotation defaultValue needs a String constant, which Spring
	 * converts to int, so an unpaged request gets at most 10 pools starting from offset 0.
	 */
	private static final String PAGE_LIMIT_STR = "10";
	private static final String PAGE_OFFSET_STR = "0";
	
	@Autowired
	private DiskPoolService diskPoolService;
	
	/**
	 * The create and update handlers take their own HttpServletRequest parameter, which shadows
	 * this field inside those methods.
	 */
	@Autowired
	HttpServletRequest request;
	
	@GetMapping(produces = "application/vnd.cyvira+json")
	@VersionedResource(from="3.0", to="4.0")
	@ResponseBody
	public ResponseEntity<JSONAPIDocument<List<DiskPoolDto>>> getDiskPoolsList(
			@RequestParam(value = "filter", required = false) String filter,
			@RequestParam(name = "page[limit]", defaultValue = PAGE_LIMIT_STR) int pageLimit,
			@RequestParam(name = "page[offset]", defaultValue = PAGE_OFFSET_STR) int pageOffset,
			@RequestParam(name = "sort", required = false) String sort) throws FilterFormatException, InvalidInputException, InvalidPageParameterException {
		// Requests from version 3.0 up to 4.0 reach the service with version "3.0".
		return getDiskPoolListWithVersion(filter, pageLimit, pageOffset, sort, "3.0");
	}
	
	@GetMapping(produces = "application/vnd.cyvira+json")
	@VersionedResource(from="4.0")
	@ResponseBody
	public ResponseEntity<JSONAPIDocument<List<DiskPoolDto>>> getDiskPoolsListV4(
							@RequestParam(value = "filter", required = false) String filter,
							@RequestParam(name = "page[limit]", defaultValue = PAGE_LIMIT_STR) int pageLimit,
							@RequestParam(name = "page[offset]", defaultValue = PAGE_OFFSET_STR) int pageOffset,
							@RequestParam(name = "sort", required = false) String sort) throws FilterFormatException, InvalidInputException, InvalidPageParameterException {
		// Requests from version 4.0 onward reach the service with version "6.0", not "4.0".
		return getDiskPoolListWithVersion(filter, pageLimit, pageOffset, sort, "6.0");
	}
	
	@GetMapping( value = "/{diskPoolId}", produces = "application/vnd.cyvira+json")
	@VersionedResource(from="3.0")
	@ResponseBody
	public ResponseEntity<DiskPoolDto> getDiskPoolById(
			@PathVariable String diskPoolId) throws NBException, MalformedURLException, EntityNotFoundException {
		LOGGER.debug("Getting attributes for disk pool with Id: " + diskPoolId);
		// The second argument is true here, while the create and update handlers pass false when
		// they read back after writing.
		DiskPoolDto diskPool = this.diskPoolService.getDiskPoolById(diskPoolId, true);
		
		return new ResponseEntity<>(diskPool, new HttpHeaders(), HttpStatus.OK);
	}
	
	@PostMapping(consumes="application/vnd.cyvira+json", produces="application/vnd.cyvira+json")
	@VersionedResource(from="3.0", to="4.0")
	public ResponseEntity<DiskPoolDto> createDiskPool(@Valid @RequestBody DiskPoolDto requestDiskPoolDto, 
			HttpServletRequest request) throws NBException, IOException, InvalidParameterException, EntityNotFoundException, StorageUnitException, ConflictingResourceException, InvalidStorageParameterException {
		LOGGER.debug("Creating Disk pool with payload V3, " + requestDiskPoolDto.getName());
		
		// Any master server name in the client payload is replaced with the local host's FQDN
		// before the pool is created.
		requestDiskPoolDto.setMasterServerName(Utilities.getLocalServerFqdn());
		// The storage API version is stored as the float 3.0 for pools created through the v3
		// endpoint.
		requestDiskPoolDto.setStorageApiVersion(Float.parseFloat("3.0"));
		diskPoolService.createDiskPool(requestDiskPoolDto);
		
		// The id is read from the request object after createDiskPool returns, so it must be set
		// on that object by then for this lookup to find the new pool.
		DiskPoolDto diskPool = diskPoolService.getDiskPoolById(requestDiskPoolDto.getId(), false);
		
		HttpHeaders httpHeaders = buildCreatePostDiskPoolHTTPHeaders(diskPool);
		
		return new ResponseEntity<>(diskPool, httpHeaders, HttpStatus.CREATED);
	}
	
	@PostMapping(consumes="application/vnd.cyvira+json", produces="application/vnd.cyvira+json")
	@VersionedResource(from="4.0")
	public ResponseEntity<DiskPoolDto> createDiskPoolV4(@Valid @RequestBody DiskPoolDto requestDiskPoolDto, 
			HttpServletRequest request) throws NBException, IOException, InvalidParameterException, EntityNotFoundException, StorageUnitException, ConflictingResourceException, InvalidStorageParameterException {
		LOGGER.debug("Creating Disk pool with payload, " + requestDiskPoolDto.getName());
		
		requestDiskPoolDto.setMasterServerName(Utilities.getLocalServerFqdn());
		// Pools created through version 4.0 and later are stamped with 6.0, which matches the
		// value the V4 list handler passes.
		requestDiskPoolDto.setStorageApiVersion(Float.parseFloat("6.0"));
		diskPoolService.createDiskPool(requestDiskPoolDto);
		
		DiskPoolDto diskPool = diskPoolService.getDiskPoolById(requestDiskPoolDto.getId(), false);
		
		HttpHeaders httpHeaders = buildCreatePostDiskPoolHTTPHeaders(diskPool);
		
		return new ResponseEntity<>(diskPool, httpHeaders, HttpStatus.CREATED);
	}
	
	@PatchMapping(value = "/{diskPoolId}", consumes="application/vnd.cyvira+json", produces="application/vnd.cyvira+json")
	@VersionedResource(from="3.0")
	public ResponseEntity<DiskPoolDto> updateDiskPool(@Valid @RequestBody DiskPoolDto requestDiskDto, 
			@PathVariable String diskPoolId, HttpServletRequest request
			) throws JsonProcessingException, EntityNotFoundException, NBException, MalformedURLException, InvalidStorageParameterException, CloudManagementException {
		// Null fields are left out of the logged JSON, and this mapper is built and the payload
		// serialised even when debug logging is off.
		ObjectMapper mapper = new ObjectMapper();
		mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
		LOGGER.debug("Update disk pool with payload, " + mapper.writeValueAsString(requestDiskDto));
		Map<String, LocalizableMessage> mapErrors = new HashMap<>();

		//Validate diskpoolId
		if(!DiskPoolValidator.isValidDiskPoolId(diskPoolId, mapErrors)) {
			throw new InvalidStorageParameterException(7409, mapErrors);
		}
		try {
			// The type, name, master server and id come from the path id, so values for these in
			// the request body are overwritten.
			setDtoBasicDetails(requestDiskDto, diskPoolId);
		} catch(EntityNotFoundException e) {
			//additional access control check on diskPoolId before reporting that it was not found
			diskPoolService.validateObjectPermission(RootNamespaces.UPDATE, new DiskPoolDto(diskPoolId), "updateDiskPool", true);
			// Reached only if the permission check did not throw; a thrown access error replaces
			// this not-found exception.
			throw e;
		}
		
		// The service receives the merged DTO: body fields plus the identity taken from the path.
		diskPoolService.updateDiskPool(requestDiskDto);
		
		DiskPoolDto diskPoolDto = diskPoolService.getDiskPoolById(diskPoolId, false);
		
		HttpHeaders httpHeaders = buildCreatePostDiskPoolHTTPHeaders(diskPoolDto);

		// Updates return 200 with the Location header, while creates return 201.
		return new ResponseEntity<>(diskPoolDto, httpHeaders, HttpStatus.OK);
	}
	
	@DeleteMapping(value = "/{diskPoolId}", produces="application/vnd.cyvira+json")
	@VersionedResource(from="3.0")
	@ResponseBody
	public ResponseEntity<Void> deleteDiskPool(
			@PathVariable String diskPoolId) throws NBException, MalformedURLException, EntityNotFoundException, InvalidStorageParameterException {
		LOGGER.debug("Deleting disk Pool " + diskPoolId);
		Map<String, LocalizableMessage> mapErrors = new HashMap<>();

		if(!DiskPoolValidator.isValidDiskPoolId(diskPoolId, mapErrors)) {
			// This uses code 7410, where update uses 7409 for the same id check.
			throw new InvalidStorageParameterException(7410, mapErrors);
		}
		
		diskPoolService.deleteDiskPoolById(diskPoolId);
		// A successful delete returns 204 with no body.
		return new ResponseEntity<>(HttpStatus.NO_CONTENT);
	}
	
	/**
	 * Maps an encoded disk pool id onto the DTO's identity fields, so the service sees the same
	 * pool the path names.
	 */
	private void setDtoBasicDetails(DiskPoolDto requestDiskDto, String diskPoolId) throws EntityNotFoundException {
		// Populate type, name, master server and id in the payload DTO from the encoded disk pool id
		StorageIdHelper idName = StorageIdHelper.decodeId(diskPoolId);
		// An id that decodeId cannot decode is reported as a missing entity, not as bad input.
		if (idName == null) {
			throw EntityNotFoundException.throwFor(DiskPoolDto.class, diskPoolId);
		}

		requestDiskDto.setsType(idName.getsType());
		requestDiskDto.setName(idName.getName());
		requestDiskDto.setMasterServerName(Utilities.getLocalServerFqdn());
		requestDiskDto.setId(diskPoolId);
	}
	
	private HttpHeaders buildCreatePostDiskPoolHTTPHeaders(DiskPoolDto diskPoolDto) throws NBException, EntityNotFoundException, MalformedURLException {
		
		HttpHeaders httpHeaders = new HttpHeaders();
		
		// methodOn returns a proxy that only records the call to getDiskPoolById, so no lookup
		// runs; linkTo then builds the URL from the mappings and the current request. For example,
		// id "abc" gives an href ending in /storage/disk-pools/abc.
		Link link = new Link(ControllerLinkBuilder.linkTo(ControllerLinkBuilder.methodOn(DiskPoolController.class).getDiskPoolById(diskPoolDto.getId())).withSelfRel().getHref());
		// URI.create throws IllegalArgumentException if the built href is not valid URI syntax.
		httpHeaders.setLocation(URI.create(link.getHref()));
		return httpHeaders;
	}
	
	/**
	 * Shared by both list handlers; the version string is the only thing that differs between
	 * them.
	 */
	private ResponseEntity<JSONAPIDocument<List<DiskPoolDto>>> getDiskPoolListWithVersion(String filter, int pageLimit, int pageOffset, String sort,  String version) throws InvalidPageParameterException, FilterFormatException, InvalidInputException {
		
		LOGGER.info("Get Disk pool list called with filter: " + filter);
		LimitOffsetPageRequest pageRequest;
		
		try {
			// parseSort turns the raw sort parameter into the sort order for the page request, and
			// a null sort is passed through as it arrives.
			pageRequest = new LimitOffsetPageRequest(pageLimit, pageOffset, JSONAPIParameterParser.parseSort(sort));
			LOGGER.debug("Page request: " + pageRequest.toString());
		} catch (IllegalArgumentException e) {
			LOGGER.error("Failed to form page request ", e);
			List<String> messageArgs = new ArrayList<>();
			messageArgs.add(e.getLocalizedMessage());
			throw new InvalidPageParameterException(7408, "storage.error.ErrorDetails", messageArgs);
		} 

		// Filtering and version handling happen inside the service, and the filter string is
		// passed through unparsed.
		Page<DiskPoolDto> diskPoolDtoList = this.diskPoolService.fetchAll(filter, pageRequest, version);
		// The total is set only after the fetch, because it comes from the returned page; it is
		// narrowed from long to int.
		pageRequest.setTotalCount((int) diskPoolDtoList.getTotalElements());
		
		// The original filter goes to PageWrapper along with the page and the page request.
		return new ResponseEntity<>(PageWrapper.of(diskPoolDtoList, pageRequest, filter), HttpStatus.OK);
	}
}
