/*
 * Wraps the job endpoints of the admin API behind a Spring component that creates, updates and
 * lists jobs and reads a job's file list through the injected REST client. Each method follows the
 * same path: it sets Accept and Content-Type to one versioned media type, builds a RequestDetails,
 * runs it with a ParameterizedTypeReference so the generic JSON envelope can be deserialized,
 * checks the HTTP status and unwraps data.attributes. Transport failures and unexpected responses
 * both become IntraApiException with a per-operation code, and the original exception is kept as
 * the cause when there is one.
 */
package com.cyvira.recovery.intraapi;

import com.cyvira.adminclient.jobs.dto.JobDtoV3;
import com.cyvira.adminclient.jobs.dto.JobFileListResponse;
import com.cyvira.adminclient.jobs.dto.JobRequestDto;
import com.cyvira.intraapi.RequestDetails;
import com.cyvira.intraapi.ResponseDetails;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recovery.exception.IntraApiException;
import com.cyvira.recovery.intraapi.resources.Resource;
import com.cyvira.recovery.intraapi.resources.ResourceData;
import com.cyvira.sloengine.clients.resources.ResourceList;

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

/**
 * Rest client to communicate with the /admin API
 *
 */
@Component
public class AdminClient {

    /**
     * Base path for all job calls: POST here creates, PATCH on this path plus "/" and the id
     * updates, and GET with a filter lists.
     */
    private static final String JOBS_URL = "/admin/jobs";
    /**
     * String.format fills %d with the job id, so job 42 gives "/admin/jobs/42/file-lists".
     */
    private static final String JOBS_FILE_LIST_URL = "/admin/jobs/%d/file-lists";
    private static final String JOBS_FILTER_QUERY_PARAM = "filter";
    /**
     * Type and fixed id placed in the envelope by createJob; updateJob puts the job id in the
     * envelope instead.
     */
    private static final String RESOURCE_TYPE_JOB_REQUEST = "jobRequest";
    private static final String JOB_REQUEST_ID = "1";
    /**
     * Sent unchanged as the "filter" query parameter by getActiveInstantAccessJobs.
     */
    private static final String JOB_FILTER = "jobType eq 'INSTANT_ACCESS' and state ne 'DONE'";
    private static final ILogger LOGGER = LoggerFactory.getLogger(AdminClient.class);

    /**
     * Set by Spring after construction, so every method depends on this class being obtained from
     * the container.
     */
    @Autowired
    private CyviRaRestClient restClient;

    /**
     * Creates a job
     *
     * @return the created job
     *
     * @throws IntraApiException
     */
    public JobDtoV3 createJob(JobRequestDto jobRequest) {
        JobDtoV3 jobDto;
        ResponseDetails<Resource<JobDtoV3>> responseDetails;
        ResourceData<JobDtoV3> jobDtoResourceData;

        HttpHeaders httpHeaders = new HttpHeaders();
        // Accept and Content-Type get the same value; the helper mutates and returns the headers
        // passed in.
        ClientUtil.setupMediaTypeHeaders(httpHeaders,
                "application/vnd.cyvira+json;version=6.0");

        // Wraps the request as data with type "jobRequest" and id "1", the envelope shape the
        // endpoint reads.
        Resource<JobRequestDto> resource = getJobResource(JOB_REQUEST_ID, jobRequest);

        RequestDetails requestDetails = new RequestDetails(JOBS_URL, HttpMethod.POST, null, httpHeaders, resource);
      
        try {
            // The anonymous subclass keeps the full generic type Resource<JobDtoV3> at runtime, so
            // the body maps into the nested envelope rather than a raw map.
            responseDetails = restClient.runParameterized(requestDetails, new ParameterizedTypeReference<Resource<JobDtoV3>>() {
            });
        } catch (IntraApiException e) {
            // The transport error is rewrapped with the create code and kept as the cause.
            throw new IntraApiException(4034, e);
        }

        // Validate the response
        if (responseDetails.getStatus() != HttpStatus.CREATED) {
            LOGGER.error(new StringBuilder("Received status ").append(responseDetails.getStatus())
                    .append(" from ").append(JOBS_URL).toString());
            throw new IntraApiException(4034);
        }

        // A missing body or data falls through to the final throw instead of returning null.
        if (responseDetails.getResponseBody() != null) {
            jobDtoResourceData = responseDetails.getResponseBody().getData();
            if (jobDtoResourceData != null) {
                jobDto = jobDtoResourceData.getAttributes();
                return jobDto;
            }
        }

        throw new IntraApiException(4034);
    }

