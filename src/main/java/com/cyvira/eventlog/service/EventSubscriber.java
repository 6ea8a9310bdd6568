package com.cyvira.eventlog.service;

import com.cyvira.eventlog.dto.notifications.EventsRequestDto;

import java.util.Collection;

/**
 * Callback registered through EventLogHelperService.registerEventSubscriber.
 */
public interface EventSubscriber {
    /**
     * Key for the action entry in an event's extended attributes.
     */
    String EXTENDED_ATTS_ACTION_KEY = "action";

    /**
     * Notifies the subscriber of the given events.
     * @param eventRequests  collection of event requests
     */
    void notifyEvents(Collection<EventsRequestDto> eventRequests);
}
