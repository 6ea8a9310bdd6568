/*
 * Reads and writes SLP configuration records through SloRestClient at /config/slps, wrapping
 * request bodies in Resource/ResourceData envelopes and unwrapping single or paged responses into
 * SLP objects. getSlpByName, updateSlp and deleteSlp share a per-name cache in the SLP namespace
 * of SloRestCache. Lookups read that cache first and fill it on a miss, updates overwrite the
 * entry and deletes evict it. createSLP and getSlpList never touch it. Responses with an
 * unexpected status are handed to ClientExceptionHandlerUtil. Successful single-resource responses
 * that lack data or attributes raise ApiClientException.
 */
package com.cyvira.sloengine.clients;

import com.cyvira.intraapi.RequestDetails;
import com.cyvira.intraapi.ResponseDetails;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbpagination.PaginationConstants;
import com.cyvira.sloengine.beans.storage.SLP;
import com.cyvira.recovery.intraapi.resources.Resource;
import com.cyvira.recovery.intraapi.resources.ResourceData;
import com.cyvira.sloengine.clients.resources.ResourceList;
import com.cyvira.sloengine.converter.Converter;
import com.cyvira.sloengine.exception.ApiClientException;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

@Component
public class SlpClient {
    private static final ILogger LOGGER = LoggerFactory.getLogger(SlpClient.class);

    /**
     * Written into the type field of the envelope built by createSLP and updateSlp.
     */
    private static final String RESOURCE_TYPE_SLP = "slp";
    /**
     * Base path for every request here; the single-SLP calls append '/' and the name.
     */
    private static final String CONFIG_SLP_URL = "/config/slps";

    @Autowired
    SloRestClient apiClient;

    @Autowired
    SloRestCache restCache;

    @Autowired
    Converter converter;

    /**
     * Collects every SLP by requesting pages until the number gathered reaches the total count
     * reported in the response meta. totalCount starts at the page size only so that the loop runs
     * a first time; after each page it is replaced by the server's count. For example, with a page
     * size of 100 and a reported count of 250, the requests use offsets 0, 100 and 200, and the
     * loop stops once 250 items are held.
     */
    public List<SLP> getSlpList() throws ApiClientException {
        int totalCount = PaginationConstants.NB_MAX_PAGE_SIZE;
        List<SLP> totalList = new ArrayList<>();
        while (totalList.size() < totalCount) {
            String url = CONFIG_SLP_URL;
            // The offset is the number of items already collected, so each request continues where
            // the previous page ended.
            url += "?page[offset]=" + totalList.size();
            url += "&page[limit]=" + PaginationConstants.NB_MAX_PAGE_SIZE;

            RequestDetails requestDetails = new RequestDetails(url, HttpMethod.GET);
            // The anonymous subclass keeps the generic ResourceList<SLP> type available at
            // runtime, so the body is deserialized with its element type.
            ParameterizedTypeReference<ResourceList<SLP>> typeReference = new ParameterizedTypeReference<ResourceList<SLP>>() {
            };
            ResponseDetails<ResourceList<SLP>> response = apiClient.runParameterized(requestDetails, typeReference);
            if (response.getStatus() == HttpStatus.OK) {
                ResourceList<SLP> resourceList = response.getResponseBody();
                resourceList.getData().forEach(data -> totalList.add(data.getAttributes()));
                totalCount = resourceList.getMeta().getPagination().getCount();
            } else {
                ClientExceptionHandlerUtil.throwApiExWithDetails(requestDetails, response);
            }
        }
        return totalList;
    }

    /**
     * Returns the named SLP, or null on 404, reading through the SLP cache; a cache hit makes no
     * HTTP call.
     */
    public SLP getSlpByName(String slpName) throws ApiClientException {
        // Check the cache first
        SLP cacheResult = (SLP) restCache.get(SloRestCache.CacheNamespace.SLP, slpName);

        if (cacheResult != null) {
            LOGGER.debug("Returning cached SLP payload for " + slpName);
            return converter.convert(cacheResult, SLP.class);
        }

        StringBuilder urlBuilder = new StringBuilder(CONFIG_SLP_URL);

        urlBuilder.append('/').append(slpName);

        RequestDetails requestDetails = new RequestDetails(urlBuilder.toString(), HttpMethod.GET);
        ResponseDetails<Resource<SLP>> response = apiClient.runParameterized(requestDetails, new ParameterizedTypeReference<Resource<SLP>>() {
        });

        if (response.getStatus() != HttpStatus.OK) {
            if (response.getStatus() == HttpStatus.NOT_FOUND) {
                // A missing SLP returns null and nothing is cached, so a later call asks the
                // server again.
                return null;
            }
            ClientExceptionHandlerUtil.throwApiExWithDetails(requestDetails, response);
        }
        if (null != response.getResponseBody() && null != response.getResponseBody().getData()
                && null != response.getResponseBody().getData().getAttributes()) {
            SLP result = response.getResponseBody().getData().getAttributes();

            // The cache receives the converter's result, while the caller gets the object read
            // from the response.
            SLP cachedSlp = converter.convert(result, SLP.class);

            // Store the SLP in the cache
            restCache.put(SloRestCache.CacheNamespace.SLP, slpName, cachedSlp);
            LOGGER.debug("Caching SLP payload for " + slpName);
            return result;
        } else {
            String errorMsg = "Received unexpected response format from url: " + urlBuilder.toString();
            LOGGER.error(errorMsg);
            throw new ApiClientException(errorMsg);
        }
    }

