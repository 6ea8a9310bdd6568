/*
 * Sends one discovery notification through the event log helper. raiseNotification builds an
 * EventsRequestDto from the host type, the fixed strings Discovery and Resiliency, the message key
 * and the master server's name and UUID, then applies severity and priority. It logs the request
 * at debug level and sends it as a one-element list.
 */
package com.cyvira.resiliencyservice.util;

import com.cyvira.eventlog.dto.notifications.EventsRequestDto;
import com.cyvira.eventlog.service.EventLogHelperService;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.NotificationPriorityEnum;
import com.cyvira.nbenums.domain.enums.NotificationSeverityEnum;

import java.util.Collections;

public class ResiliencyServiceUtils
{
    private static final ILogger LOGGER = LoggerFactory.getLogger(ResiliencyServiceUtils.class);

    /**
     * Utility function to raise a notification to nbu-notification service
     *
     * @param eventLogHelperService
     * @param vrpServer
     * @param severity
     * @param priority
     * @param messageKey
     * @param hostType
     */
	public static void raiseNotification(EventLogHelperService eventLogHelperService, String vrpServer,
			NotificationSeverityEnum severity, NotificationPriorityEnum priority, String messageKey, String hostType) {
		// The master server name and UUID are read from the helper on every call rather than
		// stored here.
		EventsRequestDto.EventsRequestDtoBuilder builder = EventsRequestDto.EventsRequestDtoBuilder
				.anEventsRequestDto(hostType, "Discovery", "Resiliency", messageKey,
						eventLogHelperService.getMasterServerName(), eventLogHelperService.getMasterServerUUID());
		builder.withSeverity(severity);
		builder.withPriority(priority);
		EventsRequestDto requestDto = builder.build();
		LOGGER.debug("Notification for discovery request status. Notification:" + requestDto.toString());

		// Collections.singletonList gives an immutable list holding just this request.
		eventLogHelperService.sendNotifications(Collections.singletonList(requestDto));
	}

}
