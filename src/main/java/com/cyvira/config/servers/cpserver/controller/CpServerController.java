/*
 * Serves the REST endpoints under /config/servers/snapshot-mgmt-servers for listing, reading,
 * adding and updating snapshot management servers, plus their media-server links, extensions,
 * tokens, configured plugins and NAS array heads and volumes. Each handler builds a log prefix,
 * checks its input and delegates the real work to CpServerService, then wraps the result in a
 * ResponseEntity. Paged handlers turn page[limit] and page[offset] into a LimitOffsetPageRequest,
 * pass it to the service, store a total count on it and wrap the page with PageWrapper. After a
 * successful add or update that is not skipped, the handler posts a discovery event through the
 * "cloudDiscoveryService" entry of the injected DiscoveryService map. Failures of that event are
 * only logged. Handlers that list NAS items or plugins attach a self link to each item before
 * returning.
 */
package com.cyvira.config.servers.cpserver.controller;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.exception.InvalidRequestException;
import com.cyvira.config.exception.IsmInvalidRequestException;
import com.cyvira.config.exception.UnmodifiableFieldException;
import com.cyvira.config.mediaserver.dto.MediaServerDto;
import com.cyvira.config.servers.cpserver.dto.CpExtensionDTO;
import com.cyvira.config.servers.cpserver.dto.CpServerInfoDTO;
import com.cyvira.config.servers.cpserver.dto.CpServerTokenDTO;
import com.cyvira.config.servers.cpserver.dto.NasArrayHeadDTO;
import com.cyvira.config.servers.cpserver.dto.NasVolumeDTO;
import com.cyvira.config.servers.cpserver.enums.CPManage;
import com.cyvira.config.servers.cpserver.service.CpServerService;
import com.cyvira.config.snapshotprovider.dto.ConfiguredPluginOutDTO;
import com.cyvira.config.snapshotprovider.service.SupportedPluginsService;
import com.cyvira.configclient.exception.HostValidationException;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.discovery.workload.services.DiscoveryService;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.InvalidCredentialException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.CyviRaMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.PageWrapper;
import com.cyvira.nbserialize.resource.JSONAPIParameterParser;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresNoOperation;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.hateoas.Link;
import org.springframework.hateoas.mvc.ControllerLinkBuilder;
import org.springframework.http.HttpHeaders;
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
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 *
 * Rest Controller for Cloud point server operations.
 *
 */
@RestController("cpServerController")
@RequestMapping("/config/servers/snapshot-mgmt-servers")
public class CpServerController {

	private static final String LOG_PREFIX = CpServerController.class.getSimpleName();
	private static final ILogger LOGGER = LoggerFactory.getLogger(CpServerController.class);
	private static final String PAGE_LIMIT_STR = "10";
	private static final String PAGE_OFFSET_STR = "0";
	
	/**
	 * Every read and write of server data goes through this service. The controller never touches
	 * storage directly.
	 */
	@Autowired
	private CpServerService cpServerService;
	
	@Autowired 
	private SupportedPluginsService supportedPluginsService;
	
	/**
	 * Only the server-list endpoint consults this toggle.
	 */
	@Autowired 
	private FeatureToggle featureToggle;
	
	/**
	 * Spring fills this map with every DiscoveryService bean, keyed by bean name. Only the
	 * "cloudDiscoveryService" key is ever read, in startDiscovery.
	 */
	@Autowired
    private Map<String, DiscoveryService> discoveryServicesMap;

