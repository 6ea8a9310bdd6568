/*
 * Tracks creation of a VMware instant-access VM as a job. The create request is built from the VM
 * try-log lines. Each update call validates the job and fails an expired one with code 4004.
 * Otherwise it polls SPWS live-mount details and maps ACTIVE to done, INPROGRESS to in-progress
 * and any other status to a failed update with SPWS's message.
 */
package com.cyvira.recovery.instantaccess.nbujobs;

import com.cyvira.adminclient.jobs.dto.JobRequestDto;
import com.cyvira.adminclient.jobs.dto.TryLogLOGEntryDto;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.JobSubType;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.instantaccess.cache.ActiveJobInfo;
import com.cyvira.recovery.instantaccess.enums.MountStatus;
import com.cyvira.recovery.utils.Constants;
import com.cyvira.spws.exception.MsdpxException;
import com.cyvira.spws.instantaccess.mount.dto.SpwsGetMountResponse;
import com.cyvira.spws.instantaccess.mount.dto.SpwsMountDetails;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class CreateVmJob extends AbstractNbuJob implements InstantAccessNbuJob {
    private static final ILogger LOGGER = LoggerFactory.getLogger(CreateVmJob.class);

    public CreateVmJob() {
        // IA_CREATE_VM with the VMware workload selects this handler's subtype in the base class.
        super(JobSubType.IA_CREATE_VM, Constants.Workload.VMWARE);
    }

    @Override
    public JobRequestDto buildCreateJobRequest(Map<Integer, String> details) throws InvalidInputException {
        validateCreateJobInput(details);
        List<TryLogLOGEntryDto> jobTryLog = getVmJobTryLogEntries(details);
        return buildCommonCreateJobRequest(details, jobTryLog);
    }

    @Override
    public JobRequestDto buildUpdateJobRequest(ActiveJobInfo job) throws InvalidInputException {
        validateBuildUpdateJobRequestInput(job);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("buildUpdateJobRequest for mountId " + job.getMountId() + " " + jobSubType.name());
        }
        // The start-time expiry check comes before any SPWS call, so an expired job fails with
        // 4004 without polling.
        if (isExpired(job.getJobDto().getStartTime())) {
            return buildFailedJobUpdateRequest(4004,
                    "Terminating the job as there are no updates from the Storage Platform Web Service (SPWS).");
        }

        try {
            SpwsGetMountResponse getResp = msdpxClient.getLiveMountDetails(
                    job.getJobDto().getSourceMediaServerName(), job.getMountId());
            SpwsMountDetails m = getResp.getLiveMountDetails();
            if (m == null) {
                // Missing mount details throw code 4008, not the 4004 used for failed updates.
                // Only MsdpxException is caught below, so this exception reaches the caller.
                throw new InvalidInputException(4008);
            }
            // The mount's status string is mapped through MountStatus.fromStatus, and only ACTIVE
            // and INPROGRESS avoid the failure branch.
            MountStatus status = MountStatus.fromStatus(m.getStatus());
            if (status == MountStatus.ACTIVE) {
                return buildDoneJobUpdateRequest();
            } else if (status == MountStatus.INPROGRESS) {
                return buildInProgressJobUpdateRequest();
            } else {
                return buildFailedJobUpdateRequest(4004, m.getErrorMessage());
            }
        } catch (MsdpxException ex) {
            // SPWS client errors become a failed 4004 update carrying the exception message.
            return buildFailedJobUpdateRequest(4004, ex.getMessage());
        }
    }
}
