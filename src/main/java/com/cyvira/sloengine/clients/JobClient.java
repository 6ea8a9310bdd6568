/*
 * Fetches job records from the jobs admin endpoint, optionally narrowed by a filter expression,
 * and returns their attributes as a flat list. getJobs builds a GET with ClientUtil's default
 * headers and a query map from jobsFilterQueryParam, sends it through the injected SloRestClient,
 * turns a thrown failure into ApiClientException and hands any non-200 status to
 * ClientExceptionHandlerUtil, which always throws.
 */
package com.cyvira.sloengine.clients;

import com.cyvira.intraapi.RequestDetails;
import com.cyvira.intraapi.ResponseDetails;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.sloengine.beans.backupnow.JobResponseDto;
import com.cyvira.sloengine.clients.resources.ResourceList;
import com.cyvira.sloengine.exception.ApiClientException;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/*
  Class for invoking the jobs endpoint.
 */
@Component
public class JobClient {
    private static final String JOBS_URL = "/admin/jobs";
    private static final String JOBS_FILTER_QUERY_PARAM = "filter";
    private static final ILogger LOGGER = LoggerFactory.getLogger(JobClient.class);

    @Autowired
    private SloRestClient sloRestClient;


    /*
    This method returns JobResponseDto list for a particular jobFilter.
    jobFilter= "clientName eq 'cl1' AND jobId eq '1274' ", for example.
    Pass an empty string if you don't want to filter.
    JobResponseDto: A jobs endpoint model class for job records.
     */
    public List<JobResponseDto> getJobs(String filter) {
        // Returned empty when the response, its body or its data list is null.
        List<JobResponseDto> jobResponseDtoList = new ArrayList<>();
        HttpHeaders httpHeaders = new HttpHeaders();
        ClientUtil.setupMediaTypeHeaders(httpHeaders);

        // The filter is not sent as a path segment but as the "filter" query parameter built
        // below.
        RequestDetails requestDetails = new RequestDetails(JOBS_URL, HttpMethod.GET, jobsFilterQueryParam(filter), httpHeaders);
        ResponseDetails<ResourceList<JobResponseDto>> jobResponseDetails;

        try {
            // Logs the raw filter so a failing request can be matched to its criteria.
            LOGGER.debug("Getting jobs for the filter criteria: " + filter);
            jobResponseDetails = sloRestClient.runParameterized(requestDetails,
                    new ParameterizedTypeReference<ResourceList<JobResponseDto>>() {
                    });
        } catch (Exception e) {
            LOGGER.error(e, e);
            throw new ApiClientException(e.getMessage(), e);
        }

        // A null response is not treated as an error; the method simply returns the empty list.
        if (jobResponseDetails != null) {
            if (jobResponseDetails.getStatus() != HttpStatus.OK) {
                ClientExceptionHandlerUtil.throwApiExWithDetails(requestDetails, jobResponseDetails);
            }

            // Body and data are both checked so that a 200 with no records yields an empty list
            // instead of failing.
            if (jobResponseDetails.getResponseBody() != null && jobResponseDetails.getResponseBody().getData() != null) {
                jobResponseDetails.getResponseBody().getData().forEach(resourceData -> {
                    // Only the attributes of each resource are kept; resource ids and types are
                    // dropped.
                    jobResponseDtoList.add(resourceData.getAttributes());
                });
            }
        }
        return jobResponseDtoList;
    }

    /**
     * Builds the query map for getJobs; for "jobId eq '1274'" it holds one entry filter=jobId eq
     * '1274'.
     */
    private MultiValueMap<String, String> jobsFilterQueryParam(String filter) {

        MultiValueMap<String, String> queryParam = new LinkedMultiValueMap<>();

        // A null or empty filter leaves the map empty, so no filter parameter is sent and all jobs
        // are requested.
        if (filter != null && !filter.isEmpty()) {
            queryParam.add(JOBS_FILTER_QUERY_PARAM, filter);
        }

        return queryParam;

    }
}