	/**
	 * REST API for get configured Cloud point servers details.
	 *
	 */
	@GetMapping(produces = { "application/json", "application/vnd.cyvira+json" })
	@VersionedResource(from = "3.0")
	@ResponseBody
	public ResponseEntity<JSONAPIDocument<List<CpServerInfoDTO>>> getConfiguredCPServer(@RequestParam(value = "filter",
					required = false) final String filter, @RequestParam(name = "page[limit]",
					defaultValue = PAGE_LIMIT_STR) int pageLimit, @RequestParam(name = "page[offset]",
					defaultValue = PAGE_OFFSET_STR) int pageOffset, @RequestParam(name = "sort",
					required = false) String sort) throws NBException, InvalidInputException {
	    
	    LimitOffsetPageRequest pageRequest = null;
        Page<CpServerInfoDTO> cpServersPage = null;
        // When toggle 1 is off, the request fails before any paging or service work is done.
        if(!featureToggle.isFeatureEnabled(1)) {
            throw new UnsupportedOperationException();
        }
        String who = LOG_PREFIX + ":getConfiguredCPServer() - ";
        LOGGER.debug(who + ":  getConfiguredCPServer - Start");
		// Convert the page and limit request params to a LimitOffsetPageRequest
        pageRequest = new LimitOffsetPageRequest(pageLimit, pageOffset, JSONAPIParameterParser.parseSort(sort));
        // The sort string is parsed into the page request, so ordering is decided by the service
        // from this object and not from the raw parameter.
        LOGGER.debug("Page request: " + pageRequest.toString());
        
        // The filter is passed on unchanged and is null when the parameter is absent.
        cpServersPage = this.cpServerService.fetchAll(filter, pageRequest);
        LOGGER.debug(who + ":  getConfiguredCPServer - End" );
        
        // The total count is the number of matching elements across all pages; with limit
        // 10 and 25 matching servers, the first page reports 25.
        pageRequest.setTotalCount((int) cpServersPage.getTotalElements());
        LOGGER.debug(who + ": getConfiguredCPServer - End");
        // The same pageRequest carries limit, offset and total count into the JSON:API document,
        // and the filter is handed along with them.
        return new ResponseEntity<>(PageWrapper.of(cpServersPage, pageRequest, filter, null, null), HttpStatus.OK);
	}

	/**
	 * REST API for get configured Cloud point server details.
	 *
	 */
	@GetMapping(value = "/{snapshot-mgmt-server:.+}", produces = { "application/json", "application/vnd.cyvira+json" })
	@VersionedResource(from = "4.0")
	public ResponseEntity<CpServerInfoDTO> getConfiguredCPServerDetails(
			@PathVariable("snapshot-mgmt-server") String snapshotMgmtServer) throws NBException {
		String who = LOG_PREFIX + ":getConfiguredCPServerDetails() - ";
		LOGGER.debug(who + ":  getConfiguredCPServerDetails - Start");

		// The path pattern ".+" already needs at least one character, so this branch is reached
		// only for a whitespace-only name. For example, a path segment of "%20" decodes to " ",
		// which is blank and is rejected.
		if (StringUtils.isBlank(snapshotMgmtServer)) {
			LOGGER.error(who + "Server name cannot be blank.");
			throw new UnmodifiableFieldException(new LocalizableMessage("config.error.UnmodifiableField", new String[] { snapshotMgmtServer }));
		}
		
		// The service's result is returned as the body with status 200, without any further checks
		// here.
		CpServerInfoDTO cpServer = cpServerService.fetchCPServer(snapshotMgmtServer);
		LOGGER.debug(who + ":  getConfiguredCPServerDetails - End");
		return new ResponseEntity<>(cpServer, null, HttpStatus.OK);
	}
	
