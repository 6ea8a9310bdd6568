package com.cyvira.recovery.utils;

import com.cyvira.adminclient.jobs.dto.JobRequestDto;
import com.cyvira.common.util.Pair;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbars.NBARSRequestExecutor;
import com.cyvira.nbars.exception.NBException;
import com.cyvira.nbenums.domain.enums.JobSeverity;

import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Runs one recovery request through NBARS and returns its (status code, message) pair. A non-zero
 * status is also written to the recovery job before the pair is returned.
 */
public class RecoveryRequestCallable implements Callable<Pair<Integer, String>>  {

    private static final ILogger LOGGER = LoggerFactory.getLogger(RecoveryRequestCallable.class);

    private RecoveryJobManager recoveryJobManager;
    private NBARSRequestExecutor<Pair<Integer, String>, JSONObject> nbarsRecovery;
    private JSONObject parameters;
    private JobRequestDto jobRequest;

    private static final String JOB_ID = "JOBID";

    public RecoveryRequestCallable(RecoveryJobManager recoveryJobManager,
                NBARSRequestExecutor<Pair<Integer, String>, JSONObject> nbarsRecovery,
                JSONObject parameters, JobRequestDto jobRequest)
    {
        this.recoveryJobManager = recoveryJobManager;
        this.nbarsRecovery = nbarsRecovery;
        this.parameters = parameters;
        this.jobRequest = jobRequest;
    }
    /**
     * This method will make NBARS call for recovery request and
     * update the recovery job with any execution error.
     *
     * @return the status code and message returned by NBARS
     * @throws NBException if the NBARS request fails
     */
    @Override
    public Pair<Integer, String> call() throws NBException {
        Pair<Integer, String> result = null;
        LOGGER.debug("Callable Started");
        result = nbarsRecovery.executeRequest(parameters);
        // getName() holds the status code, and zero means success. For any other code the error is
        // recorded with ERROR severity, and the caller still gets the same result. The parameters
        // must hold an integer "JOBID", or getInt throws before the update.
        if (result.getName() != 0) {
            //Update recovery_job_id with the error
            recoveryJobManager.updateRecoveryJobId(parameters.getInt(JOB_ID), jobRequest, result.getName(), result.getValue(),
                    JobSeverity.ERROR, true);
        }
        return result;
    }
}
