/*
 * Triggers a manual backup by wrapping the caller's BackupRequestDto in a Resource envelope,
 * POSTing it to the manual-backup admin endpoint through the injected SloRestClient, and
 * collecting the job ids from the returned resource list. Request headers come from ClientUtil, a
 * failure thrown by the call is rethrown as ApiClientException, and any status other than 202
 * Accepted is handed to ClientExceptionHandlerUtil, which always throws.
 */
package com.cyvira.sloengine.clients;

import com.cyvira.intraapi.RequestDetails;
import com.cyvira.intraapi.ResponseDetails;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.sloengine.beans.backupnow.BackupRequestDto;
import com.cyvira.sloengine.beans.backupnow.BackupResponseDto;
import com.cyvira.recovery.intraapi.resources.Resource;
import com.cyvira.recovery.intraapi.resources.ResourceData;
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

/**
 * Http Rest API Client for Backup Now Service.
 *
 */
@Component
public class BackupNowClient {
    private static final ILogger LOGGER = LoggerFactory.getLogger(BackupNowClient.class);
    public static final String  MANUAL_BACKUP_URL = "/admin/manual-backup";
    private static final String RESOURCE_TYPE_BACKUP_REQUEST = "backupRequest";
    /**
     * The same fixed id is placed on every backup request envelope.
     */
    private static final String BACKUP_REQUEST_ID = "1";

    @Autowired
    private SloRestClient sloRestClient;

    /**
     * Trigger manual backup using Manual Backup API.
     * Returns the jobIds of the triggered jobs.
     * @param backupRequestDto The attributes for Backup Now backup
     * @return Jobids of Backup Now backup jobs that will be started.
     */
    public List<Integer> runManualBackup(BackupRequestDto backupRequestDto) {
        // Stays empty and is returned as is when a 202 response has no body.
        List<Integer> jobs = new ArrayList<>();

        // The DTO becomes the attributes of a single resource of type "backupRequest", which is
        // then set as the data of the outer Resource sent as the request body.
        ResourceData<BackupRequestDto> resourceData = new ResourceData<>();
        resourceData.setAttributes(backupRequestDto);
        resourceData.setType(RESOURCE_TYPE_BACKUP_REQUEST);
        resourceData.setId(BACKUP_REQUEST_ID);

        Resource<BackupRequestDto> backupNowResource = new Resource<>();
        backupNowResource.setData(resourceData);

        HttpHeaders httpHeaders = new HttpHeaders();
        ClientUtil.setupMediaTypeHeaders(httpHeaders);

        // Query parameters are null; everything the endpoint needs travels in the body.
        RequestDetails requestDetails = new RequestDetails(MANUAL_BACKUP_URL, HttpMethod.POST, null, httpHeaders, backupNowResource);
        ResponseDetails<ResourceList<BackupResponseDto>> responseDetails;
        try {
            responseDetails = sloRestClient.runParameterized(requestDetails,
                    new ParameterizedTypeReference<ResourceList<BackupResponseDto>>() {});
        } catch (Exception e) {
            LOGGER.error(e, e);
            throw new ApiClientException(e.getMessage(), e);
        }

        //
        //Any status other than accepted is an error condition.
        //
        if (responseDetails.getStatus() != HttpStatus.ACCEPTED) {
            // throwApiExWithDetails always throws, so the code below runs only for 202; when the
            // response carries error details the exception holds the error code, the message list
            // and the per-attribute messages.
            ClientExceptionHandlerUtil.throwApiExWithDetails(requestDetails, responseDetails);
        }

        if (null != responseDetails.getResponseBody()) {
            List<ResourceData<BackupResponseDto>> jobDetails = responseDetails.getResponseBody().getData();
            // Each returned resource contributes one job id, in response order; two entries with
            // job ids 10 and 11 yield [10, 11].
            for (ResourceData<BackupResponseDto> jobDetail : jobDetails) {
                jobs.add(jobDetail.getAttributes().getJobId());
            }
        }

        return jobs;
    }
}