	 /**
     * REST API to add a Cloud point server and initiate a discovery call.
     *
     * @param cpServer - Cloud point server details.
     * @return REST API returns success if the Cpserver is saved in the DB, else return error.
     */
    @PostMapping(consumes = { "application/json", "application/vnd.cyvira+json" })
    @VersionedResource(from = "4.0")
    public ResponseEntity<?> addCpServer(@Valid @RequestBody CpServerInfoDTO cpServer,
            BindingResult result) throws UnsupportedEncodingException, NBException,
            NBDaoException, InvalidInputException, InvalidCredentialException, HostValidationException {
        // Declaring BindingResult lets Spring hand the @Valid errors to this method instead of
        // rejecting the request itself. The field names are joined with trailing spaces; for
        // example, failing fields username and port give "Invalid request fields: username port ".
        if (result.hasErrors()) {
            StringBuilder fields = new StringBuilder();

            for (FieldError error : result.getFieldErrors()) {
                fields.append(error.getField()).append(' ');
            }
            LOGGER.error("Validation error: " + fields.toString());
            throw new InvalidRequestException(
                    new StringBuilder().append("Invalid request fields: ").append(fields.toString()).toString(), result);
        }

        // Order matters here. Validation runs on the values as sent, defaults are filled in only
        // after the request is known to be valid, and the server is saved before the Location link
        // and discovery refer to it.
        validateAddAttributes(cpServer);
        setDefaultAttributes(cpServer);
        this.cpServerService.save(cpServer);

        // methodOn records a call to the details handler without running it, and only the URL is
        // built from it. A hostname of "cp1" yields a link ending in
        // /config/servers/snapshot-mgmt-servers/cp1.
        Link link = ControllerLinkBuilder.linkTo(ControllerLinkBuilder.methodOn(CpServerController.class).getConfiguredCPServerDetails(cpServer.getHostname())).withSelfRel();
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setLocation(URI.create(link.getHref()));

        LOGGER.info("Starting discovery after CloudPoint server addition.");
        // Discovery runs after the save and swallows its own exceptions, so the 201 is returned
        // even if posting the event fails.
        startDiscovery(cpServer);
        LOGGER.info("Discovery finished after CloudPoint server addition");
        // The response has no body; the client finds the new resource through the Location header.
        return new ResponseEntity<>(null, httpHeaders, HttpStatus.CREATED);
    }


    /**
	 * REST API for get associated media server details.
	 *
	 */
	@GetMapping(value = "/{snapshotMgmtServer:.+}/relationships/media-servers", produces = { "application/vnd.cyvira+json" })
	@VersionedResource(from = "4.0")
	@ResponseBody
	public ResponseEntity<JSONAPIDocument<List<MediaServerDto>>> getAssociateMediaServer(
			@RequestParam(name = "page[limit]", defaultValue = PAGE_LIMIT_STR) int pageLimit,
			@RequestParam(name = "page[offset]", defaultValue = PAGE_OFFSET_STR) int pageOffset,
			@PathVariable String snapshotMgmtServer) throws NBException, NoSuchAlgorithmException, InvalidKeySpecException, IOException, InvalidInputException {

		 LimitOffsetPageRequest pageRequest = null;
        Page<MediaServerDto> mediaServersPage = null;
		String who = LOG_PREFIX + ": getAssociateMediaServer() - ";
		LOGGER.debug(who + ": getAssociateMediaServer - Start");
		// Convert the page and limit request params to a LimitOffsetPageRequest
		pageRequest = new LimitOffsetPageRequest(pageLimit, pageOffset, null);
		LOGGER.debug("Page request: " + pageRequest.toString());
		mediaServersPage = this.cpServerService.getAssociatedMediaServers(snapshotMgmtServer, pageRequest);
		// Same rule as the server list: the count is across all pages.
		pageRequest.setTotalCount(mediaServersPage.getTotalElements());
		LOGGER.debug(who + ": getAssociateMediaServer - End");
		// Unlike the server list, no filter is given to the wrapper.
		return new ResponseEntity<>(PageWrapper.of(mediaServersPage, pageRequest, null, null), HttpStatus.OK);
	}

