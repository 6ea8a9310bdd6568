/*
 * Records a finished file-download package request as a job in a single step.
 * buildCreateJobRequest logs the backup image, storage server, download URL and SPWS mount ID. It
 * then builds job data for the storage server and update data that is already marked as the final
 * try, done and successful. buildUpdateJobRequest only validates the job and returns null, so this
 * type never reports a later state.
 */
package com.cyvira.recovery.instantaccess.nbujobs;

import com.cyvira.adminclient.jobs.dto.JobDataDto;
import com.cyvira.adminclient.jobs.dto.JobRequestDto;
import com.cyvira.adminclient.jobs.dto.JobUpdateDataDto;
import com.cyvira.adminclient.jobs.dto.TryLogLOGEntryDto;
import com.cyvira.nbenums.domain.enums.JobState;
import com.cyvira.nbenums.domain.enums.JobSubType;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.instantaccess.cache.ActiveJobInfo;
import com.cyvira.recovery.utils.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class FileDownloadJob extends AbstractNbuJob implements InstantAccessNbuJob {

    public FileDownloadJob() {
        super(JobSubType.IA_GET_DOWNLOAD_URL, Constants.Workload.VMWARE);
    }

    @Override
    public JobRequestDto buildCreateJobRequest(Map<Integer, String> details) throws InvalidInputException {
        validateCreateJobInput(details);
        // Storage server and mount ID are read once because each is used twice: in the try log,
        // and for the job data or file list.
        String storageServer = details.get(JobConstants.JINFO_STORAGE_SERVER);
        String mountId = details.get(JobConstants.JINFO_MOUNTID);
        String spwsJobId = details.get(JobConstants.JINFO_SPWS_JOBID);
        List<TryLogLOGEntryDto> tryLogEntries = new ArrayList<>();
        // Each getTryLog call here passes a pattern with one %s and a single value taken from the
        // detail map.
        tryLogEntries.add(super.getTryLog("Creating download package from the image %s.",
                details.get(JobConstants.JINFO_BACKUPID)));
        tryLogEntries.add(super.getTryLog("Storage server %s.", storageServer));
        tryLogEntries.add(super.getTryLog("Download URL %s.", details.get(JobConstants.JINFO_DOWNLOAD_URL)));
        tryLogEntries.add(super.getTryLog("The Storage Platform Web Service (SPWS) mount ID %s.", mountId));

        // Job data
        JobDataDto jobData = super.getJobData(storageServer);

        // Update data
        List<String> jobFileList = getFileList(mountId, spwsJobId, details.get(JobConstants.JINFO_FILE_NAME));
        JobUpdateDataDto jobUpdateData = super.getJobUpdateData(tryLogEntries, jobFileList);
        // The job is created already ended: end of try, done, DONE state and status 0 are all set.
        // No update poll is needed to close it.
        jobUpdateData.setEndTry(true);
        jobUpdateData.setDone(true);
        jobUpdateData.setState(JobState.DONE);
        jobUpdateData.setStatus(0);
        // Restore backup IDs, asset ID and display name come straight from the detail map. A
        // missing key yields null for the asset fields.
        jobUpdateData.setRestoreBackupIDs(getRestoreBackupIds(details));
        jobUpdateData.setAssetID(details.get(JobConstants.JINFO_ASSETID));
        jobUpdateData.setAssetDisplayName(details.get(JobConstants.JINFO_ASSET_DISPLAY_NAME));

        return getJobRequest(jobData, jobUpdateData);
    }

    @Override
    public JobRequestDto buildUpdateJobRequest(ActiveJobInfo job) throws InvalidInputException {
        validateBuildUpdateJobRequestInput(job);
        // Null is returned after validation, so callers of this job type must accept a null update
        // request.
        return null;
    }
}
