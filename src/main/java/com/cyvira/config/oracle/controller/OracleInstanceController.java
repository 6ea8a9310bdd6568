package com.cyvira.config.oracle.controller;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.exception.InstanceGroupNotFoundException;
import com.cyvira.config.exception.InstanceNotFoundException;
import com.cyvira.config.exception.OracleGenericException;
import com.cyvira.config.exception.OracleUnauthorizedException;
import com.cyvira.config.exception.VerifierMatchFailedException;
import com.cyvira.config.oracle.dto.InstanceGroupDto;
import com.cyvira.config.oracle.dto.OracleCopyAreaInfoDto;
import com.cyvira.config.oracle.dto.OracleCredsValidationResponseDto;
import com.cyvira.config.oracle.dto.OracleDataFilesDto;
import com.cyvira.config.oracle.dto.OracleDumpAreaDto;
import com.cyvira.config.oracle.dto.OracleInstanceDto;
import com.cyvira.config.oracle.dto.OraclePDBSDto;
import com.cyvira.config.oracle.dto.OracleRequestInstanceDto;
import com.cyvira.config.oracle.dto.OracleTableSpacesDto;
import com.cyvira.config.oracle.service.OracleInstanceService;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbars.exception.NBException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.NoLimitOffsetPageRequest;
import com.cyvira.nbpagination.PageWrapper;
import com.cyvira.nbserialize.resource.JSONAPIParameterParser;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;
import com.cyvira.security.rbac.subjectmanager.RequiresOperations;

import java.net.URI;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.Min;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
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
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;
import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Controller class for Oracle Instance CRUD Operations
 */
@RestController
@AuthorizationNamespace(objectNamespace = { "PROTECTION", "POLICIES" })
@RequestMapping("/config/workloads/oracle/instances")
public class OracleInstanceController {

	private final static ILogger LOGGER = LoggerFactory.getLogger(OracleInstanceController.class);
	
	@Autowired
	private OracleInstanceService oracleInstanceService;

	/**
	 * Get all Oracle instances 
	 * 	
	 * @param filter [optional]
	 * 		<table border="1">
	 *   		<tr>
	 * 				<td><b>Filter Attribute</b></td>
	 * 				<td><b>Operands</b></td>
	 *     		</tr>
	 *     		<tr>
	 *       		<td>instanceName</td>
	 *       		<td>eq : equals<br> neq : does not equal<br> partial : search using wildcards(*)</td>
	 *     		</tr>
	 * 			<tr>
	 * 				<td>instanceGroupName</td>
	 * 				<td>eq : equals<br> neq : does not equal<br> partial : search using wildcards(*)<br></td>
	 * 			</tr>
	 *     		<tr>
	 *       		<td>primaryServerName</td>
	 *       		<td>eq : equals<br> neq : does not equal<br> partial : search using wildcards(*)</td>
	 *     		</tr>
	 *     		<tr>
	 *       		<td>authenticationType</td>
	 *       		<td>eq : equals<br> neq : does not equal<br> partial : search using wildcards(*)</td>
	 *     		</tr>
	 *     		<tr>
	 *       		<td>status</td>
	 *       		<td>eq : equals<br> neq : does not equal<br></td>
	 *     		</tr>
	 *   	</table>
	 * @param sort [optional] (Default sort : instanceName)
	 * 		<table border="1">
	 *   		<tr>
	 * 				<td><b>Sort Attributes</b></td>
	 *     		</tr>
	 *     		<tr>
	 *       		<td>instanceName</td>
	 *     		</tr>
	 *     		 <tr>
	 *       		<td>instanceGroupName</td>
	 *     		</tr>
	 *     		<tr>
	 *       		<td>authenticationDomainName</td>
	 *     		</tr>
	 *     		<tr>
	 *       		<td>status</td>
	 *     		</tr>
	 *   	</table>
	 * @param pageOffset[optional] (Default offset : 0)
	 * @param pageLimit[optional] (Default limit : 10)
	 * @param disablePagination[optional] (Default : false)
	 * @return ResponseEntity who's body is List of OracleInstances
	 */
	@RequiresOperation(operation = { "OPERATIONS", "VIEW" })
	@GetMapping(produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "4.0")
	public ResponseEntity<JSONAPIDocument<List<OracleInstanceDto>>> getAllOracleInstances(
			@RequestParam(name = "filter", required = false, defaultValue="") String filter,
			@RequestParam(name = "sort", required = false, defaultValue="instanceName") String sort,
			@RequestParam(name = "page[limit]", required = false, defaultValue="10") Integer pageLimit,
			@RequestParam(name = "page[offset]", required = false, defaultValue="0") Integer pageOffset,
			@RequestParam(name = "page[disable]", required = false, defaultValue="false") boolean disablePagination)
			throws InvalidInputException {
		// The guard skips building the concatenated message when info logging is off.
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("getAllOracleInstances() : filter: " + filter + "\nsort :" + sort 
					+ "\nlimit : " + pageLimit + "\noffset: " + pageOffset + "\n page disable:" + disablePagination);
		}
		
