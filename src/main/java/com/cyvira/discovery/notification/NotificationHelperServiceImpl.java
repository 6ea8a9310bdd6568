/*
 * Builds and sends one event-log notification for an auto-discovery run. The constructor-injected
 * EventLogHelperService supplies the master server name and UUID for the event header, and it also
 * delivers the finished request. sendDiscoveryEventNotification first picks a message key from the
 * exception and the status. It then sets severity and priority for failed or partial outcomes and
 * attaches the server identity and run details as extended attributes. Finally it logs the request
 * at debug level and sends it as a single-element list.
 */
package com.cyvira.discovery.notification;

import com.cyvira.discovery.model.DiscoveryServerId;
import com.cyvira.discovery.model.DiscoveryStatus;
import com.cyvira.eventlog.dto.notifications.EventsRequestDto;
import com.cyvira.eventlog.service.EventLogHelperService;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.NotificationPriorityEnum;
import com.cyvira.nbenums.domain.enums.NotificationSeverityEnum;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <p> This is Notification Helper class which sends Auto discovery notification.</p>
 */
@Component
public class NotificationHelperServiceImpl implements NotificationHelperService {
	private EventLogHelperService eventLogHelperService;
	private static final ILogger LOGGER = LoggerFactory.getLogger(NotificationHelperServiceImpl.class);

	@Autowired
	public NotificationHelperServiceImpl(EventLogHelperService eventLogHelperService) {
		this.eventLogHelperService = eventLogHelperService;
	}

	@Override
	public void sendDiscoveryEventNotification(DiscoveryServerId discoveryServerId, String discoveryHost,
			DiscoveryStatus discoveryStatus, int attemptCount, boolean isScheduled, Throwable ex) {
		
		// A throwable whose root cause is an OutOfMemoryError takes precedence over the status, so
		// a FAILED run caused by memory exhaustion gets the out-of-memory key instead of the plain
		// failed key. A status that matches none of the branches leaves the key null.
		String messageKey=null;
		if(ex!=null && ExceptionUtils.getRootCause(ex) instanceof OutOfMemoryError) {
		    messageKey="eventlog.vrts.nbu.auto-discovery.failed.out.of.memory";
		}else if(discoveryStatus==DiscoveryStatus.RUNNING) {
		    messageKey="eventlog.vrts.nbu.auto-discovery.started";
        } else if (discoveryStatus == DiscoveryStatus.SUCCESS) {
            messageKey = "eventlog.vrts.nbu.auto-discovery.completed";
        } else if (discoveryStatus == DiscoveryStatus.PARTIALSUCCESS) {
            messageKey = "eventlog.vrts.nbu.auto-discovery.partial-completed";
        } else if (discoveryStatus == DiscoveryStatus.FAILED) {
            messageKey = "eventlog.vrts.nbu.auto-discovery.failed";
        }
	
		EventsRequestDto.EventsRequestDtoBuilder builder = EventsRequestDto.EventsRequestDtoBuilder
				.anEventsRequestDto("CyviRa", "Discovery", "DiscoveryEvent", messageKey,
						eventLogHelperService.getMasterServerName(), eventLogHelperService.getMasterServerUUID());
			
		// These settings depend only on the status. An out-of-memory failure reported as FAILED is
		// therefore still CRITICAL/HIGH, PARTIALSUCCESS is WARNING/HIGH, and every other status
		// keeps the builder's defaults.
		if (discoveryStatus == DiscoveryStatus.FAILED) {
				builder.withSeverity(NotificationSeverityEnum.CRITICAL);
				builder.withPriority(NotificationPriorityEnum.HIGH);
		}
		if (discoveryStatus == DiscoveryStatus.PARTIALSUCCESS) {
			builder.withSeverity(NotificationSeverityEnum.WARNING);
			builder.withPriority(NotificationPriorityEnum.HIGH);

		}

		// discoveryServerId and discoveryStatus are dereferenced here, so neither may be null. The
		// flag and the count are stored as strings, so true and 3 become "true" and "3".
		Map<String, String> extendedAttributes = new HashMap<>();
		extendedAttributes.put("serverName", discoveryServerId.getServerName());
		extendedAttributes.put("workloadSubType", discoveryServerId.getWorkloadSubType());
		extendedAttributes.put("workloadType", discoveryServerId.getWorkloadType());
		extendedAttributes.put("status", discoveryStatus.getStatusString());
		extendedAttributes.put("scheduled", String.valueOf(isScheduled));
		extendedAttributes.put("attemptCount", String.valueOf(attemptCount));

		// The host is optional. When it is null, the key is left out of the map rather than mapped
		// to null.
		if(null != discoveryHost) {
			extendedAttributes.put("discoveryHost", discoveryHost);
		}
        EventsRequestDto requestDto = builder.withExtendedAttributes(extendedAttributes).build();
        LOGGER.debug("Notification for discovery request receive. Notification:" + requestDto.toString());
        eventLogHelperService.sendNotifications(Collections.singletonList(requestDto));	}
}
