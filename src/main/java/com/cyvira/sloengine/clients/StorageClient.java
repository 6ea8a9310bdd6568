/*
 * Fetches one storage unit by name from /storage/storage-units/ through SloRestClient. It asks for
 * a versioned vendor JSON media type and unwraps the Resource envelope into a StorageUnit.
 */
package com.cyvira.sloengine.clients;

import com.cyvira.intraapi.RequestDetails;
import com.cyvira.intraapi.ResponseDetails;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.sloengine.beans.storage.StorageUnit;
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
public class StorageClient {
    private static final ILogger LOGGER = LoggerFactory.getLogger(StorageClient.class);

    /**
     * Ends with a slash, so the unit name is appended directly with no separator.
     */
    private static final String STU_URL = "/storage/storage-units/";

    @Autowired
    private SloRestClient restClient;

    /**
     * Returns the named storage unit, or null when the server answers 404. A null or empty name is
     * rejected with ApiClientException before any request is made.
     */
    public StorageUnit getStuByName(String stuName) {
        if (StringUtils.isEmpty(stuName)) {
            throw new ApiClientException("Invalid storage unit name");
        }
        StringBuilder urlBuilder = new StringBuilder(STU_URL);

        urlBuilder.append(stuName);

        HttpHeaders httpHeaders = new HttpHeaders();
        // Passes an explicit versioned vendor media type instead of calling the one-argument
        // overload that SlpClient uses.
        ClientUtil.setupMediaTypeHeaders(httpHeaders, "application/vnd.cyvira+json;version=6.0");
        RequestDetails requestDetails = new RequestDetails(urlBuilder.toString(), HttpMethod.GET, null, httpHeaders);

        ResponseDetails<Resource<StorageUnit>> response = restClient.runParameterized(requestDetails, new ParameterizedTypeReference<Resource<StorageUnit>>() {
        });

        if (response.getStatus() != HttpStatus.OK) {
            if (response.getStatus() == HttpStatus.NOT_FOUND) {
                return null;
            }
            ClientExceptionHandlerUtil.throwApiExWithDetails(requestDetails, response);
        }
        if (null != response.getResponseBody() && null != response.getResponseBody().getData()
                && null != response.getResponseBody().getData().getAttributes()) {

            return response.getResponseBody().getData().getAttributes();
        } else {
            String errorMsg = "Received unexpected response format from url: " + urlBuilder.toString();
            LOGGER.error(errorMsg);
            // The exception carries the HTTP status of the malformed reply along with the URL
            // message.
            throw new ApiClientException(errorMsg, response.getStatus());
        }
    }
}