    /**
	 * REST API for associate Media server details to CP server.
	 *
	 */
	@PatchMapping(value = "/{snapshotMgmtServer:.+}/relationships/media-servers", consumes = { "application/vnd.cyvira+json" }, produces = { "application/vnd.cyvira+json" })
	@VersionedResource(from = "4.0")
	@ResponseBody
	public ResponseEntity<Void> associateMediaServerToCpServer(@PathVariable String snapshotMgmtServer,
			@RequestBody(required = false) List<MediaServerDto> mediaServerList) throws NBException, NoSuchAlgorithmException, IOException, InvalidKeySpecException {

		String who = LOG_PREFIX + ": associateMediaServerToCpServer() - ";
		LOGGER.debug(who + ": associateMediaServerToCpServer - Start");
		// When the request has no body, mediaServerList is null and is passed to the service as
		// is.
		this.cpServerService.associateMediaServerToCpServer(snapshotMgmtServer, mediaServerList);
		LOGGER.debug(who + ": associateMediaServerToCpServer - End");
		// Success answers 204 with empty headers and no body.
		return new ResponseEntity<>(null, new HttpHeaders(), HttpStatus.NO_CONTENT);
	}

	
	 /**
     * REST API for updating cloud point extensions status (ON/OFF)
     *
     * @param cpExtensionDetail the extension name and its update status
     * @return response with extension details
     */
	@PatchMapping(value = "/{snapshotMgmtServer}/extensions", consumes = { "application/vnd.cyvira+json" })
	@VersionedResource(from = "5.0")
	public ResponseEntity<List<CpExtensionDTO>> updateCPExtensions(@Valid @RequestBody List<CpExtensionDTO> cpExtensionDetail,
			@PathVariable("snapshotMgmtServer") String snapshotMgmtServer, BindingResult result) throws NBException, NBDaoException, InvalidInputException, InvalidCredentialException, HostValidationException {
		String who = LOG_PREFIX + ": updateCPExtensions() - ";
		LOGGER.debug(who + "Start");
		// Same field-error collection as addCpServer. Here the check runs after the start log, and
		// it must come before any service call changes state.
		if (result.hasErrors()) {
            StringBuilder fields = new StringBuilder();

            for (FieldError error : result.getFieldErrors()) {
                fields.append(error.getField()).append(' ');
            }

            LOGGER.error("Validation error: " + fields.toString());
            throw new InvalidRequestException(
                    new StringBuilder().append("Invalid request fields: ").append(fields.toString()).toString(), result);
        }
		// Extension status is changed first and capability is recomputed afterwards, so the
		// recomputation sees the new status. The body returned is the result of the status update,
		// not of the capability call.
		List<CpExtensionDTO> updateExtensionResponse = cpServerService.updateCPExtensionStatus(snapshotMgmtServer, cpExtensionDetail);
		cpServerService.updateCPCapability(snapshotMgmtServer);
		LOGGER.debug(who + ":  updateCPExtension - End");
		return new ResponseEntity<>(updateExtensionResponse, new HttpHeaders(), HttpStatus.OK);
	}
	
