package com.cyvira.recovery.instantaccess.nbujobs.dao;

import com.cyvira.adminclient.jobs.dto.JobDtoV3;
import com.cyvira.adminclient.jobs.dto.JobRequestDto;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.JobState;
import com.cyvira.nbenums.domain.enums.JobSubType;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.instantaccess.cache.ActiveJobInfo;
import com.cyvira.recovery.instantaccess.cache.NbuJobsCache;
import com.cyvira.recovery.instantaccess.nbujobs.InstantAccessNbuJob;
import com.cyvira.recovery.instantaccess.nbujobs.InstantAccessNbuJobFactory;
import com.cyvira.recovery.instantaccess.nbujobs.JobConstants;
import com.cyvira.recovery.instantaccess.tasks.InstantAccessThreadPool;
import com.cyvira.recovery.intraapi.AdminClient;
import com.cyvira.recovery.utils.Constants;

import java.time.Instant;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NbuJobsManager {
    private static final ILogger LOGGER = LoggerFactory.getLogger(NbuJobsManager.class);
    @Autowired
    private InstantAccessNbuJobFactory instantAccessNbuJobFactory;
    @Autowired
    private AdminClient  adminClient;

    @Autowired
    private NbuJobsCache activeJobsCache;
    @Autowired
    private InstantAccessThreadPool nbuJobsThreadPool;
    @Autowired
    private FeatureToggle featureToggle;

    /**
     * Gets all the active jobs from NBU and caches all the active jobs in 'activeJobsCache'.
     * Calls to start the update task for all the active jobs found.
     */
    public void cleanup() {

        // Rebuilds the cache from NBU's current list of active jobs, each with its mount and SPWS
        // job IDs.
        List<JobDtoV3> activeJobs = adminClient.getActiveInstantAccessJobs();
        LOGGER.info(String.format("Cleanup Task - Found %d active jobs.", activeJobs.size()));

        for (JobDtoV3 job : activeJobs) {

            LOGGER.info(job.toString());
            ActiveJobInfo info = getActiveJobInfo(job);
            LOGGER.debug("active jobs. " + info.toString());
            activeJobsCache.put(job.getJobId(), info);
        }

        // The update task is started only when there is at least one job to track.
        if (!activeJobsCache.isEmpty()) {
            nbuJobsThreadPool.startUpdateTask(activeJobsCache.size());
        }
    }

    /**
     * Creates the Instant access job in NBU using a given set of job details.
     * It also caches the active job info and calls to start updating the active job's
     * status.
     *
     * @param subType Instant Access sub type.
     * @param workload Instant Access workload type.
     * @param jobDetails Instant Access job details map.
     * @return Job ID of the newly created job, or null if the feature is disabled.
     * @throws InvalidInputException If job detail values are invalid.
     */
    public Integer createJob(JobSubType subType, Constants.Workload workload,
                             Map<Integer, String> jobDetails) throws InvalidInputException {
        Integer nbuJobId = null;

        // When the feature is off, no NBU job is created and null is returned.
        if (featureToggle.isFeatureEnabled(1)) {
            InstantAccessNbuJob jobHandler = instantAccessNbuJobFactory.getJobHandler(subType,
                    workload);

            JobRequestDto jobRequest = jobHandler.buildCreateJobRequest(jobDetails);
            JobDtoV3 jobDtoV3 = adminClient.createJob(jobRequest);
            ActiveJobInfo info = new ActiveJobInfo(jobDtoV3,
                    jobDetails.get(JobConstants.JINFO_MOUNTID),
                    jobDetails.get(JobConstants.JINFO_SPWS_JOBID));

            // A job that comes back already DONE is not cached, because there would be nothing
            // left to update.
            if (jobDtoV3.getState() != JobState.DONE) {
                activeJobsCache.put(jobDtoV3.getJobId(), info);
                nbuJobsThreadPool.startUpdateTask(activeJobsCache.size());
            }

            nbuJobId = jobDtoV3.getJobId();
            LOGGER.info("Started tracking the instant access job " + nbuJobId);
        }

        return nbuJobId;
    }

    /**
     * Periodic thread pool task which checks the cache for all the active Instant access
     * NBU jobs. Updates the status and the volume size for each of the job in progress.
     * If the job is completed, it removes it from the local cache of active jobs.
     *
     * @return the number of active Instant access jobs in NBU
     */
    public int updateActiveJobs() {

        // Loops over a snapshot of the cache values, so entries put or removed while it runs are
        // seen on the next pass, not this one.
        List<ActiveJobInfo> activeJobTmpList = activeJobsCache.getAllValues();

        for (ActiveJobInfo info : activeJobTmpList) {
            // Process the job only if it is not already in processing.
            if (info.compareAndSet(0, 1)) {
                // A job is sent to NBU only when at least JOB_UPDATE_FREQUENCY_IN_SEC seconds have
                // passed since its last update.
                if (getLastUpdateTime(info) >= JobConstants.JOB_UPDATE_FREQUENCY_IN_SEC.intValue()) {
                    processActiveJob(info);
                } else {
                    // Releases the claim when the job is not yet due, so a later pass can take it.
                    // If this were left at 1 the job would never be updated again.
                    info.compareAndSet(1, 0);
                }
            }
        }
        return activeJobsCache.size();
    }

    /**
     * Given an active Instant access NBU job, calls updateJob with the job progress details
     * to NBU.
     * If the job is completed, it removes it from the local cache of active jobs.
     *
     * @param info Active Job info.
     */
    private void processActiveJob(ActiveJobInfo info) {
        InstantAccessNbuJob jobHandler = null;
        JobDtoV3 jobDto = info.getJobDto();
        Integer nbuJobId = jobDto.getJobId();
        JobRequestDto jobRequest;
        try {
            jobHandler = instantAccessNbuJobFactory.getJobHandler(jobDto.getJobSubType(),
                    info.getWorkload());
            // Reset here so that a failed build below leaves it null and no update is sent.
            jobRequest = null;
        } catch (InvalidInputException e) {
            LOGGER.warn("Failed to get job handler from given job sub type.");
            // A job with no handler can never be updated, so it is dropped from the cache instead
            // of being retried on every pass.
            activeJobsCache.remove(nbuJobId);
            return;
        }

        try {
            jobRequest = jobHandler.buildUpdateJobRequest(info);
        } catch (InvalidInputException e) {
            LOGGER.error("Failed to build job request " + jobDto.toString());
            info.compareAndSet(1, 0);
        }

        // A null request leaves the old entry in the cache, released so a later pass can take it.
        if (jobRequest != null) {
            JobDtoV3 jobDtoV3Updated = adminClient.updateJob(jobDto.getJobId(), jobRequest);
            if (jobDtoV3Updated.getState() == JobState.DONE) {
                activeJobsCache.remove(nbuJobId);
            } else {
                // If the job is not completed yet, put it back in the cache, so that
                // it can be updated next time.
                ActiveJobInfo updatedInfo = new ActiveJobInfo(jobDtoV3Updated, info.getMountId(),
                        info.getSpwsJobId(), info.getLastRWSize());

                activeJobsCache.put(nbuJobId, updatedInfo);
            }
        }
    }

    /**
     * Gets the extended details of a given job from NBU (SPWS Mount Id and SPWS Job ID)
     * and fills all fields of ActiveJobInfo.
     *
     * @param job Active job to get extended details for.
     * @return Complete Active job info.
     */
    private ActiveJobInfo getActiveJobInfo(JobDtoV3 job) {
        List<String> fileList = adminClient.getFileList(job.getJobId());
        String mountId = null;
        String spwsJobId = null;
        for (String tag : fileList) {
            // Only tags of the form key=value are used. Tags with a missing '=' or more than one
            // '=' give a token count other than 2 and are ignored.
            String[] tokens = tag.split("=");
            if (tokens.length == 2) {
                if ("SPWS_MOUNT_ID".equals(tokens[0])) {
                    mountId = tokens[1];
                } else if ("SPWS_JOB_ID".equals(tokens[0])) {
                    spwsJobId = tokens[1];
                }
            }
        }
        // The mount ID or SPWS job ID stays null when its tag is not present.
        return new ActiveJobInfo(job, mountId, spwsJobId);
    }

    /**
     * Gets the time elapsed in seconds since the job was last updated.
     *
     * @param info Active job for which last update time is required.
     * @return Time elapsed in seconds since the job was last updated.
     */
    private long getLastUpdateTime(ActiveJobInfo info) {
        if (info == null
            || info.getJobDto() == null
            || info.getJobDto().getLastUpdateTime() == null) {
            // Missing info or a missing timestamp returns exactly the threshold, so the job counts
            // as due at once.
            return JobConstants.JOB_UPDATE_FREQUENCY_IN_SEC.intValue();
        }

        Instant currentTime = Instant.now();
        Instant lastUpdate = info.getJobDto().getLastUpdateTime().toInstant();
        // Gives whole seconds and drops sub-second parts. An update at 10.9s and a check at 12.1s
        // give 2.
        return currentTime.getEpochSecond() - lastUpdate.getEpochSecond();
    }
}
