/*
 * Reports a VMware VM instant-sync rollback as a job. buildCreateJobRequest validates the detail
 * map and builds the first request with VM try-log lines. Each buildUpdateJobRequest call polls
 * SPWS for the mount's sync-VM details and maps its status to a done, in-progress or failed
 * update. Read/write progress is summed over the VMDK file list and attached as try-log lines.
 * These lines are throttled through the last read/write total stored on the shared ActiveJobInfo,
 * which every progress report rewrites.
 */
package com.cyvira.recovery.instantaccess.nbujobs;

import com.cyvira.adminclient.jobs.dto.JobRequestDto;
import com.cyvira.adminclient.jobs.dto.TryLogLOGEntryDto;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.JobSeverity;
import com.cyvira.nbenums.domain.enums.JobSubType;
import com.cyvira.nbenums.domain.enums.JobType;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.instantaccess.cache.ActiveJobInfo;
import com.cyvira.recovery.instantaccess.enums.MountStatus;
import com.cyvira.recovery.utils.Constants;
import com.cyvira.spws.instantaccess.mount.dto.SpwsGetMountResponse;
import com.cyvira.spws.instantaccess.mount.dto.SpwsMountDetails;
import com.cyvira.spws.instantaccess.mount.dto.SpwsSyncVmProgress;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class CreateSyncVmJob extends AbstractNbuJob implements InstantAccessNbuJob {
    private static final ILogger LOGGER = LoggerFactory.getLogger(CreateSyncVmJob.class);

    public CreateSyncVmJob() {
        // The rollback subtype and VMware workload go to the base class. jobType is assigned after
        // the super call, so INSTANT_SYNC replaces any value the base constructor set.
        super(JobSubType.IA_VM_ROLLBACK, Constants.Workload.VMWARE);
        this.jobType = JobType.INSTANT_SYNC;
    }

    @Override
    public JobRequestDto buildCreateJobRequest(Map<Integer, String> details) throws InvalidInputException {
        validateCreateJobInput(details);
        List<TryLogLOGEntryDto> jobTryLog = getVmJobTryLogEntries(details);
        return buildCommonCreateJobRequest(details, jobTryLog);
    }

    /**
     * Gives false whenever totalSize is 0. Otherwise a line is sent on ACTIVE, on the first report
     * (lastRWSize 0), or once the read+write total passes the stored value by more than 1073741824
     * (1024^3) bytes. Example: stored 5,000,000,001 and new total 6,100,000,000 differ by
     * 1,099,999,999, so a line is sent. A new total of 5,900,000,000 differs by 899,999,999, so no
     * line is sent.
     */
    private boolean shouldSendProgress(long totalSize, MountStatus status, long lastRWSize, long totalRWSize) {
        return (totalSize != 0L) &&
                (status == MountStatus.ACTIVE ||
                lastRWSize == 0L ||
                (totalRWSize - lastRWSize) > 1073741824);
    }

    /**
     * Sums the current write, current read and total size of every VMDK file entry. It may add two
     * INFO lines for a skipped power-on, then at most one size/bytes line. Reporting that line
     * updates job.getLastRWSize, so consecutive calls on the same ActiveJobInfo depend on each
     * other.
     */
    protected List<TryLogLOGEntryDto> getProgressTryLog(SpwsMountDetails m, MountStatus status,
                                                        ActiveJobInfo job) {
        List<TryLogLOGEntryDto> tryLogEntries = new ArrayList<>();
        long totalWrite = 0;
        long totalRead = 0;
        long totalSize = 0;
        // A missing progress block or file list leaves all totals at 0. shouldSendProgress then
        // rejects the zero size, so only the power-on lines can appear.
        if (m.getProgress() != null && m.getProgress().getFileList() != null) {
            for (SpwsSyncVmProgress.VmdkFileProgress p : m.getProgress().getFileList()) {
                totalWrite += p.getCurrentWriteSize();
                totalRead += p.getCurrentReadSize();
                totalSize += p.getTotalSize();
            }
        }
        // getSkipPowerOn returns a Boolean, so it is null-checked before unboxing. The note is
        // only added on the ACTIVE path.
        if (status == MountStatus.ACTIVE && m.getProgress() != null
                && m.getProgress().getSkipPowerOn() != null && m.getProgress().getSkipPowerOn()) {
            tryLogEntries.add(getTryLog("The VM's power state is ON.", JobSeverity.INFO));
            tryLogEntries.add(getTryLog("The rollback request is ignored for this VM.", JobSeverity.INFO));
        }
        long totalRWSize = totalWrite + totalRead;
        if (shouldSendProgress(totalSize, status, job.getLastRWSize(), totalRWSize)) {
            tryLogEntries.add(getTryLog("total size: " + totalSize
                    + " total bytes written: " + totalWrite
                    + " total bytes read: " + totalRead, JobSeverity.INFO));
            // Storing one more than the total keeps the saved value above zero even when no bytes
            // have moved. Later calls are therefore gated by the byte threshold, not the zero
            // first-report case.
            job.setLastRWSize(totalRWSize + 1);
        }

        return tryLogEntries;
    }

    @Override
    public JobRequestDto buildUpdateJobRequest(ActiveJobInfo job) throws InvalidInputException {
        validateBuildUpdateJobRequestInput(job);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("buildUpdateJobRequest for mountId " + job.getMountId() + " " + jobSubType.name());
        }
        // The expiry check runs before any SPWS call, so an expired job fails with code 4048
        // without polling.
        if (isExpired(job.getJobDto().getStartTime())) {
            return buildFailedJobUpdateRequest(4048,
                    "Terminating the job as there are no updates from the Storage Platform Web Service (SPWS).");
        }

        try {
            SpwsGetMountResponse getResp = msdpxClient.getSyncVmDetails(
                    job.getJobDto().getSourceMediaServerName(), job.getMountId());
            SpwsMountDetails m = getResp.getLiveMountDetails();
            // Missing mount details end the job as failed instead of throwing.
            if (m == null) {
                return buildFailedJobUpdateRequest(4048, "Unable to get SyncVm detail");
            }
            MountStatus status = MountStatus.fromStatus(m.getStatus());
            if (status == MountStatus.ACTIVE) {
                JobRequestDto jobRequest = buildDoneJobUpdateRequest();
                jobRequest.getJobUpdateData().setTryLogList(getProgressTryLog(m, status, job));
                // A skipped power-on still ends the job as done, but with status 1. This matches
                // the two INFO lines added by getProgressTryLog.
                if (m.getProgress() != null && m.getProgress().getSkipPowerOn() != null && m.getProgress().getSkipPowerOn()) {
                    jobRequest.getJobUpdateData().setStatus(1);
                }
                return jobRequest;
            } else if (status == MountStatus.INPROGRESS) {
                JobRequestDto jobRequest = buildInProgressJobUpdateRequest();
                jobRequest.getJobUpdateData().setTryLogList(getProgressTryLog(m, status, job));
                return jobRequest;
            } else {
                // Any status other than ACTIVE or INPROGRESS fails the job with SPWS's own error
                // message.
                return buildFailedJobUpdateRequest(4048, m.getErrorMessage());
            }
        } catch (Exception ex) {
            // Every exception inside the try, not only client errors, becomes a failed 4048 update
            // carrying its message. Validation and expiry errors raised above the try still
            // propagate.
            LOGGER.warn("Got exception while updating job", ex);
            return buildFailedJobUpdateRequest(4048, ex.getMessage());
        }
    }
}