	 /**
     * REST API to update Cloud point server.
     *
     * @param cpServer           - Cloud point server details.
     * @param snapshotMgmtServer - Cloud point server name URL path variable
     * @return REST API returns success if the cpServer is updated successfully, else return error.
     *
     */
	@PatchMapping(value = "/{snapshot-mgmt-server:.+}", consumes = { "application/vnd.cyvira+json" })
	@VersionedResource(from = "4.0")
	@ResponseBody
	public ResponseEntity<?> updateCPServer(@Valid @RequestBody CpServerInfoDTO cpServer,
			@PathVariable("snapshot-mgmt-server") String snapshotMgmtServer, BindingResult result)
			throws NBException{
		String who = LOG_PREFIX + ":updateCPServer() - ";
		LOGGER.debug(who + "Start");
		if (result.hasErrors()) {
            StringBuilder fields = new StringBuilder();

            for (FieldError error : result.getFieldErrors()) {
                fields.append(error.getField()).append(' ');
            }

            LOGGER.error("Validation error: " + fields.toString());
            throw new InvalidRequestException(
                    new StringBuilder().append("Invalid request fields: ").append(fields.toString()).toString(), result);
        }
		
		//Setting default port
		if(cpServer.getPort() <= 0) {
		    cpServer.setDefaultPort();
		    LOGGER.debug("Port set to default: " + cpServer.getPort());
		}
		
		//hostname in path variable should match with hostname in request body
	    if (!snapshotMgmtServer.equals(cpServer.getId()) || !snapshotMgmtServer.equals(cpServer.getHostname())) {
	        LOGGER.error("Validation error: snapshot-mgmt-server name mismatch in URL and JSON body(id / hostname)");
            throw new IsmInvalidRequestException(8961 ,"config.error.snapshotserver.InvalidAttributeSpecified");
        }
	    
		// Edit validation runs only after the names match, so its errors always concern the
		// intended server.
		validateEditAttributes(cpServer);
		// The service decides whether discovery is needed, and a true result means discovery is
		// skipped.
		boolean skipDiscovery = this.cpServerService.update(snapshotMgmtServer, cpServer);
		
		// Discovery call
		LOGGER.info("Starting discovery after CloudPoint server update.");
		// As with add, a failed discovery is only logged and the request still ends with 204.
		if(!skipDiscovery){
		    startDiscovery(cpServer);
		    LOGGER.info("Discovery finished after CloudPoint server update");
		} else {
		    LOGGER.info("Discovery has been skipped after CloudPoint server update");
		}
		LOGGER.debug(who + "End");
		return new ResponseEntity<>(null, null, HttpStatus.NO_CONTENT);
	}
	
	
	 /**
     * REST API for get configured providers by type
     */
	@GetMapping(value = "/{snapshot-mgmt-server:.+}/configuredPlugins/{pluginType:.+}/instances", produces = { "application/vnd.cyvira+json" })
	@VersionedResource(from = "4.0")
	 @ResponseBody
	public ResponseEntity<JSONAPIDocument<List<ConfiguredPluginOutDTO>>> getConfiguredProvidersByTypePerCP(@PathVariable("snapshot-mgmt-server") String snapshotMgmtServer,
			@PathVariable("pluginType") String pluginType, 
			@RequestParam(value = "filter", required = false) String filter, 
			@RequestParam(name = "page[limit]", defaultValue = PAGE_LIMIT_STR) int pageLimit, 
			@RequestParam(name = "page[offset]", defaultValue = PAGE_OFFSET_STR) int pageOffset ) throws Exception {
		String who = LOG_PREFIX + ":getConfiguredProvidersByTypePerCP() - ";
		LOGGER.debug(who + "Start");
		LOGGER.debug(who + ": snapshotMgmtServer: " + snapshotMgmtServer);
		LOGGER.debug(who + ": pluginType: " + pluginType);
		LimitOffsetPageRequest pageRequest = null;
		Page<ConfiguredPluginOutDTO> configuredPluginsPage = null;
		// Built without a sort, so plugin order is left to the service.
		pageRequest = new LimitOffsetPageRequest(pageLimit, pageOffset);
		LOGGER.debug("Page request: " + pageRequest.toString());
		configuredPluginsPage = this.cpServerService.getConfiguredProvidersByTypePerCP(snapshotMgmtServer, pluginType,
				filter, pageRequest);
		pageRequest.setTotalCount(configuredPluginsPage.getNumberOfElements());

		// Each plugin on the returned page gets its self link before wrapping, so the links appear
		// in the serialized document.
		for (ConfiguredPluginOutDTO configuredPlugin : configuredPluginsPage) {
			setLinks(configuredPlugin);
		}
		LOGGER.debug(who + "End");
		return new ResponseEntity<>(PageWrapper.of(configuredPluginsPage, pageRequest, filter), HttpStatus.OK);
	}
	
