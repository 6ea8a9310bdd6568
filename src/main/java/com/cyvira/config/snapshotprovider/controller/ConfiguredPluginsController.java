/*
 * Serves the REST resource for configured plugin instances grouped by plugin type: create, update,
 * disable or enable, and read single instances, lists of instances, plugin types, and paged
 * configured domains and resource groups. Every write handler follows the same path: check the
 * Bean Validation result, validate the instance ID and configuration attributes, call
 * ConfiguredPluginService, then add a self link and build a Location header from the returned DTO.
 * The version 3.0 create and update handlers are gated by the feature toggle and require a
 * non-empty hostname. Those handlers, and a PATCH that re-enables a plugin, post a discovery
 * request to an internal endpoint whose failures are only logged. The handlers for versions before
 * 3.0 clear the hostname before saving.
 */
package com.cyvira.config.snapshotprovider.controller;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.config.exception.IsmInvalidRequestException;
import com.cyvira.config.snapshotprovider.dto.ConfiguredDomainResourceDTO;
import com.cyvira.config.snapshotprovider.dto.ConfiguredPluginOutDTO;
import com.cyvira.config.snapshotprovider.dto.KeyValueDTO;
import com.cyvira.config.snapshotprovider.dto.PluginInfoDTO;
import com.cyvira.config.snapshotprovider.dto.azure.ResourceGroupNBResourceDTO;
import com.cyvira.config.snapshotprovider.service.ConfiguredPluginService;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.intraapi.IntraApiCall;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.PageWrapper;
import com.cyvira.nbserialize.resource.JSONAPIParameterParser;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * The Class ConfiguredPluginsController.
 *
 * Controller to handle /configuredplugins request.
 */
@RestController(value = "pluginsController")
@RequestMapping(value = "/config/snapshotproviders/configuredplugins")
public class ConfiguredPluginsController {
	/** The logger. */
	private static final ILogger LOGGER = LoggerFactory.getLogger(ConfiguredPluginsController.class);
	/** The Constant logPrefix - used in loggers. */
	private static final String LOG_PREFIX = ConfiguredPluginsController.class.getSimpleName();

	/** The Constant CLOUD_DISCOVERY_ENDPOINT. */
	private static final String CLOUD_DISCOVERY_ENDPOINT = "/cyvira/admin/discovery/workloads/cloud/start";

	/**
	 * validatePluginInstanceId rejects an ID longer than this, so an ID of exactly 64 characters
	 * is accepted and one of 65 is rejected.
	 */
	private static final int MAX_INSTANCE_NAME_LENGTH = 64;
    /**
     * Shared upper bound for attribute names, single values and each multi-value entry, checked by
     * the key-value validators below.
     */
    private static final int MAX_FIELD_VALUE_LENGTH = 4096;
    private static final String PAGE_LIMIT_STR = "10";
    private static final String PAGE_OFFSET_STR = "0";
    /** The ConfiguredPluginService instance.  */
    @Autowired
    private ConfiguredPluginService service;
    /**
     * Checked at the start of the 3.0 create and update handlers; when it reports the feature as
     * off, those handlers throw before reading the body.
     */
    @Autowired
    private FeatureToggle featureToggle;

	/** The IntraApiCall factory instance. */
	@Autowired
	private IntraApiCallFactory intraApiCallFactory;

    /**
     * Add plugin instance.
     *
     * @param pluginType the plugin type
     * @param pluginInfo the plugin info to be added
     * @param validationResult validation check on object being sent for create.
     * @return the response entity
     * @throws NBException 
     * @throws URISyntaxException 
     */
    @PostMapping(value = "/{pluginType:.+}/instances", 
            consumes = {"application/vnd.cyvira+json"}, 
            produces = {"application/vnd.cyvira+json"})
    @VersionedResource(from = "2.0", to="3.0")
    @ResponseBody
    public ResponseEntity<ConfiguredPluginOutDTO> createPlugin(@PathVariable String pluginType,
    							@Valid @RequestBody ConfiguredPluginOutDTO pluginInfo, 
    							BindingResult validationResult)
    							throws NBException, URISyntaxException {
        // Prefix for every debug line of this call, so log entries from one handler can be
        // grouped.
        final String who = LOG_PREFIX + ":CREATE_PLUGIN() - ";
        LOGGER.debug(who + "called");
        LOGGER.debug(who + " path variable pluginType = " + pluginType);
        
		// Because a BindingResult parameter follows the @Valid body, Spring hands constraint
		// failures to this method instead of throwing. Every field error is reported with the same
		// "empty value" code and message, whatever constraint failed. Object-level errors make
		// hasErrors true but add no names, so the list would print as [].
		if (validationResult.hasErrors()) {
			List<String> fields = new ArrayList<>();
			for (FieldError error : validationResult.getFieldErrors()) {
				fields.add(error.getField());
			}
            LOGGER.error(who + "Validation error: = [" + fields.toString() + "]");
			String errMsg = "Empty value provided for fields " + fields.toString();
            throw new IsmInvalidRequestException(8961, "config.error.configuredplugin.EmptyValueProvided",
					errMsg, fields.toString());
        }

        //Verify instance name with length and unsupported characters.
        validatePluginInstanceId(pluginInfo.getId());
        //Verify values in key value DTO.
        validateInputKeyValueDTOs(pluginInfo);
        // Requests for versions before 3.0 never store a hostname, even if the client sends one.
        // This runs after validation, which does not inspect the field.
        pluginInfo.setCloudpointHostname(null);
        LOGGER.debug(LOG_PREFIX + ":  createPlugin - start");
		ConfiguredPluginOutDTO configuredPluginOutDTO = null;
		// Validation must pass before this point, so the service only receives IDs within 64
		// characters and a non-empty attribute list.
		configuredPluginOutDTO = service.addPlugin(pluginType, pluginInfo);

		// The self link comes from the type and id returned by the service, not from the request
		// path.
		setLinks(configuredPluginOutDTO);
		
		HttpHeaders httpHeaders = new HttpHeaders();
        // The Location header is built the same way as the self link. For example, type "aws" and
        // id "prod1" give /config/snapshotproviders/configuredplugins/aws/instances/prod1.
        // Characters that are illegal in a URI would raise URISyntaxException.
        URI location = new URI("/config/snapshotproviders/configuredplugins/"+configuredPluginOutDTO.getPluginType()
        															+"/instances/" + configuredPluginOutDTO.getId());
        httpHeaders.setLocation(location);
		LOGGER.debug(who + ":  createPlugin - exit");
        // 201 Created with the saved DTO as the body and the Location header set above.
        return new ResponseEntity<>(configuredPluginOutDTO, httpHeaders, HttpStatus.CREATED);
    }
    
