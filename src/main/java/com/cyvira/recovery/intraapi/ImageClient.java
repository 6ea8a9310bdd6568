/*
 * Reads backup image data from the catalog API through the injected REST client. Three lookups
 * fetch a single image, a VMware image or a client's images in a time range as typed envelopes;
 * getRecoveryTargets instead reads raw JSON strings page by page and parses them with Jackson to
 * follow the pagination metadata. Backup ids pass ClientUtil.validateBackupId before they are
 * placed in a URL path. A non-OK status becomes an InvalidInputException carrying the server's
 * error code, while transport failures become IntraApiException with code 4031.
 */
package com.cyvira.recovery.intraapi;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.CyviRaMessage;
import com.cyvira.intraapi.RequestDetails;
import com.cyvira.intraapi.ResponseDetails;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recovery.exception.IntraApiException;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.intraapi.dto.ImageDto;
import com.cyvira.recovery.intraapi.dto.RecoveryTargetData;
import com.cyvira.recovery.intraapi.dto.VmwareImageDto;
import com.cyvira.recovery.intraapi.resources.Resource;
import com.cyvira.recovery.intraapi.resources.ResourceData;
import com.cyvira.sloengine.clients.resources.ResourceList;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Rest client to communicate with the catalog images API.
 *
 */
@Component
public class ImageClient {

    private static final ILogger LOGGER = LoggerFactory.getLogger(ImageClient.class);
    /**
     * Ends with a slash so a backup id can be appended directly as the last path segment.
     */
    private static final String IMAGES_URL = "/catalog/images/";
    private static final String VMWARE_IMAGES_URL = "/catalog/vmware-images/";
    private static final String COPIES_URI = "/copies/";
    private static final String META = "meta";
    private static final String PAGINATION = "pagination";
    private static final String PAGES = "pages";
    private static final String PAGE = "page";
    /**
     * Serves as both the page size sent to the server and the step by which the offset grows on
     * each page.
     */
    private static final int DEFAULT_PAGE_LIMIT = 100;
    private static final String FILTER = "filter";
    private static final String PAGE_LIMIT = "page[limit]";
    private static final String PAGE_OFFSET = "page[offset]";
    private static final String DATA = "data";

    @Autowired
    private CyviRaRestClient restClient;

    /**
     * Get information about an image
     *
     * @param backupId
     * @return imageDto
     *
     * @throws InvalidInputException
     */
    public ImageDto getImageInfoById(String backupId) throws InvalidInputException {

        ResponseDetails<Resource<ImageDto>> responseDetails;
        ImageDto imageDto;

        // Rejects null, blank and any id not shaped like name_digits before it reaches the path.
        ClientUtil.validateBackupId(backupId);

        StringBuilder urlBuilder = new StringBuilder(IMAGES_URL);
        // An id such as "host_42" yields "/catalog/images/host_42".
        urlBuilder.append(backupId);

        HttpHeaders httpHeaders = new HttpHeaders();
        ClientUtil.setupMediaTypeHeaders(httpHeaders,
                "application/vnd.cyvira+json;version=6.0");

        RequestDetails requestDetails = new RequestDetails(urlBuilder.toString(), HttpMethod.GET, null, httpHeaders);

        try {
            responseDetails = restClient.runParameterized(requestDetails, new ParameterizedTypeReference<Resource<ImageDto>>() {
            });
        } catch (IntraApiException e) {
            throw new IntraApiException(4031, e);
        }

        // Validate the response
        if (responseDetails.getStatus() != HttpStatus.OK) {
            String errorMsg = ClientUtil.getFormattedErrorLog(requestDetails, responseDetails);
            LOGGER.error(errorMsg);
            // Relies on error details being present on a non-OK reply and passes the server's code
            // through.
            throw new InvalidInputException(responseDetails.getErrorDetails().getErrorCode());
        }

        imageDto = responseDetails.getResponseBody().getData().getAttributes();
        return imageDto;
    }

