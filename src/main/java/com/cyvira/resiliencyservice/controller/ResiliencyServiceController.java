/*
 * Exposes the /resiliency REST endpoints for registering, updating, deleting, probing and
 * discovering resiliency servers, and for listing workloads, datacenters, CA certificates and
 * group details. Each handler is gated by its RequiresOperation annotation under the class-level
 * namespace and then delegates. Local storage and lookups go to ResiliencyService, and calls to
 * the remote resiliency server go to ResiliencyServerAPIService. Add and update contact the remote
 * server before changing local state, while delete removes the local record first and then cleans
 * up certificates using the domain it returns. Paged listings are wrapped in PageWrapper and
 * returned as JSONAPIDocument responses.
 */
package com.cyvira.resiliencyservice.controller;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.config.exception.CertificateManagementException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.LookAheadPageImpl;
import com.cyvira.nbpagination.PageWrapper;
import com.cyvira.nbserialize.resource.JSONAPIParameterParser;
import com.cyvira.nbserialize.resource.ResourceAssembler;
import com.cyvira.resiliencyservice.cache.model.VrpDomain;
import com.cyvira.resiliencyservice.dto.CyviRaMasterDto;
import com.cyvira.resiliencyservice.dto.ResiliencyGroupDetailsDto;
import com.cyvira.resiliencyservice.dto.ResiliencyManagerCaCertDto;
import com.cyvira.resiliencyservice.dto.ResiliencyServerProbeRequest;
import com.cyvira.resiliencyservice.dto.ResiliencyServerProbeResponse;
import com.cyvira.resiliencyservice.dto.WorkloadsResponseDto;
import com.cyvira.resiliencyservice.dto.controller.ResiliencyServerDto;
import com.cyvira.resiliencyservice.dto.controller.ResiliencyServerRequestDto;
import com.cyvira.resiliencyservice.dto.controller.ResiliencyServerUpdateDto;
import com.cyvira.resiliencyservice.dto.datacenter.DatacenterDetails;
import com.cyvira.resiliencyservice.exception.InvalidCyviRaAPIKeyException;
import com.cyvira.resiliencyservice.exception.InvalidResiliencyServerCredentialsException;
import com.cyvira.resiliencyservice.exception.ResiliencyDomainConflictException;
import com.cyvira.resiliencyservice.exception.ResiliencyServerAPIException;
import com.cyvira.resiliencyservice.exception.ResiliencyServerAddEndpointException;
import com.cyvira.resiliencyservice.exception.ResiliencyServerSaveCredentialsException;
import com.cyvira.resiliencyservice.exception.ResiliencyServerUnavailableException;
import com.cyvira.resiliencyservice.exception.ResiliencyServiceGenericException;
import com.cyvira.resiliencyservice.service.ResiliencyServerAPIService;
import com.cyvira.resiliencyservice.service.ResiliencyService;
import com.cyvira.resiliencyservice.util.JsonHelper;
import com.cyvira.resiliencyservice.util.ResiliencyServerOperationsHelper;
import com.cyvira.resiliencyservice.util.SortUtils;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.hateoas.mvc.ControllerLinkBuilder;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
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

/**
 * Controller for Resiliency server APIs
 */
@AuthorizationNamespace(objectNamespace = { "MANAGE", "RESILIENCY", "DOMAIN" })
@RestController
@RequestMapping("/resiliency")
public class ResiliencyServiceController {
	// The defaults are strings because annotation defaultValue needs a constant string, and Spring
	// converts them to Integer. A request with no page parameters therefore gets limit 10 and
	// offset 0.
	private static final String DEFAULT_PAGE_OFFSET = "0";
	private static final String DEFAULT_PAGE_LIMIT = "10";
    // Query parameter naming the relationships that ResourceAssembler attaches to a result before
    // it is returned.
    private static final String INCLUDE = "include";

	private static final ILogger LOGGER = LoggerFactory.getLogger(ResiliencyServiceController.class);

	/**
	 * Resiliency Service
	 */
	@Autowired
	private ResiliencyService resiliencyService;

	/**
	 * Resiliency Auto-Add Service
	 */
	@Autowired
	private ResiliencyServerAPIService resiliencyServerAPIService;

	/**
	 * Resiliency Server Controller Operations Helper
	 */
	ResiliencyServerOperationsHelper resiliencyServerOperationsHelper = new ResiliencyServerOperationsHelper();