	/**
	 * REST API for Discover NAS Heads for a given snapshot manager server and array
	 * @param snapshotMgmtServer name of snapshot manager server
	 * @param array  array id
	 * @return  List of array heads
	 * @throws NBException on failure
	 */
	@AuthorizationNamespace(objectNamespace = {"MANAGE", "SNAPSHOT-MGMT-SERVER"})
	@RequiresNoOperation
	@GetMapping(value = "/{snapshotMgmtServer:.+}/arrays/{array:.+}/array-heads", produces = {
			"application/vnd.cyvira+json" })
	@VersionedResource(from = "4.0")
	@ResponseBody
	public ResponseEntity<List<NasArrayHeadDTO>> getNASArrayHeads(@PathVariable String snapshotMgmtServer,
			@PathVariable String array) throws NBException {
		String who = LOG_PREFIX + ": getNASArrayHeads() - ";
		LOGGER.debug(who + "Calling service to fetch NAS array heads");
		// The service is given the array id as it appears in the path, and each returned head then
		// gets a link built from the same path values.
		List<NasArrayHeadDTO> arrayHeadsList = cpServerService.getNasArrayHeads(snapshotMgmtServer, array);
		for (NasArrayHeadDTO arrayHead : arrayHeadsList) {
			setNasArrayHeadLink(arrayHead, snapshotMgmtServer, array);
		}
		return new ResponseEntity<>(arrayHeadsList, new HttpHeaders(), HttpStatus.OK);
	}

	/**
	 * REST API for Discover NAS Volumes for a given snapshot manager server, array and arrayHead
	 * @param snapshotMgmtServer name of snapshot manager server
	 * @param array  array id
	 * @param arrayHeadId  array head id
	 * @return  List if volumes
	 * @throws NBException on failure
	 */
	@AuthorizationNamespace(objectNamespace = {"MANAGE", "SNAPSHOT-MGMT-SERVER"})
	@RequiresNoOperation
	@GetMapping(value = "/{snapshotMgmtServer:.+}/arrays/{array:.+}/array-heads/{arrayHeadId:.+}/volumes", produces = {
            "application/vnd.cyvira+json" })
	@VersionedResource(from = "4.0")
	@ResponseBody
	public ResponseEntity<List<NasVolumeDTO>> getNASVolumes(@PathVariable String snapshotMgmtServer,
			@PathVariable String array, @PathVariable String arrayHeadId)
			throws NBException {
		String who = LOG_PREFIX + ": getNASVolumes() - ";
		LOGGER.debug(who + "Calling service to fetch NAS volumes");
		// The three path values select the volumes and are reused to build each volume's link.
		List<NasVolumeDTO> volumeList = cpServerService.getNasVolumes(snapshotMgmtServer, array, arrayHeadId);
		for (NasVolumeDTO volume : volumeList) {
			setNasVolumeLink(volume, snapshotMgmtServer, array, arrayHeadId);
		}
		return new ResponseEntity<>(volumeList, new HttpHeaders(), HttpStatus.OK);
	}

	/**
	 * REST API to get CloudPoint Server token details
	 *
	 * @param snapshotMgmtServer - cloud point server name
	 * @return REST API returns Cloud Point Token details.
	 * @throws NBException
	 */
	@GetMapping(value = "/{snapshotMgmtServer:.+}/tokens", produces = { "application/vnd.cyvira+json" })
	@VersionedResource(from = "4.0")
	public ResponseEntity<List<CpServerTokenDTO>> getCpServerToken(
			@PathVariable("snapshotMgmtServer") String snapshotMgmtServer,
			@RequestParam(name = "filter", required = false, defaultValue = "") String filterQuery) throws NBException {
		String who = LOG_PREFIX + ": getCpServerToken() -";
		LOGGER.debug(who + "API called");

		// Because defaultValue is "", an absent filter reaches the service as an empty string
		// rather than null.
		List<CpServerTokenDTO> tokenData = this.cpServerService.getCpServerToken(snapshotMgmtServer, filterQuery);
		return new ResponseEntity<>(tokenData, new HttpHeaders(), HttpStatus.OK);
	}

