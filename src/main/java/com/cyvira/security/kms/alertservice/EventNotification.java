/*
 * Publishes a credential-expiry alert as an event-log notification. getPayload builds an
 * EventsRequestDto whose message key, severity and daysToExpiration attribute depend on whether
 * the days remaining are negative, stamped with the master server's name and UUID from
 * EventLogHelperService. invokeAlertService sends it as a one-element batch, and processAlert
 * chains the two.
 */
package com.cyvira.security.kms.alertservice;

import com.cyvira.eventlog.dto.notifications.EventsRequestDto;
import com.cyvira.eventlog.dto.notifications.EventsShortResponseDto;
import com.cyvira.eventlog.service.EventLogHelperService;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.NotificationPriorityEnum;
import com.cyvira.nbenums.domain.enums.NotificationSeverityEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class EventNotification extends AlertTemplate {
   
    private static final ILogger LOGGER = LoggerFactory.getLogger(EventNotification.class);
    private static final String LOG_PREFIX = EventNotification.class.getName() + " ";

    private final EventLogHelperService eventLogHelperService;

    @Autowired
    public EventNotification(EventLogHelperService eventLogHelperService) {
        this.eventLogHelperService = eventLogHelperService;
    }

    @Override
    public Object getPayload(long daysRemain, Map<String, Object> kv) {
        String event = "eventlog.vrts.nbu.service.KMSCredentialStatus.";
        String messageKey;
        NotificationSeverityEnum severity;
        Map<String, String> extendedAttr = new HashMap<>();

        // Values are copied with toString, so a null value in kv is not allowed; daysToExpiration
        // is set afterwards and overrides any entry with that key.
        for(Map.Entry<String, Object> entry : kv.entrySet()) {
            extendedAttr.put(entry.getKey(), entry.getValue().toString());
        }

        // For example daysRemain -1 yields key suffix critical, severity CRITICAL and "already
        // expired"; daysRemain 7 yields suffix warning, severity WARNING and "7".
        if (daysRemain < 0) {
            messageKey = String.format("%s%s", event, "critical");
            severity = NotificationSeverityEnum.CRITICAL;
            extendedAttr.put("daysToExpiration", "already expired");
        } else {
            messageKey = String.format("%s%s", event, "warning");
            severity = NotificationSeverityEnum.WARNING;
            extendedAttr.put("daysToExpiration", String.valueOf(daysRemain));
        }

        EventsRequestDto.EventsRequestDtoBuilder builder = EventsRequestDto.EventsRequestDtoBuilder.
                anEventsRequestDto("CyviRa",
                        "Service",
                        "KMSCredentialStatus",
                        messageKey,
                        eventLogHelperService.getMasterServerName(),
                        eventLogHelperService.getMasterServerUUID());
        // Priority is HIGH in both cases; only severity, message key and attributes vary.
        return builder.
                withExtendedAttributes(extendedAttr).
                withPriority(NotificationPriorityEnum.HIGH).
                withSeverity(severity).build();
    }

    @Override
    public void invokeAlertService(Object payload) {
        // A payload of any other type is ignored silently, so nothing is sent.
        if (payload instanceof EventsRequestDto) {
            List<EventsRequestDto> list = new ArrayList<>();
            list.add((EventsRequestDto) payload);
            // The helper accepts a list, so the single event is wrapped; an empty Optional is
            // logged as No Response.
            Optional<List<EventsShortResponseDto>> addedEvents = eventLogHelperService.sendNotifications(list);

            LOGGER.debug(LOG_PREFIX + "Response from eventLogHelperService:" +
                    (addedEvents.isPresent() ? addedEvents.get() : "No Response"));
        }
    }

    @Override
    public void processAlert(long daysRemain, Map<String, Object> kv) {
        Object event = getPayload(daysRemain, kv);
        invokeAlertService(event);
    }
}
