/*
 * Builds one audit event describing an SLP settings change and hands it to the event-log helper
 * for delivery. The event carries fixed source, category and message-key values, the master
 * server's name and UUID read from the helper, HIGH priority and CRITICAL severity, and an
 * extended-attribute map holding the caller's action and the host name. The helper is injected
 * through the constructor and is used both to fill in the event and to send it.
 */
package com.cyvira.config.slpsettings.notification;

import com.cyvira.eventlog.dto.notifications.EventsRequestDto;
import com.cyvira.eventlog.service.EventLogHelperService;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.NotificationPriorityEnum;
import com.cyvira.nbenums.domain.enums.NotificationSeverityEnum;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Implementation for SLP Settings Notification Service
 */
@Component
public class SLPSettingsNotificationHelperServiceImpl implements SLPSettingsNotificationHelperService {

    /**
     * Set once by the constructor; supplies the server identity and performs the send.
     */
    private EventLogHelperService eventLogHelperService;
    private static final ILogger LOGGER = LoggerFactory.getLogger(SLPSettingsNotificationHelperServiceImpl.class);

    @Autowired
    public SLPSettingsNotificationHelperServiceImpl(EventLogHelperService eventLogHelperService) {
        this.eventLogHelperService = eventLogHelperService;
    }

    @Override
    public void sendSLPSettingsNotification(String action) {
        // The builder starts from the fixed identifying fields; priority, severity and attributes
        // are added to it before build().
        EventsRequestDto.EventsRequestDtoBuilder builder = EventsRequestDto.EventsRequestDtoBuilder
                .anEventsRequestDto("CyviRa", "Audit", "SLPSettings",
                        "eventlog.vrts.nbu.audit.slpsettings.update",
                        eventLogHelperService.getMasterServerName(),
                        eventLogHelperService.getMasterServerUUID());

        builder.withPriority(NotificationPriorityEnum.HIGH);
        builder.withSeverity(NotificationSeverityEnum.CRITICAL);

        Map<String, String> extendedAttributes = new HashMap<>();
        extendedAttributes.put("action", action);
        extendedAttributes.put("host", eventLogHelperService.getMasterServerName());
        EventsRequestDto requestDto = builder
                .withExtendedAttributes(extendedAttributes)
                .build();

        LOGGER.debug("Posting notification for SLP Settings. Notification:" + requestDto.toString());
        // The event is wrapped in a single-element list for the helper's list-based send.
        eventLogHelperService.sendNotifications(Collections.singletonList(requestDto));

    }

}
