/*
 * Creates and tracks a job that mounts a SQL Server instant-access share. The create request is
 * validated and built from the shared helpers with the SQL Server try log. Each update queries the
 * mount's live status from the storage platform and turns it into an in-progress, done or failed
 * job update.
 */
package com.cyvira.recovery.instantaccess.nbujobs;

import com.cyvira.adminclient.jobs.dto.JobRequestDto;
import com.cyvira.adminclient.jobs.dto.JobUpdateDataDto;
import com.cyvira.adminclient.jobs.dto.TryLogLOGEntryDto;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.JobSubType;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.instantaccess.cache.ActiveJobInfo;
import com.cyvira.recovery.instantaccess.enums.MountStatus;
import com.cyvira.recovery.utils.Constants;
import com.cyvira.spws.exception.MsdpxException;
import com.cyvira.spws.instantaccess.dto.SpwsMssqlInfo;
import com.cyvira.spws.instantaccess.mount.dto.SpwsGetMountResponse;
import com.cyvira.spws.instantaccess.mount.dto.SpwsMountDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class CreateMssqlMountJob extends AbstractNbuJob implements InstantAccessNbuJob {

    private static final ILogger LOGGER = LoggerFactory.getLogger(CreateMssqlMountJob.class);

    public CreateMssqlMountJob() {
        super(JobSubType.IA_CREATE_MOUNT, Constants.Workload.MSSQL);
    }

    @Override
    public JobRequestDto buildCreateJobRequest(Map<Integer, String> details) throws InvalidInputException {
        validateCreateJobInput(details);
        List<TryLogLOGEntryDto> jobTryLog = getMssqlTryLogEntries(details);
        return buildCommonCreateJobRequest(details, jobTryLog);
    }

    /**
     * Unlike the parent's delete path, every client error, NOT_FOUND included, fails the job with
     * code 4035. An expired job fails with 4050 before the mount is queried.
     */
    @Override
    public JobRequestDto buildUpdateJobRequest(ActiveJobInfo job) throws InvalidInputException {
    	
        validateBuildUpdateJobRequestInput(job);
        
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("buildUpdateJobRequest for mountId " + job.getMountId() + " " + jobSubType.name());
        if (super.isExpired(job.getJobDto().getStartTime()))
            return buildFailedJobUpdateRequest(4050, "Terminating the job as there are no updates from the Storage Platform Web Service (SPWS).");
        
        SpwsGetMountResponse getMountResponse = null;
        try {
            getMountResponse = msdpxClient.getLiveMountDetails(job.getJobDto().getSourceMediaServerName(),job.getMountId());
            return buildJobupdateRequest(getMountResponse.getLiveMountDetails(), 4050);
        } catch (MsdpxException ex) {
        	
            return buildFailedJobUpdateRequest(4035, ex.getMessage());
        } 
    }

	/**
	 * Here an ACTIVE mount means the share is ready, so the job is done; INPROGRESS keeps it
	 * active, and any other status fails with errorCode and the mount's error message. Null
	 * details raise InvalidInputException.
	 */
	private JobRequestDto buildJobupdateRequest(SpwsMountDetails mountDetails, int errorCode) throws InvalidInputException {

		if (mountDetails == null)
			throw new InvalidInputException(errorCode);

		MountStatus status = MountStatus.fromStatus(mountDetails.getStatus());
		if (status == MountStatus.ACTIVE) {
			JobRequestDto jobRequestDto = super.buildDoneJobUpdateRequest();
			// When SQL Server details come back, the done update carries a try log of source
			// instance, database and client, and the job's client name is set to the source
			// client.
			if (mountDetails.getMssqlInfo() != null) {
				List<TryLogLOGEntryDto> tryLogEntries = new ArrayList<>();
				SpwsMssqlInfo sqlInfo = mountDetails.getMssqlInfo();

				tryLogEntries.add(super.getTryLog("Source instance %s.", sqlInfo.getSourceInstance()));
				tryLogEntries.add(super.getTryLog("Source database %s.", sqlInfo.getSourceDB()));
				tryLogEntries.add(super.getTryLog("Source client %s.", sqlInfo.getSourceClient()));
				JobUpdateDataDto jobUpdateData = jobRequestDto.getJobUpdateData();
				jobUpdateData.setClientName(sqlInfo.getSourceClient());
				jobUpdateData.setTryLogList(tryLogEntries);
				jobRequestDto.setJobUpdateData(jobUpdateData);
			}
			return jobRequestDto;
		} else if (status == MountStatus.INPROGRESS)
			return super.buildInProgressJobUpdateRequest();
		else
			return super.buildFailedJobUpdateRequest(errorCode, mountDetails.getErrorMessage());
	}
    
}
