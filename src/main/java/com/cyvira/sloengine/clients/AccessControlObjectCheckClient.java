/*
 * Answers whether an access-control object is managed by sending a GET for its id to the
 * managed-objects endpoint and reducing the HTTP status to a boolean. The injected SloRestClient
 * carries the request, ClientUtil supplies the media-type headers, and every failure, whether
 * thrown by the call or signalled by an unexpected status, reaches the caller as an
 * ApiClientException.
 */
package com.cyvira.sloengine.clients;

import com.cyvira.intraapi.RequestDetails;
import com.cyvira.intraapi.ResponseDetails;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.sloengine.beans.policy.PolicyWrapper;
import com.cyvira.recovery.intraapi.resources.Resource;
import com.cyvira.sloengine.exception.ApiClientException;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

@Component
public class AccessControlObjectCheckClient {

    public static final String MANAGED_OBJECTS_URL = "/access-control/managed-objects/";

    private static final ILogger LOGGER = LoggerFactory.getLogger(AccessControlObjectCheckClient.class);

    @Autowired
    private SloRestClient restClient;

    /**
     * Only the response status is read; the PolicyWrapper body is never inspected.
     */
    public boolean isManaged(String accessControlId) {

        boolean result = false;

        // A null or empty id is rejected before any request is made, since it would otherwise
        // address the collection path itself.
        if (StringUtils.isEmpty(accessControlId)) {

            throw new ApiClientException("Invalid accessControlId");
        }

        //
        // Construct the path for the individual managed object
        //
        StringBuilder urlBuilder = new StringBuilder(MANAGED_OBJECTS_URL);
        // For an id of "abc" the path becomes "/access-control/managed-objects/abc".
        urlBuilder.append(accessControlId);

        HttpHeaders httpHeaders = new HttpHeaders();

        ClientUtil.setupMediaTypeHeaders(httpHeaders);
        // No query parameters are sent, so the id in the path is the only selector.
        RequestDetails requestDetails = new RequestDetails(urlBuilder.toString(), HttpMethod.GET, null, httpHeaders);
        ResponseDetails<Resource<PolicyWrapper>> responseDetails;
        // Any exception from the call is logged and rethrown as ApiClientException with the
        // original as its cause.
        try {
            responseDetails = restClient.runParameterized(requestDetails, new ParameterizedTypeReference<Resource<PolicyWrapper>>() {
            });
        } catch (Exception e) {
            LOGGER.error(e, e);
            throw new ApiClientException(e.getMessage(), e);
        }

        // 200 means managed and 404 means not managed; every other status, such as 500, is logged
        // with the URL and thrown.
        if (responseDetails.getStatus() == HttpStatus.OK) {
            result = true;
        } else if (responseDetails.getStatus() == HttpStatus.NOT_FOUND) {
            result = false;
        } else {
            String errorMsg = "Received unexpected HTTP status ("
                    + responseDetails.getStatus().toString()
                    + ") from url: "
                    + urlBuilder.toString();

            LOGGER.error(errorMsg);
            throw new ApiClientException(errorMsg);
        }

        return result;
    }
}
