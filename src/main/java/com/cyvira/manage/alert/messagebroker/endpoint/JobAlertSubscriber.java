/*
 * Receives job messages after filtering. Accepted messages are handed to JobAlertGeneratorService
 * to build alerts, and discarded ones are only logged at debug level. Both methods return without
 * doing anything when the message or its payload is null.
 */
package com.cyvira.manage.alert.messagebroker.endpoint;

import com.cyvira.admin.jobs.domain.entity.JobdJobEntity;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.manage.alert.messagebroker.MessageBrokerConstants;
import com.cyvira.manage.alert.service.JobAlertGeneratorService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.integration.annotation.MessageEndpoint;
import org.springframework.integration.annotation.ServiceActivator;
import org.springframework.messaging.Message;

/**
 * Subscriber for the filtered Job messages.
 */
@MessageEndpoint
public class JobAlertSubscriber {

    private static final ILogger LOGGER =  LoggerFactory.getLogger(JobAlertSubscriber.class);

    @Autowired
    JobAlertGeneratorService jobAlertGeneratorService;
	/**
	 * Subscribe to the filtered Job messages and generate alerts from them.
	 * Null is a possible message payload.
	 * @param msg
	 */

    @ServiceActivator(inputChannel=MessageBrokerConstants.JOB_MESSAGE_OUTPUT_CHANNEL)
	public void getJobs(Message<JobdJobEntity> msg) {
        // This check runs before any use, so a null message or payload never reaches the generator
        // and causes no exception here.
        if (null == msg || null == msg.getPayload()) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Message received on channel " + MessageBrokerConstants.JOB_MESSAGE_OUTPUT_CHANNEL + " is null, returning...");
            }
            return;
        }

		LOGGER.debug("Raw job details sent for generating alert");
		 // This runs on the thread that ran the filter, because the job output channel has no
		 // executor of its own.
		 jobAlertGeneratorService.generateAlert(msg.getPayload());
	}

    /**
     * Unprocessed job message.
     * Null is possible in message.
     *
     * @param msg
     */
    @ServiceActivator(inputChannel=MessageBrokerConstants.JOB_MESSAGE_DISCARD_CHANNEL)
    public void discardJobs(Message<JobdJobEntity> msg)
    {
        if (null == msg || null == msg.getPayload()) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Received message on channel " + MessageBrokerConstants.JOB_MESSAGE_DISCARD_CHANNEL + " is null, returning...");
            }
            return;
        }
        // The payload is known to be non-null at this point. The string is built even when debug
        // logging is off.
        LOGGER.debug("Discarded job details: " + msg.getPayload().toString());
    }
}
