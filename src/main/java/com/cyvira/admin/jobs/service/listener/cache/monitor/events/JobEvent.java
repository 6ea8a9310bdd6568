package com.cyvira.admin.jobs.service.listener.cache.monitor.events;

import com.cyvira.nbenums.domain.enums.NotificationPriorityEnum;
import com.cyvira.nbenums.domain.enums.NotificationSeverityEnum;

import java.util.Map;

/**
 * An admin job event.
 */
public interface JobEvent {

    /**
     * The message key. This can be a plain text or localised message format.
     *
     * @return The key used on message
     */
    String getMessageKey();

    /**
     * The priority of the message.
     *
     * @return Message priority
     */
    default NotificationPriorityEnum getPriority() {
        // Defaults apply to every event that does not override them, so the cache warning goes out
        // as HIGH priority.
        return NotificationPriorityEnum.HIGH;
    }

    /**
     * The severity of the message. e.g Info, Warning.
     *
     * @return Message severity
     */
    default NotificationSeverityEnum getSeverity() {
        // Defaults to CRITICAL severity, even though an event may only be a warning.
        return NotificationSeverityEnum.CRITICAL;
    }

    /**
     * The producer type of the message.
     *
     * @return Producer type
     */
    default String getProducerType() {
        // The producer type, subtype and notification type defaults together tag the event as a
        // service status notification.
        return "CyviRa";
    }

    /**
     * The producer subtype of the message.
     *
     * @return Producer subtype
     */
    default String getProducerSubType() {
        return "Service";
    }

    /**
     * The type of notification.
     *
     * @return notification type
     */
    default String getNotificationType() {
        return "ServiceStatus";
    }

    /**
     * The attributes of the message.
     *
     * @return Message attributes
     */
    Map<String, String> getAttributes();
}
