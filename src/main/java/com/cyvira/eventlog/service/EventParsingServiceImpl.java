/*
 * Decides whether an incoming event is dropped and, if it is kept, copies it with severity and
 * priority overridden from EventLogProperties. parseAndFilter applies three skip checks in order
 * and returns an empty Optional on the first match. The checks are a fixed list of types or
 * type.action pairs, DISABLE. flags in the properties, and attribute-prefix rules held in a static
 * map. The skip list and value map are static and shared by every instance, while the properties
 * object belongs to the instance and is closed when the bean is destroyed.
 */
package com.cyvira.eventlog.service;

import com.cyvira.eventlog.dto.notifications.EventsRequestDto;
import com.cyvira.eventlog.model.notifications.NotificationFilterEntity;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.NotificationPriorityEnum;
import com.cyvira.nbenums.domain.enums.NotificationSeverityEnum;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;

import javax.annotation.PreDestroy;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@Service
public class EventParsingServiceImpl implements EventParsingService {
	private static final ILogger LOGGER = LoggerFactory.getLogger(EventParsingServiceImpl.class);

	/**
	 * Disable flags are boolean properties named DISABLE.<type>, DISABLE.<type>.<action> or
	 * DISABLE.<messageKey>, each read as false when missing.
	 */
	static final String DISABLE_PREFIX = "DISABLE.";

	private EventLogProperties eventlogProperties;

	/**
	 * Matched against the type alone and against type.action, so listing a bare type drops that
	 * type for every action.
	 */
	private static HashSet<String> skipList = new HashSet<>(
			Arrays.asList("mpms update", "PolicyEvent"));

	/**
	 * Maps a notification type to property/prefix rules; an event of that type is dropped when any
	 * rule's attribute starts with its value.
	 */
	private static MultiValueMap<String, NotificationFilterEntity> notificationValueSkipMap
			= new LinkedMultiValueMap<>();

	static {
		notificationValueSkipMap.add("PolicyEvent", new NotificationFilterEntity("policyName", "BACKUPNOW+"));
	}

	/**
	 * Builds its own properties object; the other constructor takes one supplied by the caller.
	 */
	public EventParsingServiceImpl() {
		this.eventlogProperties = new EventLogProperties();
	}

	public EventParsingServiceImpl(EventLogProperties eventlogProperties) {
		this.eventlogProperties = eventlogProperties;
	}

	@PreDestroy
	public void cleanup() throws IOException {
		this.eventlogProperties.close();
	}

	@Override
	public Optional<EventsRequestDto> parseAndFilter(EventsRequestDto eventsRequestDto) {
		// Extended attributes must be non-null; a missing action yields null, which the later
		// lookups handle separately.
		String action = eventsRequestDto.getExtendedAttributes().get("action");
		if (containsInSkipList(eventsRequestDto.getNotificationType(), action)) {
			LOGGER.debug("Skipping event :" + eventsRequestDto.getNotificationType()
					+ " as it is present in skip list.");
			return Optional.empty();
		} else if (isDisabledInConfig(eventsRequestDto.getNotificationType(), action,
				eventsRequestDto.getMessageKey())) {
			LOGGER.debug("Skipping event :" + eventsRequestDto.getNotificationType()
					+ " with action :" + action + " and namespace : " + eventsRequestDto.getMessageKey()
					+ " as it is present in the custom config skip list.");
			return Optional.empty();
		} else if (isDisabledUsingSkipValueMap(eventsRequestDto)) {
			LOGGER.debug("Skipping event :" + eventsRequestDto.getNotificationType()
					+ " as it is filtered using the value based skip list.");
			return Optional.empty();
		} else {
			// Copies the incoming event, so fields other than severity and priority pass through
			// unchanged; both must be set on the input because their names are read as defaults.
			EventsRequestDto.EventsRequestDtoBuilder builder = EventsRequestDto.EventsRequestDtoBuilder
					.anEventsRequestDto(eventsRequestDto);
			builder.withSeverity(
					NotificationSeverityEnum
							.fromName(getSeverityFromConfig(eventsRequestDto.getNotificationType(), action,
									eventsRequestDto.getSeverity().getName())));
			builder.withPriority(
					NotificationPriorityEnum
							.fromName(getPriorityFromConfig(eventsRequestDto.getNotificationType(), action,
									eventsRequestDto.getPriority().getName())));
			return Optional.of(builder.build());
		}
	}

