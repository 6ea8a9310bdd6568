/*
 * Implements JobDao by asking the factory for a fresh BPJOBD client on each call. The monitor
 * client serves try logs, file lists and the cancel, suspend, resume, restart and delete commands.
 * The provider client serves job creation and update. Where text encoding matters, the policy type
 * is read from the job entity repository or from the request. UTF-8 is chosen only for VMware,
 * Hyper-V, hypervisor and SQL Server policies, and the platform default charset otherwise. File
 * lists are always fetched as UTF-8.
 */
package com.cyvira.admin.jobs.dao.bpjobd;

import com.cyvira.admin.jobs.dao.JobDao;
import com.cyvira.admin.jobs.dao.repository.JobdJobEntityRepository;
import com.cyvira.admin.jobs.domain.JobRequest;
import com.cyvira.admin.jobs.domain.entity.JobdJobEntity;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.BpjobdCommandType;
import com.cyvira.nbenums.domain.enums.PolicyType;

import java.io.IOException;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * This class defines getter and setters of jobs information using BPJOBD server.
 *
 */
@Repository
public class BpjobdJobDao implements JobDao {

    private static final ILogger LOGGER = LoggerFactory.getLogger(BpjobdJobDao.class);

    /**
     * The factory builds a new client on every call, so no stream state is shared between
     * requests.
     */
    @Autowired
    private BpjobdJobClientFactory factory;

    @Autowired
    private JobdJobEntityRepository jobEntityRepository;

    /**
     * {@inheritDoc}
     */
    @Override
    public List<String> getJobTryLogs(int jobId, String jwt) throws IOException {

        LOGGER.info(":getJobTryLogs called with job id: " + jobId);
        BpjobdJobMonitorClient jobdClient = factory.getMonitorClient();
        // A job missing from the repository yields a null policy, which selects the platform
        // default charset.
        boolean useUtf8Encoding = determineEncodingFromPolicy(getPolicyFromJobId(jobId));
        return jobdClient.getInfoOnJobId(jobId, BpjobdCommandType.JOBGETTRYLOGS_EX.getId(), jwt, useUtf8Encoding);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<String> getJobFileList(int jobId, String jwt) throws IOException {

        LOGGER.info(":getJobFileList called with job id: " + jobId);
        BpjobdJobMonitorClient jobdClient = factory.getMonitorClient();
        // UTF-8 is fixed here whatever the job's policy is.
        return jobdClient.getInfoOnJobId(jobId, BpjobdCommandType.JOBGETFILELIST_EX.getId(), jwt, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void cancelJobById(int jobId, String jwt) throws IOException {

        LOGGER.info(":cancelJobById called with job id: " + jobId);
        BpjobdJobMonitorClient jobdClient = factory.getMonitorClient();
        // The job actions differ only in the command id passed to actionOnJobId.
        jobdClient.actionOnJobId(jobId, BpjobdCommandType.JOBKILL_EX.getId(), jwt);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void suspendJobById(int jobId, String jwt) throws IOException {

        LOGGER.info(":suspendJobById called with job id: " + jobId);
        BpjobdJobMonitorClient jobdClient = factory.getMonitorClient();
        jobdClient.actionOnJobId(jobId, BpjobdCommandType.JOBSUSPEND_EX.getId(), jwt);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void resumeJobById(int jobId, String jwt) throws IOException {

        LOGGER.info(":resumeJobById called with job id: " + jobId);
        BpjobdJobMonitorClient jobdClient = factory.getMonitorClient();
        jobdClient.actionOnJobId(jobId, BpjobdCommandType.JOBRESUME_EX.getId(), jwt);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void restartJobById(int jobId, String jwt) throws IOException {

        LOGGER.info(":restartJobById called with job id: " + jobId);
        BpjobdJobMonitorClient jobdClient = factory.getMonitorClient();
        jobdClient.actionOnJobId(jobId, BpjobdCommandType.JOBRESTART_EX.getId(), jwt);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void deleteJobById(int jobId, String jwt) throws IOException {

        LOGGER.info(":deleteJobById called with job id: " + jobId);
        BpjobdJobMonitorClient jobdClient = factory.getMonitorClient();
        jobdClient.actionOnJobId(jobId, BpjobdCommandType.JOBDELETE_EX.getId(), jwt);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int createJob(JobRequest jobRequest, String jwt) throws IOException {

        LOGGER.info(":createJob called");
        BpjobdJobProviderClient jobdClient = factory.getProviderClient();
        // Stays false when the request or its job data is null; such a request is still passed on
        // to the provider client.
        boolean useUtfEncoding = false;

        if(null!=jobRequest && null!=jobRequest.getJobData()) {
            useUtfEncoding = determineEncodingFromPolicy(jobRequest.getJobData().getPolicyType());
        }
        return jobdClient.createJob(jobRequest, jwt, useUtfEncoding);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateJob(int jobId, JobRequest jobRequest, String jwt) throws IOException {

        LOGGER.info(":updateJob called");

        BpjobdJobProviderClient jobdClient = factory.getProviderClient();
        // The encoding comes from the stored policy of the existing job, not from any policy in
        // the new request.
        boolean useUtf8Encoding = determineEncodingFromPolicy(getPolicyFromJobId(jobId));
        jobdClient.updateJob(jobRequest, jobId, jwt, useUtf8Encoding);

    }

    /**
     * Method to get policy associated with job.
     * @param jobId the job id
     * @return Policy Type, or null if the job is not found
     */
    private PolicyType getPolicyFromJobId(int jobId) {
        // findByJobId returns an Optional, so a missing job maps to null rather than an exception.
        Optional<JobdJobEntity> jobdJobEntity = jobEntityRepository.findByJobId(jobId);

        if(jobdJobEntity.isPresent())
            return jobdJobEntity.get().getPolicyType();
        else
            return null;
    }

    /**
     * Method to determine if UTF-8 encoding should be used.
     * @param policy the policy type of the job
     * @return true if UTF-8 encoding should be used
     */
    private boolean determineEncodingFromPolicy(PolicyType policy) {
        // A null policy returns false before the switch, which would otherwise throw
        // NullPointerException on a null enum.
        if (policy == null) {
            return false;
        }
        // The four listed types fall through to true. For example, VMWARE returns true, while any
        // other type leaves the switch and returns false.
        switch (policy) {
            case VMWARE:
            case HYPERV:
            case HYPERVISOR:
            case SQL_SERVER: {
                return true;
            }
        }
        return false;
    }
}