	// Used by the server and managed-workload listings to attach the relationships requested
	// through the include parameter.
	@Autowired
	private ResourceAssembler resourceAssembler;

	/*
	 * API call to get all resiliency manager servers added by the user.
	 */
	@RequiresOperation(operation = { "OPERATIONS", "VIEW" })
	@GetMapping(value = "/servers", produces = "application/vnd.cyvira+json")
	@VersionedResource( from = "4.0")
	@ResponseBody
	public ResponseEntity<List<ResiliencyServerDto>> getResiliencyServers(
			@RequestParam(name = "page[limit]", required = false, defaultValue = DEFAULT_PAGE_LIMIT) Integer pageSize,
			@RequestParam(name = "page[offset]", required = false, defaultValue = DEFAULT_PAGE_OFFSET) Integer pageOffset,
            @RequestParam(name = INCLUDE, required = false) String includeValue) throws ResiliencyServiceGenericException {
		// Size and offset go straight to the service; unlike the workload and datacenter
		// endpoints, no LimitOffsetPageRequest is built here.
		List<ResiliencyServerDto> resiliencyServerCredentials = resiliencyService
                .getResiliencyPlatformServerList(pageSize, pageOffset);
        // The return value, if any, is not used. The same list object is sent back with 200.
        resourceAssembler.assembleRelationships(includeValue, resiliencyServerCredentials);
		return new ResponseEntity<>(resiliencyServerCredentials, HttpStatus.OK);
	}

	/*
	 * Ability to add a resiliency server.
	 */
	@RequiresOperation(operation = { "OPERATIONS", "ADD" })
	@PostMapping(value = "/servers", consumes = { "application/vnd.cyvira+json", MediaType.APPLICATION_JSON_VALUE }, produces = "application/vnd.cyvira+json")
	@VersionedResource( from = "4.0")
	@ResponseBody
	public ResponseEntity<ResiliencyServerDto> addResiliencyServers(
			@Valid @RequestBody ResiliencyServerRequestDto resiliencyServerRequestDto)
			throws IOException, ResiliencyServerUnavailableException, ResiliencyServerAddEndpointException,
					ResiliencyServerAPIException, InvalidResiliencyServerCredentialsException,
					ResiliencyDomainConflictException, ResiliencyServerSaveCredentialsException,
					InvalidCyviRaAPIKeyException, ResiliencyServiceGenericException, InvalidInputException,
                    CertificateManagementException {
		// Left empty and passed only so the three-argument ResponseEntity constructor can carry
		// the status.
		HttpHeaders httpHeaders = new HttpHeaders();

		// Reject the request if this resiliency server is already registered
		resiliencyService.checkDuplicateResiliencyServer(resiliencyServerRequestDto.getContents().getVrpId());

		// The CyviRa master is registered with the resiliency server before the server is
		// stored locally. If that step throws, nothing is saved.
		if (ResiliencyServerOperationsHelper.isAutoAddSupported()) {
			// Get a valid CyviRaMasterDTO
			CyviRaMasterDto cyviRaMasterDto = resiliencyServerOperationsHelper
					.getCyviRaMasterDto(resiliencyServerRequestDto);
			// Auto-Add CyviRa master to resiliency
			resiliencyServerAPIService.addCyviRaMaster(resiliencyServerRequestDto, cyviRaMasterDto);
		}

		// Add Disaster Recovery Server
		ResiliencyServerDto addResiliencyServerResponse = resiliencyService
				.addResiliencyPlatformServer(resiliencyServerRequestDto);

		// 201 Created, with the DTO returned by the local add as the body.
		return new ResponseEntity<>(addResiliencyServerResponse, httpHeaders, HttpStatus.CREATED);
	}

