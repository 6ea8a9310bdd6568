/*
 * Turns a JobEvent into an event log request and sends it. The event's producer, notification
 * type, message key, priority and severity are combined with the master server's name and UUID
 * from EventLogHelperService, and the event's attribute keys are first translated through the
 * MessageSource.
 */
package com.cyvira.admin.jobs.service.listener.cache.monitor.events;

import com.cyvira.eventlog.dto.notifications.EventsRequestDto;
import com.cyvira.eventlog.service.EventLogHelperService;

import java.util.Collections;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

/**
 * Publishes events specific to Admin Job through the event log service.
 */
@Component
public class AdminJobEventPublisher implements JobEventPublisher {

    @Autowired
    private EventLogHelperService eventLogHelperService;

    @Autowired
    private MessageSource messageSource;

    @Override
    public void sendCacheEvent(JobEvent event) {
        // Attribute keys are localized with the current thread's locale from LocaleContextHolder,
        // while values pass through unchanged. A key with no message makes getMessage throw
        // NoSuchMessageException, and two keys that localize to the same text make toMap throw
        // IllegalStateException.
        EventsRequestDto eventDto = EventsRequestDto.EventsRequestDtoBuilder.anEventsRequestDto(
                event.getProducerType(),
                event.getProducerSubType(),
                event.getNotificationType(),
                event.getMessageKey(),
                eventLogHelperService.getMasterServerName(),
                eventLogHelperService.getMasterServerUUID())
                .withExtendedAttributes(localizeEventAttributes(event))
                .withPriority(event.getPriority())
                .withSeverity(event.getSeverity())
                .build();

        // The event goes out as a one-element list.
        eventLogHelperService.sendNotifications(Collections.singletonList(eventDto));
    }

    // Resolves the localized strings for the keys in the attributes map.
    Map<String, String> localizeEventAttributes(JobEvent event) {
        // Convert all the attributes to their localized representation.
        return event.getAttributes().entrySet().stream()
                .collect(Collectors.toMap(e -> messageSource.getMessage(e.getKey(), null, LocaleContextHolder.getLocale()),
                        e -> e.getValue()));
    }
}
