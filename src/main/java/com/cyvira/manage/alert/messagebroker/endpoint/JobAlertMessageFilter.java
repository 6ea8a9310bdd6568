/*
 * Decides whether a job message goes on to alert generation: a true result sends it to the job
 * output channel, and false sends it to the discard channel.
 */
package com.cyvira.manage.alert.messagebroker.endpoint;

import com.cyvira.admin.jobs.domain.entity.JobdJobEntity;
import com.cyvira.manage.alert.messagebroker.MessageBrokerConstants;
import com.cyvira.manage.alert.messagebroker.config.JobFilterConfig;

import org.springframework.integration.annotation.Filter;
import org.springframework.integration.annotation.MessageEndpoint;
import org.springframework.messaging.Message;

/**
 * Pre-filter for the incoming Job messages.
 *
 */
@MessageEndpoint
public class JobAlertMessageFilter
{
    /**
     * Pre-filter the job message, based on certain and given condition.
     * 
     * @param msg
     */
    @Filter(inputChannel=MessageBrokerConstants.JOB_MESSAGE_INPUT_CHANNEL,
    outputChannel=MessageBrokerConstants.JOB_MESSAGE_OUTPUT_CHANNEL,
    discardChannel=MessageBrokerConstants.JOB_MESSAGE_DISCARD_CHANNEL)
    public boolean filterJobMessage(Message<JobdJobEntity> msg )
    {
        JobdJobEntity jobObject = msg.getPayload();
        // A status of zero or less is rejected before any table lookup. Otherwise 52 passes
        // through the include list, 4 fails through the exclude list, and 100 fails because it is
        // in no valid range.
        return jobObject.getStatus() > 0 && JobFilterConfig.checkIfValidError(jobObject.getStatus());
    }
}