    @PostMapping(value = "/{pluginType:.+}/instances", 
	        consumes = {"application/vnd.cyvira+json"}, 
	        produces = {"application/vnd.cyvira+json"})
	@VersionedResource(from = "3.0")
	@ResponseBody
	public ResponseEntity<ConfiguredPluginOutDTO> createPlugin_v3(@PathVariable String pluginType,
	     	@Valid @RequestBody ConfiguredPluginOutDTO pluginInfo, 
	       	BindingResult validationResult) 
	    throws NBException, URISyntaxException {
	    
    	// The toggle check runs before logging and validation, so a disabled feature yields
    	// UnsupportedOperationException even for an invalid body.
    	if(!featureToggle.isFeatureEnabled(1)) {
			throw new UnsupportedOperationException();
		}
	    final String who = LOG_PREFIX + ":CREATE_PLUGIN() - ";
	    LOGGER.debug(who + "called");
	    LOGGER.debug(who + " path variable pluginType = " + pluginType);
	        
	    if (validationResult.hasErrors()) {
    		List<String> fields = new ArrayList<>();
    		for (FieldError error : validationResult.getFieldErrors()) {
    			fields.add(error.getField());
    		}
	        LOGGER.error(who + "Validation error: = [" + fields.toString() + "]");
	    	String errMsg = "Empty value provided for fields " + fields.toString();
	        throw new IsmInvalidRequestException(8961, "config.error.configuredplugin.EmptyValueProvided",
	    			errMsg, fields.toString());
	    }
	
	    // The hostname is logged before it is checked, so a null value shows up here as "null".
	    LOGGER.debug("cloudpointHostname value = " + pluginInfo.getCloudpointHostname());
	
	    //Verify that instance name.
	    validatePluginInstanceId(pluginInfo.getId());
	    //Verify values in key value DTO.
	    validateInputKeyValueDTOs(pluginInfo);
	    
	    // A hostname is mandatory in this version, and null and "" are rejected alike. ID and
	    // attribute validation ran first, so their errors take precedence over a missing hostname.
	    // A whitespace-only hostname passes this test.
	    if  (null != pluginInfo.getCloudpointHostname() && !pluginInfo.getCloudpointHostname().isEmpty()) {
		    LOGGER.debug(LOG_PREFIX + ":  createPlugin - start");
			ConfiguredPluginOutDTO configuredPluginOutDTO = null;
			configuredPluginOutDTO = service.addPlugin(pluginType, pluginInfo);
	
			setLinks(configuredPluginOutDTO);
			
			HttpHeaders httpHeaders = new HttpHeaders();
	        URI location = new URI("/config/snapshotproviders/configuredplugins/"+configuredPluginOutDTO.getPluginType()
	        															+"/instances/" + configuredPluginOutDTO.getId());
	        httpHeaders.setLocation(location);
	        
	        //make discovery call.
	        LOGGER.debug(who + ":  createPlugin - sending discovery event");
	        // Discovery runs after the plugin is saved and the headers are built. startDiscovery
	        // catches its own errors, so the client still gets 201 if discovery fails.
	        startDiscovery(configuredPluginOutDTO);
	
	        LOGGER.debug(who + ":  createPlugin - exit");
	        return new ResponseEntity<>(configuredPluginOutDTO, httpHeaders, HttpStatus.CREATED);
	    }
	    
	    // Reached only when the hostname is missing. It uses the same code and message key as
	    // binding errors, with the field name fixed to cloudpointHostname.
	    throw new IsmInvalidRequestException(8961, "config.error.configuredplugin.EmptyValueProvided",
    			"Empty value provided for fields [cloudpointHostname]", "[cloudpointHostname]");
	}

