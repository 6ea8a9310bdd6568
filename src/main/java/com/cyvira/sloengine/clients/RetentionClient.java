/*
 * Fetches the configured retention levels from /config/retentionlevels through the injected
 * SloRestClient and reduces them to the distinct retention periods in seconds. Exceptions from the
 * call are logged and rethrown as ApiClientException, and any status other than 200 OK is passed
 * to ClientExceptionHandlerUtil.throwApiExWithDetails.
 */
package com.cyvira.sloengine.clients;

import com.cyvira.intraapi.RequestDetails;
import com.cyvira.intraapi.ResponseDetails;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.sloengine.beans.retention.RetentionLevel;
import com.cyvira.sloengine.clients.resources.ResourceList;
import com.cyvira.sloengine.exception.ApiClientException;

import java.util.Set;
import java.util.TreeSet;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

@Component
public class RetentionClient {


    private static final ILogger LOGGER = LoggerFactory.getLogger(SlpClient.class);

    private static final String CONFIG_RETENTION_LEVELS_URL = "/config/retentionlevels";

    /**
     * Package-private injected client used for the single GET this class makes.
     */
    @Autowired
    SloRestClient apiClient;

    /**
     * Retrieves the set of all possible retention periods that are available.
     * @return the retention periods in seconds, sorted ascending
     */
    public Set<Long> getRetentionPeriodsList() {
        // A TreeSet both sorts and removes duplicates: levels with periods 604800, 86400 and 86400
        // give {86400, 604800}.
        Set<Long> retentionPeriodsList = new TreeSet<>();
        HttpHeaders httpHeaders = new HttpHeaders();
        ClientUtil.setupMediaTypeHeaders(httpHeaders);
        RequestDetails requestDetails = new RequestDetails(CONFIG_RETENTION_LEVELS_URL, HttpMethod.GET, null, httpHeaders);

        // The anonymous subclass keeps the generic type so the body is deserialized as
        // ResourceList<RetentionLevel>.
        ParameterizedTypeReference<ResourceList<RetentionLevel>> typeReference = new ParameterizedTypeReference<ResourceList<RetentionLevel>>() {};
        ResponseDetails<ResourceList<RetentionLevel>> responseDetails;

        try {
            responseDetails = apiClient.runParameterized(requestDetails, typeReference);
        } catch (Exception e) {
            LOGGER.error(e,e);
            throw new ApiClientException(e.getMessage(), e);
        }

        if(responseDetails.getStatus() != HttpStatus.OK) {
            ClientExceptionHandlerUtil.throwApiExWithDetails(requestDetails, responseDetails);
        }

        // Only the period of each level is kept; an empty data list returns an empty set.
        ResourceList<RetentionLevel> retentions = responseDetails.getResponseBody();
        retentions.getData().forEach(retentionLevel ->
                // Just collect the retention period
                retentionPeriodsList.add(retentionLevel.getAttributes().getRetentionPeriodInSeconds())
        );

        return retentionPeriodsList;
    }
}
