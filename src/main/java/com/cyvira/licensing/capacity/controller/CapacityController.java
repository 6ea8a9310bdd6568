package com.cyvira.licensing.capacity.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.common.util.HostNameUtil;
import com.cyvira.licensing.capacity.constant.CapacityAPIConstants;
import com.cyvira.licensing.capacity.dto.CapacityClientDTO;
import com.cyvira.licensing.capacity.dto.MasterServerDetailsDTO;
import com.cyvira.licensing.capacity.dto.MasterTrendDetailsDTO;
import com.cyvira.licensing.capacity.dto.TrendDataByPolicyTypeDTO;
import com.cyvira.licensing.capacity.service.CapacityServiceImpl;
import com.cyvira.licensing.capacity.util.OdataFilterUtils;
import com.cyvira.licensing.exception.FilterFormatException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.exception.InvalidParameterException;
import com.cyvira.nbserialize.resource.NBJSONCollectionDocumentWrapper;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * This controller class manages APIs for Capacity licensing.<br>
 * it contains getCapacityForMaster, getCapacityForClientsDefault,
 * getTrendDetailForMaster etc.
 */
@AuthorizationNamespace(objectNamespace = { "MANAGE", "LICENSING", "USAGE" })
@RestController
@RequestMapping("/licensing/capacity")
public class CapacityController {

    // Every endpoint passes to this service once the feature toggle check has passed.
    @Autowired
	private CapacityServiceImpl capacityService;
    
    @Autowired
    private FeatureToggle featureToggle;

	// Reference members for default values to be applied when offset and limit parameters are not passed
    private static final String PAGE_LIMIT_STR = "10";
    // Kept as strings because annotation defaultValue takes only a constant String; Spring
    // converts them to Integer.
    private static final String PAGE_OFFSET_STR = "0";

