package com.cyvira.eventlog.service;

import com.cyvira.eventlog.dto.notifications.EventsRequestDto;
import com.cyvira.eventlog.dto.notifications.EventsShortResponseDto;

import java.util.List;
import java.util.Optional;

/**
 * Helper used to publish events as notifications and to register the subscribers that receive
 * them.
 */
public interface EventLogHelperService {

    /**
     * Sends the given event data as notifications.
     * @param request of type EventsRequestDto
     * @return Optional of type List of EventsShortResponseDto
     */
    Optional<List<EventsShortResponseDto>> sendNotifications(List<EventsRequestDto> request);

    /**
     * The method is responsible for returning the master server name.
     * @return String
     */
    String getMasterServerName();

    /**
     * The method is responsible for returning the master server uuid.
     * @return String
     */
    String getMasterServerUUID();

    /**
     * Registers a subscriber for receiving event notifications.
     * @param svc the subscriber
     */
    void registerEventSubscriber(EventSubscriber svc);
}
