/*
 * Reports deletion of an MSSQL instant-access mount. The create request uses MSSQL try-log lines
 * and names the source client on the update data. Status updates go through the shared
 * delete-update builder with code 4013.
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
public class DeleteMssqlMountJob extends AbstractNbuJob implements InstantAccessNbuJob {

    public DeleteMssqlMountJob() {
        super(JobSubType.IA_DELETE_MOUNT, Constants.Workload.MSSQL);
    }

    @Override
    public JobRequestDto buildCreateJobRequest(Map<Integer, String> details) throws InvalidInputException {
        validateCreateJobInput(details);
        List<TryLogLOGEntryDto> jobTryLog = getMssqlTryLogEntries(details);
        JobRequestDto jobRequestDto = buildCommonCreateJobRequest(details, jobTryLog);
        // The client name is set after buildCommonCreateJobRequest returns, so the source client
        // from the map overrides any client name the common builder wrote. A missing key leaves it
        // null.
        jobRequestDto.getJobUpdateData().setClientName(details.get(JobConstants.JINFO_SRC_CLIENT));
        return jobRequestDto;
    }

    @Override
    public JobRequestDto buildUpdateJobRequest(ActiveJobInfo job) throws InvalidInputException {
        // The same 4013 code is used for universal-share deletes, so the two delete jobs share one
        // error code.
        return buildDeleteJobUpdateRequest(job, 4013);
    }
}
