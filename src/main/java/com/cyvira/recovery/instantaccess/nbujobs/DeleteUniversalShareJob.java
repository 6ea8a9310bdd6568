/*
 * Reports deletion of a universal-share mount. It reuses the share try-log lines for creation and
 * the shared delete-update builder with code 4013 for status polls. Unlike the MSSQL delete, it
 * adds no client name.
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
public class DeleteUniversalShareJob extends AbstractNbuJob implements InstantAccessNbuJob {

    public DeleteUniversalShareJob() {
        super(JobSubType.IA_DELETE_MOUNT, Constants.Workload.UNIVERSAL_SHARE);
    }

    @Override
    public JobRequestDto buildCreateJobRequest(Map<Integer, String> details) throws InvalidInputException {
        validateCreateJobInput(details);
        List<TryLogLOGEntryDto> jobTryLog = getUshareLogEntries(details);
        return buildCommonCreateJobRequest(details, jobTryLog);
    }

    @Override
    public JobRequestDto buildUpdateJobRequest(ActiveJobInfo job) throws InvalidInputException {
        // All update logic, including any validation and expiry handling, lives in
        // buildDeleteJobUpdateRequest; this class only supplies code 4013.
        return buildDeleteJobUpdateRequest(job, 4013);
    }
}