	/*
	 * API to update a disaster recovery server.
	 */
	@RequiresOperation(operation = { "OPERATIONS", "UPDATE" })
	@PatchMapping(value = "/servers/{vrpId}", consumes = { "application/vnd.cyvira+json", MediaType.APPLICATION_JSON_VALUE })
	@VersionedResource( from = "4.0")
	public ResponseEntity<Void> updateResiliencyServerCredential(@PathVariable String vrpId,
			@RequestBody ResiliencyServerUpdateDto vrpCredUpdateDto)
			throws ResiliencyServiceGenericException, ResiliencyServerSaveCredentialsException,
					InvalidResiliencyServerCredentialsException, ResiliencyServerAPIException,
                    ResiliencyServerUnavailableException, InvalidCyviRaAPIKeyException, NotInRepositoryException,
                    CertificateManagementException {

		// Read first because the remote update needs the stored domain. Optional.get throws
		// NoSuchElementException when no domain exists for vrpId, before either update runs.
		VrpDomain vrpDomain = resiliencyService.getVrpDomain(vrpId).get();

		// Update the CyviRa Credentials in resiliency manager after validation
		if (ResiliencyServerOperationsHelper.isAutoUpdateSupported()) {
			// The remote update runs before the local one, so if it throws, the stored server
			// record stays as it was.
			resiliencyServerAPIService.updateCyviRaMaster(vrpDomain, vrpCredUpdateDto,
					resiliencyServerOperationsHelper.getCyviRaMasterUpdateDto(vrpCredUpdateDto));
		}

		// Update the stored resiliency server
		resiliencyService.updateResiliencyPlatformServer(vrpId, vrpCredUpdateDto);

		// 204 No Content: the updated server is not echoed back.
		return new ResponseEntity<>(HttpStatus.NO_CONTENT);
	}

	/*
	 * Deletes the given resiliency server and cleans up its certificates.
	 */
	@RequiresOperation(operation = { "OPERATIONS", "DELETE" })
	@DeleteMapping(value = "/servers/{vrpId}", produces = "application/vnd.cyvira+json")
	@VersionedResource( from = "4.0")
	public ResponseEntity<Void> deleteResiliencyServerCredential(@PathVariable String vrpId)
			throws ResiliencyServiceGenericException, JsonProcessingException, NotInRepositoryException {

		// If resiliency manager exists to-be-deleted, perform cleanup
        VrpDomain vrpDomain = resiliencyService.deleteResiliencyPlatformServer(vrpId);
        // Runs only after the local delete has returned its domain; if the delete throws, no
        // certificate cleanup happens.
        resiliencyServerAPIService.cleanupResiliencyPlatformCertificates(vrpDomain);

		return new ResponseEntity<>(HttpStatus.NO_CONTENT);
	}

	/*
     * API call to verify if resiliency manager entered by user is valid.
     * */
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
	@PostMapping(value = "/probe-server", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "4.0")
	@ResponseBody
	public ResponseEntity<ResiliencyServerProbeResponse> probeResiliencyServer(
			@RequestBody ResiliencyServerProbeRequest resiliencyServerProbeRequest)
			throws InvalidResiliencyServerCredentialsException, ResiliencyServerAPIException,
					ResiliencyServerUnavailableException, IOException, ResiliencyServiceGenericException,
                    InvalidCyviRaAPIKeyException, CertificateManagementException {
		// The service's probe response is returned unchanged with 200, and nothing is stored.
		ResiliencyServerProbeResponse resiliencyServerProbeResponse = resiliencyServerAPIService
				.probeResiliencyServer(resiliencyServerProbeRequest);
		return new ResponseEntity<>(resiliencyServerProbeResponse, HttpStatus.OK);
	}

    /**
     * API to discover DR domain on demand
     **/
    @RequiresOperation(operation = { "OPERATIONS", "MANAGE", "RESILIENCY", "DOMAIN", "DISCOVER"})
    @PostMapping(value = "/servers/{vrpId}/discover", produces = "application/vnd.cyvira+json")
    @VersionedResource( from = "4.0")
    public ResponseEntity<Void> discoverResiliencyServer(@PathVariable String vrpId) throws NotInRepositoryException {
        // Only starts discovery: the reply is 202 Accepted with no body once this call returns.
        resiliencyService.discoverResiliencyServer(vrpId);
        return new ResponseEntity<>(HttpStatus.ACCEPTED);
    }

