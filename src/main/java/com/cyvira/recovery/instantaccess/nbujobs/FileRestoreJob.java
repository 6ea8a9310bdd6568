package com.cyvira.recovery.instantaccess.nbujobs;

import com.cyvira.adminclient.jobs.dto.JobDataDto;
import com.cyvira.adminclient.jobs.dto.JobRequestDto;
import com.cyvira.adminclient.jobs.dto.JobUpdateDataDto;
import com.cyvira.adminclient.jobs.dto.TryLogLOGEntryDto;
import com.cyvira.nbenums.domain.enums.JobSubType;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.instantaccess.cache.ActiveJobInfo;
import com.cyvira.recovery.instantaccess.enums.MountActivityStatus;
import com.cyvira.recovery.utils.Constants;
import com.cyvira.spws.exception.MsdpxException;
import com.cyvira.spws.instantaccess.mount.dto.SpwsGetMountResponse;
import com.cyvira.spws.instantaccess.mount.dto.SpwsMountActivity;
import com.cyvira.spws.instantaccess.mount.dto.SpwsMountDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * The FileRestoreJob workflow represents file restore operation from VMware
 * instant access virtual machine.
 */
@Component
public class FileRestoreJob extends AbstractNbuJob implements InstantAccessNbuJob {
	/**
	 * Handles only IA_FILE_RESTORE for the VMware workload; the factory hands out this single bean
	 * for that pair.
	 */
	public FileRestoreJob() {
		super(JobSubType.IA_FILE_RESTORE, Constants.Workload.VMWARE);
	}

	@Override
	public JobRequestDto buildCreateJobRequest(Map<Integer, String> details) throws InvalidInputException {
		// Validate the create input
		this.validateCreateJobInput(details);
		// Entries are added in a fixed order: image, storage server, restore path, client, mount
		// ID and SPWS job ID.
		List<TryLogLOGEntryDto> tryLogEntries = new ArrayList<>();
		tryLogEntries.add(super.getTryLog(JobConstants.TRY_LOG_KEY_RESTORE_FILE, details.get(JobConstants.JINFO_BACKUPID)));
		tryLogEntries.add(super.getTryLog(JobConstants.TRY_LOG_KEY_STS, details.get(JobConstants.JINFO_STORAGE_SERVER)));
		tryLogEntries.add(super.getTryLog(JobConstants.TRY_LOG_KEY_RESTORE_TGT, details.get(JobConstants.JINFO_RESTORE_TGT)));
		tryLogEntries.add(super.getTryLog(JobConstants.TRY_LOG_KEY_RESTORE_CLIENT, details.get(JobConstants.JINFO_RESTORE_CLIENT)));
		tryLogEntries.add(super.getTryLog(JobConstants.TRY_LOG_KEY_MOUNTID, details.get(JobConstants.JINFO_MOUNTID)));
		tryLogEntries.add(super.getTryLog(JobConstants.TRY_LOG_KEY_SPWS_JOBID, details.get(JobConstants.JINFO_SPWS_JOBID)));
		// Get job data related to master server and instant access
		JobDataDto jobData = getJobData(details.get(JobConstants.JINFO_STORAGE_SERVER));
		// Get the file list to store into nbu jobs database for future use.
		List<String> jobFileList = getFileList(details.get(JobConstants.JINFO_MOUNTID), details.get(JobConstants.JINFO_SPWS_JOBID), details.get(JobConstants.JINFO_RESTORE_SRC));
		// The file list holds the mount ID, SPWS job ID and restore source, so an update can find
		// the SPWS activity later.
		JobUpdateDataDto jobUpdateData = getJobUpdateData(tryLogEntries,jobFileList);
		// Restore backup IDs, asset ID and display name are set after the update data is built, so
		// they sit beside the try log and file list.
		jobUpdateData.setRestoreBackupIDs(getRestoreBackupIds(details));
		jobUpdateData.setAssetID(details.get(JobConstants.JINFO_ASSETID));
		jobUpdateData.setAssetDisplayName(details.get(JobConstants.JINFO_ASSET_DISPLAY_NAME));
		// return JobRequestDto for job CREATE type
		return getJobRequest(jobData, jobUpdateData);
	}

	@Override
	public JobRequestDto buildUpdateJobRequest(ActiveJobInfo job) throws InvalidInputException {
		// Validate the update input
		this.validateBuildUpdateJobRequestInput(job);
		// Terminate the job if it has been running for too long without updates.
		if(super.isExpired(job.getJobDto().getStartTime())) {
			// A job past its expiry window is failed with 4011 and SPWS is never queried for it.
			return buildFailedJobUpdateRequest(4011, JobConstants.TRY_LOG_KEY_TERMINATE);
		}
		// Any MsdpxException from the mount lookup fails the job with 4035 and the client message;
		// other exceptions propagate.
		SpwsGetMountResponse getMountResponse = null;
		try {
			getMountResponse = msdpxClient.getLiveMountDetails(job.getJobDto().getSourceMediaServerName(), job.getMountId());
			return buildJobupdateRequest(getMountResponse.getLiveMountDetails(), job.getSpwsJobId(), 4011);
		} catch (MsdpxException ex) {
			return buildFailedJobUpdateRequest(4035, ex.getMessage());
		}
	}
	
	/**
	 * Return the common job update request using the activity array and current spws_job_id
	 * @param mountDetails - list of activity
	 * @param spwsJobId - spws job id to filter
	 * @param errorCode - error code to use to fail the job
	 * @return
	 * @throws InvalidInputException
	 */
	private JobRequestDto buildJobupdateRequest(SpwsMountDetails mountDetails, String spwsJobId, int errorCode) throws InvalidInputException {
		// No activity details in the response.
		if(mountDetails == null || spwsJobId == null || spwsJobId.isEmpty()) {
			// Missing mount details or a null or empty SPWS job ID is raised as an input error,
			// not returned as a failed job.
			throw new InvalidInputException(errorCode);
		} else {
			// Stays null when no activity matches the SPWS job ID, which falls through to the
			// failed branch.
			MountActivityStatus status = null;
			String errorMessage = null;
			for (SpwsMountActivity activity : mountDetails.getActivity()) {
				// Only the first activity whose job ID matches is used; later duplicates are
				// ignored.
				if (spwsJobId.equals(activity.getJobId())) {
					status = MountActivityStatus.fromStatus(activity.getStatus());
					errorMessage = activity.getErrorMessage();
					break;
				}
			}
			// Restore successful
			if (status == MountActivityStatus.OK) {
				return buildDoneJobUpdateRequest();
			}
			// Restore in progress still
			else if (status == MountActivityStatus.INPROGRESS) {
				return buildInProgressJobUpdateRequest();
			}
			// Restore failed or unknown status. Mark the job as failed to avoid jobs being in queued state.
			else {
				// Covers an explicit failure, an unknown status and no matching activity;
				// errorMessage may be null in the last case.
				return buildFailedJobUpdateRequest(errorCode, errorMessage);
			}
		}
	}
}