	private boolean isDisabledUsingSkipValueMap(EventsRequestDto requestDto) {
		if (notificationValueSkipMap
				.containsKey(requestDto.getNotificationType())) {
			List<NotificationFilterEntity> notificationFilters = notificationValueSkipMap
					.get(requestDto.getNotificationType());
			// The attribute must be present, and the match is a prefix test, so a policyName of
			// BACKUPNOW+ or BACKUPNOW+daily is skipped alike.
			return notificationFilters.stream().anyMatch
					(n -> requestDto.getExtendedAttributes().containsKey(n.getFilterProperty())
							&& requestDto.getExtendedAttributes().get(n.getFilterProperty())
							.startsWith(n.getFilterValue()));
		}
		return false;
	}

	private String getPriorityFromConfig(String notificationType, String action,
	String defaultPriority) {
		// With an action the key is <type>.<action>.priority only, without falling back to
		// <type>.priority; without an action it is <type>.priority; a missing key keeps the
		// event's own priority name.
		return action != null ? eventlogProperties
				.getString(notificationType + "." + action + "." + "priority", defaultPriority)
				: eventlogProperties
						.getString(notificationType + "." + "priority", defaultPriority);
	}

	private String getSeverityFromConfig(String notificationType, String action,
			String defaultSeverity) {
		// Uses the same key scheme as the priority lookup, ending in severity.
		return action != null ? eventlogProperties
				.getString(notificationType + "." + action + "." + "severity", defaultSeverity)
				: eventlogProperties
						.getString(notificationType + "." + "severity", defaultSeverity);
	}

	private boolean containsInSkipList(String event, String action) {
		// With a null action the second lookup is for <type>.null, because of string
		// concatenation.
		return skipList.contains(event) || skipList.contains(event + "." + action);
	}

	/**
	 * Disable event based on type and action.
	 *
	 * @param notificationType : notificationType
	 * @param action           : action
	 * @return true if event is to be disabled based on type and action
	 */
	private boolean isDisabledInConfigByTypeAndAction(String notificationType, String action) {
		boolean byType = eventlogProperties.getBoolean(DISABLE_PREFIX + notificationType, false);
		// A type-level flag disables every action; the action-level flag is consulted only for a
		// non-blank action.
		if (byType) {
			return true;
		} else if (!StringUtils.isBlank(action)) {
			return eventlogProperties.getBoolean(
					DISABLE_PREFIX + notificationType + "." + action, false);
		}
		return false;
	}

	/**
	 * Disable event based on messageKey.
	 *
	 * @param messageKey :  messageKey
	 * @return true if event is to be disabled based on key.
	 */
	boolean isDisabledInConfigByMessageKey(String messageKey) {
		return eventlogProperties.getBoolean(DISABLE_PREFIX + messageKey, false);
	}

	/**
	 * Check whether the supplied event should be disabled using both type and action based match as well as key based match
	 *
	 * @param notificationType : notificationType
	 * @param action           : action
	 * @param messageKey       : messageKey
	 * @return true if either the type and action based match or the key based match is true(disable).
	 */
	boolean isDisabledInConfig(String notificationType, String action, String messageKey) {
		// Short-circuits, so the message-key flag is read only when the type and action flags are
		// both false.
		return isDisabledInConfigByTypeAndAction(notificationType, action)
				|| isDisabledInConfigByMessageKey(messageKey);
	}
}