    /**
     * Gets the configured plugins of the given plugin type.
     *
     * @param pluginType the plugin type
     * @param skipPluginDetails the skip plugin details
     * @return the response entity
     * @throws NBException the NB exception
     */
    @GetMapping(value = "/{pluginType:.+}/instances", 
                produces = {"application/vnd.cyvira+json"})
    @VersionedResource(from = "2.0")
    @ResponseBody
    public ResponseEntity<List<ConfiguredPluginOutDTO>> getConfiguredPluginByType(@PathVariable String pluginType,
    		@RequestHeader(value = "X-CyviRa-Skip-Plugin-Details", required = false)
    		boolean skipPluginDetails)
    		throws NBException {
        final String who = LOG_PREFIX + ":getConfiguredPluginByType() - ";
        LOGGER.debug(who + ": Start");
        LOGGER.debug(who + ": PluginType received : " + pluginType);
        LOGGER.debug(who + ": X-CyviRa-Skip-Plugin-Details : " + skipPluginDetails);

        // An absent X-CyviRa-Skip-Plugin-Details header binds as false, because Spring maps a
        // missing optional primitive boolean to false. The flag is passed through to the service
        // unchanged.
        List<ConfiguredPluginOutDTO> configuredPluginList = service.getConfiguredPluginByType(pluginType, skipPluginDetails);

        // Links are added in place on each returned DTO. An empty list is returned as-is with 200.
        for (ConfiguredPluginOutDTO configuredPlugin : configuredPluginList) {
        	 setLinks(configuredPlugin);
		}

        LOGGER.debug(who + ": End");
        return new ResponseEntity<>(configuredPluginList, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * Update plugin instance.
     *
     * @param pluginType the plugin type
     * @param instanceName the instance name
     * @param pluginInfo the plugin info to be updated
     * @param validationResult validation check on object being sent for update.
     * @return the response entity
     * @throws NBException 
     * @throws URISyntaxException 
     */
    @PutMapping(value = "/{pluginType:.+}/instances/{instanceName:.+}", 
	        consumes = {"application/vnd.cyvira+json"}, 
	        produces = {"application/vnd.cyvira+json"})
    @VersionedResource(from = "2.0", to="3.0")
    @ResponseBody
    public ResponseEntity<ConfiguredPluginOutDTO> updatePlugin(@PathVariable String pluginType,
										@PathVariable String instanceName,
										@Valid @RequestBody ConfiguredPluginOutDTO pluginInfo, 
										BindingResult validationResult) 
									throws NBException, URISyntaxException {
        final String who = LOG_PREFIX + ":UPDATE_PLUGIN() - ";
        LOGGER.debug(who + "called");
        LOGGER.debug(who + " path variable pluginType = " + pluginType);
        LOGGER.debug(who + " path variable instanceName = " + instanceName);

		if (validationResult.hasErrors()) {
			List<String> fields = new ArrayList<>();
			for (FieldError error : validationResult.getFieldErrors()) {
				fields.add(error.getField());
			}
			LOGGER.error("Validation error: = [" + fields.toString() + "]");
			String errMsg = "Empty value provided for fields " + fields.toString();
			throw new IsmInvalidRequestException(8961, "config.error.configuredplugin.EmptyValueProvided",
					errMsg, fields.toString());
		}
		
		// The hostname is cleared before validation, as in createPlugin, so updates through
		// versions before 3.0 always send a null hostname to the service.
		pluginInfo.setCloudpointHostname(null);
		
		//Verify that instance name.
        validatePluginInstanceId(pluginInfo.getId());
        //Verify values in key value DTO.
        validateInputKeyValueDTOs(pluginInfo);

		// The service takes the instance name first and the plugin type second, which is the
		// reverse of addPlugin. The URL instance name is passed, while the ID validation above
		// used the body's id.
		ConfiguredPluginOutDTO configuredPluginOutDTO = service.updatePlugin(instanceName, pluginType ,pluginInfo);

		setLinks(configuredPluginOutDTO);
		
		HttpHeaders httpHeaders = new HttpHeaders();
        URI location = new URI("/config/snapshotproviders/configuredplugins/"+configuredPluginOutDTO.getPluginType()
        															+"/instances/" + configuredPluginOutDTO.getId());
        httpHeaders.setLocation(location);

        LOGGER.debug(who + ":  UpdatePlugin - exit");
        // Update answers 200 rather than 201, but still sets Location from the id returned by the
        // service.
        return new ResponseEntity<>(configuredPluginOutDTO, httpHeaders, HttpStatus.OK);
    }

    @PutMapping(value = "/{pluginType:.+}/instances/{instanceName:.+}", 
            consumes = {"application/vnd.cyvira+json"}, 
            produces = {"application/vnd.cyvira+json"})
    @VersionedResource(from = "3.0")
    @ResponseBody
    public ResponseEntity<ConfiguredPluginOutDTO> updatePlugin_v3(@PathVariable String pluginType,
        @PathVariable String instanceName,
        @Valid @RequestBody ConfiguredPluginOutDTO pluginInfo, 
        BindingResult validationResult) 
        throws NBException, URISyntaxException {

		// Same gate as createPlugin_v3; a disabled toggle rejects the request before any other
		// check.
		if(!featureToggle.isFeatureEnabled(1)) {
			throw new UnsupportedOperationException();
		}
    	final String who = LOG_PREFIX + ":UPDATE_PLUGIN_V3() - ";
    	LOGGER.debug(who + "called");
    	LOGGER.debug(who + " path variable pluginType = " + pluginType);
    	LOGGER.debug(who + " path variable instanceName = " + instanceName);
	
    	if (validationResult.hasErrors()) {
    		List<String> fields = new ArrayList<>();
    		for (FieldError error : validationResult.getFieldErrors()) {
    			fields.add(error.getField());
    		}
    		LOGGER.error("Validation error: = [" + fields.toString() + "]");
    		String errMsg = "Empty value provided for fields " + fields.toString();
    		throw new IsmInvalidRequestException(8961, "config.error.configuredplugin.EmptyValueProvided",
    	   			errMsg, fields.toString());
    	} 

    	// Here the hostname test comes before ID and attribute validation, the reverse of
    	// createPlugin_v3. So a body missing the hostname reports that error even if its ID is
    	// also invalid.
    	if  (null != pluginInfo.getCloudpointHostname() && !pluginInfo.getCloudpointHostname().isEmpty()) {
	    	//Verify that instance name.
	    	validatePluginInstanceId(pluginInfo.getId());
	    	//Verify values in key value DTO.
	    	validateInputKeyValueDTOs(pluginInfo);
	        ConfiguredPluginOutDTO configuredPluginOutDTO = service.updatePlugin(instanceName, pluginType ,pluginInfo);
			setLinks(configuredPluginOutDTO);
				
			HttpHeaders httpHeaders = new HttpHeaders();
			URI location = new URI("/config/snapshotproviders/configuredplugins/"+configuredPluginOutDTO.getPluginType()
																+"/instances/" + configuredPluginOutDTO.getId());
			httpHeaders.setLocation(location);
			
			//make DSCVRY call.
			LOGGER.debug(who + ":  createPlugin - sending discovery event");
			// Every successful update through this version triggers discovery, whatever fields
			// changed. Discovery failures do not change the 200 response.
			startDiscovery(configuredPluginOutDTO);
			
			LOGGER.debug(who + ":  UPDATE_PLUGIN_V3 - exit");
			return new ResponseEntity<>(configuredPluginOutDTO, httpHeaders, HttpStatus.OK);
    	}
	    
	    // Same fixed hostname error as in createPlugin_v3, reached only when the hostname is null
	    // or empty.
	    throw new IsmInvalidRequestException(8961, "config.error.configuredplugin.EmptyValueProvided",
    			"Empty value provided for fields [cloudpointHostname]", "[cloudpointHostname]");
	}

    /**
     * Gets given plugin data.
     *
     * @param pluginType the plugin type
     * @param instanceName the instance name
     * @return the configured plugin by name
     * @throws NBException the NB exception
     */
    @GetMapping(value = "/{pluginType:.+}/instances/{instanceName:.+}", 
                produces = {"application/vnd.cyvira+json"})
    @VersionedResource(from = "2.0")
    @ResponseBody
    public ResponseEntity<ConfiguredPluginOutDTO> getConfiguredPluginByName(
															@PathVariable String pluginType, 
															@PathVariable String instanceName)
                                                            throws NBException {
        final String who = LOG_PREFIX + ":getConfiguredPluginByName() - ";
        LOGGER.debug(who + ":  getConfiguredPluginByName - Start");
        LOGGER.debug(who + ":  getConfiguredPluginByName - PluginType received : " + pluginType);

        // The lookup takes the plugin type first, then the instance name, and its result gets the
        // same self link as the write handlers.
        ConfiguredPluginOutDTO configuredPlugin = service.getConfiguredPluginByName(pluginType, instanceName);
        setLinks(configuredPlugin);

        LOGGER.debug(who + ":  getConfiguredPluginByName - End");
 
        return new ResponseEntity<>(configuredPlugin, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * Get the list of configured domains of the given plugin instance.
     * @param pluginType
     * @param instanceName
     * @param filter
     * @param pageLimit
     * @param pageOffset
     * @return
     * @throws NBException
     */
    @Scope("protptype")
    @GetMapping(value = "/{pluginType:.+}/instances/{instanceName:.+}/configureddomains",
            produces = {"application/vnd.cyvira+json"})
    @VersionedResource(from = "5.0")
    @ResponseBody
    public ResponseEntity<JSONAPIDocument<List<ConfiguredDomainResourceDTO>>> getConfiguredDomainsByPluginName(
                    @PathVariable String pluginType,
                    @PathVariable String instanceName,
                    @RequestParam(value= "filter", required = false) String filter,
                    @RequestParam(name = "page[limit]", defaultValue = PAGE_LIMIT_STR) int pageLimit,
                    @RequestParam(name = "page[offset]", defaultValue = PAGE_OFFSET_STR) int pageOffset)
                    throws NBException, InvalidInputException, JsonProcessingException, NBExpressionVisitException {

        final String who = LOG_PREFIX + ":getConfiguredDomainsByPluginName() - ";
        LOGGER.debug(who + ":  Start");
        LOGGER.debug(who + ":  PluginType received : " + pluginType);
        LOGGER.debug(who + ":  InstanceName received : " + instanceName);
        LOGGER.debug(who + ":  filter: " + filter);
        LOGGER.debug(who + ":  pageSize: " + pageLimit);
        LOGGER.debug(who + ":  pageOffset: " + pageOffset);

        Page<ConfiguredDomainResourceDTO> cpConfiguredDomainsPage = null;

        // Limit and offset are passed through without range checks here, so any bounds checking
        // happens in LimitOffsetPageRequest or the service.
        LimitOffsetPageRequest pageRequest = new LimitOffsetPageRequest(pageLimit, pageOffset);
        LOGGER.debug(who + ":  Page request: " + pageRequest.toString());

        // The filter string goes to the service unparsed; a null filter means the parameter was
        // absent.
        cpConfiguredDomainsPage = service.getConfiguredDomainsByPluginName(pluginType, instanceName, filter, pageRequest);
        // The total count given to the pager is the number of matches across all pages, not the
        // number of elements in this page. For example, limit 10 over 25 matches at offset 0
        // reports 25.
        pageRequest.setTotalCount((int) cpConfiguredDomainsPage.getTotalElements());

        // Every domain gets the same self link, the collection URL for the instance, because no
        // domain id appears in it.
        for(ConfiguredDomainResourceDTO configuredDomain : cpConfiguredDomainsPage) {
        	setConfiguredDomainsLinks(configuredDomain, pluginType, instanceName);
        }
        
        LOGGER.debug(who + ":  End");
        // Sort is passed as null because this endpoint accepts no sort parameter.
        return new ResponseEntity<>(PageWrapper.of(cpConfiguredDomainsPage, pageRequest, null), HttpStatus.OK);
    }

    /**
     * Get the list of resource groups by subscriptionId.
     * @param pluginType
     * @param instanceName
     * @param subscriptionId
     * @param filter
     * @param sort
     * @param pageLimit
     * @param pageOffset
     * @return
     * @throws NBException
     */
    @Scope("protptype")
    @GetMapping(value = "/{pluginType:.+}/instances/{instanceName:.+}/configureddomains/{subscriptionId:.+}/resourcegroups",
            produces = {"application/vnd.cyvira+json"})
    @VersionedResource(from = "5.0")
    @ResponseBody
    public ResponseEntity<JSONAPIDocument<List<ResourceGroupNBResourceDTO>>> getResourceGroupsBySubscriptionId(
                    @PathVariable String pluginType,
                    @PathVariable String instanceName,
                    @PathVariable String subscriptionId,
                    @RequestParam(name = "filter", required = false) String filter,
                    @RequestParam(name = "sort", required = false) String sort,
                    @RequestParam(name = "page[limit]", defaultValue = PAGE_LIMIT_STR) int pageLimit,
                    @RequestParam(name = "page[offset]", defaultValue = PAGE_OFFSET_STR) int pageOffset)
                    throws NBException, InvalidInputException, JsonProcessingException, NBExpressionVisitException {

        final String who = LOG_PREFIX + ":getResourceGroupsBySubscriptionId() - ";
        LOGGER.debug(who + ":  Start");
        LOGGER.debug(who + ":  PluginType received : " + pluginType);
        LOGGER.debug(who + ":  InstanceName received : " + instanceName);
        LOGGER.debug(who + ":  Subscription ID received : " + subscriptionId);
        LOGGER.debug(who + ":  filter: " + filter);
        LOGGER.debug(who + ":  sort: " + sort);
        LOGGER.debug(who + ":  pageSize: " + pageLimit);
        LOGGER.debug(who + ":  pageOffset: " + pageOffset);

        Page<ResourceGroupNBResourceDTO> cpResourceGroupsPage = null;

        // Unlike the domains endpoint, this request also carries the sort order, which
        // JSONAPIParameterParser parses from the raw sort parameter.
        LimitOffsetPageRequest pageRequest = new LimitOffsetPageRequest(pageLimit, pageOffset, JSONAPIParameterParser.parseSort(sort));
        LOGGER.debug(who + ":  Page request: " + pageRequest.toString());
        // The subscription ID from the path scopes the query, and the filter and page request
        // apply within it.
        cpResourceGroupsPage = service.getResourceGroupsBySubscriptionId(pluginType, instanceName, subscriptionId, filter, pageRequest);
        // As in the domains endpoint, the total count is the number of matches across all pages.
        pageRequest.setTotalCount((int) cpResourceGroupsPage.getTotalElements());

        for(ResourceGroupNBResourceDTO resourceGroup : cpResourceGroupsPage) {
        	// The subscription ID fills the domainId argument. Each link is the resource-group
        	// collection URL, ending with a trailing slash, and not a per-group URL.
        	setResourceGroupsLinks(resourceGroup, pluginType, instanceName, subscriptionId);
        }

        LOGGER.debug(who + ":  End");
        // The raw sort string is handed to PageWrapper along with the parsed request, so it can
        // appear in the generated paging links.
        return new ResponseEntity<>(PageWrapper.of(cpResourceGroupsPage, pageRequest, sort), HttpStatus.OK);
    }

    /**
     * Gets the configured plugin types.
     *
     * @return the configured plugin type
     * @throws NBException the NB exception
     */
    @GetMapping(produces = {"application/vnd.cyvira+json"})
    @VersionedResource(from = "2.0")
    @ResponseBody
    public ResponseEntity<List<PluginInfoDTO>> getConfiguredPluginType()
                                                                throws NBException {
        final String who = LOG_PREFIX + ":getConfiguredPluginType() - ";
        LOGGER.debug(who + ":  getConfiguredPluginType - Start");

        // The result lists plugin types rather than instances; each DTO's id is the type name used
        // in the other paths.
        List<PluginInfoDTO> pluginList = service.getConfiguredPluginType();

        for(PluginInfoDTO pluginInfoDTO : pluginList) {
        	// For example, a type with id "aws" links to
        	// /config/snapshotproviders/configuredplugins/aws.
        	setPluginInfoLinks(pluginInfoDTO);
        }

        LOGGER.debug(who + ":  getConfiguredPluginType - End");
        return new ResponseEntity<List<PluginInfoDTO>>(pluginList, new HttpHeaders(), HttpStatus.OK);
    }
    
    /**
     * Method is responsible for handling PATCH request to disable the configured plugin.
     * It will update the disabled flag and
     * the status of the plugin instance
     * 
     * @param pluginType
     * @param instanceName
     * @param patchInfo
     * @param validationResult
     * @return
     * @throws NBException
     * @throws URISyntaxException
     */
    @PatchMapping(value = "/{pluginType:.+}/instances/{instanceName:.+}", 
            consumes = {"application/vnd.cyvira+json"}, 
            produces = {"application/vnd.cyvira+json"})
	@VersionedResource(from = "2.0")
	@ResponseBody
	public ResponseEntity<ConfiguredPluginOutDTO> disablePlugin(@PathVariable String pluginType,
			@PathVariable String instanceName, 
			@Valid @RequestBody ConfiguredPluginOutDTO patchInfo, 
			BindingResult validationResult)
			throws NBException, URISyntaxException {
		
		final String who = LOG_PREFIX + ":DISABLE_PLUGIN() - ";
		LOGGER.debug(who + "called");
		LOGGER.debug(who + " path variable pluginType = " + pluginType);
		LOGGER.debug(who + " path variable instanceName = " + instanceName);

		if (validationResult.hasErrors()) {
			List<String> fields = new ArrayList<>();
			for (FieldError error : validationResult.getFieldErrors()) {
				fields.add(error.getField());
			}
			LOGGER.error("Validation error: = [" + fields.toString() + "]");
			String errMsg = "Empty value provided for fields " + fields.toString();
			throw new IsmInvalidRequestException(8961, "config.error.configuredplugin.EmptyValueProvided",
					errMsg, fields.toString());
		}
		
		// The URL instance name must equal the body id exactly. String.equals is case-sensitive,
		// so "Prod1" does not match "prod1".
		if (!instanceName.equals(patchInfo.getId())) {
			LOGGER.error(who + "Validation error: instance name mismatch in URL and JSON body.");
			throw new IsmInvalidRequestException(8961, "config.error.configuredplugin.idinstancename.NotMatched",
					"Instance name does not match with unique identifier provided in request body.");
		}
		
		LOGGER.debug("Disable plugin value = " + patchInfo.getIsDisable());
		// The body id is passed, not the URL value, but the check above ensures they are the same
		// string.
		ConfiguredPluginOutDTO configuredPluginOutDTO = service.disablePlugin(pluginType, patchInfo.getId(), patchInfo.getIsDisable());
		
		setLinks(configuredPluginOutDTO);
		
		HttpHeaders httpHeaders = new HttpHeaders();
        URI location = new URI("/config/snapshotproviders/configuredplugins/"+configuredPluginOutDTO.getPluginType()
        															+"/instances/" + configuredPluginOutDTO.getId());
        httpHeaders.setLocation(location);
		
		//If enable plugin success, post discovery event.
        if (configuredPluginOutDTO.getStatus().equals("configured") && !patchInfo.getIsDisable()) {
        	LOGGER.debug(who + "Plugin enabled successfully, posting discovery event.");
        	startDiscovery(configuredPluginOutDTO);
        } 
        
		LOGGER.debug(who + ":  DisablePlugin - exit");
		return new ResponseEntity<>(configuredPluginOutDTO, httpHeaders, HttpStatus.OK);
	}
    
    /**
     * Method is used to add links to configuredPluginOutDTO object.
     * 
     * @param configuredPlugin
     */
    private void setLinks(ConfiguredPluginOutDTO configuredPlugin) {
		 // For example, type "aws" and id "prod1" give the link
		 // /config/snapshotproviders/configuredplugins/aws/instances/prod1; the empty string
		 // literal adds nothing.
		 configuredPlugin.addLink("self", "/config/snapshotproviders/configuredplugins/"
				 +""+configuredPlugin.getPluginType()+"/instances/"+configuredPlugin.getId());
	}
    
    /**
     * Method is used to add links to pluginInfoDTO object.
     *
     * @param pluginInfoDTO
     */
    private void setPluginInfoLinks(PluginInfoDTO pluginInfoDTO) {
        pluginInfoDTO.addLink("self", "/config/snapshotproviders/configuredplugins/" + pluginInfoDTO.getId());
    }

    /**
     * Sets the configured domains links
     * @param configuredDomains
     * @param pluginType
     * @param instanceName
     */
    private void setConfiguredDomainsLinks(ConfiguredDomainResourceDTO configuredDomains, String pluginType, String instanceName) {
    	 // The link depends only on the type and instance, so it is identical for every domain on
    	 // a page.
    	 configuredDomains.addLink("self", "/config/snapshotproviders/configuredplugins/"+pluginType+"/instances/"+instanceName+"/configureddomains");
    }

    /**
     * Sets the resource group links
     * @param resourceGroups
     * @param pluginType
     * @param instanceName
     * @param domainId
     */
    private void setResourceGroupsLinks(ResourceGroupNBResourceDTO resourceGroups, String pluginType, String instanceName, String domainId) {
    	// Unlike the other link builders, this path ends with a slash.
    	resourceGroups.addLink("self", "/config/snapshotproviders/configuredplugins/"+pluginType
    			+"/instances/"+instanceName+"/configureddomains/"+domainId+"/resourcegroups/");
    }

    /**
	 * Method to validate KeyValueDto provided as input.
	 * Validates both single and multi value and corresponding key.
	 *
	 * @param input
	 */
	private void validateInputKeyValueDTOs(final ConfiguredPluginOutDTO input) throws IsmInvalidRequestException {
		//If input is null, just return that means attributes are not to be updated.
		if (null != input) {

			// A null DTO returns without any check, but a non-null DTO must carry at least one
			// attribute.
			List<KeyValueDTO> attributes = input.getConfigurationAttributes();

			// Null and empty lists are rejected alike, so every create and update request must
			// carry at least one configuration attribute.
			if ((null == attributes) || (attributes.isEmpty())) {
				LOGGER.error("Validation error: = [configurationAttributes]");
				String errMsg = "Empty value provided for fields [configurationAttributes]";
				throw new IsmInvalidRequestException(8961, "config.error.configuredplugin.configurationattributes.Blank",
																		errMsg);
			}

			//Validate each KeyValueDTO in the list.
			for (KeyValueDTO keyValue : attributes) {

				// Name checks run before value checks, so an attribute with a blank name and blank
				// values reports the name error.
				validateKeyValueName(keyValue.getName());

				// At least one of the two values must be present. A null or empty string counts as
				// no single value, and a null or empty list counts as no multi value. For example,
				// singleValue "" with multiValue ["a"] passes, and both empty fails.
				if (((null == keyValue.getSingleValue()) || ((null != keyValue.getSingleValue()) && keyValue.getSingleValue().isEmpty()))
						&& ((null == keyValue.getMultiValue()) || ((null != keyValue.getMultiValue()) && keyValue.getMultiValue().isEmpty()))) {

					throw new IsmInvalidRequestException(8961, "config.error.keyvalue.singlemultivalues.Blank",
							"Empty value is provided for both singleValue and multiValue fields.Provide valid value for atleast one field.");

				}

				//Max length verification on single value field.
				if ((null != keyValue.getSingleValue()) && (keyValue.getSingleValue().length() > MAX_FIELD_VALUE_LENGTH)) {
					// A single value of exactly 4096 characters is accepted; 4097 is rejected.
					throw new IsmInvalidRequestException(8961, "config.error.keyvalue.singlevalue.TooLong",
							"Invalid value provided for field [singleValue]. Maximum allowed length is " + MAX_FIELD_VALUE_LENGTH,
							String.valueOf(MAX_FIELD_VALUE_LENGTH));
				}

				//Max length verification on multi value field.
				validateMultiValueField(keyValue.getMultiValue());
				
			}
		}
	}

	/**
	 * Method used to validate keyName in the KeyValueDTO.
	 * Fails if the value is blank or too long.
	 *
	 * @param name
	 */
	private void validateKeyValueName(final String name) throws IsmInvalidRequestException {

		// Since && binds tighter than ||, this reduces to null == name || name.isEmpty(). The null
		// test comes first, so isEmpty is never called on null. A whitespace-only name passes.
		if ((null == name) || (null != name) && name.isEmpty()) {
			throw new IsmInvalidRequestException(8961, "config.error.keyvalue.name.Blank",
					"Empty value provided for field [name].");
		}

		//Max length verification on name field.
		if(name.length() > MAX_FIELD_VALUE_LENGTH) {
			// Reached only for a non-null, non-empty name, so length() here cannot see null.
			throw new IsmInvalidRequestException(8961, "config.error.keyvalue.name.TooLong",
					"Invalid value provided for field [name]. Maximum allowed length is " + MAX_FIELD_VALUE_LENGTH,
					String.valueOf(MAX_FIELD_VALUE_LENGTH));
		}
	}
	
	/**
	 * Method used to check each value of the multiValue.
	 * Fails if a value is too long.
	 *
	 * @param multiValue
	 * @throws IsmInvalidRequestException 
	 */
	private void validateMultiValueField(List<String> multiValue) throws IsmInvalidRequestException {

		//Nothing to verify if there are no multi values.
		if(null != multiValue) {
			// A null list is skipped, but a null entry inside it would make value.length() throw
			// NullPointerException. An empty list passes this loop, while the caller's both-empty
			// check treats it as missing.
			for (String value : multiValue) {
				// Entries are checked in order and the first one over 4096 characters throws; the
				// error does not say which entry failed.
				if(value.length() > MAX_FIELD_VALUE_LENGTH) {
					throw new IsmInvalidRequestException(8961, "config.error.keyvalue.multivalue.TooLong",
							"Invalid value provided for field [multiValue]. Maximum allowed length is " + MAX_FIELD_VALUE_LENGTH,
							String.valueOf(MAX_FIELD_VALUE_LENGTH));
				}
			}
		}
	}

	/**
	 * Validates input instance name for length and unsupported characters.
	 *
	 * @param instanceId the instance id
	 * @throws IsmInvalidRequestException
	 *             the Ism invalid request exception
	 */
	private void validatePluginInstanceId(String instanceId) throws IsmInvalidRequestException {

		// The rejected characters include quote, backslash, slash, percent, space and the other
		// listed characters. So an accepted ID can be placed in the Location URI path and in the
		// discovery JSON without escaping.
		final String unAcceptableChars = "\"?#[]@!$&'()<>*+,;=:/\\%^` ";

		// Length is checked before characters, so a 70-character ID containing "/" reports TooLong
		// and not UnsupportedCharacters.
		if (instanceId.length() > MAX_INSTANCE_NAME_LENGTH) {
			throw new IsmInvalidRequestException(8961, "config.error.configuredplugin.id.TooLong",
					"Invalid value provided for field ID. Maximum allowed length is " + MAX_INSTANCE_NAME_LENGTH,
					String.valueOf(MAX_INSTANCE_NAME_LENGTH));
		}

		// Each forbidden character is tested with contains, and the first one found throws. The
		// message always lists the whole set, not the character that matched.
		for (char c : unAcceptableChars.toCharArray()) {

			if (instanceId.contains(String.valueOf(c))) {
				throw new IsmInvalidRequestException(8961, "config.error.configuredplugin.id.UnsupportedCharacters",
						"Invalid value provided for field ID.Characters ['\"','?','#','[',']','@','!'," +
								"'$','&',''','(',')','<','>','*','+',',',';','='':','/','\\','%','^','`',' '] not allowed in plug-in instance ID.");
			}
		}
	}

	/**
	 * Start discovery request.
	 *
	 * @param plugin the plugin
	 */
	private void startDiscovery(ConfiguredPluginOutDTO plugin) {
		// Prefix for this method's debug lines. The error lines below use their own text.
		final String who = LOG_PREFIX + ":startDiscovery() - ";

		// Declared outside the try block so the finally block can release the call even when
		// invoke throws.
		IntraApiCall intraApiCall = null;
		try {
			// Prepare request payload
			String payload = getDiscoveryPayload(plugin);
			LOGGER.debug(who + "Discovery-now request payload: " + payload);

			// Call discovery endpoint to start discovery.
			intraApiCall = intraApiCallFactory.createIntraApiCall(CLOUD_DISCOVERY_ENDPOINT, HttpMethod.POST,
					System.getProperty("IntraWebappJwt"), payload);

			// The call is created with the JWT read from the IntraWebappJwt system property on
			// each request, and invoke returns the HTTP status code.
			int result = intraApiCall.invoke();
			// Only 202 Accepted counts as success; any other code, including 200, is logged as a
			// failure without throwing.
			if (result == HttpStatus.ACCEPTED.value()) {
				LOGGER.debug(who + " Discovery-now event posted for pluginConfig: " + plugin.getId());
			} else {
				LOGGER.error("Failed to start discovery for pluginConfig: " + plugin.getId());
				LOGGER.error("Http returned value: " + result);
			}
		} catch (Exception e) {
			// Every exception is caught here, so the create, update and enable handlers never fail
			// because of discovery.
			LOGGER.error("startDiscovery() - Error starting discovery", e);
		} finally {
			// Cleanup runs only if the factory returned a call object; a failure inside
			// createIntraApiCall leaves nothing to release.
			if (intraApiCall != null)
				intraApiCall.cleanup();
		}
	}

	/**
	 * Creates the payload for discovery request.
	 *
	 * @param plugin the plugin
	 * @return the discovery payload
	 */
	private String getDiscoveryPayload(ConfiguredPluginOutDTO plugin) {
		// Builds a JSON:API document by string concatenation. For id "prod1" the result is
		// {"data": {"type": "discoveryRequest","attributes": {"serverName":
		// "prod1","workloadSubType": "CONFIGURATION_NAME"}}}.
		String payload = "{\"data\": {";

		payload += "\"type\": \"discoveryRequest\",";
		payload += "\"attributes\": {";
		// The id is inserted without escaping; IDs that passed validatePluginInstanceId contain no
		// quote or backslash.
		payload += "\"serverName\": \"" + plugin.getId() + "\",";
		payload += "\"workloadSubType\": \"CONFIGURATION_NAME\"";
		payload += "}}}";

		// Returned as a string and passed to the POST unchanged as the request body.
		return payload;
	}
}
