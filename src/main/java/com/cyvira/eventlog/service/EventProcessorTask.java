/*
 * Processes one message delivered by EventMQSubscriber: it parses the JSON into an event request,
 * sends the request through EventLogHelperService, then acknowledges the delivery tag on the
 * channel the message arrived on. Parsing expects an outer object whose message field holds the
 * notification, with required producer, type and extendedAttributes fields. When the notification
 * has no message key, one is built from subtype, type and action. Any failure is logged and the
 * message is still acknowledged, so it is not delivered again.
 */
package com.cyvira.eventlog.service;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.common.threadpool.INbuTask;
import com.cyvira.eventlog.dto.notifications.EventsRequestDto;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.NotificationPriorityEnum;
import com.cyvira.nbenums.domain.enums.NotificationSeverityEnum;
import com.rabbitmq.client.Channel;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class EventProcessorTask
		implements INbuTask {

	private static final ILogger LOGGER = LoggerFactory.getLogger(EventProcessorTask.class);
	/**
	 * Delivery tags are scoped to one channel, so this tag must be acknowledged on the channel
	 * that delivered it.
	 */
	private long tag;
	/**
	 * false acknowledges only this tag, not every earlier tag on the channel.
	 */
	private final boolean multiple = false;
	private Channel channel;
	private final EventLogHelperService eventLogHelperService;
	private String event;

	EventProcessorTask(long tag
			, Channel channel
			, String body, EventLogHelperService eventLogHelperService) {
		this.tag = tag;
		this.channel = channel;
		this.event = body;
		this.eventLogHelperService = eventLogHelperService;
	}

	@Override
	public void run() {
		try {
			LOGGER.debug("Event received from MQ broker : " + event);
			List<EventsRequestDto> eventsToPost = convertJsonToEvent(event);
			// An empty list means parsing failed, so nothing is sent.
			if (!eventsToPost.isEmpty()) {
				eventLogHelperService.sendNotifications(eventsToPost);
			}
		} catch (Exception e) {
			LOGGER.error("Failed to push json event to eventDB :" + e);
		}

		// Acknowledge the message even if processing failed, so it is not redelivered
		if (channel.isOpen()) {
			try {
				channel.basicAck(tag, multiple);
			} catch (IOException e) {
				LOGGER.error("Failed to send ack to MQ Broker for received Notification.");
			}
		}
	}

	@Override
	public String getLoggingName() {
		return EventProcessorTask.class.getSimpleName();
	}

	/**
	 * Convert a notification received from mq broker into event requests for the event db.
 	 * @param evt notification json received from mq broker
	 * @return the parsed events, empty if the notification could not be parsed
	 */
	private List<EventsRequestDto> convertJsonToEvent(String evt) {
		// Outside the try: a body that is not a JSON object throws here into the catch-all in run,
		// which still acks.
		JSONObject obj = new JSONObject(evt);
		List<EventsRequestDto> returnEvent = new LinkedList<>();
		try {
			// Reparsing the toString form accepts message either as a nested object or as a string
			// holding JSON.
			JSONObject eventNotification = new JSONObject((obj.get("message").toString()));
			// get throws JSONException for a missing key, which the catch turns into an empty
			// result; the same holds for producerType, producerName, producerId and
			// extendedAttributes.
			String producerSubType = eventNotification.get("producerSubType").toString();
			String notificationType = eventNotification.get("notificationType").toString();
			JsonFactory factory = new JsonFactory();
			ObjectMapper mapper = new ObjectMapper(factory);
			Map<String, String> extendedAttrMap = new HashMap<>();
			JsonNode rootNode =
					mapper.readTree(eventNotification.getJSONObject("extendedAttributes").toString());
			// Only top-level fields are kept; asText gives an empty string for a nested object or
			// array value.
			Iterator<Map.Entry<String, JsonNode>> fieldsIterator = rootNode.fields();
			while (fieldsIterator.hasNext()) {
				Map.Entry<String, JsonNode> field = fieldsIterator.next();
				LOGGER.debug("Key:[" + field.getKey() + "] Value:[" + field.getValue().asText() + "]");
				extendedAttrMap.put(field.getKey(), field.getValue().asText());
			}

			String messageKey;
			// An explicit messageKey is used verbatim, without the lowercasing applied to built
			// keys.
			if (eventNotification.has("messageKey")) {
				messageKey = eventNotification.get("messageKey").toString();
			} else {
				String action = null;
				if (extendedAttrMap.containsKey("action")) {
					 action = extendedAttrMap.get("action");
				}
				messageKey = buildMessageKey(producerSubType, notificationType, action);
			}

			EventsRequestDto.EventsRequestDtoBuilder builder = EventsRequestDto.EventsRequestDtoBuilder
					.anEventsRequestDto(eventNotification.get("producerType").toString(),
							producerSubType,
							notificationType,
							messageKey,
							eventNotification.get("producerName").toString(),
							eventNotification.get("producerId").toString());

			if (eventNotification.has("priority")) {
				builder.withPriority(NotificationPriorityEnum
						.fromName(eventNotification.get("priority").toString()));
			}
			if (eventNotification.has("severity")) {
				builder.withSeverity(NotificationSeverityEnum
						.fromName(eventNotification.get("severity").toString()));
			}
			if (eventNotification.has("createDateTime")) {
				// The timestamp is read as seconds and converted to milliseconds, e.g. 1500
				// becomes 1,500,000 ms; a non-numeric value throws NumberFormatException, which
				// this catch does not cover, so the catch in run logs it.
				builder.withCreatedDateTime(new Date(
						Long.parseLong(eventNotification.get("createDateTime").toString()) * 1000));
			}
			builder.withExtendedAttributes(extendedAttrMap);

			returnEvent.add(builder.build());
		} catch (JSONException | IOException e) {
			LOGGER.error("Failed to Parse json event received from MQ Broker :" + e);
		}
		return returnEvent;
	}

	/**
	 * Build a message key eventlog.vrts.nbu.{$producerSubType}.{$notificationType}, followed by .{$action}
	 * if action is present in extended field, in lower case with all whitespace removed.
	 * @param producerSubType producer sub type of the event
	 * @param notificationType notification type of the event
	 * @param action action from the extended attributes, may be null
	 * @return the message key
	 */
	private String buildMessageKey(String producerSubType, String notificationType, String action) {
		// Example: subtype Service, type ServiceStatus and action RUNNING give
		// eventlog.vrts.nbu.service.servicestatus.running; a blank action adds no segment, and a
		// type of Job Done becomes jobdone.
		String messageKey =
				"eventlog.vrts.nbu." + producerSubType + "." + notificationType;
		if (!StringUtils.isBlank(action)) {
			messageKey = messageKey + "." + action;
		}
		messageKey = messageKey.toLowerCase().replaceAll("\\s", "");
		return messageKey;
	}
}
