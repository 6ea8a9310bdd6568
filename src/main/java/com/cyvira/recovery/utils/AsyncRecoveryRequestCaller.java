package com.cyvira.recovery.utils;

import com.cyvira.adminclient.jobs.dto.JobRequestDto;
import com.cyvira.common.util.Pair;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbars.NBARSRequestExecutor;
import com.cyvira.nbenums.domain.enums.JobSeverity;
import com.cyvira.recovery.exception.DARSCorbaConnectionException;
import com.cyvira.recovery.exception.InvalidInputException;

import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

@Component
public class AsyncRecoveryRequestCaller {
    private static final ILogger LOGGER = LoggerFactory.getLogger(AsyncRecoveryRequestCaller.class);

    @Autowired
    RecoveryJobManager recoveryJobManager;

    @Autowired
    private MessageSource messageSource;

    /**
     * To execute the recovery request to DARS asynchronously this call method is
     * used. Creates a future task and submits to a new thread. Whenever future task
     * times out, it will return with default message.
     * 
     * @param parameters      JSONObject type to contain the recovery parameters.
     * @param jobRequest      JobRequestDto type to contain details required to
     *                        request job creation on job manager.
     * @param requestExecutor An service executor
     * @param threadName      Name of thread capturing the task.
     * @return a pair of response code and message; the default message is
     *         returned when the response code is 0.
     * @throws DARSCorbaConnectionException thrown when the request fails to
     *                                      execute.
     * @throws InvalidInputException        when no response was obtained.
     */
    public Pair<Integer, String> requestAsyncRecovery(JSONObject parameters, JobRequestDto jobRequest,
            NBARSRequestExecutor<Pair<Integer, String>, JSONObject> requestExecutor, String threadName)
            throws InvalidInputException, DARSCorbaConnectionException {

        final String who = ":requestAsyncRecovery() - ";
        Callable<Pair<Integer, String>> callable = new RecoveryRequestCallable(this.recoveryJobManager, requestExecutor, parameters,
                jobRequest);
        FutureTask<Pair<Integer, String>> futureTask = new FutureTask<Pair<Integer, String>>(callable);
        // A new, unpooled thread is started for every request, and it keeps running after the
        // caller stops waiting.
        new Thread(futureTask, threadName).start();
        LOGGER.debug(who + "Child thread Started.");
        Pair<Integer, String> jobStatus = getFutureResponse(futureTask, parameters, jobRequest);
        // A response code of 0, from the task or from a timeout, is replaced with the localized
        // "recovery started" message, so the caller sees one text for both.
        if (jobStatus.getName().equals(0)) {
            jobStatus = new Pair<Integer, String>(0, new LocalizableMessage("recovery.info.mssql.DatabaseRecoveryStarted")
                    .getLocalizedMessage(messageSource, LocaleContextHolder.getLocale()));
        }
        return jobStatus;
    }

    /**
     * Waits up to 5 seconds for the response of the future task. On timeout the
     * default message is returned; when the task fails the recovery job is
     * updated with an error.
     * 
     * @param futureTask
     * @param parameters
     * @param jobRequest
     * @return the response of the future task or the default message
     * @throws DARSCorbaConnectionException
     * @throws InvalidInputException
     */
    private Pair<Integer, String> getFutureResponse(FutureTask<Pair<Integer, String>> futureTask,
            JSONObject parameters, JobRequestDto jobRequest)
            throws DARSCorbaConnectionException, InvalidInputException {
        final String who = ":getFutureResponse() - ";
        Pair<Integer, String> futureReturn = null;
        try {
            // The caller blocks for at most 5 seconds; a slower recovery request is treated as
            // started, not as failed.
            futureReturn = futureTask.get(5, TimeUnit.SECONDS);

        } catch (TimeoutException toe) {
            LOGGER.debug(who + "Future timeout, setting default message.");
            futureReturn = new Pair<Integer, String>(0, new LocalizableMessage("recovery.info.mssql.DatabaseRecoveryStarted")
                    .getLocalizedMessage(messageSource, LocaleContextHolder.getLocale()));

        } catch (ExecutionException ex) {
            // Only a failure inside the callable marks the recovery job with error 9970 before
            // throwing; a timeout leaves the job untouched.
            String resultMsg = "Cannot connect to NBARS or cannot execute the request";
            // Throws if the parameters carry no integer "JOBID".
            this.recoveryJobManager.updateRecoveryJobId(parameters.getInt("JOBID"), jobRequest,
                    9970, resultMsg, JobSeverity.ERROR, false);
            LOGGER.error(who + resultMsg);
            throw new DARSCorbaConnectionException(9970, ex);
        } catch (InterruptedException ie) {
            // The interrupt flag is not restored, and futureReturn stays null, so this path ends
            // in error 7457 below.
            LOGGER.error(who + " wait was interrupted." + Arrays.toString(ie.getStackTrace()));
        }
        if (Objects.isNull(futureReturn)) {
            throw new InvalidInputException(7457);
        }
        return futureReturn;
    }
}
