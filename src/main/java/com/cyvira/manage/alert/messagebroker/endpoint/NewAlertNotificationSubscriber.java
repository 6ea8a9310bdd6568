/*
 * Final consumers of the alert notification flow. IDs accepted by the filter trigger an e-mail
 * through AlertEmailHandler, and discarded IDs are only logged. Both methods take the alert ID as
 * the message payload.
 */
package com.cyvira.manage.alert.messagebroker.endpoint;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.manage.alert.messagebroker.MessageBrokerConstants;
import com.cyvira.manage.alert.service.AlertEmailHandler;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.integration.annotation.MessageEndpoint;
import org.springframework.integration.annotation.ServiceActivator;
import org.springframework.messaging.Message;

/**
 * Subscriber for the Streaming new alerts.
 */
@MessageEndpoint
public class NewAlertNotificationSubscriber
{

    private static final ILogger LOGGER = LoggerFactory.getLogger(NewAlertNotificationSubscriber.class);
    
    @Autowired
    private AlertEmailHandler alertEmailHandler;
    
    @ServiceActivator(inputChannel=MessageBrokerConstants.NEW_ALERT_NOTIFICATION_OUTPUT_CHANNEL)
	public void recieveAlertAndSendMail(Message< Integer> message) {
        LOGGER.debug("Received a new alert to be notified, alert Id=["+message.getPayload()+"]");
		// AlertSseSubscriber also listens on this output channel, so the same alert is sent by
		// e-mail here and as a server-sent event there.
		alertEmailHandler.sendEmailNotification(message.getPayload(), -1L);
	}
    
    @ServiceActivator(inputChannel=MessageBrokerConstants.NEW_ALERT_NOTIFICATION_DISCARD_CHANNEL)
	public void discardAlert(Message< Integer> message) {
        // Nothing else happens to a discarded alert.
        LOGGER.debug("Discarded a new alert from notification, alert Id=["+message.getPayload()+"]");
	}
}
