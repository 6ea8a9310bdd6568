/*
 * Posts one high-priority, critical "service not running" event to the event log, and throttles
 * sends so at most one goes out in any two-hour window. createAndSendNotifications asks
 * shouldSendNotification first, builds the event with the master server name and UUID, sends it,
 * and then records the send time. That time is kept in a static field that starts null, so the
 * first call in the process always sends.
 */
package com.cyvira.config.paf.utility;

import com.cyvira.eventlog.dto.notifications.EventsRequestDto;
import com.cyvira.eventlog.service.EventLogHelperService;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.NotificationPriorityEnum;
import com.cyvira.nbenums.domain.enums.NotificationSeverityEnum;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The class {@code PafNotificationService} contains methods for posting events to eventlog service
 * 
 */
@Component
public class PafNotificationService {
    private static final ILogger LOGGER = LoggerFactory.getLogger(PafNotificationService.class);

    private final EventLogHelperService eventLogHelperService;
    
    /**
     * Static, so the throttle is shared by every instance of this class rather than kept per
     * object; null means nothing has been sent yet.
     */
    private static Timestamp lastSentNotificationTimestamp = null;

    @Autowired
    public PafNotificationService(EventLogHelperService eventLogHelper) {
        this.eventLogHelperService = eventLogHelper;
    }

    /**
     * createAndSendNotifications API is used to create and post events to eventlog service
     * 
     */
    public void createAndSendNotifications() {
        // It should not send another notification to eventlog within 2 hours of the last one
        if (shouldSendNotification()) {
            EventsRequestDto.EventsRequestDtoBuilder eventRequestDtoBuilder = EventsRequestDto.EventsRequestDtoBuilder.anEventsRequestDto("CyviRa", "NBACS",
                    "ServiceStatus", "eventlog.vrts.nbu.paf.service-not-running", eventLogHelperService.getMasterServerName(),
                    eventLogHelperService.getMasterServerUUID());
            eventRequestDtoBuilder.withPriority(NotificationPriorityEnum.HIGH);
            eventRequestDtoBuilder.withSeverity(NotificationSeverityEnum.CRITICAL);
            Map<String, String> extendedAttributes = new HashMap<>();
            // The host attribute carries the same master server name that is passed to the builder
            // above.
            extendedAttributes.put("host", eventLogHelperService.getMasterServerName());
            EventsRequestDto eventLogRequestDto = eventRequestDtoBuilder.withExtendedAttributes(extendedAttributes).build();
            LOGGER.debug("Posting notification" + " NBUICS service" + eventLogRequestDto.toString());
            eventLogHelperService.sendNotifications(Collections.singletonList(eventLogRequestDto));
            // The stamp is taken only after sendNotifications returns, so if the send throws, the
            // previous time stays in place and the next call tries again.
            lastSentNotificationTimestamp = new Timestamp(System.currentTimeMillis());
        } else {
            LOGGER.debug("Not creating a notification since the last one was sent within last 2 hours");
        }

    }

    /**
     * shouldSendNotification returns true if no notification was sent yet or the last one was sent at least 2 hours ago
     * 
     */
    boolean shouldSendNotification() {
        if (lastSentNotificationTimestamp == null) {
            return true;
        }
        Timestamp currentTimestamp = new Timestamp(System.currentTimeMillis());
        long timeDiff = currentTimestamp.getTime() - lastSentNotificationTimestamp.getTime();
        // toHours truncates, so 119 minutes gives 1 and is rejected by the > 1 test below, while
        // 120 minutes gives 2 and allows a send.
        long diffInHours = TimeUnit.MILLISECONDS.toHours(timeDiff);
        return diffInHours > 1;
    }
    
}