    // Serves two kinds of workloads, chosen from the filter text. Managed workloads come back as a
    // Page from ResiliencyService. Unmanaged ones arrive as raw asset-service JSON and are built
    // into a Page here, so both branches return the same JSONAPIDocument shape.
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @GetMapping(value = "/workloads", produces = "application/vnd.cyvira+json")
    @VersionedResource( from = "4.0")
    public ResponseEntity<JSONAPIDocument<List<WorkloadsResponseDto>>> getWorkloads(
            @RequestParam(name = "filter", required = false) String filter,
            @RequestParam(name = "page[limit]", required = false, defaultValue = DEFAULT_PAGE_LIMIT) Integer pageSize,
            @RequestParam(name = "page[offset]", required = false, defaultValue = DEFAULT_PAGE_OFFSET) Integer pageOffset,
            @RequestParam(name = "sort", required = false, defaultValue = "") String sort,
            @RequestParam(name = INCLUDE, required = false) String includeValue)
    		throws ResiliencyServiceGenericException, InvalidInputException {

        // The match is literal and case-sensitive. No filter, "name eq 'a'" or "managed eq true"
        // all stay managed; only text containing "managed eq false" switches to unmanaged, and
        // "Managed eq false" does not.
        boolean managed = true;

        //If we don't receive '?filter' or 'managed eq false' in filter param then managed = true.
        if ((StringUtils.isNotEmpty(filter)) && (filter.contains("managed eq false"))) {
            managed = false;
        }

        LOGGER.debug("Resiliency workloads API filter: " + filter);
        // filterInput is a null-safe copy used only for stripping. The original filter, which may
        // be null, is what the managed call and both PageWrapper calls receive.
        String filterInput = filter != null ? filter : "";
        // Sort names are mapped to resiliency-group properties before parsing, so the pageRequest
        // built next carries the mapped sort in both branches.
        sort = SortUtils.transformSortByRGProperties(sort);
        LimitOffsetPageRequest pageRequest = LimitOffsetPageRequest.makeValid(pageSize, pageOffset, JSONAPIParameterParser.parseSort(sort));

        Page<WorkloadsResponseDto> result = null;
        if (managed) {

            // Receives the raw filter, including any clauses other than the managed one.
            result = resiliencyService.listManagedWorkloads(filter,pageRequest);
            PageWrapper<WorkloadsResponseDto> resultPage = PageWrapper.of(result, pageRequest, filter);
            // Relationships are added to the wrapped page, not to the raw service result.
            resourceAssembler.assembleRelationships(includeValue, resultPage);

            // returning in <JSONAPIDocument<List<Object>>> format
            return new ResponseEntity<>(resultPage, HttpStatus.OK);
        } else {
            // 'managed eq false' exists in filter we forward the filter to asset-service after
            // removing 'managed eq false'.
            if (StringUtils.contains(filterInput, "managed eq false")) {
                LOGGER.debug("Removing managed eq filter, as it's not required for asset-service");
                // Strips the managed clause before forwarding. For example, "managed eq false and
                // (name eq 'x')" becomes "(name eq 'x')"; the "and ()" check below catches the
                // case where an empty group is left behind, and a leading "and" is then dropped.
                filterInput = filterInput.replace("managed eq false", "");
                // if 'managed eq false and ()' then removing "and ()"
                if(StringUtils.contains(filterInput, "and ()")) {
                    filterInput = filterInput.replace("and ()","");
                }
                // With the filter "managed eq false" alone, the replace leaves an empty string and
                // this line keeps it empty. With "managed eq false and ()", the two replaces leave
                // a single space, which trims to an empty string.
                filterInput = StringUtils.removeStart(filterInput.trim(), "and ").trim();
            }

            // This is applied to the sort already mapped to resiliency-group properties at the top
            // of the method, not to the raw request parameter.
            sort = SortUtils.transformSortByAssetServiceProperties(sort);
            LOGGER.debug("Sort for unmanaged tab is:" +sort);
            // Offset and size are the raw request values, not those held in pageRequest, and an
            // empty sort is sent as null rather than "".
            JsonNode assetServiceResp = resiliencyService.listUnmanagedWorkloads(pageOffset, pageSize, filterInput, (StringUtils.isNotEmpty(sort) ? sort : null));
            // Jackson's path never returns null: a missing data field yields a MissingNode, which
            // is what JsonHelper then receives.
            ArrayNode wlArray = JsonHelper.toArrayNode(assetServiceResp.path("data"));
            // If the response has no pagination object, the has check below is false and hasNext
            // stays false.
            JsonNode pagination = assetServiceResp.path("pagination");
            List<WorkloadsResponseDto> wlList = JsonHelper.convert(wlArray, new TypeReference<List<WorkloadsResponseDto>>() {});

            Boolean hasNext = false;  //Setting hasNext to false by default
            // Only when the asset service reports another page is pageRequest rebuilt from that
            // service's own limit and offset. For example, limit 10, offset 20 and hasNext true
            // give a page request at offset 20. A missing or false hasNext keeps the request built
            // from the caller's values.
            if (pagination.has("hasNext") && pagination.path("hasNext").asBoolean()){
                pageRequest = LimitOffsetPageRequest.makeValid(pagination.path("limit").asInt(),
                        pagination.path("offset").asInt(), JSONAPIParameterParser.parseSort(sort));
                hasNext = true;
            }

            // We are manually building an 'org.springframework.data.domain.Page' data
            // structure, the reason being we need it in that format for PageWrapper.of call.
            Page<WorkloadsResponseDto> pageRecords = new LookAheadPageImpl<WorkloadsResponseDto>(wlList, pageRequest, hasNext);

            // Wrapped with the original filter text, managed clause included, rather than the
            // stripped filterInput.
            PageWrapper<WorkloadsResponseDto> wrappedPage = PageWrapper.of(pageRecords, pageRequest, filter);

            // returning in <JSONAPIDocument<List<Object>>> format
            return new ResponseEntity<>(wrappedPage, HttpStatus.OK);
        }
	}

