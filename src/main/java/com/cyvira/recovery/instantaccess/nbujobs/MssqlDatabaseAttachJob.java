/*
 * Builds NBU job requests for attaching an instant access SQL Server database whose result is
 * already known when the job is created. The create request stores the error code and message from
 * the details under the mount ID, then builds the job from the SQL Server try-log entries. Each
 * later update for that mount ID returns a failed request that carries those stored values.
 */
package com.cyvira.recovery.instantaccess.nbujobs;

import com.cyvira.adminclient.jobs.dto.JobRequestDto;
import com.cyvira.adminclient.jobs.dto.TryLogLOGEntryDto;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.JobSubType;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.instantaccess.cache.ActiveJobInfo;
import com.cyvira.recovery.utils.Constants;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class MssqlDatabaseAttachJob extends AbstractNbuJob implements InstantAccessNbuJob {

    private static final ILogger LOGGER = LoggerFactory.getLogger(MssqlDatabaseAttachJob.class);
    /**
     * Kept by the job's mount ID, as the handler is a shared singleton: a later create request
     * leaves the values a pending update reads for another job as they were.
     */
    final Map<String, Integer> errCode = Collections.synchronizedMap(new HashMap<>());
    /**
     * Uses the same keys as errCode, and both maps are written together when a job is created.
     */
    final Map<String, String> errMessage = Collections.synchronizedMap(new HashMap<>());
    
    public MssqlDatabaseAttachJob() {
        // This subtype and workload pair matches the factory branch that returns this handler.
        super(JobSubType.IA_ATTACH_DATABASE, Constants.Workload.MSSQL);
    }
    
    @Override
    public JobRequestDto buildCreateJobRequest(Map<Integer, String> details) throws InvalidInputException {
        this.validateCreateJobInput(details);

        // The code is parsed before anything is stored, so a missing or non-numeric code throws
        // NumberFormatException and leaves both maps unchanged. A repeated mount ID replaces the
        // earlier values; for example, code "5" with message "x" for mount "m1" stores 5 and "x".
        errCode.put(details.get(JobConstants.JINFO_MOUNTID), Integer.parseInt(details.get(JobConstants.JINFO_MSSQL_DATABASE_ERRCODE)));
        errMessage.put(details.get(JobConstants.JINFO_MOUNTID), details.get(JobConstants.JINFO_MSSQL_DATABASE_ERRMESSAGE));

        List<TryLogLOGEntryDto> jobTryLog = getMssqlTryLogEntries(details);
        return buildCommonCreateJobRequest(details,jobTryLog);
    }
    
    @Override
    public JobRequestDto buildUpdateJobRequest(ActiveJobInfo job) throws InvalidInputException {
        this.validateBuildUpdateJobRequestInput(job);
        // The guard skips the string concatenation when debug logging is off.
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("buildUpdateJobRequest for mountId " + job.getMountId() + " " + jobSubType.name());
        }
        // unexpected for this workflow, so mark the job failed and don't wait.
        return buildFailedJobUpdateRequest(errCode.getOrDefault(job.getMountId(), 0), errMessage.get(job.getMountId()));
    }

}
