package com.cyvira.manage.alert.messagebroker;

/**
 * List of constants used largely in context of spring integrations flows.
 * List includes names that maps to different objects or beans.
 */
public class MessageBrokerConstants
{

    /**
     * These strings must equal the bean method names in MessageChannelConfig, since Spring
     * resolves channels by bean name; renaming either side alone breaks the wiring.
     */
    public static final String MESSAGING_GATEWAY_SERVICE = "messagingGatewayService";
    public static final String JOB_MESSAGE_INPUT_CHANNEL = "jobMessageInputChannel";
    public static final String JOB_MESSAGE_OUTPUT_CHANNEL = "jobMessageOutputChannel";
    public static final String JOB_MESSAGE_DISCARD_CHANNEL = "jobMessageDiscardChannel";

    public static final String NEW_ALERT_NOTIFICATION_INPUT_CHANNEL = "newAlertNotificationInputChannel";
    public static final String NEW_ALERT_NOTIFICATION_OUTPUT_CHANNEL = "newAlertNotificationOutputChannel";
    public static final String NEW_ALERT_NOTIFICATION_DISCARD_CHANNEL = "newAlertNotificationDiscardChannel";
}