	/** 
	 * REST API to get CloudPoint Server extensions details
	 *
	 * @param snapshotMgmtServer - cloud point server name
	 * @return REST API returns Cloud Point Extension details.
	 * @throws NBException
	 */
	@GetMapping(value = "/{snapshotMgmtServer}/extensions", produces = { "application/vnd.cyvira+json" })
	@VersionedResource(from = "5.0")
	public ResponseEntity<JSONAPIDocument<List<CpExtensionDTO>>> getCpExtensions(@PathVariable("snapshotMgmtServer") String snapshotMgmtServer,
			 @RequestParam(name = "page[limit]", defaultValue = PAGE_LIMIT_STR) int pageLimit,
	         @RequestParam(name = "page[offset]", defaultValue = PAGE_OFFSET_STR) int pageOffset) throws NBException, InvalidInputException {
		String who = LOG_PREFIX + ":getCpExtensions() -";
		LOGGER.debug(who + "API called");
		LimitOffsetPageRequest pageRequest = null;

		pageRequest = new LimitOffsetPageRequest(pageLimit, pageOffset);
		LOGGER.debug("Page request: " + pageRequest.toString());
		// Unlike the server list, this page request has no sort and the wrapper gets no filter.
		Page<CpExtensionDTO> pageExtensions = this.cpServerService.getCpExtensions(snapshotMgmtServer, pageRequest);
		pageRequest.setTotalCount(pageExtensions.getNumberOfElements());
		LOGGER.debug(who + "End");
		return new ResponseEntity<>(PageWrapper.of(pageExtensions, pageRequest, null), HttpStatus.OK);
	}
	
	/**
	 * The path is built by plain concatenation with the values inserted as given. Server "cp1",
	 * array "a1" and head id "h1" give
	 * /config/servers/snapshot-mgmt-servers/cp1/arrays/a1/array-heads/h1.
	 */
	private void setNasArrayHeadLink(NasArrayHeadDTO arrayHead, String snapshotMgmtServer, String array) {
		arrayHead.addLink("self", "/config/servers/snapshot-mgmt-servers/" + snapshotMgmtServer + "/arrays/" + array
				+ "/array-heads/" + arrayHead.getId());
	}

	/**
	 * Extends the head path with the volume id. Head "h1" and volume "v1" end in
	 * /array-heads/h1/volumes/v1.
	 */
	private void setNasVolumeLink(NasVolumeDTO volume, String snapshotMgmtServer, String array, String arraHeadId) {
		volume.addLink("self", "/config/servers/snapshot-mgmt-servers/" + snapshotMgmtServer + "/arrays/" + array
				+ "/array-heads/" + arraHeadId + "/volumes/" + volume.getId());
	}
	/**
	 * The link points into the snapshot-provider plugin resource, not into this controller. Type
	 * "t" and id "5" give /cyvira/config/snapshotproviders/configuredplugins/t/instances/5.
	 */
	private void setLinks(ConfiguredPluginOutDTO configuredPlugin) {
		configuredPlugin.addLink("self", "/cyvira/config/snapshotproviders/configuredplugins" + "/"
				+ configuredPlugin.getPluginType() + "/instances/" + configuredPlugin.getId());
	}

	/**
     * Validate the Cloud point server for add fields
     *
     * @param cpServer
     * @throws BadRequestException
     */
    private void validateAddAttributes(final CpServerInfoDTO cpServer) throws BadRequestException {
        // Errors are collected per field so that one BadRequestException reports every problem at
        // once.
        final HashMap<String, CyviRaMessage> mapErrors = new HashMap<>();

        // Only a null password counts as missing, while the username must also be non-blank.
        if (cpServer.getPassword() == null) {
            mapErrors.put("password", new LocalizableMessage("config.error.snapshotserver.MissingRequiredAttribute"));
        }
        if (StringUtils.isBlank(cpServer.getUsername())) {
            mapErrors.put("username", new LocalizableMessage("config.error.snapshotserver.MissingRequiredAttribute"));
        }
        // For a new server the id must be the hostname. For example, id "cp1" with hostname "cp1"
        // passes, while id "cp1" with hostname "cp2" records an "id/hostname" error.
        if (!cpServer.getHostname().equals(cpServer.getId())) {
            mapErrors.put("id/hostname", new LocalizableMessage("config.error.snapshotserver.InvalidAttributeSpecified"));
        }

        // Nothing is thrown unless at least one entry was recorded.
        if (!mapErrors.isEmpty()) {
            throw new BadRequestException(mapErrors);
        }

    }
	