    /**
     * Get information about the images of a client via restcall
     *
     * @param clientName
     * @param startTime
     * @param endTime
     * @return list of images
     *
     * @throws InvalidInputException
     */
    public List<ResourceData<ImageDto>> getImageInfoByClientName(String clientName, String startTime, String endTime) throws InvalidInputException {

        ResponseDetails<ResourceList<ImageDto>> responseDetails;
        StringBuilder urlBuilder = new StringBuilder(IMAGES_URL);
        String filter;

        // Single quotes are doubled so the name stays inside the quoted literal
        String escapedClientName = clientName == null ? null : clientName.replace("'", "''");
        // Time bounds are inserted unquoted, so they may hold only timestamp characters
        if ((startTime != null && !startTime.matches("[0-9A-Za-z:.,+-]+"))
                || (endTime != null && !endTime.matches("[0-9A-Za-z:.,+-]+"))) {
            throw new IllegalArgumentException("Invalid time bound");
        }
        // For start 2 and end 9 with name "a" this builds "backupTime ge 2 and backupTime le 9 and
        // clientName eq 'a'".
        filter = "backupTime ge " + startTime + " and backupTime le " + endTime + " and clientName eq '" + escapedClientName + "'";
        HttpHeaders httpHeaders = new HttpHeaders();
        ClientUtil.setupMediaTypeHeaders(httpHeaders,
                "application/vnd.cyvira+json;version=3.0");

        RequestDetails requestDetails = new RequestDetails(urlBuilder.toString(), HttpMethod.GET, getImageQueryParam(filter), httpHeaders);

        try {
            responseDetails = restClient.runParameterized(requestDetails, new ParameterizedTypeReference<ResourceList<ImageDto>>() {
            });
        } catch (IntraApiException e) {
            throw new IntraApiException(4031, e);
        }

        // Validate the response
        if (responseDetails.getStatus() != HttpStatus.OK) {
            String errorMsg = ClientUtil.getFormattedErrorLog(requestDetails, responseDetails);
            LOGGER.error(errorMsg);
            throw new InvalidInputException(responseDetails.getErrorDetails().getErrorCode());
        }

        // Returns the envelopes as they are, so callers unwrap attributes themselves.
        return responseDetails.getResponseBody().getData();
    }

    /**
     * Get VMware specific information about an image.
     *
     * @param backupId
     * @return vmwareImageDto
     *
     * @throws InvalidInputException
     */
    public VmwareImageDto getVmwareImageInfoById(String backupId) throws InvalidInputException {
        ResponseDetails<Resource<VmwareImageDto>> responseDetails;
        VmwareImageDto vmwareImageDto;

        ClientUtil.validateBackupId(backupId);

        StringBuilder urlBuilder = new StringBuilder(VMWARE_IMAGES_URL);
        urlBuilder.append(backupId);

        HttpHeaders httpHeaders = new HttpHeaders();
        ClientUtil.setupMediaTypeHeaders(httpHeaders,
                "application/vnd.cyvira+json;version=6.0");

        RequestDetails requestDetails = new RequestDetails(urlBuilder.toString(), HttpMethod.GET, null, httpHeaders);

        try {
            responseDetails = restClient.runParameterized(requestDetails, new ParameterizedTypeReference<Resource<VmwareImageDto>>() {
            });
        } catch (IntraApiException e) {
            throw new IntraApiException(4031, e);
        }

        // Validate the response
        if (responseDetails.getStatus() != HttpStatus.OK) {
            String errorMsg = ClientUtil.getFormattedErrorLog(requestDetails, responseDetails);
            LOGGER.error(errorMsg);
            throw new InvalidInputException(responseDetails.getErrorDetails().getErrorCode());
        }
        vmwareImageDto = responseDetails.getResponseBody().getData().getAttributes();
        return vmwareImageDto;
    }