    private static final ILogger LOGGER = LoggerFactory.getLogger(CapacityController.class);
    /**
     * Gets the capacity details as per master, in JSON API format.
     *
     * @param filter
     *            Key for filtering the response.
     * @param pageLimit
     *            limit i.e., number of resources required.
     * @param pageOffset
     *            Offset value i.e., number of resource to skip.
     * @return Capacity details of respective master.
     * @throws FilterFormatException
     *             If odata filter format is not parsed properly.
     * @throws FileNotFoundException 
     */
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @GetMapping(produces = { "application/json", "application/vnd.cyvira+json" })
    @VersionedResource(from = "1.0")
    public ResponseEntity<NBJSONCollectionDocumentWrapper<List<MasterServerDetailsDTO>>> getCapacityForMaster(
            @RequestParam(value = "filter", required = false) final String filter,
            @RequestParam(name = "page[limit]", required = false, defaultValue = CapacityController.PAGE_LIMIT_STR) final Integer pageLimit,
            @RequestParam(name = "page[offset]", required = false, defaultValue = CapacityController.PAGE_OFFSET_STR) final Integer pageOffset)
                    throws FilterFormatException, InvalidParameterException, IOException, FileNotFoundException {

        // Each endpoint checks the same feature flag, id 1, before it does any work. A disabled
        // flag ends in UnsupportedOperationException, not an empty result.
        NBJSONCollectionDocumentWrapper<List<MasterServerDetailsDTO>> masterServerDetailsDTOWrapper = null;
        
        // Throw unsupported operation if feature toggle is disabled
        if(!featureToggle.isFeatureEnabled(1)) {
            throw new UnsupportedOperationException("Feature disabled. GET Capacity API not supported");
        }

        // A null filter is allowed here and is passed on to the service unchanged.
        masterServerDetailsDTOWrapper = capacityService.getCapacityConsumptionDefault(filter, pageLimit, pageOffset);
        return new ResponseEntity<>(masterServerDetailsDTOWrapper, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * Gets the details of clients, as per mentioned filter and it returns json
     * api document.
     *
     * @param filter
     *            Key for filtering the response.
     * @return client details.
     * @throws FilterFormatException
     *             If odata filter format is not parsed properly.
     * @throws FileNotFoundException 
     */
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @GetMapping(path = "/client-details", produces = { "application/json",
            "application/vnd.cyvira+json" })
    @VersionedResource(from = "1.0")
    public ResponseEntity<List<CapacityClientDTO>> getCapacityForClientsDefault(
            @RequestParam("filter") final String filter) throws IOException, FilterFormatException, FileNotFoundException {

        // The filter is required here, unlike the other endpoints, and it must hold clientName, or
        // IllegalArgumentException is thrown.
        ResponseEntity<List<CapacityClientDTO>> response = null;

        // Throw unsupported operation if feature toggle is disabled
        if(!featureToggle.isFeatureEnabled(1)) {
            throw new UnsupportedOperationException("Feature disabled. GET Capacity Client Details API not supported");
        }

        final Map<String, String> capacityClientFilter = OdataFilterUtils.odataToMap(filter);
        if (capacityClientFilter.get(CapacityAPIConstants.CLIENT_NAME) != null) {

            //If Master server is not part of filter parameters 
            //Then by default master server is set to this host
            if (capacityClientFilter.get(CapacityAPIConstants.MASTER_SERVER) == null) {
                // The map from odataToMap must be mutable, since a missing masterServer is filled
                // in with this host's name.
                capacityClientFilter.put(CapacityAPIConstants.MASTER_SERVER, HostNameUtil.getHostName());
            }

            final List<CapacityClientDTO> capacityClientsDTOs = capacityService.getCapacityClientDetailsDefault(capacityClientFilter);

            // Only a null list counts as not found; an empty list still returns 200.
            if (capacityClientsDTOs != null) {
                response = new ResponseEntity<>(capacityClientsDTOs, new HttpHeaders(), HttpStatus.OK);
            } else {
                LOGGER.debug("CapacityClientDTO list in CapacityController is empty");
                // The second argument is the expected result size given to the Spring exception,
                // not an HTTP status.
                throw  new EmptyResultDataAccessException("No entity found", 404);
            }
        } else {
            throw new IllegalArgumentException();
        }
        return response;
    }

    /**
     * Gets the trend details as per master, in JSON API format.
     *
     * @param filter
     *            Key for filtering the response.
     * @param pageLimit
     *            limit i.e., number of resources required.
     * @param pageOffset
     *            Offset value i.e., number of resource to skip.
     * @return Master Trend Details
     * @throws FilterFormatException
     *             If odata filter format is not parsed properly.
     * @throws IOException
     *             If error occurred in reading and parsing the file
     * @throws FileNotFoundException 
     */
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @GetMapping(path = "/trend-data-by-master", produces = { "application/json",
            "application/vnd.cyvira+json" })
    @VersionedResource(from = "1.0")
    public ResponseEntity<NBJSONCollectionDocumentWrapper<List<MasterTrendDetailsDTO>>> getTrendDetailForMaster(
            @RequestParam(value = "filter", required = false) final String filter,
            @RequestParam(name = "page[limit]", required = false, defaultValue = CapacityController.PAGE_LIMIT_STR) final Integer pageLimit,
            @RequestParam(name = "page[offset]", required = false, defaultValue = CapacityController.PAGE_OFFSET_STR) final Integer pageOffset) throws InvalidParameterException, FilterFormatException, IOException, FileNotFoundException {
        
        // Unlike getCapacityForMaster, an empty result here throws EmptyResultDataAccessException
        // and gives no empty 200 document.
        NBJSONCollectionDocumentWrapper<List<MasterTrendDetailsDTO>> apiDocument = null;
        List<MasterTrendDetailsDTO> masterTrendDetailsDTOList = null;

        // Throw unsupported operation if feature toggle is disabled
        if(!featureToggle.isFeatureEnabled(1)) {
            throw new UnsupportedOperationException("Feature disabled. GET Capacity Trend Data by Master API not supported");
        }

        apiDocument = capacityService.getTrendConsumptionDefault(filter, pageLimit, pageOffset);
        masterTrendDetailsDTOList = apiDocument.get();
        // A null wrapper or a null list from the service would throw NullPointerException here.
        if (masterTrendDetailsDTOList.isEmpty()) {
            LOGGER.debug("MasterTrendDetailsDTO list in CapacityController is empty");
            throw new EmptyResultDataAccessException("No entity found", 404);
        }
        return new ResponseEntity<>(apiDocument, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * Gets the trend details for top policy types, in JSON API format.<br>
     * 
     * 'filter' parameter may contain count of top policy types (with current master as default),
     * start date of the period, end date and interval such as Monthly etc.
     *
     * @param filter filter string
     * @return trend details for top policy types
     * @throws IOException If error occurred in parsing the odata filter string
     * @throws FilterFormatException If invalid filter format is received
     * @throws InvalidParameterException 
     * @throws ParseException 
     * @throws FileNotFoundException 
     */
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @GetMapping(path = "/trend-data-by-policyType", produces = { "application/json",
            "application/vnd.cyvira+json" })
    @VersionedResource(from = "1.0")
    public ResponseEntity<NBJSONCollectionDocumentWrapper<Set<TrendDataByPolicyTypeDTO>>> getTrendDataByPolicyType(
            @RequestParam(name = "filter", required = false) final String filter, 
            @RequestParam(name = "page[limit]", required = false, defaultValue = CapacityController.PAGE_LIMIT_STR) final Integer pageLimit,
            @RequestParam(name = "page[offset]", required = false, defaultValue = CapacityController.PAGE_OFFSET_STR) final Integer pageOffset)
            throws IOException, FilterFormatException, InvalidParameterException, ParseException, FileNotFoundException {
                
        // The filter is parsed before the toggle check, so a malformed filter fails with a parse
        // error even when the feature is off.
        final Map<String, String> capcityTrendFilter = OdataFilterUtils.odataToMap(filter);
        NBJSONCollectionDocumentWrapper<Set<TrendDataByPolicyTypeDTO>> trendDataDetailSet = null;

        // Throw unsupported operation if feature toggle is disabled
        if(!featureToggle.isFeatureEnabled(1)) {
            throw new UnsupportedOperationException("Feature disabled. GET Capacity Trend Data by Policy Type API not supported");
        }            
        
        // An explicit count chooses the counted service call; with none, the service applies its
        // own default count.
        if (capcityTrendFilter.get(CapacityAPIConstants.TOP_PT_CONSUMPTION_COUNT) != null) {
            trendDataDetailSet = capacityService.getTrendDataByPolicyType(
                    capcityTrendFilter, Integer.parseInt(capcityTrendFilter.get(CapacityAPIConstants.TOP_PT_CONSUMPTION_COUNT)), pageLimit, pageOffset);
        } else {
            trendDataDetailSet = capacityService.getTrendDataByPolicyTypeDefault(
                    capcityTrendFilter, pageLimit, pageOffset);
        }
        return new ResponseEntity<>(trendDataDetailSet, new HttpHeaders(), HttpStatus.OK);
    }
}