    @RequiresOperation(operation = {"OPERATIONS", "VIEW"})
    @GetMapping(value = "/servers/{vrpId}/datacenters", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<JSONAPIDocument<List<DatacenterDetails>>> getDatacenters(@PathVariable String vrpId, @RequestParam(name = "page[limit]", required = false, defaultValue = DEFAULT_PAGE_LIMIT) Integer pageSize, @RequestParam(name = "page[offset]", required = false, defaultValue = DEFAULT_PAGE_OFFSET) Integer pageOffset) throws InvalidInputException, NotInRepositoryException {
        // Datacenters take no sort, so makeValid gets only limit and offset, and the wrapper below
        // gets a null filter.
        LimitOffsetPageRequest limitOffsetPageRequest = LimitOffsetPageRequest.makeValid(pageSize, pageOffset);
        Page<DatacenterDetails> datacenterDetailsList = resiliencyService.getDatacentersList(vrpId, limitOffsetPageRequest);
        return new ResponseEntity<>(PageWrapper.of(datacenterDetailsList, limitOffsetPageRequest, null), HttpStatus.OK);
    }

    /*
     * API call to get resiliency server's certificate.
     */
    @RequiresOperation(operation = {"OPERATIONS", "VIEW"})
    @GetMapping(value = "/servers/{resiliencyManager}/cacerts", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<List<ResiliencyManagerCaCertDto>> getCaCertsForResiliencyManager(
            @PathVariable String resiliencyManager) throws CertificateManagementException {
        // The DTO is returned from the service and then gets a self link added before it is sent.
        ResiliencyManagerCaCertDto resiliencyManagerCACertDTO =
                resiliencyServerAPIService.fetchCertificate(resiliencyManager);
        // methodOn returns a proxy: calling this handler on it only records the call to build the
        // link, so the certificate is not fetched a second time.
        resiliencyManagerCACertDTO.addLink("self", ControllerLinkBuilder.linkTo(ControllerLinkBuilder.methodOn(ResiliencyServiceController.class)
                .getCaCertsForResiliencyManager(resiliencyManager)).withSelfRel().getHref());

        // The single DTO is put in a one-element list to match the declared list response type.
        return new ResponseEntity<>(Arrays.asList(resiliencyManagerCACertDTO), HttpStatus.OK);
    }

    /*
     * API to get resiliency group details
     */
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @GetMapping(value = "/resiliencygroups/{resiliencyGroupId}", produces = { MediaType.APPLICATION_JSON_VALUE,
            "application/vnd.cyvira+json" })
    @VersionedResource( from = "4.0")
    public ResponseEntity<ResiliencyGroupDetailsDto> getResiliencyGroupDetails(
            @PathVariable String resiliencyGroupId,
            @RequestParam(name = INCLUDE, required = false) String includeValue
    ) throws NotInRepositoryException {
        LOGGER.info("Get Resiliency group details for [" + resiliencyGroupId + "].");

        ResiliencyGroupDetailsDto resiliencyGroupDetails =
                resiliencyService.getResiliencyGroupDetails(resiliencyGroupId);
        // A null result becomes NotInRepositoryException, so a missing group is reported through
        // that exception rather than as an empty 200.
        if (resiliencyGroupDetails == null) {
            LOGGER.error("Resiliency Group details not found for [" + resiliencyGroupId + "].");
            throw new NotInRepositoryException();
        }

        // Empty headers; the found details are returned with 200.
        return new ResponseEntity<>(
                resiliencyGroupDetails,
                new HttpHeaders(),
                HttpStatus.OK
        );
    }

}
