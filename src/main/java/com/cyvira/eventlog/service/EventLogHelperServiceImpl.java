/*
 * Forwards incoming event batches to registered subscribers, then keeps the events the parsing
 * service accepts and stores them through EventLogService. It also looks up the local host record
 * by the cluster or client name from NBSLUtil and caches it after the first successful lookup. The
 * host name and UUID are read from that record, with a fixed fallback string when the lookup
 * fails. Subscribers are held in a set and added through registerEventSubscriber.
 */
package com.cyvira.eventlog.service;

import com.cyvira.config.hosts.datatables.EMMHost;
import com.cyvira.config.hosts.exception.HostNameDoesNotExistServiceException;
import com.cyvira.config.hosts.service.IHostsService;
import com.cyvira.eventlog.dto.notifications.EventsRequestDto;
import com.cyvira.eventlog.dto.notifications.EventsShortResponseDto;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.NBSLUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EventLogHelperServiceImpl implements EventLogHelperService {

    private final EventLogService eventLogService;
    private final EventParsingService eventParsingService;
    private final IHostsService hostsService;
    private final NBSLUtil nbslUtil;

    /**
     * Set semantics drop a subscriber that equals one already registered, and notification order
     * follows hash iteration rather than registration order.
     */
    private final Set<EventSubscriber> eventSubscribers = new HashSet<>(1);

    /**
     * Cached host; it stays null until a lookup succeeds, so a failing lookup is repeated on the
     * next call.
     */
    private EMMHost emmHost;

    private static final ILogger LOGGER = LoggerFactory.getLogger(EventLogHelperServiceImpl.class);

    @Autowired
    public EventLogHelperServiceImpl(EventLogService eventLogService,
                                     EventParsingService eventParsingService,
                                     IHostsService hostsService,
                                     NBSLUtil nbslUtil) {
        this.eventLogService = eventLogService;
        this.eventParsingService = eventParsingService;
        this.hostsService = hostsService;
        this.nbslUtil = nbslUtil;
    }



    @Override
    public Optional<List<EventsShortResponseDto>> sendNotifications(List<EventsRequestDto> events) {

        try {
            LOGGER.debug("notifying subscribers...");
            // Subscribers receive the full incoming list, before parsing and filtering remove
            // anything.
            for (EventSubscriber subscriber : eventSubscribers) {
                subscriber.notifyEvents(events);
            }
            LOGGER.debug("subscriber notifications completed.");

            List<EventsRequestDto> finalList =  new ArrayList<>();
            for(EventsRequestDto eventsRequestDto: events) {
               Optional<EventsRequestDto> eventToSend =
                       eventParsingService.parseAndFilter(eventsRequestDto);

               // Events for which parseAndFilter returns empty are dropped, so the stored list can
               // be shorter than the input.
               eventToSend.ifPresent(finalList::add);
            }
            return Optional.of(eventLogService.addEvents(finalList));
        } catch (InvalidInputException e) {
            LOGGER.error("Invalid notification packet received. ", e);
        }

        return Optional.empty();
    }

    @Override
    public String getMasterServerName() {
        try {
            return getCurrentHost().getHostName();
        } catch (Exception e) {
            LOGGER.error("Unable to get the hostname of the master server. Returning alternate name.");
            LOGGER.error("Error Message: " + e.getLocalizedMessage());
            LOGGER.info("Additional Error Details", e);
        }
        return "master";
    }

    @Override
    public String getMasterServerUUID() {
        try {
            return getCurrentHost().getUuid();
        } catch (Exception e) {
            LOGGER.error("Unable to get the UUID of the master server. Returning alternate name.");
            LOGGER.error("Error Message: " + e.getLocalizedMessage());
            LOGGER.info("Additional Error Details", e);
        }
        return "master";
    }

    private EMMHost getCurrentHost() throws HostNameDoesNotExistServiceException {
        if (null == emmHost) {
            String clientName = nbslUtil.getClusterOrClientName();
            emmHost = hostsService.getHostByHostName(clientName);
        }
        return emmHost;
    }
    public void registerEventSubscriber(EventSubscriber newSubscriber) {
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("register event subscriber: " + newSubscriber);
        }
        // Null subscribers are ignored without logging an error.
        if(newSubscriber != null) {
            eventSubscribers.add(newSubscriber);
        }
    }
}