		Pageable pageRequest;
		// Disabling pagination ignores page[limit] and page[offset] for the fetch, but the offset
		// check below still reads pageOffset.
		if (disablePagination) {
			pageRequest = new NoLimitOffsetPageRequest(JSONAPIParameterParser.parseSort(sort));
		} 
		else {
			// makeValid receives the raw limit and offset, so any range adjustment of client
			// values happens there and not in this controller.
			pageRequest = LimitOffsetPageRequest.makeValid(pageLimit, pageOffset, JSONAPIParameterParser.parseSort(sort));
		}

		// The service receives the request as a LimitOffsetPageRequest in both branches, so the
		// no-limit request must also be usable through that type.
		final Page<OracleInstanceDto> instanceList = oracleInstanceService.fetchAllInstances(filter, (LimitOffsetPageRequest) pageRequest);
		
		// Each instance in the page gets a self link built from the list request URI plus its id
		// as one extra path segment.
		instanceList.getContent().forEach(dto -> dto.addLink("self", getSelfOILink(dto.getId())));

		// An offset past the last element is rejected only after the fetch, because the total
		// count is known only then. Offset 0 is always accepted, so an empty result on the first
		// page is a valid answer. Example: with 25 instances, offset 24 passes (25 < 25 is false)
		// and offset 25 fails (25 < 26).
		if(pageOffset != 0 && instanceList.getTotalElements() < pageOffset + 1) {
			throw new InvalidInputException(new LocalizableMessage("common.error.pageoffset.Invalid"));
		}