    /**
     * Posts a new SLP wrapped in an envelope of type slp and returns the attributes from the
     * server's reply. Only 201 Created counts as success, and the cache is not filled, so the
     * first getSlpByName for this name still goes to the server.
     */
    public SLP createSLP(SLP slp) throws ApiClientException {
        ResourceData<SLP> slpResourceData = new ResourceData();
        slpResourceData.setAttributes(slp);
        slpResourceData.setType(RESOURCE_TYPE_SLP);
        Resource<SLP> slpResource = new Resource<>();
        slpResource.setData(slpResourceData);

        HttpHeaders httpHeaders = new HttpHeaders();
        ClientUtil.setupMediaTypeHeaders(httpHeaders);
        RequestDetails requestDetails = new RequestDetails(CONFIG_SLP_URL, HttpMethod.POST,
                null, httpHeaders, slpResource);
        ParameterizedTypeReference<Resource<SLP>> typeReference = new ParameterizedTypeReference<Resource<SLP>>() {
        };
        ResponseDetails<Resource<SLP>> response = apiClient.runParameterized(requestDetails, typeReference);
        if (response.getStatus() != HttpStatus.CREATED) {
            ClientExceptionHandlerUtil.throwApiExWithDetails(requestDetails, response);
        }
        if (null != response.getResponseBody() && null != response.getResponseBody().getData()
                && null != response.getResponseBody().getData().getAttributes()) {

            return response.getResponseBody().getData().getAttributes();
        } else {
            String errorMsg = "Received unexpected response format from url: " + CONFIG_SLP_URL;
            LOGGER.error(errorMsg);
            throw new ApiClientException(errorMsg);
        }
    }

    /**
     * Deletes the named SLP and reports whether it is gone. Both 204 and 404 count as success,
     * since either way the SLP no longer exists, and both evict its cache entry. A 409 whose error
     * code equals 1556 returns false and keeps the cache entry; any other status goes to the
     * exception handler.
     */
    public boolean deleteSlp(String slpName) throws ApiClientException {
        StringBuilder urlBuilder = new StringBuilder(CONFIG_SLP_URL);
        urlBuilder.append('/').append(slpName);
        RequestDetails requestDetails = new RequestDetails(urlBuilder.toString(), HttpMethod.DELETE);

        ResponseDetails<SLP> response = apiClient.run(requestDetails, SLP.class);

        if (response.getStatus() == HttpStatus.NO_CONTENT || response.getStatus() == HttpStatus.NOT_FOUND) {
            restCache.evict(SloRestCache.CacheNamespace.SLP, slpName);
            return true;
        } else if (response.getStatus() == HttpStatus.CONFLICT && response.getErrorDetails().getErrorCode() == 1556) {
            return false;
        } else {
            ClientExceptionHandlerUtil.throwApiExWithDetails(requestDetails, response);
        }
        return false;
    }

    /**
     * Sends a PATCH for the named SLP with slpName as the envelope id. On 200 OK it replaces the
     * cache entry under that name with the converter's result and returns the unconverted
     * attributes.
     */
    public SLP updateSlp(SLP slp, String slpName) throws ApiClientException {

        //SLP attributes to convert into JSON body
        ResourceData<SLP> slpResourceData = new ResourceData();
        slpResourceData.setAttributes(slp);
        slpResourceData.setType(RESOURCE_TYPE_SLP);
        slpResourceData.setId(slpName);

        //get request object
        Resource<SLP> slpResource = new Resource<>();
        slpResource.setData(slpResourceData);
        //set media type headers
        HttpHeaders httpHeaders = new HttpHeaders();
        ClientUtil.setupMediaTypeHeaders(httpHeaders);

        StringBuilder urlBuilder = new StringBuilder(CONFIG_SLP_URL);

        urlBuilder.append('/').append(slpName);
        RequestDetails requestDetails = new RequestDetails(urlBuilder.toString(), HttpMethod.PATCH,
                null, httpHeaders, slpResource);
        ResponseDetails<Resource<SLP>> response = apiClient.runParameterized(requestDetails, new ParameterizedTypeReference<Resource<SLP>>() {
        });

        if (response.getStatus() != HttpStatus.OK) {
            ClientExceptionHandlerUtil.throwApiExWithDetails(requestDetails, response);
        }
        if (null != response.getResponseBody() && null != response.getResponseBody().getData()
                && null != response.getResponseBody().getData().getAttributes()) {

            //refresh cache with the updated SLP
            SLP updatedSlp = response.getResponseBody().getData().getAttributes();

            SLP cachedSlp = converter.convert(updatedSlp, SLP.class);

            restCache.put(SloRestCache.CacheNamespace.SLP, slpName, cachedSlp);
            LOGGER.debug("Caching SLP payload for " + slpName);
            return updatedSlp;
        } else {
            String errorMsg = "Received unexpected response format from url: " + urlBuilder.toString();
            // Unlike the other methods, this path throws without logging the message first.
            throw new ApiClientException(errorMsg);
        }

    }
}