    /**
     * Get the list of all the eligible recovery targets
     *
     * @param jwt
     * @param backupId
     * @param copyNumber
     * @param recoveryContext
     *
     * @throws InvalidInputException
     *
     * @return list of recovery targets
     */
    public List<RecoveryTargetData> getRecoveryTargets(String jwt, String backupId, int copyNumber, String recoveryContext) throws InvalidInputException {

        ClientUtil.validateBackupId(backupId);

        StringBuilder urlBuilder = new StringBuilder(IMAGES_URL);
        urlBuilder.append(backupId);
        urlBuilder.append(COPIES_URI);
        // Copy 0 maps to the "primary" segment and any other number to its digits, so copy 2 gives
        // ".../copies/2"; recoveryContext follows with no separator added.
        urlBuilder.append(copyNumber == 0 ? "primary" : copyNumber);
        urlBuilder.append(recoveryContext);

        HttpHeaders httpHeaders = new HttpHeaders();
        // The token goes in as the raw Authorization value; the media type setup afterwards leaves
        // it untouched.
        httpHeaders.set(HttpHeaders.AUTHORIZATION, jwt);
        ClientUtil.setupMediaTypeHeaders(httpHeaders,
                "application/vnd.cyvira+json;version=4.0");
        ResponseDetails<String> responseDetails;
        ObjectMapper jsonMapper;

        // Collects targets from every page in the order the pages arrive.
        List<RecoveryTargetData> targetLists = new LinkedList<>();
        int totalPages, currentPage;
        int pageOffset = 0;
        try {
            do {
                // A new request is built on each pass because the offset changes, while the
                // headers are shared by all pages.
                RequestDetails requestDetails = new RequestDetails(urlBuilder.toString(), HttpMethod.GET, getRecoveryTargetQueryParam(pageOffset), httpHeaders);
                // The body is read as a String so both the data array and the pagination metadata
                // can be taken from one JSON tree.
                responseDetails = restClient.run(requestDetails, String.class);
                if (responseDetails.getStatus() != HttpStatus.OK) {
                    String errorMsg = ClientUtil.getFormattedErrorLog(requestDetails, responseDetails);
                    LOGGER.error(errorMsg);
                    // Uses the first entry of the server's error details as the message, so a
                    // non-OK reply must carry at least one.
                    throw new InvalidInputException(responseDetails.getErrorDetails().getErrorCode(),
                            Arrays.<CyviRaMessage>asList(new LocalizableMessage(responseDetails.getErrorDetails().getErrorDetails().get(0))));
                }
                // Unknown fields are ignored, so extra properties in a target do not break the
                // mapping.
                jsonMapper = new ObjectMapper()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                JsonNode targetJson = jsonMapper.readTree(responseDetails.getResponseBody());
                // findValue searches depth-first for the first "data" field anywhere in the tree,
                // then maps that node into the target list.
                List<RecoveryTargetData> currentTargetList = jsonMapper.readValue(targetJson.findValue(DATA).toString(), new TypeReference<List<RecoveryTargetData>>() {
                });
                targetLists.addAll(currentTargetList);
                // asInt returns 0 for a missing number, and pages 0 or 1 ends the loop after one
                // request.
                totalPages = targetJson.findValue(META).findValue(PAGINATION).findValue(PAGES).asInt();
                currentPage = targetJson.findValue(META).findValue(PAGINATION).findValue(PAGE).asInt();
                // With pages=3 this requests offsets 0, 100 and
                // 200, stopping once page reaches pages-1 (page is zero-based by this test).
                pageOffset += DEFAULT_PAGE_LIMIT;

            } while (currentPage < totalPages - 1);
        } catch (IntraApiException | IOException e) {
            // Transport and JSON parsing failures both become code 4031 with the cause kept.
            throw new IntraApiException(4031, e);
        }

        return targetLists;
    }

    /**
     * Populates query parameter required for getting the image info.
     *
     * @return MultiValueMap<String, String>
     */
    private MultiValueMap<String, String> getImageQueryParam(String filter) {
        MultiValueMap<String, String> queryParam = new LinkedMultiValueMap<String, String>();
        if (filter != null && !filter.isEmpty()) {
            queryParam.add(FILTER, filter);
        }
        return queryParam;
    }

    /**
     * Populates the paging query parameters required for getting the recovery targets.
     *
     * @return MultiValueMap<String, String>
     */
    private MultiValueMap<String, String> getRecoveryTargetQueryParam(int pageOffset) {
        MultiValueMap<String, String> queryParam = new LinkedMultiValueMap<String, String>();
        // Both values are converted to strings because the map holds strings.
        queryParam.add(PAGE_LIMIT, DEFAULT_PAGE_LIMIT + "");
        queryParam.add(PAGE_OFFSET, pageOffset + "");

        return queryParam;
    }
}
