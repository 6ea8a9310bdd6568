/*
 * Periodic task that reads jobs from the job alert service and sends each job not seen in the
 * previous run to the messaging gateway as a message. AlertContextDto holds a static set of job
 * ids that carries state from one run to the next. Each run checks that set, then replaces its
 * contents with every id it saw.
 */
package com.cyvira.manage.alert.publisher;

import com.cyvira.admin.jobs.domain.entity.JobdJobEntity;
import com.cyvira.common.threadpool.INbuTask;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.manage.alert.dto.AlertContextDto;
import com.cyvira.manage.alert.messagebroker.gateway.MessageGatewayService;
import com.cyvira.manage.alert.service.JobAlertService;

import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.messaging.support.MessageBuilder;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

public class JobUpdateTask implements INbuTask {

    private static final ILogger LOGGER = LoggerFactory.getLogger(JobUpdateTask.class);

    @Autowired
    private MessageGatewayService gateway;

    @Autowired
    private JobAlertService jobAlertService;

    @Override
    public void run() {
        try {
            // Instances are created with new, outside Spring, so the gateway and service are
            // injected here at the start of each run, before they are used.
            SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);
            LOGGER.debug("AlertGeneration: Polling job DB for job updates.");
            Iterable<JobdJobEntity> jobList = jobAlertService.fetchJobs();
            Set<String> processedJobIdList = new HashSet<String>();
            // A null result ends the run before the id set is touched, so the ids from the last
            // run stay for the next one.
            if (jobList == null) {
                return;
            }
            for (JobdJobEntity jobDetails : jobList) {
                // Jobs seen on the previous run are skipped and kept for the next one, so a job id
                // is sent to the gateway once while it stays in the consecutive polls.
                if (AlertContextDto.getJobIdSet().contains(String.valueOf(jobDetails.getJobId()))) {
                    processedJobIdList.add(String.valueOf(jobDetails.getJobId()));
                    continue;
                }
                processedJobIdList.add(String.valueOf(jobDetails.getJobId()));
                gateway.processJobRequest(MessageBuilder.withPayload(jobDetails).build());
            }
            // Replacing the set after the loop means that a job missing from one poll is sent
            // again when it comes back. For example, job 7 is sent in run 1 and skipped in run 2;
            // it is absent in run 3, which empties the set, and is sent again in run 4.
            AlertContextDto.clearJobIdList();
            processedJobIdList.stream().forEach(AlertContextDto::addJobIdSet);
        } catch (Exception e) {
            LOGGER.error("AlertGeneration: Failed to retrieve jobs from job DB, due to the exception.", e);
        }
    }

    @Override
    public String getLoggingName() {
        return JobUpdateTask.class.getSimpleName();
    }
}
