/*
 * Reports deletion of a VMware instant-access VM. The create request is built from the VM try-log
 * lines, and status updates use the shared delete builder with code 4037.
 */
package com.cyvira.recovery.instantaccess.nbujobs;

import com.cyvira.adminclient.jobs.dto.JobRequestDto;
import com.cyvira.adminclient.jobs.dto.TryLogLOGEntryDto;
import com.cyvira.nbenums.domain.enums.JobSubType;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.instantaccess.cache.ActiveJobInfo;
import com.cyvira.recovery.utils.Constants;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class DeleteVmJob extends AbstractNbuJob implements InstantAccessNbuJob {
    public DeleteVmJob() {
        super(JobSubType.IA_DELETE_VM, Constants.Workload.VMWARE);
    }

    @Override
    public JobRequestDto buildCreateJobRequest(Map<Integer, String> details) throws InvalidInputException {
        validateCreateJobInput(details);
        List<TryLogLOGEntryDto> jobTryLog = getVmJobTryLogEntries(details);
        return buildCommonCreateJobRequest(details, jobTryLog);
    }

    @Override
    public JobRequestDto buildUpdateJobRequest(ActiveJobInfo job) throws InvalidInputException {
        // Code 4037 distinguishes VM deletes from the mount deletes, which pass 4013 to the same
        // builder.
        return buildDeleteJobUpdateRequest(job, 4037);
    }
}
