package com.cyvira.recovery.instantaccess.nbujobs;

import com.cyvira.adminclient.jobs.dto.JobRequestDto;
import com.cyvira.adminclient.jobs.dto.TryLogLOGEntryDto;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.JobSubType;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.instantaccess.cache.ActiveJobInfo;
import com.cyvira.recovery.utils.Constants;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * Fails every update, because the outcome of the detach is already known when the job is created.
 */
@Component
public class MssqlDatabaseDetachJob extends AbstractNbuJob implements InstantAccessNbuJob {

    private static final ILogger LOGGER = LoggerFactory.getLogger(MssqlDatabaseDetachJob.class);
    /**
     * Stored on the shared singleton, so a later create request overwrites the values a pending
     * update would read.
     */
    int errCode = 0;
    String errMessage = null;
    
    public MssqlDatabaseDetachJob() {
        super(JobSubType.IA_DETACH_DATABASE, Constants.Workload.MSSQL);
    }
    
    @Override
    public JobRequestDto buildCreateJobRequest(Map<Integer, String> details) throws InvalidInputException {
        this.validateCreateJobInput(details);
        // A missing or non-numeric error code makes parseInt throw NumberFormatException, which is
        // not an InvalidInputException.
        errCode = Integer.parseInt(details.get(JobConstants.JINFO_MSSQL_DATABASE_ERRCODE));
        errMessage = details.get(JobConstants.JINFO_MSSQL_DATABASE_ERRMESSAGE);

        List<TryLogLOGEntryDto> jobTryLog = getMssqlTryLogEntries(details);
        return buildCommonCreateJobRequest(details,jobTryLog);
    }
    
    @Override
    public JobRequestDto buildUpdateJobRequest(ActiveJobInfo job) throws InvalidInputException {
        this.validateBuildUpdateJobRequestInput(job);
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("buildUpdateJobRequest for mountId " + job.getMountId() + " " + jobSubType.name());
        }
        // unexpected for this workflow, so mark the job failed and don't wait.
        return buildFailedJobUpdateRequest(errCode, errMessage);
    }

}
