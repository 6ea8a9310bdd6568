package com.cyvira.eventlog.service;

import com.cyvira.eventlog.dto.notifications.EventsRequestDto;

import java.util.Optional;

/**
 * This interface parses an event and filters it as per predefined conditions.
 */
public interface EventParsingService {

    /**
     * Returns empty when the event is to be dropped; otherwise a copy with configured severity and
     * priority.
     */
    Optional<EventsRequestDto> parseAndFilter(EventsRequestDto eventsRequestDto);

}
