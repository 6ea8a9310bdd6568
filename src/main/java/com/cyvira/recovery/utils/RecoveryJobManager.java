/*
 * Creates, updates and interprets SQL Server restore jobs through the job service, running each
 * job service call through executeAsWebService. createRecoveryJobId builds the job data and an
 * ACTIVE update and returns the new job id. updateRecoveryJobId reads the job's current status
 * first and writes a result only while that status is null or zero, so the first non-zero result
 * is kept. Both methods are synchronized on this bean, so one call's status check and update
 * cannot interleave with the other method on the same instance. processJobResult turns a non-zero
 * status code into audit records and an exception.
 */
package com.cyvira.recovery.utils;

import com.cyvira.adminclient.jobs.dto.JobDataDto;
import com.cyvira.adminclient.jobs.dto.JobDto;
import com.cyvira.adminclient.jobs.dto.JobDtoV3;
import com.cyvira.adminclient.jobs.dto.JobRequestDto;
import com.cyvira.adminclient.jobs.dto.JobUpdateDataDto;
import com.cyvira.adminclient.jobs.dto.TryLogLOGEntryDto;
import com.cyvira.adminclient.jobs.service.JobService;
import com.cyvira.common.util.Pair;
import com.cyvira.common.util.RuntimeUtil;
import com.cyvira.exception.CallableExecutionException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.JobSeverity;
import com.cyvira.nbenums.domain.enums.JobState;
import com.cyvira.nbenums.domain.enums.JobType;
import com.cyvira.nbenums.domain.enums.PolicyType;
import com.cyvira.recovery.audit.IAuditService;
import com.cyvira.recovery.exception.IntraApiException;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RecoveryJobManager {

    private static final ILogger LOGGER = LoggerFactory.getLogger(RecoveryJobManager.class);

    @Autowired
    AuthorizationSubjectManager authorizationSubjectManager;

    @Autowired
    JobService jobService;

    @Autowired
    private IAuditService auditService;

    /**
     * Creates an active restore job for the given asset and returns its job id.
     */
    public synchronized int createRecoveryJobId(JobRequestDto jobRequest, String assetId, String assetDisplayName) {
        String who = ":createRecoveryJobId()";
        JobDataDto jobData = new JobDataDto();
        JobUpdateDataDto jobUpdate = new JobUpdateDataDto();
        jobData.setJobType(JobType.RESTORE);
        jobData.setPolicyType(PolicyType.SQL_SERVER);
        jobData.setCancellable(false);
        jobData.setRestartable(false);
        jobData.setResumable(false);
        jobData.setSuspendable(false);
        // The initiator is the caller's principal, read here before the job service call is made
        // through executeAsWebService.
        jobData.setInitiatorId(authorizationSubjectManager.getPrincipal());
        jobRequest.setJobData(jobData);
        jobUpdate.setStartTime(new Date());
        jobUpdate.setState(JobState.ACTIVE);
        jobUpdate.setAssetID(assetId);
        jobUpdate.setAssetDisplayName(assetDisplayName);

        jobRequest.setJobUpdateData(jobUpdate);
        try {
            // An empty result and a CallableExecutionException both end as IntraApiException(133),
            // so callers never receive a job id of an uncreated job.
            Optional<JobDtoV3> optionalJob = authorizationSubjectManager.executeAsWebService(() -> jobService
                    .createJob(jobRequest));
            if (!optionalJob.isPresent()) {
                LOGGER.error(who + "Job details were not provided by the job service, throwing error.");
                throw new IntraApiException(133);
            }
            int jobId = optionalJob.get().getJobId();
            return  jobId;
        } catch (CallableExecutionException e) {
            throw new IntraApiException(133, e);
        }
    }

    /**
     * Updates the job with the given result status unless a non-zero status is already set.
     */
    public synchronized void updateRecoveryJobId(int jobId, JobRequestDto jobRequest, int resultStatus, String resultMsg, JobSeverity sev, boolean finalNbarsResult)
    {
        String who = ":updateRecoveryJobId() - ";
        // Stays null when the job details are absent or the lookup fails, and a null status lets
        // the update below proceed.
        Integer curStatus = null;

        try {
            //First check the current status
            Optional<JobDto> jobDetails = authorizationSubjectManager
                    .executeAsWebService(() -> jobService.getJobDetails(jobId));
            if (jobDetails.isPresent()) {
                curStatus = jobDetails.get().getStatus();
            }
        } catch (CallableExecutionException e) {
            // On lookup failure the caller's status and message are replaced with 11 and a fixed
            // text, and the update still goes ahead because curStatus remains null.
            resultStatus = 11;
            resultMsg = "Failed to get the current status of the job";
        }

        LOGGER.debug(who + "Current Job " + jobId + " has status " + curStatus);

        // A non-zero current status means a result was already written, so returning here keeps
        // the first one: a job already at 5 stays at 5 even if this call brings 0. Both branches
        // only log the reason.
        if (curStatus != null && curStatus != 0)
        {
            if (!finalNbarsResult)
            {
                //Nothing to do - nbars has already finished - or set a failure
                LOGGER.info(who + "NBARS already set final job status " + curStatus);
            }
            else
            {
                //The job has already been set to failure
                LOGGER.info(who + "Job status has already been set to failure  " + curStatus);
            }
            return;
        }

        LOGGER.info(who + "Updating Job " + jobId +" with status " + resultStatus + " from NBARS(" + finalNbarsResult + ")");
        JobUpdateDataDto jobUpdate = new JobUpdateDataDto();
        TryLogLOGEntryDto tryLogEntry = new TryLogLOGEntryDto();
        List<TryLogLOGEntryDto> tryLogList = new ArrayList<TryLogLOGEntryDto>();

        tryLogEntry.setPid(RuntimeUtil.getProcessId());
        tryLogEntry.setProgram("NBWMC");
        // Code and text are joined, e.g. a failed lookup logs "11: Failed to get the current
        // status of the job".
        tryLogEntry.setMessage(resultStatus + ": " + resultMsg);
        tryLogEntry.setSeverity(sev);
        tryLogEntry.setTimestamp(new Date());
        tryLogList.add(tryLogEntry);
        jobUpdate.setTryLogList(tryLogList);

        jobUpdate.setStatus(resultStatus);
        // Status 9970 closes the try and marks the job INCOMPLETE, any other non-zero status
        // closes it as DONE, and zero sets no state, so only the status and try log are sent.
        if(resultStatus == 9970){
            jobUpdate.setNewTry(true);
            jobUpdate.setEndTry(true);
            jobUpdate.setState(JobState.INCOMPLETE);
        }else if(resultStatus != 0) {
            jobUpdate.setNewTry(true);
            jobUpdate.setEndTry(true);
            jobUpdate.setState(JobState.DONE);
        }
        jobRequest.setJobUpdateData(jobUpdate);

        try {
            Optional<JobDtoV3> jobDetails = authorizationSubjectManager
                    .executeAsWebService(() -> jobService.updateJob(jobId, jobRequest));
            if (jobDetails.isPresent()) {
                LOGGER.debug(who + "job " + jobDetails.get().getJobId() + " updated.");
            }
        } catch (CallableExecutionException e) {
            // An update failure is logged with its code and rethrown as IntraApiException(14)
            // carrying the cause.
            LOGGER.error(who + 14);
            throw new IntraApiException(14,e);
        }
    }

    /**
     * Returns normally only when the pair's name holds zero; any other code is audited as 2004 and
     * then always throws. Codes 160 and 1934 also write a 2006 audit and map to
     * InvalidInputException 7473 and 7474, and 1934 audits a fixed policy type instead of
     * policyType. Code 47 becomes IntraApiException(47), code 1966 becomes
     * InvalidInputException(1966), and every other code becomes IntraApiException(11).
     */
    public void processJobResult(Pair<Integer, String> jobDetails, int jobId, String targetHost, String targetUser, String policyType ) throws InvalidInputException {
        // Used only by the 2006 audit records below.
        String jobIdString = String.valueOf(jobId);
        if (jobDetails.getName() != 0) {
            auditService.auditOperation(2004, targetHost, policyType, jobDetails.getName().toString());
            if (jobDetails.getName() == 160){
                auditService.auditOperation(2006, jobIdString, targetHost, policyType, targetUser);
                throw new InvalidInputException(7473);
            }
            if (jobDetails.getName() == 1934){
                auditService.auditOperation(2006, jobIdString, targetHost, "MS-SQL-Server", targetUser);
                throw new InvalidInputException(7474);
            }
            if (jobDetails.getName() == 47){
                throw new IntraApiException(47);
            }
            if (jobDetails.getName() == 1966){
                throw new InvalidInputException(1966);
            }
            throw new IntraApiException(11);
        }
    }

}
