package com.cyvira.manage.alert.messagebroker.endpoint;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.manage.alert.sse.AlertSseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.integration.annotation.MessageEndpoint;
import org.springframework.integration.annotation.ServiceActivator;
import org.springframework.messaging.Message;

/*
 * Subscriber class for the Server
 * Sent Events.
 *
 */
@MessageEndpoint
public class AlertSseSubscriber {

    @Autowired
    private AlertSseService alertSseService;

    private static final ILogger LOGGER = LoggerFactory.getLogger(AlertSseSubscriber.class);

    /**
     * The alert that is passed from the alert filter is published for SSE.
     *
     * @param alert - message carrying the alert ID
     *
     */
    @ServiceActivator(inputChannel = "newAlertNotificationOutputChannel")
    public void sendAlert( Message<Integer> alert) {
        // Runs alongside the email subscriber on the same output channel, so it receives only
        // alerts that passed NewAlertNotificationFilter.
        LOGGER.debug("Sse subscriber received an alert with alertId: " + alert.getPayload());
        alertSseService.sendAlert(alert.getPayload());
    }
}