    /**
     * Updates a job
     *
     * @return the updated job
     *
     * @throws IntraApiException
     */
    public JobDtoV3 updateJob(Integer jobId, JobRequestDto jobRequest) {
        JobDtoV3 jobDto;
        ResponseDetails<Resource<JobDtoV3>> responseDetails;
        ResourceData<JobDtoV3> jobDtoResourceData;

        HttpHeaders httpHeaders = new HttpHeaders();
        ClientUtil.setupMediaTypeHeaders(httpHeaders,
                "application/vnd.cyvira+json;version=6.0");

        // Job 42 gives "/admin/jobs/42"; jobId must be non-null because the next line calls
        // toString on it.
        String updateJobUrl = JOBS_URL + "/" + jobId;
        Resource<JobRequestDto> resource = getJobResource(jobId.toString(), jobRequest);
        RequestDetails requestDetails = new RequestDetails(updateJobUrl, HttpMethod.PATCH, null, httpHeaders, resource);

        try {
            responseDetails = restClient.runParameterized(requestDetails, new ParameterizedTypeReference<Resource<JobDtoV3>>() {
            });
        } catch (IntraApiException e) {
            throw new IntraApiException(4035, e);
        }

        // Validate the response
        if (responseDetails.getStatus() != HttpStatus.OK) {
            LOGGER.error(new StringBuilder("Received status ").append(responseDetails.getStatus())
                    .append(" from ").append(JOBS_URL).toString());
            throw new IntraApiException(4035);
        }

        if (responseDetails.getResponseBody() != null) {
            jobDtoResourceData = responseDetails.getResponseBody().getData();
            if (jobDtoResourceData != null) {
                jobDto = jobDtoResourceData.getAttributes();
                return jobDto;
            }
        }
        throw new IntraApiException(4035);
    }

    /**
     * Returns the list of instant access jobs that are not done
     *
     * @return List<JobDtoV3>
     */
    public List<JobDtoV3> getActiveInstantAccessJobs() {
        // Delegates with the fixed filter so callers need not build the expression.
        return getJobs(JOB_FILTER);
    }

    /**
     * Returns a list of jobs based on the specified filter
     *
     * @param filter jobType eq 'INSTANT_ACCESS' and state ne 'DONE'
     *
     * @return List<JobDtoV3>
     */
    public List<JobDtoV3> getJobs(String filter) {
        ResponseDetails<ResourceList<JobDtoV3>> response;
        JobDtoV3 jobDtoV3;
        List<JobDtoV3> jobs;

        HttpHeaders httpHeaders = new HttpHeaders();
        ClientUtil.setupMediaTypeHeaders(httpHeaders,
                "application/vnd.cyvira+json;version=6.0");

        // When the filter is null or empty the map stays empty and no filter parameter is sent.
        RequestDetails requestDetails = new RequestDetails(JOBS_URL, HttpMethod.GET, jobsFilterQueryParam(filter), httpHeaders);

        try {
            LOGGER.debug("Getting jobs for the filter criteria: " + filter);
            response = restClient.runParameterized(requestDetails, new ParameterizedTypeReference<ResourceList<JobDtoV3>>() {
            });
        } catch (IntraApiException e) {
            LOGGER.error(e.getMessage());
            // The same code as getFileList, with the cause kept and its message logged first.
            throw new IntraApiException(4036, e);
        }

        // A null response or any status other than 200 throws; an empty data array yields an empty
        // list.
        if (response != null && response.getStatus() == HttpStatus.OK) {
            jobs = new ArrayList<>();
            // Collects only the attributes of each element, in response order, dropping ids and
            // types.
            for (ResourceData<JobDtoV3> jobDtoV3Resource : response.getResponseBody().getData()) {
                jobDtoV3 = jobDtoV3Resource.getAttributes();
                jobs.add(jobDtoV3);
            }
        } else {
            throw new IntraApiException(4036);
        }
        return jobs;
    }

    /**
     * API to get file list for a particular job id.
     * @param jobId
     * @return list of files of the job
     */
    public List<String> getFileList(Integer jobId) {
        String url = String.format(JOBS_FILE_LIST_URL, jobId);

        ResponseDetails<Resource<JobFileListResponse>> responseDetails;

        HttpHeaders httpHeaders = new HttpHeaders();
        ClientUtil.setupMediaTypeHeaders(httpHeaders,
                "application/vnd.cyvira+json;version=6.0");

        RequestDetails requestDetails = new RequestDetails(url, HttpMethod.GET, null, httpHeaders);

        try {
            responseDetails = restClient.runParameterized(requestDetails, new ParameterizedTypeReference<Resource<JobFileListResponse>>() {
            });
        } catch (IntraApiException e) {
            LOGGER.error(e.getMessage());
            throw new IntraApiException(4036, e);
        }

        if (responseDetails != null && responseDetails.getStatus() == HttpStatus.OK) {
            // Follows body, data, attributes and file list in one chain, so each must be present
            // on a 200 response.
            return responseDetails.getResponseBody().getData().getAttributes().getFileList();
        } else {
            throw new IntraApiException(4036);
        }
    }

    /**
     * Populates query parameters required for getting the list of jobs.
     *
     * @return MultiValueMap<String, String>
     */
    private MultiValueMap<String, String> jobsFilterQueryParam(String filter) {
        // A LinkedMultiValueMap keeps insertion order and allows repeated keys.
        MultiValueMap<String, String> queryParam = new LinkedMultiValueMap<String, String>();
        if (filter != null && !filter.isEmpty()) {
            queryParam.add(JOBS_FILTER_QUERY_PARAM, filter);
        }
        return queryParam;
    }

    /**
     * Returns Resource object for {@link JobRequestDto}
     *
     * @param jobRequestDto
     * @return
     */
    private Resource<JobRequestDto> getJobResource(String id, JobRequestDto jobRequestDto) {
        // Builds the envelope shared by create and update; the id is passed as a string because
        // the envelope holds it that way.
        ResourceData<JobRequestDto> resourceData = new ResourceData<>();
        resourceData.setAttributes(jobRequestDto);
        resourceData.setType(RESOURCE_TYPE_JOB_REQUEST);
        resourceData.setId(id);
        Resource<JobRequestDto> resource = new Resource<>();
        resource.setData(resourceData);
        return resource;
    }
}