	 /**
     * Validate the Cloud point server for edit fields
     *
     * @param cpServer
     * @throws BadRequestException
     */
    private void validateEditAttributes(final CpServerInfoDTO cpServer) throws BadRequestException {
        final HashMap<String, CyviRaMessage> mapErrors = new HashMap<>();

        // An edit is one of two kinds. If either credential is present, it is a credential change,
        // and then status must be absent and both password and username must be given. For
        // example, a username "admin" with no password records only a password error.
        if (cpServer.getPassword() != null || !StringUtils.isBlank(cpServer.getUsername())) {
            if (cpServer.getCpServerStatus() != null) {
                mapErrors.put("status", new LocalizableMessage("config.error.snapshotserver.InvalidAttributeSpecified"));
            }
            if (cpServer.getPassword() == null) {
                mapErrors.put("password", new LocalizableMessage("config.error.snapshotserver.MissingRequiredAttribute"));
            }
            if (StringUtils.isBlank(cpServer.getUsername())) {
                mapErrors.put("username", new LocalizableMessage("config.error.snapshotserver.MissingRequiredAttribute"));
            }
        } else {
            // A non-credential edit needs at least a status or a manageWorkload. If both are
            // missing, both keys are reported.
            if (cpServer.getCpServerStatus() == null && cpServer.getManageWorkload() == null) {
                mapErrors.put("status", new LocalizableMessage("config.error.snapshotserver.MissingRequiredAttribute"));
                mapErrors.put("manageWorkload", new LocalizableMessage("config.error.snapshotserver.MissingRequiredAttribute"));
            }
        }

        // All recorded errors are thrown together, so a caller sees every violated rule in one
        // response.
        if (!mapErrors.isEmpty()) {
            throw new BadRequestException(mapErrors);
        }

    }
    
	 /** 
     * Start the discovery.
     *
     * @param cpServer
     */
    private void startDiscovery(final CpServerInfoDTO cpServer) {
        String who = LOG_PREFIX + ":startDiscovery() - ";
        try {
            // Looked up by bean name, so discovery happens only when a bean with that exact name
            // exists.
            final DiscoveryService discoveryService = discoveryServicesMap.get("cloudDiscoveryService");
            // Without that bean, the event is skipped and only logged at debug level.
            if (!Objects.isNull(discoveryService)) {
                // The hostname identifies the server for discovery, which is why add and update
                // both check it against the id first.
                discoveryService.createDiscoveryEvent(cpServer.getHostname());
                LOGGER.debug(who + " Discovery-now event posted for CloudPoint server : " + cpServer.getHostname());
            } else {
                LOGGER.debug("Discovery not supported for CloudPoint server : " + cpServer.getHostname());
            }
        } catch (Exception e) {
            LOGGER.error("startDiscovery() - Error starting discovery", e);
        }
    }

	/**
	 * Fill in default manageWorkload and port when not specified.
	 *
	 * @param cpServer
	 */
	private void setDefaultAttributes(final CpServerInfoDTO cpServer) {
	    String who = LOG_PREFIX + ":setDefaultAttributes() - ";    
	    // Setting default ManageWorkload to CLOUD if not specified
	    if (cpServer.getManageWorkload() == null) {
            // A missing manageWorkload becomes CLOUD, while a value the client sent is kept.
            cpServer.setManageWorkload(CPManage.CLOUD);
            LOGGER.debug(who + "Default value for manageWorkload set to " + CPManage.CLOUD);
        }

	    //Setting default port
	    if(cpServer.getPort() <= 0) {
	        // The same port rule as in updateCPServer applies: any value of 0 or below is replaced
	        // by whatever default the DTO supplies.
	        cpServer.setDefaultPort();
	        LOGGER.debug(who + "Default value for port is set :" + cpServer.getPort());
	    }
    }
}