		((LimitOffsetPageRequest) pageRequest).setTotalCount(instanceList.getTotalElements());
		return new ResponseEntity<>(PageWrapper.of(instanceList, pageRequest, filter), HttpStatus.OK);
	}

	/**
	 * Gets the Oracle instance
	 * 
	 * @param oracleInstanceId
	 *            the oracle instance id
	 * @return ResponseEntity who's body is a DTO(class OracleInstanceDto)
	 * @throws NotInRepositoryException
	 */
	@RequiresOperation(operation = { "OPERATIONS", "VIEW" })
	@GetMapping(value = "/{oracleInstanceId:.+}", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "4.0")
	@ResponseBody
	public ResponseEntity<OracleInstanceDto> getOracleInstance(@PathVariable int oracleInstanceId)
			throws NotInRepositoryException {
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("getOracleInstance() : oracleInstanceId: " + oracleInstanceId);
		}
		final OracleInstanceDto instance = oracleInstanceService.getSingleInstance(oracleInstanceId);

		// An empty id leaves the link as the current request URI, which already ends with the
		// instance id.
		String selfOILink = getSelfOILink("");
		instance.addLink("self", selfOILink);
		// The verifier returned here becomes the ETag that clients must send back in If-Match on
		// update, delete and group relationship calls.
		HttpHeaders httpHeaders = getETagHttpHeaders(instance);
		return new ResponseEntity<>(instance, httpHeaders, HttpStatus.OK);
	}

	/**
	 * Get the ETag object from {@link OracleInstanceDto}
	 * 
	 * @param instanceDto
	 *            the instance dto
	 * @return the E tag http headers
	 */
	private HttpHeaders getETagHttpHeaders(OracleInstanceDto instanceDto) {
		HttpHeaders httpHeaders = new HttpHeaders();

		String verifier = instanceDto.getVerifier();
		// With a null or empty verifier no ETag header is set, so the client has no value to send
		// in If-Match.
		if (verifier != null && !verifier.isEmpty()) {
			String eTag = addETagSyntax(verifier);
			httpHeaders.setETag(eTag);
		}
		return httpHeaders;
	}

	/**
	 * Add the ETag syntax to verifier. Note, method returns [""]. It does not
	 * check the string term received.
	 * 
	 * @param verifier
	 *            the verifier
	 * @return the string with added quotes as per ETag syntax
	 */
	private String addETagSyntax(String verifier) {
		// ETag values must be in double quotes. The verifier is wrapped as it is; an empty
		// verifier would become two quotes, so callers check for empty first.
		return "\"" + verifier + "\"";
	}

	/**
	 * Gets the self link
	 * 
	 * @param oracleinstanceID
	 *            the oracleinstance id [Parameter is received so the if a
	 *            oracleinstance ID is present, it can be added directly to the complete link]
	 * @return string containing the link to oracle instance
	 */
	private String getSelfOILink(String oracleinstanceID) {
		// The link starts from the current request URI, so it follows whatever path and host the
		// client used.
		UriComponentsBuilder builder = ServletUriComponentsBuilder.fromCurrentRequestUri();
		if (!oracleinstanceID.isEmpty()) {
			builder = builder.pathSegment(oracleinstanceID);
		}
		// Encoding runs after the id segment is appended, so characters in the id are escaped in
		// the link.
		builder = builder.encode();
		
		UriComponents uriComponents = builder.build();
		return uriComponents.toUriString();
	}

	@RequiresOperations(value = {
			@RequiresOperation(operation = { "OPERATIONS", "ADD" }),
			@RequiresOperation(operation = { "OPERATIONS", "UPDATE" }) }, 
	logicalOperator = RequiresOperations.LogicalOperator.OR)
	@GetMapping(value = "/{oracleInstanceId}/datafiles", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "4.0")
	@ResponseBody
	public ResponseEntity<List<OracleDataFilesDto>> getOracleDataFiles(
			@PathVariable int oracleInstanceId) throws InstanceNotFoundException, OracleGenericException {

		List<OracleDataFilesDto> dataFilesList = oracleInstanceService.getOracleDataFiles(oracleInstanceId);

		return new ResponseEntity<>(dataFilesList, new HttpHeaders(), HttpStatus.OK);
	}

	@RequiresOperations(value = {
			@RequiresOperation(operation = { "OPERATIONS", "ADD" }),
			@RequiresOperation(operation = { "OPERATIONS", "UPDATE" }) }, 
	logicalOperator = RequiresOperations.LogicalOperator.OR)
	@GetMapping(value = "/{oracleInstanceId}/pdbs/{pdbName}/datafiles", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "4.0")
	@ResponseBody
	public ResponseEntity<List<OracleDataFilesDto>> getOracleDBDataFiles(
			@PathVariable int oracleInstanceId, @PathVariable String pdbName) throws InstanceNotFoundException, OracleGenericException {

		List<OracleDataFilesDto> dataFilesList = oracleInstanceService.getOracleDBDataFiles(oracleInstanceId, pdbName);

		return new ResponseEntity<>(dataFilesList, new HttpHeaders(), HttpStatus.OK);
	}
	
	@RequiresOperations(value = {
			@RequiresOperation(operation = { "OPERATIONS", "ADD" }),
			@RequiresOperation(operation = { "OPERATIONS", "UPDATE" }) }, 
	logicalOperator = RequiresOperations.LogicalOperator.OR)
	@GetMapping(value = "/{oracleInstanceId}/tablespaces", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "4.0")
	@ResponseBody
	public ResponseEntity<List<OracleTableSpacesDto>> getOracleTableSpaces(
			@PathVariable int oracleInstanceId) throws InstanceNotFoundException, OracleGenericException {

		List<OracleTableSpacesDto> oracleTableSpacesDtos = oracleInstanceService.getOracleTableSpaces(oracleInstanceId);

		return new ResponseEntity<>(oracleTableSpacesDtos, new HttpHeaders(), HttpStatus.OK);
	}

	/**
	 * get the dump areas available for Oracle instance and agent host.
	 * 
	 * @param oracleInstanceId the id of the Oracle instance
	 * @param filterQuery      [optional]
	 *                         <table border="1">
	 * 
	 *                         <tr>
	 *                         <td><b>Filter Attribute</b></td>
	 *                         <td><b>Operands</b></td>
	 *                         </tr>
	 *                         <tr>
	 *                         <td>name</td>
	 *                         <td>partial : search using wildcards(*)</td>
	 *                         </tr>
	 *                         </table>
	 * 
	 * @return the list of virtual directories and physical directories
	 * @throws InstanceNotFoundException
	 * @throws InvalidInputException
	 * @throws OracleGenericException
	 */
	@RequiresOperations(value = {
			@RequiresOperation(operation = { "OPERATIONS", "ADD" }),
			@RequiresOperation(operation = { "OPERATIONS", "UPDATE" }) }, 
	logicalOperator = RequiresOperations.LogicalOperator.OR)
	@GetMapping(value = "/{oracleInstanceId}/dump-areas", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "4.0")
	@ResponseBody
	public ResponseEntity<List<OracleDumpAreaDto>> getDBDumpAreas(
			@PathVariable @Min(1) Integer oracleInstanceId,
			@RequestParam(name = "filter", required = false, defaultValue="") String filterQuery)
			throws InstanceNotFoundException, InvalidInputException, OracleGenericException {
		// The filter is passed unchanged to the service; an empty string means no filter.
		LOGGER.debug("getDBDumpAreas: filter is " + filterQuery);
		List<OracleDumpAreaDto> oracleDumpAreaInfoDtoList = oracleInstanceService.getOracleDumpArea(oracleInstanceId, filterQuery);
		// toString on the list runs on every call, even with debug logging off, because the
		// argument is built before debug is called.
		LOGGER.debug("getDBDumpAreas: The dump areas are: " + oracleDumpAreaInfoDtoList.toString());
		return new ResponseEntity<>(oracleDumpAreaInfoDtoList, new HttpHeaders(), HttpStatus.OK);
	}
	
	/**
	 * get the copy areas available for Oracle instance and agent host.
	 * 
	 * @param oracleInstanceId the id of the Oracle instance
	 * @return the list of copy areas
	 * @throws InstanceNotFoundException
	 * @throws OracleGenericException
	 */
	@RequiresOperations(value = {
			@RequiresOperation(operation = { "OPERATIONS", "ADD" }),
			@RequiresOperation(operation = { "OPERATIONS", "UPDATE" }) }, 
	logicalOperator = RequiresOperations.LogicalOperator.OR)
	@GetMapping(value = "/{oracleInstanceId}/copy-areas", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "4.0")
	@ResponseBody	
	public ResponseEntity<List<OracleCopyAreaInfoDto>> getDBCopyAreas(@PathVariable Integer oracleInstanceId)
			throws InstanceNotFoundException, OracleGenericException {
		LOGGER.debug("getDBCopyAreas: Fetching Oracle copy areas...");
		List<OracleCopyAreaInfoDto> oracleCopyAreaInfoDtoList = oracleInstanceService
				.getOracleCopyAreas(oracleInstanceId);
		LOGGER.debug("getDBCopyAreas: Oracle copy areas size: " + oracleCopyAreaInfoDtoList.size());
		return new ResponseEntity<>(oracleCopyAreaInfoDtoList, new HttpHeaders(), HttpStatus.OK);
	}
	
	/**
	 * get the pdbs available for Oracle instance and agent host.
	 * 
	 * @param oracleInstanceId the id of the Oracle instance
	 * @return the list of pdbs
	 * @throws InstanceNotFoundException
	 * @throws OracleGenericException
	 */
	@RequiresOperations(value = {
			@RequiresOperation(operation = { "OPERATIONS", "ADD" }),
			@RequiresOperation(operation = { "OPERATIONS", "UPDATE" }) }, 
	logicalOperator = RequiresOperations.LogicalOperator.OR)
	@GetMapping(value = "/{oracleInstanceId}/pdbs", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "4.0")
	@ResponseBody
	public ResponseEntity<List<OraclePDBSDto>> getOraclePDBS(
			@PathVariable  int oracleInstanceId) throws InstanceNotFoundException, OracleGenericException {
		// Ids of zero or below are rejected here as not found, without a call to the service.
		if (oracleInstanceId <= 0) 
		{
			throw new InstanceNotFoundException(new LocalizableMessage("config.error.workloads.oracle.query.instance.failed", 
					new String[] { String.valueOf(oracleInstanceId) }));
		}
		List<OraclePDBSDto> oraclePDBSDtos = oracleInstanceService.getOraclePDBS(oracleInstanceId);
		return new ResponseEntity<>(oraclePDBSDtos, new HttpHeaders(), HttpStatus.OK);
	}
	
	@RequiresOperations(value = {
			@RequiresOperation(operation = { "OPERATIONS", "ADD" }),
			@RequiresOperation(operation = { "OPERATIONS", "UPDATE" }) }, 
	logicalOperator = RequiresOperations.LogicalOperator.OR)
	@GetMapping(value = "/{oracleInstanceID}/pdbs/{databaseName}/tablespaces", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "4.0")
	@ResponseBody
	public ResponseEntity<List<OracleTableSpacesDto>> getOracleDBTableSpaces(@PathVariable int oracleInstanceID, @PathVariable String databaseName) throws InstanceNotFoundException, OracleGenericException {
		List<OracleTableSpacesDto> oracleTableSpacesDtos = oracleInstanceService.getOracleDBTableSpaces(oracleInstanceID, databaseName);
		return new ResponseEntity<>(oracleTableSpacesDtos, new HttpHeaders(), HttpStatus.OK);
	}
	
	/**
	 * Add an Oracle Instance
	 * 
	 * @param oracleInstanceDto JsonNode containing instance details,
	 *                         authentication credentials, list of agent hosts
	 * @return 204 response with link to the newly created resource
	 * @throws InvalidInputException
	 * @throws NotInRepositoryException
	 * @throws ConflictingRequestException
	 * @throws OracleGenericException 
	 * @throws JsonProcessingException 
	 */
	@RequiresOperations(value = {
			@RequiresOperation(operation = { "OPERATIONS", "ADD" }),
			@RequiresOperation(operation = { "OPERATIONS", "UPDATE" }) }, 
	logicalOperator = RequiresOperations.LogicalOperator.OR)
	@PostMapping(consumes = "application/vnd.cyvira+json")
	@VersionedResource(from = "4.0")
	@ResponseBody
	public ResponseEntity<Void> addInstance(
			@RequestHeader(value = "X-CyviRa-Skip-Validation", required = false, defaultValue = "FALSE") boolean skipValidation,
			@Valid @RequestBody ObjectNode oracleInstanceDto)
			throws InvalidInputException, NotInRepositoryException, ConflictingRequestException, OracleGenericException, JsonProcessingException {

		// The skip-validation header defaults to false, so credential and host checks run unless
		// the client turns them off.
		Integer oracleInstanceId = oracleInstanceService.addInstance(oracleInstanceDto, skipValidation);

		HttpHeaders httpHeaders = new HttpHeaders();
		// methodOn records the call to getOracleInstance only to build its URI from the mapping;
		// the service is not called for this.
		Link link = new Link(ControllerLinkBuilder
				.linkTo((ControllerLinkBuilder.methodOn(OracleInstanceController.class).getOracleInstance(oracleInstanceId)))
				.withSelfRel().getHref());
		httpHeaders.setLocation(URI.create(link.getHref()));
		// 204 is sent with no body, so the new id reaches the client only through the Location
		// header.
		return new ResponseEntity<>(httpHeaders, HttpStatus.NO_CONTENT);
	}

	/**
	 * Updates the Oracle instance
	 * 
	 * @param verifier                    the verifier
	 * @param skipValidation              the skip validation
	 * @param oracleInstanceId            the oracle instance id
	 * @param oracleInstanceDto           the oracle modify instance request
	 * @return the response entity
	 * @throws InvalidInputException the invalid input exception
	 * @throws OracleGenericException the oracle generic exception
	 * @throws NotInRepositoryException 
	 * @throws InstanceNotFoundException 
	 * @throws VerifierMatchFailedException 
	 * @throws JsonProcessingException 
	 */
	@RequiresOperation(operation = { "OPERATIONS", "UPDATE" })
	@PatchMapping(value = "/{oracleInstanceId:.+}", consumes = "application/vnd.cyvira+json")
	@VersionedResource(from = "4.0")
	@ResponseBody
	public ResponseEntity<Void> modifyInstance(@RequestHeader(value = HttpHeaders.IF_MATCH, required = true) String verifier,
			@RequestHeader(value = "X-CyviRa-Skip-Validation", required = false, defaultValue = "FALSE") boolean skipValidation,
			@PathVariable int oracleInstanceId, @RequestBody ObjectNode oracleInstanceDto) throws InvalidInputException,
			OracleGenericException, JsonProcessingException, NotInRepositoryException, InstanceNotFoundException,
			VerifierMatchFailedException {
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("Updating instance with instanceID: " + oracleInstanceId);
		}
		// The If-Match value is handed to the service as it arrives, still quoted, so any matching
		// against the stored verifier happens there.
		String eTag = oracleInstanceService.modifyInstances(oracleInstanceDto, skipValidation, verifier, oracleInstanceId);
		HttpHeaders httpHeaders = new HttpHeaders();
		Link link = new Link(ControllerLinkBuilder
				.linkTo((ControllerLinkBuilder.methodOn(OracleInstanceController.class).getOracleInstance(oracleInstanceId)))
				.withSelfRel().getHref());
		httpHeaders.setLocation(URI.create(link.getHref()));
		// The service returns the new verifier after the update, so the client can chain a later
		// If-Match without a fresh GET.
		httpHeaders.setETag(quoteVerifier(eTag));
		return new ResponseEntity<>(httpHeaders, HttpStatus.NO_CONTENT);
	}
	
	/**
	 * delete the Oracle Instance
	 * 
	 * @param oracleInstanceId
	 * @return 204 response
	 * @throws NBException
	 * @throws NotInRepositoryException
	 * @throws VerifierMatchFailedException
	 * @throws OracleGenericException 
	 */
	@RequiresOperation(operation = {"OPERATIONS", "DELETE" })
	@DeleteMapping("/{oracleInstanceId:.+}")
	@VersionedResource(from = "4.0")	
	public ResponseEntity<Void> deleteOracleInstance(
			@RequestHeader(HttpHeaders.IF_MATCH) String verifier,
			@PathVariable int oracleInstanceId)
			throws NBException, NotInRepositoryException, VerifierMatchFailedException, OracleGenericException{
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("Removing oracle instance with id " + oracleInstanceId);
		}
		// The service checks the If-Match verifier; this method does no check of its own before
		// the call.
		oracleInstanceService.deleteOracleInstance(oracleInstanceId, verifier);
		return new ResponseEntity<>(HttpStatus.NO_CONTENT); 
	}

	/**
	 * Remove an Oracle instance from Instance Group
	 * 
	 * @param verifier                     If-Match ETag header
	 * @param oracleInstanceId             the oracle instance id
	 * @param oracleInstanceGroupDtoList the oracle instance group dto list
	 * @return the response entity
	 * @throws NBException
	 * @throws VerifierMatchFailedException
	 * @throws OracleGenericException
	 * @throws InstanceGroupNotFoundException
	 * @throws InstanceNotFoundException
	 * @throws BadRequestException
	 */
	@RequiresOperation(operation = { "OPERATIONS", "DELETE" })
	@DeleteMapping(value = "/{oracleInstanceId:.+}/relationships/instance-groups", consumes = "application/vnd.cyvira+json", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "4.0")
	public ResponseEntity<List<InstanceGroupDto>> removeOracleInstance(
			@RequestHeader(value = HttpHeaders.IF_MATCH, required = true) String verifier,
			@PathVariable int oracleInstanceId,
			@Valid @RequestBody List<InstanceGroupDto> oracleInstanceGroupDtoList)
					throws NBException, VerifierMatchFailedException, OracleGenericException,
					InstanceGroupNotFoundException, InstanceNotFoundException, BadRequestException {
		// The body is a list to fit the relationship format, but exactly one group is accepted.
		// Empty or multiple entries give error 9926.
		if (oracleInstanceGroupDtoList.size() != 1) {
			throw new BadRequestException(9926, new LocalizableMessage("config.error.workloads.oracle.instance.groupRelationship"));
		}
		// The instance leaves only the first and only group in the list, guarded by the If-Match
		// verifier.
		final List<InstanceGroupDto> instanceGroupRespDtos = oracleInstanceService.removeOracleInstance(oracleInstanceId, verifier, oracleInstanceGroupDtoList.get(0));
		return new ResponseEntity<>(instanceGroupRespDtos, new HttpHeaders(), HttpStatus.OK);
	}	
		
	/**
	 * Validate Oracle Instance credentials
	 * 
	 * @param oracleRequestInstanceDto 
	 * 		  CyviRa host ID, CyviRa host name, Instance name, 
	 * 		  CyviRa primary server name, Authentication Type, 
	 * 		  Oracle ID (Only SSO Wallet Authentication)
	 * 		  Password (Only User Name/Oracle Authentication)
	 *        User Name (Only User Name/Oracle Authentication)
	 * @return 200 response with json object
	 * @throws OracleGenericException 
	 */
	@RequiresOperations(value = {
			@RequiresOperation(operation = { "OPERATIONS", "ADD" }),
			@RequiresOperation(operation = { "OPERATIONS", "UPDATE" }) }, 
	logicalOperator = RequiresOperations.LogicalOperator.OR)
	@PostMapping(value = "/validate-instance-creds", consumes = "application/vnd.cyvira+json", produces = "application/vnd.cyvira+json")	
	@VersionedResource(from = "4.0")
	@ResponseBody
	public ResponseEntity<OracleCredsValidationResponseDto> validateInstanceCreds(@Valid @RequestBody OracleRequestInstanceDto oracleRequestInstanceDto)
			throws OracleGenericException {

		// Only the instance name is logged, so credentials in the request are kept out of the log.
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("Validating the Oracle instance credentials provided for instance " + oracleRequestInstanceDto.getInstanceName());
		}

		OracleCredsValidationResponseDto oracleValidationResponseDto = oracleInstanceService.validateInstanceCreds(oracleRequestInstanceDto);

		return new ResponseEntity<>(oracleValidationResponseDto, HttpStatus.OK);	
	}

	/**
	 * Add Oracle Instance to InstanceGroup
	 *
	 * @param validationFlag        the validation flag
	 * @param updateVerifier        the update verifier
	 * @param oracleInstanceId      the oracle instance id
	 * @param oracleInstanceGroupDto the oracle instance group dto
	 * @return the response entity
	 * @throws NotInRepositoryException     the not in repository exception
	 * @throws NBException                  the nb exception
	 * @throws OracleGenericException       the oracle generic exception
	 * @throws VerifierMatchFailedException
	 * @throws BadRequestException
	 * @throws OracleUnauthorizedException 
	 */
	@RequiresOperations(value = {
			@RequiresOperation(operation = { "OPERATIONS", "ADD" }),
			@RequiresOperation(operation = { "OPERATIONS", "UPDATE" }) }, 
	logicalOperator = RequiresOperations.LogicalOperator.OR)
	@PostMapping(value = "/{oracleInstanceId:.+}/relationships/instance-groups", consumes = "application/vnd.cyvira+json", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "4.0")
	public ResponseEntity<List<InstanceGroupDto>> addOracleInstanceToGroup(
			@RequestHeader(value = "X-CyviRa-Skip-Validation", required = false, defaultValue = "false") Boolean validationFlag,
			@RequestHeader(value = HttpHeaders.IF_MATCH, required = true) String updateVerifier,
			@PathVariable int oracleInstanceId,
			@Valid @RequestBody List<InstanceGroupDto> oracleInstanceGroupDto)
					throws NotInRepositoryException, NBException, OracleGenericException,
					VerifierMatchFailedException, BadRequestException, OracleUnauthorizedException {
		// Same one-group rule as removal: empty or multiple entries give error 9926 before any
		// service call.
		if (oracleInstanceGroupDto.size() != 1) {
			throw new BadRequestException(9926, new LocalizableMessage("config.error.workloads.oracle.instance.groupRelationship"));
		}
		final List<InstanceGroupDto> instanceGroupDtos = oracleInstanceService.addOracleInstanceToGroup(oracleInstanceId, oracleInstanceGroupDto.get(0), validationFlag, updateVerifier);
		// Every returned group gets the same self link, the URI of this relationship request,
		// because the id argument is empty.
		instanceGroupDtos.forEach(dto -> {
			String selfOILink = getSelfOILink("");
			dto.addLink("self", selfOILink);
		});
		return new ResponseEntity<>(instanceGroupDtos, new HttpHeaders(), HttpStatus.OK);
	}
	
	/**
	 * Adds the string quotes ["] so as to conform to ETag syntax
	 * 
	 * @param verifier the verifier
	 * @return the verifier
	 */
	private String quoteVerifier(String verifier) {
		// Same quoting as addETagSyntax, but with no check for null or empty. A null verifier
		// yields the text null in quotes.
		return "\"" + verifier + "\"";
	}
}
